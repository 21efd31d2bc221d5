/*
 * Reports install progress as status and code pairs and launches PackageInstallerActivity for a
 * downloaded APK. a(int, int) packs both numbers into a Bundle and hands it to
 * EventDispatcher.notifyStarted. The install method reports (3, 1) before anything else and
 * afterwards reports (4, -10003) for an unusable file or (4, -10002) when no activity accepts the
 * intent.
 */
package com.huawei.updatesdk.b.d;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;

public class e {
    public static void a(int status, int code) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder._se_v1("").intern(), status);
        bundle.putInt(StringDecoder._se_v1("").intern(), code);
        intent.putExtras(bundle);
        com.huawei.updatesdk.event.EventDispatcher.getInstance().notifyStarted(com.huawei.updatesdk.intent.IntentReader.wrap(intent));
    }

    /**
     * apkPath must not be null, since new File(null) throws NullPointerException before any status
     * beyond (3, 1) is sent.
     */
    public static void a(Context context, String apkPath, String extraValue) {
        a(3, 1);
        File file = new File(apkPath);
        String tag = StringDecoder._se_v1("").intern();
        // A missing path, a directory and a zero-length file are all treated as unusable and end
        // the call after one failure report.
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            com.huawei.updatesdk.log.SdkLog.logInfo(tag, StringDecoder._se_v1("").intern() + apkPath);
            a(4, -10003);
            return;
        }
        Intent intent = new Intent(context, PackageInstallerActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), apkPath);
        intent.putExtra(StringDecoder._se_v1("").intern(), extraValue);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            a(4, -10002);
            com.huawei.updatesdk.log.SdkLog.logError(tag, StringDecoder._se_v1("").intern(), e);
        }
    }
}
