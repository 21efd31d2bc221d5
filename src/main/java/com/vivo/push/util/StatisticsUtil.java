/*
 * Wraps a report code and its parameters into an ExtrasCommand and sends it through the
 * PushClient2 singleton. reportCode first builds the parameters from a message id and, when
 * present, the package's extra value.
 */
package com.vivo.push.util;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClient2;
import com.vivo.push.command2.ExtrasCommand;

import java.util.HashMap;

/** Sends a report code with its parameters to the push service, as the handlers do inline. */
public final class StatisticsUtil {
    private StatisticsUtil() {
    }

    public static void report(long code, HashMap<String, String> params) {
        ExtrasCommand command = new ExtrasCommand(code);
        command.setExtras(params);
        PushClient2.getInstance().sendCommand(command);
    }

    public static void reportCode(Context context, long msgId, long code) {
        HashMap<String, String> params = new HashMap<>();
        // The id is stored as decimal text, for example 42 becomes "42".
        params.put(StringDecoder._se_v1("").intern(), String.valueOf(msgId));
        String extra = ContextUtil.getPackageExtra(context, context.getPackageName());
        // The extra value is added only when it is non-empty, so the map holds either one entry or
        // two.
        if (!TextUtils.isEmpty(extra)) {
            params.put(StringDecoder._se_v1("").intern(), extra);
        }
        report(code, params);
    }
}
