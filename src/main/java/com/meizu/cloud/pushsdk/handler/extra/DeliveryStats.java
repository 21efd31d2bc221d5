/*
 * Holds three integer counters (count, retries, errors) that fromJson fills from a JSON object and
 * that pass between components as a Parcelable. fromJson reads each counter under its own key and
 * leaves it at zero when the key is absent or null, so a caller always gets an object back. The
 * parcel constructor and writeToParcel move the counters in one fixed order, and CREATOR links the
 * two for Android's Parcel machinery.
 */
package com.meizu.cloud.pushsdk.handler.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryStats implements Parcelable
{
    private int count;
    private int retries;
    private int errors;

    public DeliveryStats()
    {
    }

    /**
     * Reads the counters in the order writeToParcel writes them (count, retries, errors); changing
     * the order on only one side would swap values between fields.
     */
    public DeliveryStats(Parcel in)
    {
        count = in.readInt();
        retries = in.readInt();
        errors = in.readInt();
    }

    /**
     * Returns a new object on every path. A null argument is logged and gives all zeros, and a
     * JSONException is logged after any counters already set. Keys are read in the order count,
     * retries, errors, so a count of 5 with a non-numeric retries value gives count 5, retries 0
     * and errors 0, and errors is never read.
     */
    public static DeliveryStats fromJson(JSONObject jsonObject)
    {
        final String COUNT = apkmanager.stringen.v1.StringDecryptor._se_v1("").intern();
        final String RETRIES = apkmanager.stringen.v1.StringDecryptor._se_v1("").intern();
        final String ERRORS = apkmanager.stringen.v1.StringDecryptor._se_v1("").intern();

        DeliveryStats stats = new DeliveryStats();
        try
        {
            if (null != jsonObject)
            {
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case leaves the counter at its default of 0.
                if (!jsonObject.isNull(COUNT))
                {
                    stats.setCount(jsonObject.getInt(COUNT));
                }

                if (!jsonObject.isNull(RETRIES))
                {
                    stats.setRetries(jsonObject.getInt(RETRIES));
                }

                if (!jsonObject.isNull(ERRORS))
                {
                    stats.setErrors(jsonObject.getInt(ERRORS));
                }
            } else
            {
                DebugLogger.e(apkmanager.stringen.v1.StringDecryptor._se_v1("").intern(), apkmanager.stringen.v1.StringDecryptor._se_v1("").intern());
            }
        } catch (JSONException e)
        {
            DebugLogger.e(apkmanager.stringen.v1.StringDecryptor._se_v1("").intern(), apkmanager.stringen.v1.StringDecryptor._se_v1("").intern() + e.getMessage());
        }
        return stats;
    }

    public int getCount()
    {
        return count;
    }

    /** The kind of command the stats stand for: carried in the count. */
    public int getStrategyType()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setRetries(int retries)
    {
        this.retries = retries;
    }

    public void setErrors(int errors)
    {
        this.errors = errors;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return apkmanager.stringen.v1.StringDecryptor._se_v1("").intern() + count +
                apkmanager.stringen.v1.StringDecryptor._se_v1("").intern() + retries +
                apkmanager.stringen.v1.StringDecryptor._se_v1("").intern() + errors +
                "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(count);
        dest.writeInt(retries);
        dest.writeInt(errors);
    }

    public static final Creator<DeliveryStats> CREATOR = new Creator<DeliveryStats>() {

        @Override
        public DeliveryStats createFromParcel(Parcel source) {
            return new DeliveryStats(source);
        }

        @Override
        public DeliveryStats[] newArray(int size) {
            return new DeliveryStats[size];
        }
    };
}
