package com.igexin.push.protocol.packet;

/** A packet of the push connection: relogin result. */
public class ReloginResultPacket extends ReceivedPacket {
}
