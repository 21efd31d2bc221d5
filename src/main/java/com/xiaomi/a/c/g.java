/*
 * Keeps summed PerfRecord counters in text files and reads them back. Each line pairs a record key
 * from a(PerfRecord) with a counter value made of duration and timestamp, joined by separator
 * strings. a(String, BaseRecord[]) merges new counters into a file: it reads the file with c, adds
 * old values parsed by b and rewrites the file with a(String, HashMap). a(String) turns each line
 * back into a PerfRecord through d and b and returns their JSON strings. Both public operations
 * hold a FileLock on a companion file for the whole read or read-modify-write; only a(String)
 * deletes that companion file afterwards.
 */
package com.xiaomi.a.c;

import android.text.TextUtils;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.xiaomi.message.BaseRecord;
import com.xiaomi.message.PerfRecord;
import com.xiaomi.push.jd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class g {

    /**
     * Joins type, name, errorCode and level in that order. d(String) splits a key back into fields
     * in the same order, so the two methods must change together.
     */
    public static String a(PerfRecord record) {
        return record.type
                + H3fbe2a2e._se_v1("").intern()
                + record.name
                + H3fbe2a2e._se_v1("").intern()
                + record.errorCode
                + H3fbe2a2e._se_v1("").intern()
                + record.level;
    }

    /**
     * Returns an empty list for an empty name or a missing file. Lines that fail to parse are
     * skipped; an I/O or lock failure is logged and the lines gathered so far are returned.
     */
    public static List<String> a(String fileName) {
        List<String> lines = new ArrayList<>();
        PerfRecord record;
        long[] durationAndTimestamp;
        File file = null;
        RandomAccessFile randomAccessFile = null;
        FileLock lock = null;
        BufferedReader reader = null;

        if (!TextUtils.isEmpty(fileName) && new File(fileName).exists()) {
            try {
                // the lock is taken on a separate file next to the data file
                file = new File(fileName + H3fbe2a2e._se_v1("").intern());
                jd.b(file);
                randomAccessFile = new RandomAccessFile(file, H3fbe2a2e._se_v1("").intern());
                lock = randomAccessFile.getChannel().lock();

                reader = new BufferedReader(new FileReader(fileName));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line needs a key and a counter value; a line with fewer than two
                    // non-empty parts is skipped.
                    String[] words = line.split(H3fbe2a2e._se_v1("").intern());

                    if (words != null && words.length >= 2 && !TextUtils.isEmpty(words[0]) && !TextUtils.isEmpty(words[1])) {
                        record = d(words[0]);
                        // The counter value is parsed only when the key parsed. b gives {0, 0} for
                        // a value with fewer than two parts, so such a line is still emitted.
                        durationAndTimestamp = record != null ? b(words[1]) : null;

                        if (record != null && durationAndTimestamp != null) {
                            record.duration = durationAndTimestamp[0];
                            record.timestamp = durationAndTimestamp[1];
                        } else {
                            record = null;
                        }

                        if (record != null) {
                            // The output uses the record's JSON form, not the file's own line
                            // format.
                            lines.add(record.toJsonString());
                        }
                    }
                }

            } catch (Exception e) {
                com.xiaomi.channel.commonutils.logger.b.a(e);

            } finally {
                try {
                    if (lock != null && lock.isValid()) {
                        lock.release();
                    }
                } catch (IOException ex) {
                    com.xiaomi.channel.commonutils.logger.b.a(ex);
                }

                jd.a(randomAccessFile);
                jd.a(reader);

                if (file != null) {
                    file.delete();
                }
            }
        }
        return lines;
    }

    /**
     * Replaces the file with one line per map entry, in HashMap iteration order. For an empty name
     * or a null or empty map it returns at once and leaves any existing file alone.
     */
    private static void a(String fileName, HashMap<String, String> map) {
        String value;
        if (TextUtils.isEmpty(fileName) || map == null || map.size() == 0) {
            return;
        }
        File file = new File(fileName);

        if (file.exists()) {
            // The old file is removed before writing, so if the writer fails, the previous
            // contents are already gone.
            file.delete();
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));

            Set<String> keys = map.keySet();
            for (String key : keys) {
                value = map.get(key);
                String writeLine = key + H3fbe2a2e._se_v1("").intern() + value;
                writer.write(writeLine);
                writer.newLine();
            }

        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.b.a(e);
        } finally {
            jd.a(writer);
        }
    }

    // adds the counters of the records to those already stored in the file
    public static void a(String fileName, BaseRecord[] records) {
        if (records.length <= 0 || TextUtils.isEmpty(fileName)) {
            return;
        }
        File file;
        RandomAccessFile randomAccessFile = null;
        FileLock lock = null;
        try {
            file = new File(fileName + H3fbe2a2e._se_v1("").intern());
            jd.b(file);
            randomAccessFile = new RandomAccessFile(file, H3fbe2a2e._se_v1("").intern());
            lock = randomAccessFile.getChannel().lock();

            // The file is read while the lock is held, so another caller taking the same lock
            // cannot run between this read and the rewrite.
            HashMap<String, String> map = c(fileName);
            String recordKey;
            String oldValue;
            for (int i = 0; i < records.length; i++) {
                if (records[i] != null) {
                    // Every non-null element is cast to PerfRecord; any other BaseRecord throws,
                    // the catch below only logs it, and nothing is written.
                    recordKey = a((PerfRecord) records[i]);
                    long duration = ((PerfRecord) records[i]).duration;
                    long timestamp = ((PerfRecord) records[i]).timestamp;

                    // Records with a non-positive duration or a negative timestamp are skipped and
                    // leave their line unchanged.
                    if (!TextUtils.isEmpty(recordKey) && duration > 0 && timestamp >= 0) {
                        oldValue = map.get(recordKey);
                        // value first holds the string placed between the two numbers.
                        String value = H3fbe2a2e._se_v1("").intern();

                        if (TextUtils.isEmpty(oldValue)) {
                            value = duration + value + timestamp;
                        } else {
                            // Example: a stored value of 50 and 1000 plus a new duration of 20 and
                            // a timestamp of 5 gives 70 and 1005. If the old value fails to parse
                            // or its duration is not positive, the new counters replace it.
                            long[] old = b(oldValue);

                            if (old != null && old[0] > 0 && old[1] >= 0) {
                                duration += old[0];
                                timestamp += old[1];

                                value = duration + value + timestamp;
                            } else {
                                value = duration + value + timestamp;
                            }
                        }

                        map.put(recordKey, value);
                    }
                }
            }
            // The whole map is written back, including the entries read from the file that this
            // call did not touch.
            a(fileName, map);

        } catch (Throwable t) {
            com.xiaomi.channel.commonutils.logger.b.c(H3fbe2a2e._se_v1("").intern());
        } finally {
            try {
                if (lock != null && lock.isValid()) {
                    lock.release();
                }
            } catch (IOException ex) {
                com.xiaomi.channel.commonutils.logger.b.a(ex);
            }
            jd.a(randomAccessFile);
        }
    }

    /**
     * Parses a counter value into {duration, timestamp}. Fewer than two parts gives {0, 0}, a part
     * that is not a number gives null, and any parts after the second are ignored.
     */
    private static long[] b(String counters) {
        long[] result = new long[2];

        try {
            String[] durationAndTimestamp = counters.split(H3fbe2a2e._se_v1("").intern());

            if (durationAndTimestamp.length >= 2) {
                result[0] = Long.parseLong(durationAndTimestamp[0].trim());
                result[1] = Long.parseLong(durationAndTimestamp[1].trim());
            }

        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.b.a(e);
            result = null;
        }
        return result;
    }

    /**
     * A missing file gives an empty map, and a read error keeps the pairs read so far. If a key
     * repeats, the later line wins.
     */
    private static HashMap<String, String> c(String fileName) {
        HashMap<String, String> result = new HashMap<>();
        String key = null;
        String value;
        String line;
        BufferedReader reader = null;
        try {
            if (!TextUtils.isEmpty(fileName) && new File(fileName).exists()) {
                reader = new BufferedReader(new FileReader(fileName));

                while ((line = reader.readLine()) != null) {
                    String[] durationAndTimestamp = line.split(H3fbe2a2e._se_v1("").intern());

                    if (durationAndTimestamp != null && durationAndTimestamp.length >= 2
                            && !TextUtils.isEmpty(durationAndTimestamp[0]) && !TextUtils.isEmpty(durationAndTimestamp[1])) {
                        key = durationAndTimestamp[0];
                        value = durationAndTimestamp[1];
                        result.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.b.a(e);
        } finally {
            jd.a(reader);
        }
        return result;
    }

    /**
     * Returns null when there are fewer than four non-empty parts or when type, errorCode or level
     * is not an integer. Parts after the fourth are ignored.
     */
    private static PerfRecord d(String jsonString) {
        PerfRecord record = null;
        String[] kvs = null;

        try {
            if (!TextUtils.isEmpty(jsonString)) {
                kvs = jsonString.split(H3fbe2a2e._se_v1("").intern());
            }

            if (kvs != null && kvs.length >= 4) {
                if (!TextUtils.isEmpty(kvs[0]) && !TextUtils.isEmpty(kvs[1]) && !TextUtils.isEmpty(kvs[2]) && !TextUtils.isEmpty(kvs[3])) {
                    record = new PerfRecord();
                    record.type = Integer.parseInt(kvs[0]);
                    record.name = kvs[1];
                    record.errorCode = Integer.parseInt(kvs[2]);
                    record.level = Integer.parseInt(kvs[3]);
                }
            }

        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.b.c(H3fbe2a2e._se_v1("").intern());
        }
        return record;
    }
}
