/*
 * Sends the outcome of a platform call to one package as a broadcast with ACTION_PLATFORM_STATUS.
 * Status results go through sendStatus, which names the call in EXTRA_METHOD as register,
 * push_switch or sub_tags and attaches the Serializable status. sendSwitchStatus instead names the
 * method switch and attaches the switch type and its on or off state. A receiver tells these kinds
 * apart by reading EXTRA_METHOD first.
 */
package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.PushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;

/** Broadcasts the result of a platform call to the package's push receiver. */
public class PlatformMessageSender {
    /** The keys the handlers read (hidden). */
    public static final String EXTRA_METHOD = StringDecoder.decodeString("").intern();
    public static final String EXTRA_STATUS = StringDecoder.decodeString("").intern();
    public static final String EXTRA_SWITCH_TYPE = StringDecoder._se_v1("").intern();
    public static final String EXTRA_SWITCH_ON = StringDecoder._se_v1("").intern();

    private static void sendStatus(Context context, String packageName, String method, BasicPushStatus status) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_PLATFORM_STATUS);
        // setPackage limits delivery to that package's receivers, so other apps listening for the
        // same action get nothing.
        intent.setPackage(packageName);
        intent.putExtra(EXTRA_METHOD, method);
        // The status is put in as a Serializable, so every field a BasicPushStatus subclass adds
        // must itself be serializable.
        intent.putExtra(EXTRA_STATUS, status);
        context.sendBroadcast(intent);
    }

    public static void send(Context context, String packageName, RegisterStatus status) {
        sendStatus(context, packageName, "register", status);
    }

    public static void sendPushSwitchStatus(Context context, String packageName, PushSwitchStatus status) {
        sendStatus(context, packageName, "push_switch", status);
    }

    public static void sendSubTagsStatus(Context context, String packageName, SubTagsStatus status) {
        sendStatus(context, packageName, "sub_tags", status);
    }

    /** Tells the package that one switch (0 notification, 1 through message) is now on or off. */
    public static void sendSwitchStatus(Context context, int switchType, boolean on, String packageName) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_PLATFORM_STATUS);
        // A null or empty package name sends the broadcast to the calling app itself.
        intent.setPackage(packageName == null || packageName.isEmpty() ? context.getPackageName() : packageName);
        intent.putExtra(EXTRA_METHOD, "switch");
        intent.putExtra(EXTRA_SWITCH_TYPE, switchType);
        intent.putExtra(EXTRA_SWITCH_ON, on);
        context.sendBroadcast(intent);
    }
}
