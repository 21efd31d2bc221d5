/*
 * Records of type EventRecord are grouped by appId in a map supplied from outside, written to
 * numbered per-appId files under the app's external files directory, and later read back and
 * uploaded. Each record is stored as a frame of a 4-byte magic value, a 4-byte length and a
 * payload of 1 to 4096 bytes, encrypted when the config enables it. Writing and reading each hold
 * an exclusive lock on a sibling file named from the data path. a(HashMap) must be called first;
 * until then a(BaseRecord) and b() do nothing, and b() empties the map after writing.
 */
package com.xiaomi.offline.cache;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.b;
import com.xiaomi.config.ReportScheduler;
import com.xiaomi.message.BaseRecord;
import com.xiaomi.message.EventRecord;
import com.xiaomi.push.am;
import com.xiaomi.push.aq;
import com.xiaomi.push.ga;
import com.xiaomi.push.jd;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 按 appId 把记录写入外部存储的缓存文件，并读取缓存文件上报
 */
public class PendingMessageCache implements RecordStore {

    /**
     * Used for the external files directory, the ReportScheduler config and the size text built in
     * a().
     */
    public Context context;

    /**
     * Keyed by String.valueOf(appId). It stays null until a(HashMap) sets it, so records added
     * earlier are dropped, not queued.
     */
    private HashMap<String, ArrayList<BaseRecord>> messages;

    public PendingMessageCache(Context context) {
        this.context = context;
    }

    @Override
    public final void a(BaseRecord d) {
        // Only EventRecord instances are kept; any other record is ignored without a log.
        if (!(d instanceof EventRecord)) {
            return;
        }
        if (messages == null) {
            return;
        }
        final String appId = String.valueOf(d.appId);
        ArrayList<BaseRecord> val = messages.get(appId);
        if (val == null) {
            val = new ArrayList<BaseRecord>();
        }
        val.add(d);
        // The put is needed when a new list was just created; for an existing list it stores the
        // same reference again.
        messages.put(appId, val);
    }

    @Override
    public final void a(HashMap<String, ArrayList<BaseRecord>> messages) {
        // Stores the caller's map by reference, so the clear in b() also empties the caller's map.
        this.messages = messages;
    }

    @Override
    public final void b() {
        if (messages == null) {
            return;
        }
        if (messages.size() > 0) {
            for (String key : messages.keySet()) {
                ArrayList<BaseRecord> md = messages.get(key);
                if (md == null || md.size() <= 0) {
                    continue;
                }
                BaseRecord[] d = new BaseRecord[md.size()];
                md.toArray(d);
                // writeRecords reads appId from element 0, so a null first element is skipped here
                // instead of being passed on.
                if (d.length == 0 || d[0] == null) {
                    com.xiaomi.channel.commonutils.logger.b.a(StringDecoder._se_v1("").intern());
                    continue;
                }
                // writeRecords returns the unwritten tail when the target file stops qualifying;
                // feeding that tail back makes the next call pick a new numbered file, until it
                // returns null.
                do {
                    d = writeRecords(d);
                } while (d != null && d.length > 0 && d[0] != null);
            }
        }
        // Records that writeRecords gave up on, by returning null, are discarded here along with
        // the rest.
        messages.clear();
    }

    /**
     * 这里会遍历缓存文件并上报
     * 上传的失败的会删掉 不会写回去
     */
    @Override
    public final void a() {
        String appId = StringDecoder._se_v1("").intern();
        String pkgName = StringDecoder._se_v1("").intern();
        aq.a(context, appId, pkgName);
        File[] files = aq.b(context, pkgName);
        if (files != null && files.length > 0) {
            FileLock tryLock = null;
            RandomAccessFile randomAccessFile = null;
            File tmp = null;
            for (File file : files) {
                if (file == null) {
                    if (tryLock != null && tryLock.isValid()) {
                        try {
                            tryLock.release();
                        } catch (IOException e) {
                            b.a(e);
                        }
                    }
                    jd.a(randomAccessFile);
                    if (tmp != null) {
                        tmp.delete();
                    }
                    continue;
                }
                try {
                    // 5 * 1024 * 1024 = 5,242,880 bytes; larger files are not parsed. One event
                    // holding the file name and formatted size is uploaded in their place.
                    if (file.length() > 5 * 1024 * 1024L) {
                        b.d(StringDecoder._se_v1("").intern() + file.getName()
                                + StringDecoder._se_v1("").intern() + file.length());
                        String eventContent =
                                StringDecoder._se_v1("").intern() + file.getName() + StringDecoder._se_v1("").intern() +
                                        Formatter.formatFileSize(context, file.length());
                        EventRecord event = ReportScheduler.getInstance(context).createEvent(eventContent);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(event.toJsonString());
                        uploadMessages(list);
                        file.delete();
                        continue;
                    }
                    String path = file.getAbsolutePath();
                    // The lock file is named from the data path, so the reader and the writer of
                    // the same file wait on one lock.
                    tmp = new File(path + StringDecoder._se_v1("").intern());
                    jd.b(tmp);
                    randomAccessFile =
                            new RandomAccessFile(tmp, StringDecoder._se_v1("").intern());
                    FileChannel channel = randomAccessFile.getChannel();
                    // lock() blocks until the exclusive lock is granted, so reading waits for an
                    // unfinished write.
                    tryLock = channel.lock();
                    List<String> records = readRecords(path);
                    uploadMessages(records);
                    // 无论上报成功失败都直接删除原来的文件
                    file.delete();
                } catch (Exception e) {
                    b.a(e);
                } finally {
                    // The lock is released and the lock file deleted after each file, whether it
                    // was uploaded or an exception was caught.
                    if (tryLock != null && tryLock.isValid()) {
                        try {
                            tryLock.release();
                        } catch (IOException e) {
                            b.a(e);
                        }
                    }
                    jd.a(randomAccessFile);
                    if (tmp != null) {
                        tmp.delete();
                    }
                }
            }
        }
    }

