package com.huawei.updatesdk;

import android.content.Context;

import com.huawei.updatesdk.event.EventDispatcher;
import com.huawei.updatesdk.event.EventListener;
import com.huawei.updatesdk.service.otaupdate.b;
import com.huawei.updatesdk.support.engine.appcontext.AppContextHolder;
import com.huawei.updatesdk.support.engine.factory.bean.Request;

/**
 * The SDK's public entry: checks the update server for an update of the app, installs a downloaded APK, and
 * registers the listeners of the install events.
 */
public final class UpdateSdkAPI {
    private UpdateSdkAPI() {
    }

    /** Sets the app context and the server URL, then asks the server; the callback hears on the main thread. */
    public static void checkUpdate(Context context, String serverUrl, b callback, boolean silent) {
        AppContextHolder.getInstance().setContext(context);
        Request.setServerUrl(serverUrl);
        com.huawei.updatesdk.b.d.f.a(callback);
        com.huawei.updatesdk.b.d.f.a(silent);
    }

    public static void installApk(Context context, String apkPath, String extra) {
        AppContextHolder.getInstance().setContext(context);
        com.huawei.updatesdk.b.d.e.a(context, apkPath, extra);
    }

    public static void registerListener(EventListener listener) {
        EventDispatcher.getDispatcher().addListener(listener);
    }

    public static void unregisterListener(EventListener listener) {
        EventDispatcher.getDispatcher().removeListener(listener);
    }
}
