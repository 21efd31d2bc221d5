/*
 * Command type 3 that carries an UnvarnishedMessage as a JSON string after AppCommand's app id and
 * serial number. readFromBundle rebuilds the message from that JSON and sets its message id from
 * the serial id, so a missing serial key gives -1.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.ClientMessage;
import com.vivo.push.model.UnvarnishedMessage;

/**
 * 透传command
 */
public final class UnvarnishedMessageCommand extends AppCommand {
    
    /**
     * 透传消息
     */
    public UnvarnishedMessage message;
    
    public UnvarnishedMessageCommand() {
        super(3);
    }
    
    @Override
    public final void writeToBundle(ClientMessage clientMessage) {
        super.writeToBundle(clientMessage);
        // message must be set before writing, because its JSON form is taken directly from the
        // public field.
        clientMessage.putString(StringDecoder.decodeString("").intern(), this.message.unpackToJson());
    }
    

    @Override
    public final void readFromBundle(ClientMessage clientMessage) {
        super.readFromBundle(clientMessage);
        String json = clientMessage.getString(StringDecoder.decodeString("").intern());
        // Empty or absent JSON leaves message as it was, which is null on a fresh command.
        if (!TextUtils.isEmpty(json)) {
            this.message = new UnvarnishedMessage(json);
            this.message.setMsgId(getSerialId());
        }
    }

    /**
     * Re-serializes the current message on each call instead of returning the string that was
     * read.
     */
    public final String getMessageJson() {
        if (this.message == null) {
            return null;
        }
        return this.message.unpackToJson();
    }
    
    public final UnvarnishedMessage getMessage() {
        return this.message;
    }


    @Override
    public final String toString() {
        return StringDecoder.decodeString("").intern();
    }
}
