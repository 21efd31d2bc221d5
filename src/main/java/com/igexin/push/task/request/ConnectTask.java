package com.igexin.push.task.request;

import com.igexin.push.protocol.packet.DataPacket;

/** The login packet the client sends when the connection opens; it goes out even while suspended. */
public class ConnectTask extends DataPacket {
}
