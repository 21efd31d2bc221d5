package com.igexin.push.protocol.packet;

/** A message from the app to the server (report, boot notice). */
public class UpstreamPacket extends DataPacket {
}
