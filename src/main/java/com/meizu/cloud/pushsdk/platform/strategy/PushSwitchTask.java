/*
 * Changes a package's notification switch, through switch or both, or issues a subscribe request,
 * as picked by mode, and reports the outcome as a PushSwitchStatus. Callers set mode, enabled and
 * pushId. The overridden hooks route to local methods: isAvailable and createStatus check the
 * credentials, execute runs parseResult, and onPushStatus delivers the status to the target
 * package. resolveSwitch compares the wanted state with the values PackageUtil holds. It either
 * answers locally, or it writes the new state and asks PushRequestBuilder for a request.
 * switchCache, keyed by target package and mode, records whether the last change still waits for a
 * successful server reply.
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
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.util.PackageUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class PushSwitchTask extends BasePushTask {

    /**
     * Selects the action: 0 notification switch, 1 through switch, 2 subscribe request, 3 both
     * switches. Any other value sends no request in resolveSwitch and changes nothing in applyMode
     * or sendSwitchSettings.
     */
    private int mode = 0;

    private boolean enabled;
    private String pushId;

    /**
     * Holds one entry per target package and mode. It is true once a change has been written
     * locally and a request issued, and false after the server confirmed the change. See
     * isSwitchCached for how a missing entry reads.
     */
    private final Map<String, Boolean> switchCache = new HashMap<>();

    public PushSwitchTask(Context context, PushRequestBuilder builder, ScheduledExecutorService controller) {
        this(context, null, null, null, builder, controller);
    }

    /**
     * Builds a task with no appId, appKey or pushId. The inherited forced flag makes parseResult
     * broadcast the switch settings afterwards, unless the inherited sent flag is set.
     */
    public PushSwitchTask(Context context, PushRequestBuilder builder, ScheduledExecutorService controller, boolean sendForce) {
        this(context, builder, controller);
        this.forced = sendForce;
    }

    public PushSwitchTask(Context context, String appId, String appKey, PushRequestBuilder builder, ScheduledExecutorService controller) {
        super(context, appId, appKey, builder, controller);
    }

    public PushSwitchTask(Context context, String appId, String appKey,
                          String pushId, PushRequestBuilder builder, ScheduledExecutorService controller) {
        this(context, appId, appKey, builder, controller);
        this.pushId = pushId;
    }

    @Override
    public boolean isAvailable() {
        // All three of appId, appKey and pushId must be non-empty, and TextUtils.isEmpty treats
        // null and an empty string alike.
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
     * The extras carry the credentials, this app's own package name rather than targetPackage,
     * platform id 16, the mode, and one of two strings picked by enabled.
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
        intent.putExtra(StringDecoder.decodeString("").intern(), this.enabled ? StringDecoder.decodeString("").intern() : StringDecoder.decodeString("").intern());
        return intent;
    }

    @Override
    public BasicPushStatus execute() {
        return parseResult();
    }

    @Override
    public BasicPushStatus getResultStatus() {
        // applyMode writes the local switches and returns null, so this path yields no status
        // object.
        return applyMode();
    }

    @Override
    public void onPushStatus(BasicPushStatus status) {
        sendPushSwitchStatus((PushSwitchStatus) status);
    }

    @Override
    public int getPlatformId() {
        return 16;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The code is always the same fixed value. The message names only the first empty value,
     * checked in the order appId, appKey, pushId, and stays unset when all three are present.
     */
    public PushSwitchStatus buildCheckStatus() {
        PushSwitchStatus status = new PushSwitchStatus();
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
     * The status starts with the success code, so when resolveSwitch answers locally by returning
     * null, the result is a success carrying the switch values resolveSwitch filled in. A server
     * reply with the success code copies the server's two switch values into the status and into
     * local storage. Any other code, or an HTTP error, replaces the code and message.
     */
    public PushSwitchStatus parseResult() {
        PushSwitchStatus status = new PushSwitchStatus();
        status.setPushId(this.pushId);

        String SUCCESS_CODE = StringDecoder.decodeString("").intern();
        status.setCode(SUCCESS_CODE);

        HttpResult<String> requestResult = resolveSwitch(status);

        String logTag = StringDecoder.decodeString("").intern();
        if(requestResult != null) {
            if (requestResult.isSuccess()) {
                PushSwitchStatus pushSwitchStatus = new PushSwitchStatus(requestResult.getValue());
                DebugLogger.e(logTag, StringDecoder.decodeString("").intern() + pushSwitchStatus);
                if (SUCCESS_CODE.equals(pushSwitchStatus.getCode())) {
                    // Marks this package and mode as confirmed, so the next identical request can
                    // be answered without a request.
                    cacheSwitch(false);
                    DebugLogger.e(logTag, StringDecoder.decodeString("").intern());
                    status.setSwitchNotificationMessage(pushSwitchStatus.isSwitchNotificationMessage());
                    status.setSwitchThroughMessage(pushSwitchStatus.isSwitchThroughMessage());
                    setNotificationSwitch(pushSwitchStatus.isSwitchNotificationMessage());
                    setThroughSwitch(pushSwitchStatus.isSwitchThroughMessage());
                } else {
                    status.setCode(pushSwitchStatus.getCode());
                    status.setMessage(pushSwitchStatus.getMessage());
                }
            } else {
                ErrorInfo error = requestResult.getError();
                if (error.getDetail() != null) {
                    DebugLogger.e(logTag, StringDecoder.decodeString("").intern() + error.getCode() + StringDecoder.decodeString("").intern() + error.getDetail());
                }
                // HTTP errors store their code as text, so a code of 500 becomes the string 500.
                status.setCode(String.valueOf(error.getCode()));
                status.setMessage(error.getMessage());
                DebugLogger.e(logTag, StringDecoder.decodeString("").intern() + status);
            }
        }
        DebugLogger.e(logTag, StringDecoder.decodeString("").intern() + forced + StringDecoder.decodeString("").intern() + sent);

        // This runs even when no request was made, as long as forced is set and the inherited sent
        // flag is false.
        if(forced && !sent) {
            sendSwitchSettings();
        }
        return status;
    }

    /**
     * Writes the wanted state locally without any request: mode 0 sets the notification switch, 1
     * the through switch, and 2 and 3 set both. It always returns null.
     */
    public PushSwitchStatus applyMode() {
        switch (mode) {
            case 0:
                setNotificationSwitch(this.enabled);
                break;
            case 1:
                setThroughSwitch(this.enabled);
                break;
            case 2:
            case 3:
                setAllSwitches(this.enabled);
                break;
        }
        return null;
    }

    /**
     * Falls back to this app's package name when targetPackage is empty, the same rule every
     * PackageUtil accessor below uses.
     */
    public void sendPushSwitchStatus(PushSwitchStatus status) {
        PlatformMessageSender.sendPushSwitchStatus(context, TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage, status);
    }

    /**
     * Returns null, answering locally, when storage already matches and isSwitchCached is false.
     * Otherwise it marks the entry pending, updates storage before the request, and returns the
     * server reply. Modes 0 and 1 leave the switch and go to requestWithFlags below.
     */
    private HttpResult<String> resolveSwitch(PushSwitchStatus status) {
        switch (mode) {
            case 1:
                status.setMessage(StringDecoder.decodeString("").intern());
                if (getThroughSwitch() == this.enabled && !isSwitchCached()) {
                    status.setSwitchNotificationMessage(getNotificationSwitch());
                    status.setSwitchThroughMessage(this.enabled);
                    return null;
                } else {
                    cacheSwitch(true);
                    setThroughSwitch(this.enabled);
                }
                break;
            // Mode 2 ignores enabled. It answers locally only when both the switch-enabled and
            // alias flags are stored as true, and it changes no local switch before requesting.
            case 2:
                status.setMessage(StringDecoder.decodeString("").intern());
                if (getSwitchEnabled() && getAliasSwitch() && !isSwitchCached()) {
                    status.setSwitchNotificationMessage(getNotificationSwitch());
                    status.setSwitchThroughMessage(getThroughSwitch());
                    return null;
                } else {
                    cacheSwitch(true);
                    return requestBuilder.requestSubscribe(appId, appKey, pushId);
                }
            // Both stored switches must equal enabled to skip the request, and requestWithBoolean
            // carries that single value for both.
            case 3:
                status.setMessage(StringDecoder.decodeString("").intern());
                if (getNotificationSwitch() == this.enabled
                        && getThroughSwitch() == this.enabled && !isSwitchCached()) {
                    status.setSwitchNotificationMessage(this.enabled);
                    status.setSwitchThroughMessage(this.enabled);
                    return null;
                } else {
                    cacheSwitch(true);
                    setAllSwitches(this.enabled);
                    return requestBuilder.requestWithBoolean(appId, appKey, pushId, this.enabled);
                }
            case 0:
                status.setMessage(StringDecoder.decodeString("").intern());
                // For example, with mode 0, enabled true, the stored notification switch true and
                // a cache entry of false, this returns null with notification true and the through
                // switch as stored. With no entry, isSwitchCached reads true, so the request is
                // sent even though storage matches.
                if (getNotificationSwitch() == this.enabled && !isSwitchCached()) {
                    status.setSwitchNotificationMessage(this.enabled);
                    status.setSwitchThroughMessage(getThroughSwitch());
                    return null;
                } else {
                    cacheSwitch(true);
                    setNotificationSwitch(this.enabled);
                }
                break;
            default:
                return null;
        }
        return requestBuilder.requestWithFlags(appId, appKey, pushId, mode, this.enabled);
    }

    private void setNotificationSwitch(boolean flag) {
        PackageUtil.setNotificationSwitch(context, TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage, flag);
    }

    private void setThroughSwitch(boolean flag) {
        PackageUtil.setThroughSwitch(context, TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage, flag);
    }

    private void setAllSwitches(boolean enabled) {
        PackageUtil.setNotificationSwitch(context, TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage, enabled);
        PackageUtil.setThroughSwitch(context, TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage, enabled);
    }

    /**
     * The key joins targetPackage as it is, without the package-name fallback, then a fixed
     * string, then the mode.
     */
    private void cacheSwitch(boolean enabled) {
        switchCache.put(targetPackage + StringDecoder.decodeString("").intern() + mode, enabled);
    }

    /**
     * Broadcasts one status per affected switch: modes 0 and 1 send their own mode, and mode 3
     * sends once for 0 and once for 1.
     */
    private void sendSwitchSettings() {
        switch (mode) {
            case 1:
            case 0:
                PlatformMessageSender.sendSwitchStatus(context, mode, this.enabled, targetPackage);
                break;
            case 3:
                PlatformMessageSender.sendSwitchStatus(context,0, this.enabled, targetPackage);
                PlatformMessageSender.sendSwitchStatus(context,1, this.enabled, targetPackage);
                break;
            case 2:
                // 不发送透传和通知栏
                break;
        }
    }

    private boolean getNotificationSwitch() {
        return PackageUtil.getNotificationSwitch(context, TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage);
    }

    private  boolean getSwitchEnabled() {
        return PackageUtil.getSwitchEnabled(context, TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage);
    }

    private boolean getThroughSwitch() {
        return PackageUtil.getThroughSwitch(context, TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage);
    }

    private boolean getAliasSwitch() {
        return PackageUtil.getAliasSwitch(context, TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage);
    }

    /**
     * Reads true unless the stored entry is exactly false, so a missing entry or true gives true
     * and false gives false. cacheSwitch(false) is called only after a confirmed server reply, so
     * only that confirmation lets resolveSwitch answer locally.
     */
    private boolean isSwitchCached() {
        Boolean output = switchCache.get(targetPackage + StringDecoder.decodeString("").intern() + mode);
        boolean result = !(output != null && !output);
        DebugLogger.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + targetPackage + StringDecoder.decodeString("").intern() + mode +
                StringDecoder.decodeString("").intern() + result);
        return result;
    }
}
