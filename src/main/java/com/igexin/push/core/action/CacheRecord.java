package com.igexin.push.core.action;

/** A message to the server kept until the server confirms it: its content, type, times and counts. */
public final class CacheRecord {
    public long id;
    public String content;
    public byte type;
    public long timestamp;
    public int count;
    public long sendTime;
    public int sendCount;

    public CacheRecord(long id, String content, byte type, long timestamp) {
        this.id = id;
        this.content = content;
        this.type = type;
        this.timestamp = timestamp;
    }
}
