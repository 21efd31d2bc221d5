/*
 * Buffers PerfRecord counters in a map supplied by the caller, flushes them to numbered files and
 * later turns those files into JSON lines for aq. a(HashMap) must run first; until it does,
 * a(BaseRecord) and b() return without effect. a(BaseRecord) groups records by type and name, then
 * by g.a(PerfRecord), and sums the duration and timestamp of repeats. b() writes each group with
 * g.a(String, BaseRecord[]) and clears the map. a() reads each file in the list from aq.b with
 * g.a(String), deletes it and forwards the lines.
 */
package com.xiaomi.a.c;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.xiaomi.message.BaseRecord;
import com.xiaomi.message.PerfRecord;
import com.xiaomi.offline.cache.StatsCallback;
import com.xiaomi.push.aq;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class d implements StatsCallback {

    public Context a;

    /**
     * The outer key is type, separator and name; the inner key is g.a(PerfRecord), so records that
     * differ in errorCode or level stay apart. It is the caller's own map object, so changes here,
     * including the clear in b(), show through the caller's reference.
     */
    private HashMap<String, HashMap<String, BaseRecord>> cache;


    public d(Context context) {
        this.a = context;
    }

    @Override
    public final void a(BaseRecord record) {

        String recordKey;
        String key;

        if (!(record instanceof PerfRecord) || cache == null) {
            return;
        }

        PerfRecord perfRecord = (PerfRecord) record;

        // b() rebuilds this same key shape from a group's first record to name that group's file.
        key = String.valueOf(perfRecord.type)
                + H3fbe2a2e._se_v1("").intern()
                + perfRecord.name;

        recordKey = g.a(perfRecord);

        HashMap<String, BaseRecord> hashMap = cache.get(key);
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }

        // counters of an already cached record with the same key are added up
        PerfRecord oriRecord = (PerfRecord) hashMap.get(recordKey);
        if (oriRecord != null) {
            perfRecord.duration += oriRecord.duration;
            perfRecord.timestamp += oriRecord.timestamp;
        }

        hashMap.put(recordKey, perfRecord);

        cache.put(key, hashMap);
    }

    @Override
    public final void a(HashMap<String, HashMap<String, BaseRecord>> map) {
        cache = map;
    }

    @Override
    public final void b() {
        if (cache == null) {
            return;
        }
        if (cache.size() > 0) {
            for (String typeNameKey : cache.keySet()) {
                HashMap<String, BaseRecord> hashMap = cache.get(typeNameKey);
                if (hashMap != null && hashMap.size() > 0) {
                    BaseRecord[] typeNameRecords = new BaseRecord[hashMap.size()];
                    hashMap.values().toArray(typeNameRecords);

                    // All records in one inner map share the outer key, so the first element
                    // supplies type and name for the whole group.
                    int type = typeNameRecords[0].type;
                    String name = typeNameRecords[0].name;
                    String fileKey = "";

                    if (type > 0 && !TextUtils.isEmpty(name)) {
                        fileKey = String.valueOf(type) + H3fbe2a2e._se_v1("").intern() + name;
                    }

                    String baseFileName = null;

                    File dir = a.getExternalFilesDir(H3fbe2a2e._se_v1("").intern());
                    if (dir == null) {
                        com.xiaomi.channel.commonutils.logger.b.d(H3fbe2a2e._se_v1("").intern());
                    } else {
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File baseFile = new File(dir, fileKey);
                        baseFileName = baseFile.getAbsolutePath();
                    }

                    String fullFileName = null;

                    // the first numbered file name that is accepted gets the records
                    if (!TextUtils.isEmpty(baseFileName)) {
                        // Tries the base name followed by 0 through 19; if aq.a accepts none of
                        // them, the group is not written.
                        for (int i = 0; i < 20; i++) {
                            String temp = baseFileName + i;
                            if (aq.a(a, temp)) {
                                fullFileName = temp;
                                break;
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(fullFileName)) {
                        g.a(fullFileName, typeNameRecords);
                    }
                }
            }
        }
        // The map is cleared even when groups were skipped, so those records are not retried on a
        // later flush.
        cache.clear();
    }

    @Override
    public final void a() {
        Context context = this.a;
        String source = H3fbe2a2e._se_v1("").intern();
        String target = H3fbe2a2e._se_v1("").intern();
        aq.a(context, source, target);
        File[] recordFiles = aq.b(this.a, target);
        if (recordFiles != null && recordFiles.length > 0) {
            for (File file : recordFiles) {
                if (file != null) {
                    List<String> lines = g.a(file.getAbsolutePath());
                    // The file is deleted after reading and before forwarding, so each file is
                    // handed on at most once.
                    file.delete();
                    a(lines);
                }
            }
        }

    }

    public void a(List<String> list) {
        aq.a(this.a, list);
    }

}
