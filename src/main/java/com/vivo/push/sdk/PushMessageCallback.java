package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

/** What the client hands to the app. */
public interface PushMessageCallback {
    /** @return true when the app shows the notification itself. */
    boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message);

    /** @return whether the notification's pictures may be fetched from the network. */
    boolean isAllowNet(Context context);

    void onTransmissionMessage(Context context, UnvarnishedMessage message);

    void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    /** Tags and aliases the push service added ({@code added}) or removed, for request {@code token}. */
    void onTagsChanged(Context context, boolean added, int code, List<String> tags, List<String> aliases, String token);

    void onCommandResult(Context context, String token, int code);
}
