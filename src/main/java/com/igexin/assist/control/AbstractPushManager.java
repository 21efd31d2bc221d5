package com.igexin.assist.control;

import android.content.Context;

/** A vendor push channel the client can use next to its own connection. */
public abstract class AbstractPushManager {
    public abstract boolean isSupport();

    public abstract String getBrandCode();

    public abstract void turnOffPush(Context context);

    public abstract void setSilentTime(Context context, int beginHour, int duration);
}
