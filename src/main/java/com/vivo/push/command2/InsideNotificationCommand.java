/*
 * Command type 5 that carries a notification: a content string, a message id, an
 * InsideNotificationItem, an extra string and a raw byte payload. The item travels as a string
 * from NotificationItemCodec.encode and is rebuilt with NotificationItemCodec.decode on read.
 * After reading, the message id is copied into the item so both hold the same id.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.ClientMessage;
import com.vivo.push.PushCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationItemCodec;

/**
 * 通知栏Command
 */
public final class InsideNotificationCommand extends PushCommand {
    private String content;
    /**
     * 消息id
     */
    private long msgId;
    /**
     * 通知栏Item
     */
    private InsideNotificationItem notificationItem;
    private String extra;
    private byte[] payload;

    public InsideNotificationCommand() {
        super(5);
    }

    /**
     * extra and payload stay null with this constructor; only readFromBundle sets them.
     */
    public InsideNotificationCommand(String content, long msgId, InsideNotificationItem item) {
        super(5);
        this.content = content;
        this.msgId = msgId;
        this.notificationItem = item;
    }

    @Override
    public final void writeToBundle(ClientMessage clientMessage) {
        clientMessage.putString(StringDecoder.decodeString("").intern(), this.content);
        clientMessage.putLong(StringDecoder.decodeString("").intern(), this.msgId);
        // The item is stored as its encoded string, which is the form readFromBundle later
        // decodes.
        String encode = NotificationItemCodec.encode(this.notificationItem);
        clientMessage.putString(StringDecoder.decodeString("").intern(), encode);
        clientMessage.putString(StringDecoder.decodeString("").intern(), this.extra);
        clientMessage.putByteArray(StringDecoder.decodeString("").intern(), this.payload);
    }


    public final String getContent() {
        return this.content;
    }


    @Override
    public final void readFromBundle(ClientMessage clientMessage) {
        this.content = clientMessage.getString(StringDecoder.decodeString("").intern());
        // A missing message id reads as -1, and that value is still copied into the item below.
        this.msgId = clientMessage.getLong(StringDecoder.decodeString("").intern(), -1L);
        this.extra = clientMessage.getString(StringDecoder.decodeString("").intern());
        this.payload = clientMessage.getByteArray(StringDecoder.decodeString("").intern());
        String s = clientMessage.getString(StringDecoder.decodeString("").intern());
        // An empty or absent encoded item skips decoding. notificationItem then keeps whatever it
        // held before, which is null for a command built with the no-argument constructor.
        if (!TextUtils.isEmpty(s)) {
            this.notificationItem = NotificationItemCodec.decode(s);
        }
        // This null check covers both a skipped decode and a decode that returns nothing. When an
        // item exists, its message id is overwritten with msgId, for example -1 if the key was
        // missing.
        if (this.notificationItem != null) {
            this.notificationItem.setMsgId(this.msgId);
        }
    }
    
    public final long getMsgId() {
        return this.msgId;
    }


    public final InsideNotificationItem getNotificationItem() {
        return this.notificationItem;
    }

    @Override
    public final String toString() {
        return StringDecoder.decodeString("").intern();
    }
}
