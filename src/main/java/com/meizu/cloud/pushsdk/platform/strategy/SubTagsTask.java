/*
 * Issues one PushRequestBuilder request chosen by mode and turns the HTTP reply into a
 * SubTagsStatus, which onPushStatus sends to the target package. Callers set mode, pushId and
 * alias. isAvailable and buildCheckStatus check the credentials, and execute runs parseResult.
 * Unlike PushSwitchTask, no local switch state is read or written, and getResultStatus yields
 * null.
 */
package com.meizu.cloud.pushsdk.platform.strategy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.result.HttpResult;
import com.meizu.cloud.pushsdk.network.error.ErrorInfo;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.api.PushRequestBuilder;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;

import java.util.concurrent.ScheduledExecutorService;

public class SubTagsTask extends BasePushTask {

    /**
     * Defaults to 3, whose request takes no alias. Modes 0 and 1 also send the alias, while 2 and
     * 3 do not. Any other value makes parseResult return null.
     */
    private int mode = 3;
    private String pushId;
    /**
     * Sent only by modes 0 and 1 but always put in the intent. isAvailable never checks it, so it
     * may be null.
     */
    private String alias;

    public SubTagsTask(Context context, String appId, String appKey, String pushId, PushRequestBuilder builder, ScheduledExecutorService controller) {
        this(context, appId, appKey, builder, controller);
        this.pushId = pushId;
    }

    public SubTagsTask(Context context, String appId, String appKey, PushRequestBuilder builder, ScheduledExecutorService controller) {
        super(context, appId, appKey, builder, controller);
    }

    public SubTagsTask(Context context, PushRequestBuilder builder, ScheduledExecutorService controller) {
        this(context, null, null, null, builder, controller);
    }

    /**
     * Sets the inherited forced flag, which nothing in this class reads.
     */
    public SubTagsTask(Context context, PushRequestBuilder builder, ScheduledExecutorService controller, boolean sendForce) {
        this(context, builder, controller);
        this.forced = sendForce;
    }

    @Override
    public boolean isAvailable() {
        // appId, appKey and pushId must all be non-empty, while alias is not checked.
        if(TextUtils.isEmpty(this.appId) || TextUtils.isEmpty(this.appKey)
                || TextUtils.isEmpty(this.pushId)) {
            return false;
        }
        return true;
    }

    @Override
    public BasicPushStatus createStatus() {
        return buildCheckStatus();
    }

    /**
     * The extras hold the credentials, this app's own package name, platform id 4, the mode and
     * the alias.
     */
    @Override
    public Intent createIntent() {
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decodeString("").intern(), appId);
        intent.putExtra(StringDecoder.decodeString("").intern(), appKey);
        intent.putExtra(StringDecoder.decodeString("").intern(), context.getPackageName());
        intent.putExtra(StringDecoder.decodeString("").intern(), pushId);
        intent.putExtra(StringDecoder.decodeString("").intern(), getPlatformId());
        intent.putExtra(StringDecoder.decodeString("").intern(), mode);
        intent.putExtra(StringDecoder.decodeString("").intern(), alias);
        return intent;
    }

    @Override
    public BasicPushStatus execute() {
        return parseResult();
    }

    @Override
    public BasicPushStatus getResultStatus() {
        // createEmptyStatus always returns null, so this path produces no status.
        return createEmptyStatus();
    }

    @Override
    public void onPushStatus(BasicPushStatus status) {
        sendSubTagsStatus((SubTagsStatus) status);
    }

    @Override
    public int getPlatformId() {
        return 4;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * The code is a fixed value, and the message names only the first empty value in the order
     * appId, appKey, pushId.
     */
    public SubTagsStatus buildCheckStatus() {
        SubTagsStatus status = new SubTagsStatus();
        status.setCode(StringDecoder.decodeString("").intern());
        if(TextUtils.isEmpty(appId)) {
            status.setMessage(StringDecoder.decodeString("").intern());
        } else if(TextUtils.isEmpty(appKey)) {
            status.setMessage(StringDecoder.decodeString("").intern());
        } else if(TextUtils.isEmpty(pushId)) {
            status.setMessage(StringDecoder.decodeString("").intern());
        }
        return status;
    }

    /**
     * A mode outside 0 to 3 leaves requestResult null and ends in the null return below, as does a
     * builder call that returns null.
     */
    public SubTagsStatus parseResult() {
        SubTagsStatus status = new SubTagsStatus();
        HttpResult<String> requestResult = null;
        switch (mode) {
            case 0:
                requestResult = requestBuilder.requestWithExtra(appId, appKey, pushId, alias);
                break;
            case 1:
                requestResult = requestBuilder.requestWithTriple(appId, appKey, pushId, alias);
                break;
            case 2:
                requestResult = requestBuilder.requestDelete(appId, appKey, pushId);
                break;
            case 3:
                requestResult = requestBuilder.requestAlert(appId, appKey, pushId);
                break;
        }
        String logTag = StringDecoder.decodeString("").intern();
        if(requestResult == null) {
            DebugLogger.e(logTag, StringDecoder.decodeString("").intern());
            return null;
        }
        // A successful HTTP reply is parsed whole into the status, code included, so a failure
        // code sent by the server passes through unchanged.
        if(requestResult.isSuccess()) {
            status = new SubTagsStatus(requestResult.getValue());
            DebugLogger.e(logTag, StringDecoder.decodeString("").intern() + status);
        } else {
            ErrorInfo error = requestResult.getError();
            if(error.getDetail() != null) {
                DebugLogger.e(logTag, StringDecoder.decodeString("").intern() + error.getCode() + StringDecoder.decodeString("").intern() + error.getDetail());
            }
            // Transport errors store the error code as text, so 404 becomes the string 404,
            // together with the error's message.
            status.setCode(String.valueOf(error.getCode()));
            status.setMessage(error.getMessage());
            DebugLogger.e(logTag, StringDecoder.decodeString("").intern() + status);
        }
        return status;
    }

    public SubTagsStatus createEmptyStatus() {
        return null;
    }

    /**
     * Delivers to targetPackage, or to this app's own package when targetPackage is empty.
     */
    public void sendSubTagsStatus(SubTagsStatus status) {
        PlatformMessageSender.sendSubTagsStatus(context, TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage, status);
    }
}
