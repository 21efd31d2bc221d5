package com.xiaomi.offline.cache;

import com.xiaomi.message.BaseRecord;

/** Takes one record into a store's cache. */
public interface Uploader {
    void a(BaseRecord record);
}
