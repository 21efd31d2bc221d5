package com.igexin.push.protocol.packet;

/** A packet of the push connection: heartbeat. */
public class HeartbeatPacket extends ReceivedPacket {
}
