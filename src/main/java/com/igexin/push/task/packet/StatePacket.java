package com.igexin.push.task.packet;

import com.igexin.push.protocol.packet.DataPacket;

/** The state the client reports once the server confirms its identity. */
public class StatePacket extends DataPacket {
}
