/*
 * Command type 4 that carries an InsideNotificationItem as an encoded string, after the app id and
 * serial number handled by AppCommand. The item and its string form are kept in step. Writing
 * re-encodes the item, and reading decodes the string and stamps the serial id into the item as
 * its message id.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.ClientMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationItemCodec;

/**
 * 携带通知栏消息的Command
 */
public final class NotificationItemCommand extends AppCommand {
    /**
     * 通知栏Item的json
     */
    private String itemJson;
    /**
     * 通知栏Item
     */
    public InsideNotificationItem notificationItem;

    public NotificationItemCommand() {
        super(4);
    }

    @Override
    public final void writeToBundle(ClientMessage clientMessage) {
        super.writeToBundle(clientMessage);
        // Encoding on every write replaces any earlier itemJson, so the current state of the
        // public notificationItem field is what gets sent.
        this.itemJson = NotificationItemCodec.encode(this.notificationItem);
        clientMessage.putString(StringDecoder.decodeString("").intern(), this.itemJson);
    }


    @Override
    public final void readFromBundle(ClientMessage clientMessage) {
        super.readFromBundle(clientMessage);
        this.itemJson = clientMessage.getString(StringDecoder.decodeString("").intern());
        // An empty or absent string leaves notificationItem unchanged and skips the message id
        // update.
        if (!TextUtils.isEmpty(this.itemJson)) {
            this.notificationItem = NotificationItemCodec.decode(this.itemJson);
            if (this.notificationItem != null) {
                this.notificationItem.setMsgId(getSerialId());
            }
        }
    }

    /**
     * Prefers the stored string. If none is stored, it encodes the current item on the fly without
     * caching the result, and it returns null when there is no item.
     */
    public final String getItemJson() {
        if (TextUtils.isEmpty(this.itemJson)) {
            if (this.notificationItem == null) {
                return null;
            }
            return NotificationItemCodec.encode(this.notificationItem);
        }
        return this.itemJson;
    }

    public final InsideNotificationItem getNotificationItem() {
        return this.notificationItem;
    }


    @Override
    public final String toString() {
        return StringDecoder.decodeString("").intern();
    }
}
