package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** What the app sets for its notifications: the package a click opens. */
public class PushNotificationBuilder {
    private final Context context;
    private String clickPackageName;

    public PushNotificationBuilder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getClickPackageName() {
        return clickPackageName;
    }

    public void setClickPackageName(String clickPackageName) {
        this.clickPackageName = clickPackageName;
    }
}
