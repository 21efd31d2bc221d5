package com.igexin.push.task.packet;

import com.igexin.push.protocol.packet.ReceivedPacket;

/** The server's answer to a heartbeat. */
public class HeartbeatPacket extends ReceivedPacket {
}
