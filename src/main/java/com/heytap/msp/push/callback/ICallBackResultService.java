/*
 * Callback the app implements for the results of push commands; each method gets a result code
 * and, except onUnRegister, the value the command returned.
 */
package com.heytap.msp.push.callback;

/** The app's callback of command results. */
public interface ICallBackResultService {
    void onRegister(int code, String registerId);
    void onUnRegister(int code);
    void onError(int code, String message);
    void onSetPushTime(int code, String result);
    void onGetPushStatus(int code, int status);
    void onGetNotificationStatus(int code, int status);
}
