package com.igexin.push.protocol.packet;

/** A message sent to the push server: a command, the receiver, the sender and a JSON content. */
public class DataPacket extends ReceivedPacket {
    public int command;
    public long id;
    public String receiver;
    public String sender;
    public String content;
    public byte[] extraData;
}
