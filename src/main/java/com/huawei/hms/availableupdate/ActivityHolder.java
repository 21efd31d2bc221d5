package com.huawei.hms.availableupdate;

import android.app.Activity;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.SdkLog;

import java.lang.ref.WeakReference;

/**
 * ActivityHolder registers and holds the current activity.
 *
 * It keeps the registered activity through a weak reference; while one is
 * held, any further activity that tries to register is finished instead.
 */
public class ActivityHolder {

    public static final ActivityHolder INSTANCE = new ActivityHolder();

    public WeakReference<Activity> activityRef;

    public boolean register(final Activity activity) {
        final String tag = StringDecoder._se_v1("").intern();
        SdkLog.logInfo(tag, StringDecoder._se_v1("").intern());
        final Activity current = getActivity();
        if (current != null) {
            activity.finish();
            SdkLog.logInfo(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        activityRef = new WeakReference<Activity>(activity);
        return true;
    }

    public void unregister(final Activity activity) {
        final String tag = StringDecoder._se_v1("").intern();
        SdkLog.logInfo(tag, StringDecoder._se_v1("").intern());
        final Activity current = getActivity();
        if ((activity != null) && activity.equals(current)) {
            SdkLog.logInfo(tag, StringDecoder._se_v1("").intern());
            activityRef = null;
        }
    }

    public final Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

}
