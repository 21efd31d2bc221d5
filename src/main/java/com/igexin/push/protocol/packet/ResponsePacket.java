package com.igexin.push.protocol.packet;

/** A packet of the push connection: response. */
public class ResponsePacket extends ReceivedPacket {
}
