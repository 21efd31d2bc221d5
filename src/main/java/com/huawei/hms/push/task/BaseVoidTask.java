/*
 * Subclasses give the URI, request body and transaction id to the constructor and implement
 * doExecute. execute checks the client's service, picks a reply and passes it to doExecute
 * together with that reply's error reason. The version gates default to 0 and 1, so a subclass
 * raises them by overriding getMinApkVersion or getApiLevel.
 */
package com.huawei.hms.push.task;

import com.huawei.hms.aaid.constant.ErrorEnum;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.internal.ResponseErrorCode;

import unnamed.ResultCallback;

/**
 * A push API call without a result value: sends its request to the push service app and hands the reply to
 * doExecute. The push service app must be at least getMinApkVersion() and speak getApiLevel().
 */
public abstract class BaseVoidTask {
    public final String uri;
    public final String request;
    public final String transactionId;

    public BaseVoidTask(String uri, String request, String transactionId) {
        this.uri = uri;
        this.request = request;
        this.transactionId = transactionId;
    }

    public abstract void doExecute(PushClient client, ResponseErrorCode errorCode, String errorReason,
        ResultCallback<Void> callback);

    public String getUri() {
        return uri;
    }

    public String getRequest() {
        return request;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getMinApkVersion() {
        return 0;
    }

    public int getApiLevel() {
        return 1;
    }

    public void execute(PushClient client, ResultCallback<Void> callback) {
        PushClient.PushService service = client.getService();
        ResponseErrorCode reply;
        // A missing service becomes ERROR_SERVICE_NOT_AVAILABLE without sending anything. An older
        // service, for example versionCode 5 against a minimum of 10, or API level 0 against 1,
        // becomes ERROR_OPERATION_NOT_SUPPORTED, so the request goes out only when both gates
        // pass.
        if (service == null) {
            reply = new ResponseErrorCode(ErrorEnum.ERROR_SERVICE_NOT_AVAILABLE.code,
                ErrorEnum.ERROR_SERVICE_NOT_AVAILABLE.message);
        } else if (service.getVersionCode() < getMinApkVersion() || service.getApiLevel() < getApiLevel()) {
            reply = new ResponseErrorCode(ErrorEnum.ERROR_OPERATION_NOT_SUPPORTED.code,
                ErrorEnum.ERROR_OPERATION_NOT_SUPPORTED.message);
        } else {
            reply = service.send(uri, request, transactionId);
        }
        // All three branches end here, so doExecute sees a locally made error code in the same
        // form as a real reply from the service.
        doExecute(client, reply, reply.getErrorReason(), callback);
    }
}
