package com.xiaomi.offline.cache;

import com.xiaomi.message.BaseRecord;

import java.util.ArrayList;
import java.util.HashMap;

/** The event store: takes its cache map, writes the cache to files (b) and uploads the files (a). */
public interface RecordStore extends Uploader {
    void a(HashMap<String, ArrayList<BaseRecord>> map);

    void b();

    void a();
}
