/*
 * Finishes a profile request. The response error code becomes either a success callback or a
 * failure callback with an ApiException, and then the exit is reported through PushBiUtil with the
 * task's URI.
 */
package com.huawei.hms.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.aaid.constant.ErrorEnum;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.push.utils.PushBiUtil;
import com.huawei.hms.support.api.client.Status;
import com.huawei.updatesdk.log.SdkLog;

import unnamed.ResultCallback;

public class ProfileTask extends BaseVoidTask {
    public ProfileTask(String apiName, String appId, String transactionId) {
        super(apiName, appId, transactionId);
    }

    @Override
    public void doExecute(
            PushClient client, ResponseErrorCode errorCode, String errorReason, ResultCallback<Void> callback) {
        int code = errorCode.getErrorCode();
        String tag = StringDecoder._se_v1("").intern();
        // Zero is the only success code; every other value takes the failure branch.
        if (code == 0) {
            SdkLog.logInfo(tag, StringDecoder._se_v1("").intern());
            callback.onSuccess(null);
        } else {
            SdkLog.logError(tag, StringDecoder._se_v1("").intern() + errorCode.getErrorCode());
            // fromCode maps a known code to its ErrorEnum; ERROR_UNKNOWN marks an unmapped code,
            // which is wrapped in a plain ApiException carrying the raw code and reason, so the
            // caller still sees both.
            ErrorEnum error = ErrorEnum.fromCode(errorCode.getErrorCode());
            if (error != ErrorEnum.ERROR_UNKNOWN) {
                callback.onFailure(error.toApiException());
            } else {
                callback.onFailure(new ApiException(new Status(errorCode.getErrorCode(), errorCode.getErrorReason())));
            }
        }
        // Runs after either callback, so the exit is reported for success and failure alike.
        PushBiUtil.reportExit(client.getContext(), getUri(), errorCode);
    }

    @Override
    public int getMinApkVersion() {
        return 50004300;
    }

    @Override
    public int getApiLevel() {
        return 2;
    }
}
