package com.igexin.push.protocol.packet;

/** A packet of the push connection: server push. */
public class ServerPushPacket extends ReceivedPacket {
}
