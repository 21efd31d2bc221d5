package com.igexin.sdk;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.igexin.push.core.ProcessUtils;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushMessageDispatcher;
import com.igexin.push.util.ClientIdentity;

/**
 * The push client's entry for the app: {@link #initialize(Context)} sets the core up (ids from the manifest's
 * meta-data, the database and stores, the dispatcher's tasks) and starts the push service.
 */
public class PushManager {
    /** The generation of this SDK's API. */
    public static int a_4 = 1;
    public static final String SDK_VERSION = "1.0.0";
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public String getVersion(Context context) {
        return SDK_VERSION;
    }

    /** The client id the server gave, or null before it did. */
    public String getClientid(Context context) {
        return PushConfig.clientId == 0 ? null : ClientIdentity.getId();
    }

    public void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PushConfig.context = app;
        PushConfig.appContext = app;
        ProcessUtils.appContext = app;
        PushConfig.packageName = app.getPackageName();
        PushConfig.sdkVersion = SDK_VERSION;
        PushConfig.cacheDir = app.getCacheDir().getAbsolutePath() + "/pushsdk/";
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                PushConfig.appId = meta.getString(StringDecoder._se_v1("").intern());
                PushConfig.appKey = meta.getString(StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
            // no meta-data: the ids stay unset
        }
        PushMessageDispatcher.initSettings();
        app.startService(new Intent(app, PushService.class));
    }
}