    // 上报消息
    public void uploadMessages(List<String> list) {
        // The whole list goes to aq.a in one call; a() deletes the file afterwards whatever
        // happens here.
        aq.a(context, list);
    }

    /**
     * 按 魔数 + 长度 + 内容 的格式读取记录，遇到格式错误就停止读取
     */
    private List<String> readRecords(String path) {
        // Each frame takes 8 + n bytes; a 100-byte payload makes a 108-byte frame. Frames read
        // before a bad one are still returned, and an exception returns the list gathered so far.
        List<String> records = new ArrayList<>();
        byte[] magicBytes = new byte[4];
        byte[] lengthBytes = new byte[4];
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(path));
            int read;
            while (true) {
                read = inputStream.read(magicBytes);
                if ((read == -1)) {
                    break;
                }
                if (read != 4) {
                    b.d(StringDecoder._se_v1("").intern());
                    break;
                }
                int magic = com.xiaomi.push.d.a(magicBytes);
                // Must equal the constant that writeRecords writes before each frame.
                if (magic != -573785174) {
                    b.d(StringDecoder._se_v1("").intern());
                    break;
                }
                int bytesRead = inputStream.read(lengthBytes);
                if ((bytesRead == -1)) {
                    break;
                }
                if (bytesRead != 4) {
                    b.d(StringDecoder._se_v1("").intern());
                    break;
                }
                int length = com.xiaomi.push.d.a(lengthBytes);
                byte[] payload;
                // The same 1..4096 range that writeRecords enforces, so a length outside it means
                // the frame is corrupt.
                if (length > 0 && length <= 4096) {
                    payload = new byte[length];
                    // The payload must arrive in a single read call; fewer bytes end the loop.
                    bytesRead = inputStream.read(payload);
                    if (bytesRead != length) {
                        b.d(StringDecoder._se_v1("").intern());
                        break;
                    }
                } else {
                    b.d(StringDecoder._se_v1("").intern());
                    break;
                }
                String record = decryptPayload(payload);
                // An empty result from decryption drops only this record; reading goes on with the
                // next frame.
                if (!TextUtils.isEmpty(record)) {
                    records.add(record);
                }
            }
        } catch (Exception e) {
            b.a(e);
        } finally {
            jd.a(inputStream);
        }
        return records;
    }

    /**
     * With encryption disabled the bytes from am.c are returned as they are. Otherwise those bytes
     * are Base64-encoded with flag 2 (NO_WRAP) and passed to ga.b. A missing key, data of one byte
     * or less, or an exception yields null, and the caller skips the record.
     */
    private byte[] encryptPayload(String markerAttached) {
        byte[] encrypted = null;
        if (!TextUtils.isEmpty(markerAttached)) {
            if (!ReportScheduler.getInstance(context).getConfig().encryptEnabled) {
                return am.c(markerAttached);
            }

            String keyAes = aq.a(context);
            byte[] data = am.c(markerAttached);
            if (!TextUtils.isEmpty(keyAes) && data != null && data.length > 1) {
                byte[] key = aq.a(keyAes);
                if (key != null) {
                    try {
                        if (key.length > 1) {
                            byte[] encoded = Base64.encode(data, 2);
                            encrypted = ga.b(key, encoded);
                        }
                    } catch (Exception e) {
                        b.a(e);
                    }
                }
            }
        } else {
            // Empty or null JSON gives no payload.
            return null;
        }
        return encrypted;
    }

    /**
     * Reverses encryptPayload: ga.a with the key, then a NO_WRAP Base64 decode, then am.b. The
     * encryption flag is read on each call, so frames are decoded under the current setting, not
     * the one in force when they were written.
     */
    private String decryptPayload(byte[] payload) {
        if (payload.length <= 0) {
            return null;
        }

        if (!ReportScheduler.getInstance(context).getConfig().encryptEnabled) {
            return am.b(payload);
        }

        byte[] key = null;
        String keyAes = aq.a(context);
        if (TextUtils.isEmpty(keyAes)) {
            return null;
        }

        key = aq.a(keyAes);
        if (key != null && key.length > 0) {
            try {
                return am.b(Base64.decode(ga.a(key, payload), 2));
            } catch (InvalidAlgorithmParameterException
                    | NoSuchAlgorithmException
                    | InvalidKeyException
                    | NoSuchPaddingException
                    | BadPaddingException
                    | IllegalBlockSizeException e) {
                b.a(e);
                return null;
            }
        }
        return null;
    }

    /**
     * 返回的是没有写入的那些，写成功的没有返回
     */
    private BaseRecord[] writeRecords(BaseRecord[] records) {
        BaseRecord[] remaining;
        BaseRecord first = records[0];
        File dir = context.getExternalFilesDir(StringDecoder._se_v1("").intern());
        String appId = String.valueOf(first.appId);
        int index = 0;
        String pkgName = null;
        if (dir != null) {
            String pkgName1 = dir.getAbsolutePath() + File.separator + appId;
            while (true) {
                if (index >= 100) {
                    break;
                }
                String candidate = pkgName1 + index;
                if (aq.a(context, candidate)) {
                    pkgName = candidate;
                    break;
                }
                ++index;
            }
        }
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }

        FileOutputStream fileOutputStream = null;
        BufferedOutputStream dataOutputStream = null;
        String tPath = null;
        FileLock tryLock = null;
        RandomAccessFile randomAccessFile = null;
        File tmp = null;
        File uploadFile = null;
        try {
            // 临时文件用作文件锁
            tPath = pkgName + StringDecoder._se_v1("").intern();
            tmp = new File(tPath);
            jd.b(tmp);
            randomAccessFile = new RandomAccessFile(tmp, StringDecoder._se_v1("").intern());
            FileChannel channel = randomAccessFile.getChannel();
            tryLock = channel.lock();
            uploadFile = new File(pkgName);
            // 这里append
            fileOutputStream = new FileOutputStream(uploadFile, true);
            dataOutputStream = new BufferedOutputStream(fileOutputStream);
            // 已写入的记录条数
            int written = 0;
            for (int i = 0; i < records.length; ++i) {
                BaseRecord record = records[i];
                if (record == null) {
                    continue;
                }
                byte[] payload = encryptPayload(record.toJsonString());
                // A payload that is null, empty or longer than 4096 bytes is logged and skipped,
                // so readRecords never meets a frame it would reject for length.
                if (!(payload == null || payload.length <= 0 ||
                        payload.length > 4096)) {
                    // The check runs again before each frame. Once it fails, the rest goes back to
                    // b() for another file.
                    if (!aq.a(context, pkgName)) {
                        // With 5 records and a failed check at i = 2, remaining holds
                        // records[2..4], a length of 3.
                        remaining = new BaseRecord[records.length - i];
                        System.arraycopy(records, i, remaining, 0, remaining.length);
                        return remaining;
                    } else {
                        dataOutputStream.write(com.xiaomi.push.d.a(-573785174));
                        dataOutputStream.write(com.xiaomi.push.d.a(payload.length));
                        dataOutputStream.write(payload);
                        // Flushing after every frame leaves each finished frame on disk if a later
                        // write throws.
                        dataOutputStream.flush();
                        ++written;
                    }
                } else {
                    b.d(StringDecoder._se_v1("").intern());
                }
            }
        } catch (Exception exception) {
            // After an exception the method returns null, so the records not yet written are not
            // retried.
            b.a(StringDecoder._se_v1("").intern(), exception);
        } finally {
            // The stream is closed before the lock is released, so all output to the data file
            // stays inside the locked section.
            jd.a(dataOutputStream);
            if (tryLock != null && tryLock.isValid()) {
                try {
                    tryLock.release();
                } catch (IOException e) {
                    b.a(e);
                }
            }
            jd.a(randomAccessFile);
        }
        return null;
    }
}
