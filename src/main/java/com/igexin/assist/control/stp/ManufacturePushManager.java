package com.igexin.assist.control.stp;

import android.content.Context;

/** The manager of the phone maker's own push channel, made for the app's context. */
public class ManufacturePushManager {
    public static final String TAG = "ManufacturePushManager";
    private final Context context;

    public ManufacturePushManager(Context context) {
        this.context = context;
    }
}
