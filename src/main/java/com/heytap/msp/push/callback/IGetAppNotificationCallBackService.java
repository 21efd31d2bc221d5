package com.heytap.msp.push.callback;

/** The app's callback of command results. */
public interface IGetAppNotificationCallBackService {
    void onGetAppNotificationSwitch(int code, int status);
}
