/*
 * Builds an ordered map of the API name, the result code and the package name, and sends it as one
 * push.api.exit event. It does this only when the analytics helper allows reporting for the
 * context.
 */
package com.huawei.hms.push.utils;

import android.content.Context;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;

import java.util.LinkedHashMap;

/**
 * Reports the end of a push API call to the analytics sink.
 */
public class PushBiUtil {
    public static final String EVENT_EXIT = "push.api.exit";

    public static void reportExit(Context context, String apiName, ResponseErrorCode errorCode) {
        if (!HianalyticsHelper.getInstance().isEnableReportNoSeed(context)) {
            return;
        }
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("api", apiName);
        // A null error code is reported as result -1, so the event still carries a result.
        data.put("result", String.valueOf(errorCode == null ? -1 : errorCode.getErrorCode()));
        data.put("package", context.getPackageName());
        HianalyticsHelper.getInstance().onEvent(data, EVENT_EXIT);
    }
}
