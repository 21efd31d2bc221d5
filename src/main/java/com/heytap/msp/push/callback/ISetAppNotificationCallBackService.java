package com.heytap.msp.push.callback;

/** The app's callback of command results. */
public interface ISetAppNotificationCallBackService {
    void onSetAppNotificationSwitch(int code);
}
