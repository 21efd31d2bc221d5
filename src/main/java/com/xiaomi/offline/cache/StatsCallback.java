package com.xiaomi.offline.cache;

import com.xiaomi.message.BaseRecord;

import java.util.HashMap;

/** The perf store: takes its cache map, writes the cache to files (b) and uploads the files (a). */
public interface StatsCallback extends Uploader {
    void a(HashMap<String, HashMap<String, BaseRecord>> map);

    void b();

    void a();
}
