package com.heytap.mcssdk.dispatch;

import android.content.Context;

import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;

/** Hands a parsed message of its own type on to the app. */
public interface MessageHandler {
    void onMessage(Context context, BaseMode baseMode, IDataMessageCallBackService iDataMessageCallBackService);
}
