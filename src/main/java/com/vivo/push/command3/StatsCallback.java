/*
 * Reports the outcome of a notification's image task through StatisticsUtil, keyed by the serial
 * id of the NotificationTask it was created for. Success reports code 6 only when the push service
 * version allows it, while failure always reports 2122. Both outcomes add the package extra when
 * ContextUtil returns a non-empty one.
 */
package com.vivo.push.command3;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClient2;
import com.vivo.push.util.ContextUtil;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.StatisticsUtil;

import java.util.HashMap;

final class StatsCallback implements NotificationHandler.Callback {

    public final NotificationTask task;

    public StatsCallback(NotificationTask notificationTask) {
        this.task = notificationTask;
    }

    @Override
    public final void onSuccess() {
        // Versions below 1400 only log and skip the report, except exactly 1340: 1339 or 1399
        // skip, while 1340 and 1400 report.
        long serviceVersion = PushClient2.getInstance().getServiceVersion();
        if (serviceVersion < 1400 && serviceVersion != 1340) {
            String concat = StringDecoder._se_v1("").intern().concat(String.valueOf(serviceVersion));
            String decodeString = StringDecoder._se_v1("").intern();
            PushLogger.warn(decodeString, concat);
            return;
        }
        HashMap hashMap = new HashMap();
        String str = StringDecoder._se_v1("").intern();
        String str2 = StringDecoder._se_v1("").intern();
        // The value str2 is stored under three keys: here and in the two puts just before the
        // report.
        hashMap.put(str, str2);
        String valueOf = String.valueOf(this.task.message.getSerialId());
        hashMap.put(StringDecoder._se_v1("").intern(), valueOf);
        Context i = this.task.handler.context;
        Context context = this.task.handler.context;
        String b = ContextUtil.getPackageExtra(i, context.getPackageName());
        if (!TextUtils.isEmpty(b)) {
            hashMap.put(StringDecoder._se_v1("").intern(), b);
        }
        hashMap.put(StringDecoder._se_v1("").intern(), str2);
        hashMap.put(StringDecoder._se_v1("").intern(), str2);
        StatisticsUtil.report(6L, hashMap);
    }

    @Override
    public final void onFailure() {
        HashMap hashMap = new HashMap();
        String valueOf = String.valueOf(this.task.message.getSerialId());
        hashMap.put(StringDecoder._se_v1("").intern(), valueOf);
        Context i = this.task.handler.context;
        Context context = this.task.handler.context;
        String b = ContextUtil.getPackageExtra(i, context.getPackageName());
        if (!TextUtils.isEmpty(b)) {
            hashMap.put(StringDecoder._se_v1("").intern(), b);
        }
        // Failure has no version gate; its map holds only the serial id and the optional package
        // extra.
        StatisticsUtil.report(2122L, hashMap);
    }
}
