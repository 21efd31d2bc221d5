package com.igexin.push.protocol.packet;

/** A packet of the push connection: register result. */
public class RegisterResultPacket extends ReceivedPacket {
}
