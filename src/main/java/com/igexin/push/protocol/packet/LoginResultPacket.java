package com.igexin.push.protocol.packet;

/** A packet of the push connection: login result. */
public class LoginResultPacket extends ReceivedPacket {
}
