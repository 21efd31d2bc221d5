/*
 * Keeps one process-wide pool of 64 KiB byte arrays so that repeated stream reads can reuse
 * buffers instead of allocating new ones. obtain hands out a pooled or new buffer and recycle
 * takes one back; both lock on the queue.
 */
package com.huawei.updatesdk.net;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.SdkLog;

import java.util.ArrayDeque;
import java.util.Queue;

public final class BufferPool {
    
    /**
     * singleton
     */
    private static final BufferPool INSTANCE = new BufferPool();

    private final Queue<byte[]> pool = new ArrayDeque<>(0);

    private BufferPool() {
    }

    public static BufferPool getInstance() {
        return INSTANCE;
    }
    
    public void recycle(byte[] buffer) {
        // Only 65536-byte arrays are pooled, so obtain never returns a buffer of another size; a
        // null buffer throws NullPointerException here.
        if (buffer.length != 65536) {
            return;
        }

        synchronized (pool) {
            // At most 32 buffers (2 MiB) are kept; a buffer returned to a full pool is dropped for
            // the garbage collector.
            if (pool.size() < 32) {
                boolean recycled = pool.offer(buffer);
                if (!recycled) {
                    SdkLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                }
            }
        }
    }

    public byte[] obtain() {
        byte[] buffer;
        synchronized (pool) {
            buffer = pool.poll();
        }

        // poll returns null on an empty pool, and a new buffer is then allocated.
        return buffer != null ? buffer : new byte[65536];
    }
}
