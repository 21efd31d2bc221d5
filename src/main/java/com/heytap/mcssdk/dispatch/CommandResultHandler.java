/*
 * Turns command-result messages from the push channel into calls on the app's registered
 * callbacks. onMessage accepts only messages of type 4105, logs them and hands them to
 * TaskExecutor, so handleCommand runs as a scheduled task against the PushService singleton.
 * handleCommand checks its inputs, then picks a callback by the message's source type. It passes
 * the result code and, where a case needs it, the description as text or as a parsed number.
 * Source types not listed in the switch are dropped without any call.
 */
package com.heytap.mcssdk.dispatch;

import android.content.Context;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.model.PushMessageMode;
import com.heytap.mcssdk.utils.Logger2;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.heytap.mcssdk.utils.Utils;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;

public class CommandResultHandler implements MessageHandler {
    /**
     * Returns early with an error log if the message, the service or its main push callback is
     * null, so the cases below can call getPushCallback() directly; the two app-notification
     * callbacks are fetched separately and null-checked in their own cases.
     */
    private void handleCommand(PushMessageMode pushMessage, PushService pushServiceInstance) {
        if (pushMessage == null) {
            Logger2.e(H3fbe2a2e._se_v1("").intern());
            return;
        }
        if (pushServiceInstance == null) {
            Logger2.e(H3fbe2a2e._se_v1("").intern());
            return;
        }
        if (pushServiceInstance.getPushCallback() == null) {
            Logger2.e(H3fbe2a2e._se_v1("").intern());
            return;
        }

        switch (pushMessage.getSourceType()) {
            case 12289:
                // Only code 0 stores the description as the register ID, but onRegister runs for
                // every code, so the callback also sees failures; e.g. code 0 with description
                // "abc" stores "abc" and then reports (0, "abc").
                if (pushMessage.getCode() == 0) {
                    pushServiceInstance.setRegisterID(pushMessage.getDescription());
                }
                pushServiceInstance.getPushCallback().onRegister(pushMessage.getCode(), pushMessage.getDescription());
                break;
            case 12290:
                pushServiceInstance.getPushCallback().onUnRegister(pushMessage.getCode());
                break;
            case 12287:
                ICallBackResultService callBackResultService = pushServiceInstance.getPushCallback();

                if (callBackResultService != null) {
                    callBackResultService.onError(pushMessage.getCode(), pushMessage.getDescription());
                }
                break;
            case 12298:
                pushServiceInstance.getPushCallback().onSetPushTime(pushMessage.getCode(), pushMessage.getDescription());
                break;
            case 12306:
                // The status is sent as a number parsed from the description by Utils.parseInt, so
                // what non-numeric text yields is decided there.
                pushServiceInstance.getPushCallback().onGetPushStatus(pushMessage.getCode(), Utils.parseInt(pushMessage.getDescription()));
                break;
            case 12309:
                pushServiceInstance.getPushCallback().onGetNotificationStatus(pushMessage.getCode(), Utils.parseInt(pushMessage.getDescription()));
                break;
            case 12316:
                ISetAppNotificationCallBackService setAppNotificationCallBackService = pushServiceInstance.getPushSetAppNotificationCallBack();

                if (setAppNotificationCallBackService != null) {
                    setAppNotificationCallBackService.onSetAppNotificationSwitch(pushMessage.getCode());
                }
                break;
            case 12318:
                // Parsed here with Integer.parseInt rather than Utils.parseInt; e.g. description
                // "1" reports status 1 to the callback.
                int switchStatus = 0;

                try {
                    switchStatus = Integer.parseInt(pushMessage.getDescription());
                } catch (Exception e) {
                    // keeps 0 when the description is not a number
                }

                IGetAppNotificationCallBackService getAppNotificationCallBackService = pushServiceInstance
                    .getPushGetAppNotificationCallBack();

                if (getAppNotificationCallBackService != null) {
                    getAppNotificationCallBackService.onGetAppNotificationSwitch(pushMessage.getCode(), switchStatus);
                }
                break;
            case 12317:
                // Routes to the same set-switch callback as source type 12316 and reports only the
                // code.
                ISetAppNotificationCallBackService setAppNotificationCallBackService2 = pushServiceInstance.getPushSetAppNotificationCallBack();

                if (setAppNotificationCallBackService2 != null) {
                    setAppNotificationCallBackService2.onSetAppNotificationSwitch(pushMessage.getCode());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(Context context, BaseMode baseMode, final IDataMessageCallBackService iDataMessageCallBackService) {
        if (baseMode == null) {
            return;
        }

        // Messages of any other type are ignored; the cast on the next line relies on type 4105
        // always arriving as a PushMessageMode.
        if (baseMode.getType() == 4105) {
            final PushMessageMode pushMessage = (PushMessageMode) baseMode;

            Logger2.debug(H3fbe2a2e._se_v1("").intern() + pushMessage.toString());
            // The PushService instance is looked up inside the task, so handleCommand sees the
            // service state at the time the task runs, not when it was queued.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    handleCommand(pushMessage, PushService.getInstance());
                }
            });
        }
    }
}
