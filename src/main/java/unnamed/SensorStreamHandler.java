/*
 * Streams readings from one Android sensor type to Flutter through an EventChannel. onListen looks
 * up the default sensor, then either reports an error naming the type or registers a listener
 * bound to that event sink; onCancel unregisters it. Each event is sent as a double array holding
 * the sensor values followed by a timestamp in epoch microseconds, computed from an offset
 * captured once at construction. The sampling period can be changed at any time: it takes effect
 * at once by re-registering an active listener, or at the next onListen otherwise.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.plugin.common.EventChannel;

public final class SensorStreamHandler implements EventChannel.StreamHandler {
    public final SensorManager sensorManager;
    public final int sensorType;
    public Sensor sensor;
    public SensorEventListener listener;
    public int samplingPeriodUs;

    // system boot time -> epoch time conversion
    public long timeOffsetUs;

    public SensorStreamHandler(SensorManager sensorManager, int sensorType) {
        Preconditions.checkNotNull(sensorManager, StringDecoder._se_v1("").intern());
        this.sensorManager = sensorManager;
        this.sensorType = sensorType;
        // For example, 1,000,000 ms of wall time and 5,000,000,000 ns since boot give
        // 1,000,000,000 - 5,000,000 = 995,000,000 µs. The value is captured once, so a later
        // wall-clock change is not reflected.
        this.timeOffsetUs = (System.currentTimeMillis() * 1000) - (SystemClock.elapsedRealtimeNanos() / 1000);
        // 200,000 µs, so about five readings per second are requested by default.
        this.samplingPeriodUs = 200000;
    }

    public static final long getTimeOffset(SensorStreamHandler handler) {
        return handler.timeOffsetUs;
    }

    public final void reregisterListener() {
        // Does nothing when no listener is active, e.g. before onListen or after onCancel.
        SensorEventListener sensorEventListener = this.listener;
        if (sensorEventListener != null) {
            this.sensorManager.unregisterListener(sensorEventListener);
            this.sensorManager.registerListener(this.listener, this.sensor, this.samplingPeriodUs);
        }
    }

    public final SensorEventListener createListener(final EventChannel.EventSink eventSink) {
        return new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                Preconditions.checkNotNull(sensorEvent, StringDecoder._se_v1("").intern());
                float[] sensorValues = sensorEvent.values;
                // One extra slot holds the timestamp: three values give [x, y, z, timestamp].
                double[] doubleEvent = new double[sensorValues.length + 1];
                Preconditions.checkValueNotNull(sensorValues, StringDecoder._se_v1("").intern());
                int count = sensorValues.length;
                int i = 0;
                int j = 0;
                while (i < count) {
                    double value = sensorValues[i];
                    doubleEvent[j] = value;
                    ++i;
                    ++j;
                }

                // Nanoseconds divided by 1000 give microseconds on the same basis as the boot-time
                // part of the offset.
                long timestampUs = getTimeOffset(SensorStreamHandler.this) + sensorEvent.timestamp / 1000;
                doubleEvent[sensorEvent.values.length] = timestampUs;
                eventSink.success(doubleEvent);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                Preconditions.checkNotNull(sensor, StringDecoder._se_v1("").intern());
            }
        };
    }

    public final String describeSensorType(int sensorType) {
        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
                return StringDecoder._se_v1("").intern();
            case Sensor.TYPE_MAGNETIC_FIELD:
                return StringDecoder._se_v1("").intern();
            case Sensor.TYPE_GYROSCOPE:
                return StringDecoder._se_v1("").intern();
            case Sensor.TYPE_LIGHT:
            case Sensor.TYPE_TEMPERATURE:
            case Sensor.TYPE_PROXIMITY:
            case Sensor.TYPE_GRAVITY:
            default:
                // Light, temperature, proximity, gravity and any unlisted type all fall through to
                // the default label.
                return StringDecoder._se_v1("").intern();
            case Sensor.TYPE_PRESSURE:
                return StringDecoder._se_v1("").intern();
            case Sensor.TYPE_LINEAR_ACCELERATION:
                return StringDecoder._se_v1("").intern();
        }
    }

    public final void setSamplingPeriod(int samplingPeriodUs) {
        this.samplingPeriodUs = samplingPeriodUs;
        this.reregisterListener();
    }

    // --- StreamHandler (EventChannel) ---
    @Override
    public void onCancel(Object o) {
        // The sensor field is kept, but onListen looks it up again anyway; the null listener makes
        // reregisterListener a no-op until then.
        if (this.sensor != null) {
            this.sensorManager.unregisterListener(this.listener);
            this.listener = null;
        }
    }

    // --- StreamHandler (EventChannel) ---
    @Override
    public void onListen(Object o, final EventChannel.EventSink eventSink) {
        Preconditions.checkNotNull(eventSink, StringDecoder._se_v1("").intern());
        // Looked up on every listen, so a missing sensor is reported each time a stream is opened.
        this.sensor = this.sensorManager.getDefaultSensor(this.sensorType);
        if (this.sensor == null) {
            String sensorTypeName = describeSensorType(this.sensorType);

            eventSink.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + sensorTypeName + StringDecoder._se_v1("").intern());
        } else {
            this.listener = this.createListener(eventSink);
            this.sensorManager.registerListener(this.listener, this.sensor, this.samplingPeriodUs);
        }
    }
}
