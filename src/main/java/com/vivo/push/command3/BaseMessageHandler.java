/*
 * Gives push message handlers their shared base: it stores a message callback, checks a message's
 * signature against a public key, and reports whether the app can show notifications.
 * verifySignature returns true at once when the client's signature check is off. Otherwise it
 * needs a key, non-empty data and a non-empty Base64 signature before handing off to
 * KeystoreSigner. getNotifyStatus returns 0 when nothing blocks notifications and a nonzero code
 * otherwise.
 */
package com.vivo.push.command3;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseCommandHandler;
import com.vivo.push.PushClient2;
import com.vivo.push.PushCommand;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.crypto.KeystoreSigner;
import com.vivo.push.util.PushLogger;

import java.security.PublicKey;

public abstract class BaseMessageHandler extends BaseCommandHandler {
    /**
     * Set through setMessageCallback; it is public so subclasses read it directly.
     */
    public PushMessageCallback callback;

    public BaseMessageHandler(PushCommand command) {
        super(command);
    }

    public final void setMessageCallback(PushMessageCallback pushMessageCallback) {
        this.callback = pushMessageCallback;
    }

    /**
     * Only a successful verification or the disabled-check shortcut returns true. A null key,
     * empty data, empty signature or a thrown exception each pick their own message and fall
     * through to the shared log and false at the end.
     */
    public final boolean verifySignature(PublicKey publicKey, String data, String signature) {
        String failPrefix = StringDecoder.decodeString("").intern();
        boolean verifyEnabled = PushClient2.getInstance().isSignatureCheckEnabled();
        String tag = StringDecoder.decodeString("").intern();
        // Verification switched off: accept the message as is
        if (!verifyEnabled) {
            PushLogger.debug(tag, StringDecoder.decodeString("").intern());
            return true;
        }
        String errorMessage;
        if (publicKey == null) {
            errorMessage = StringDecoder.decodeString("")
                    .intern();
        } else if (TextUtils.isEmpty(data)) {
            errorMessage = StringDecoder.decodeString("")
                    .intern();
        } else if (!TextUtils.isEmpty(signature)) {
            try {
                PushLogger.debug(tag, data.hashCode() + StringDecoder.decodeString("").intern() + signature);
                // Flag 2 is Base64.NO_WRAP, so the signature is expected as one unbroken line. A
                // malformed string throws and ends in the catch below.
                if (new KeystoreSigner(this.context).verify(data.getBytes(StringDecoder.decodeString("").intern()), publicKey, Base64.decode(signature, 2))) {
                    PushLogger.debug(tag, StringDecoder.decodeString("").intern());
                    return true;
                }
                PushLogger.debug(tag, failPrefix.concat(data));
                PushLogger.logWithContext(this.context, failPrefix.concat(data));
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = StringDecoder.decodeString("")
                        .intern();
            }
        } else {
            errorMessage = StringDecoder.decodeString("")
                    .intern();
        }
        PushLogger.debug(tag, errorMessage);
        return false;
    }

    /**
     * The checks run in order, so the app-wide switch wins: with notifications off it returns 2104
     * even if the channel is also blocked. A missing NotificationManager or a failed channel
     * lookup yields 0.
     */
    public final int getNotifyStatus() {
        int i = Build.VERSION.SDK_INT;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decodeString("").intern());
        if (notificationManager != null && !notificationManager.areNotificationsEnabled()) {
            return 2104;
        }
        // Channels exist only from API 26. Importance 0 is IMPORTANCE_NONE, which is what a
        // user-blocked channel reports.
        if (i >= 26 && notificationManager != null) {
            try {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(StringDecoder.decodeString("").intern());
                if (notificationChannel != null && notificationChannel.getImportance() == 0) {
                    return 2121;
                }
            } catch (Exception e) {
                PushLogger.warn(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
            }
        }
        return 0;
    }
}
