package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.mode.BaseMode;

/** Turns a delivered Intent of one message type into a message, or null when the type is not its own. */
public interface Parser {
    BaseMode parse(Context context, int type, Intent intent);
}
