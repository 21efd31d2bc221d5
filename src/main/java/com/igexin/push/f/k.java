package com.igexin.push.f;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.a_2;
import com.igexin.base.util.IOUtils;
import com.igexin.push.core.e_2;
import com.igexin.sdk.main.SdkInitSwitch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class k {
    private static final String a_4 = "";
    private static final String c_3 = "";
    private static String d_3 = "";
    private static final Object b = new Object();

    public static void a() {
        String delimiter = StringDecoder._se_v1("").intern();
        FileOutputStream outputStream = null;
        try {
            File file = new File(e_2.ab);
            if (!file.exists() && !file.createNewFile()) {
                a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(file.toString()).append(StringDecoder._se_v1("").intern()).toString());
                return;
            }
            outputStream = new FileOutputStream(e_2.ab);
            StringBuilder content = new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(e_2.E)
                    .append(e_2.w)
                    .append(delimiter)
                    .append(e_2.a_4)
                    .append(delimiter)
                    .append(e_2.x)
                    .append(delimiter);
            com.igexin.push.core.p.a.a();
            content.append(com.igexin.push.core.p.c(e_2.i));
            outputStream.write(com.igexin.b.a.a.a.b(content.toString().getBytes(), e_2.J));
        } catch (Exception e) {
            a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void a(Context context, String content) {
        b(context, content);
    }

    public static void a(byte[] data, String path, boolean append) {
        FileOutputStream outputStream = null;
        try {
            File file = new File(path);
            outputStream = new FileOutputStream(file, append);
            outputStream.write(data);
        } catch (Exception ignored) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean a(Context context) {
        com.igexin.push.core.d.c store = com.igexin.push.core.d.c.a();
        boolean fallbackOff = !store.a(StringDecoder._se_v1("").intern(), new boolean[0]);
        return fallbackOff && !new SdkInitSwitch(context).isSwitchOn();
    }

    public static byte[] a(String path) {
        File file = new File(path);
        if (!file.exists()) {
            a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(path).append(StringDecoder._se_v1("").intern()).toString());
            return null;
        }
        byte[] buffer = new byte[1024];
        byte[] result = null;
        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(path);
            outputStream = new ByteArrayOutputStream();
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            result = outputStream.toByteArray();
        } catch (Exception e) {
            a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
        } finally {
            IOUtils.close(inputStream);
            IOUtils.close(outputStream);
        }
        return result;
    }

    public static String b() {
        String stored;
        try {
            byte[] content = a(e_2.ab);
            if (content == null) {
                a_2.a(StringDecoder._se_v1("").intern());
                return null;
            }
            String[] parts = new String(com.igexin.b.a.a.a.a(content, e_2.J)).split(StringDecoder._se_v1("").intern());
            stored = parts.length > 2 ? parts[2] : null;
            if (stored != null && stored.equals(StringDecoder._se_v1("").intern())) {
                stored = null;
            }
        } catch (Exception e) {
            stored = null;
        }
        a_2.a(StringDecoder._se_v1("").intern().concat(String.valueOf(stored)));
        return stored;
    }

    public static List<JSONObject> b(String dirPath) {
        List<JSONObject> results = new ArrayList<>();
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                return null;
            }
            File[] files = dir.listFiles();
            if (files == null) {
                return results;
            }
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file != null && file.isFile() && file.getName().indexOf(StringDecoder._se_v1("").intern()) > 0 &&
                        !file.getName().equals(StringDecoder._se_v1("").intern()) &&
                        !file.getName().equals(StringDecoder._se_v1("").intern()) &&
                        !file.getName().equals(StringDecoder._se_v1("").intern()) &&
                        !file.getName().equals(StringDecoder._se_v1("").intern())) {
                    file.getName();
                    // The file name minus its three-character suffix is a package name
                    String pkgName = file.getName().substring(0, file.getName().length() - 3);
                    if (e(pkgName) && !e_2.i.getPackageName().equals(pkgName)) {
                        byte[] content = null;
                        FileInputStream inputStream = null;
                        ByteArrayOutputStream outputStream = null;
                        try {
                            inputStream = new FileInputStream(file);
                            outputStream = new ByteArrayOutputStream();
                            byte[] buffer = new byte[1024];
                            int read;
                            while ((read = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, read);
                            }
                            content = outputStream.toByteArray();
                        } catch (Exception e) {
                            a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(pkgName).append(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
                        } finally {
                            if (inputStream != null) inputStream.close();
                            if (outputStream != null) outputStream.close();
                        }
                        if (content == null) {
                            a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(pkgName).append(StringDecoder._se_v1("").intern()).toString());
                        } else {
                            String[] parts = new String(com.igexin.b.a.a.a.a(content, e_2.J)).split(StringDecoder._se_v1("").intern());
                            if (parts.length > 2) {
                                try {
                                    JSONObject info = new JSONObject();
                                    info.put(StringDecoder._se_v1("").intern(), parts[2]);
                                    info.put(StringDecoder._se_v1("").intern(), parts[1]);
                                    results.add(info);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            return null;
        }
        return results;
    }

    public static void b(Context context) {
        long timestamp;
        if (!com.igexin.push.config.d.u) {
            Object[] args = new Object[0];
            a_2.a(StringDecoder._se_v1("").intern(), args);
        } else if ((timestamp = System.currentTimeMillis()) - e_2.au < 1000) {
            // Throttle: at most one record per second
            Object[] args = new Object[0];
            a_2.a(StringDecoder._se_v1("").intern(), args);
        } else {
            e_2.au = timestamp;
            if (e_2.j.get()) {
                com.igexin.b.a.b.e.a().a(new com.igexin.push.e.d() {
                    @Override
                    public final void b() {
                        k.a(context, String.valueOf(timestamp));
                    }
                }, false, true);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        k.a(context, String.valueOf(timestamp));
                    }
                }).start();
            }
        }
    }

    private static void b(Context context, String content) {
        if (context != null && content != null) {
            String filePath = context.getFilesDir().getPath() + StringDecoder._se_v1("").intern();
            synchronized (b) {
                // Empty content truncates the file; anything else is appended
                if (content.length() == 0) {
                    a(content.getBytes(), filePath, false);
                    return;
                }
                String fullContent = content + StringDecoder._se_v1("").intern();
                a(fullContent.getBytes(), filePath, true);
            }
        }
    }

    public static String c() {
        String content = null;
        String tag = StringDecoder._se_v1("").intern();
        try {
            a_2.a(new StringBuilder(tag).append(e_2.ac).toString());
            byte[] data = a(e_2.ac);
            if (data == null) {
                a_2.a(StringDecoder._se_v1("").intern());
            } else {
                content = new String(data, StringDecoder._se_v1("").intern());
                a_2.a(StringDecoder._se_v1("").intern().concat(content));
            }
        } catch (Exception e) {
            a_2.a(new StringBuilder(tag).append(e.toString()).toString());
        }
        return content;
    }

    public static String c(Context context) {
        String absPath = context.getExternalFilesDir(StringDecoder._se_v1("").intern()) + StringDecoder._se_v1("").intern();
        return absPath;
    }

    public static String c(String packageName) {
        String field = null;
        try {
            byte[] content = a(new StringBuilder(StringDecoder._se_v1("").intern()).append(packageName).append(StringDecoder._se_v1("").intern()).toString());
            if (content == null) {
                return null;
            }
            List<String> keys = new ArrayList<>();
            String persistedKey = com.igexin.b.b.a.a(StringDecoder._se_v1("").intern());
            String fallbackKey = com.igexin.b.b.a.a("");
            if (persistedKey != null && (persistedKey.equals(e_2.J) || e_2.J.equals(fallbackKey)) && !TextUtils.isEmpty(e_2.A)) {
                keys.add(com.igexin.b.b.a.a(e_2.A));
            }
            keys.add(e_2.J);
            keys.add(fallbackKey);
            keys.add(com.igexin.b.b.a.a(StringDecoder._se_v1("").intern()));
            keys.add(persistedKey);
            String cachedKey = n.f();
            if (!TextUtils.isEmpty(cachedKey)) {
                keys.add(com.igexin.b.b.a.a(cachedKey));
            }
            String validPattern = StringDecoder._se_v1("").intern();
            String[] parts = null;
            // Try each candidate key until the decrypted text has the expected format
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                String decrypted = new String(com.igexin.b.a.a.a.a(content, key));
                if (Pattern.matches(validPattern, decrypted)) {
                    parts = decrypted.split(StringDecoder._se_v1("").intern());
                    break;
                }
            }
            if (parts != null && parts.length > 3) {
                field = parts[3];
                if (field != null && field.equals(StringDecoder._se_v1("").intern())) {
                    field = null;
                }
            }
        } catch (Exception ignored) {
        }
        return field;
    }

    public static long d() {
        long result = 0L;
        try {
            byte[] content = a(e_2.ab);
            if (content == null) {
                a_2.a(StringDecoder._se_v1("").intern());
                return 0L;
            }
            String result0 = new String(com.igexin.b.a.a.a.a(content, e_2.J));
            String timestampStr;
            if (result0.contains(StringDecoder._se_v1("").intern())) {
                timestampStr = result0.substring(7);
            } else {
                timestampStr = result0.substring(20);
            }
            int idx = timestampStr.indexOf(StringDecoder._se_v1("").intern());
            if (idx >= 0) {
                timestampStr = timestampStr.substring(0, idx);
            }
            result = Long.parseLong(timestampStr);
            if (result == 0) {
                result = 0L;
            }
        } catch (Exception e) {
            a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
        }
        a_2.a(StringDecoder._se_v1("").intern().concat(String.valueOf(result)));
        return result;
    }

    private static String d(String label) {
        SimpleDateFormat datetimeFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
        String dateStr = datetimeFormat.format(new Date());
        String separator = StringDecoder._se_v1("").intern();
        return dateStr + separator + e_2.x + separator + e_2.a_4 + separator + StringDecoder._se_v1("").intern() + separator + label;
    }

    public static void e() {
        String content = StringDecoder._se_v1("").intern();
        if (e_2.F == null) {
            return;
        }
        a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(e_2.ac).toString());
        FileOutputStream outputStream = null;
        ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
        ReentrantReadWriteLock.WriteLock writeLock = rwLock.writeLock();
        try {
            if (writeLock.tryLock()) {
                File file = new File(e_2.ac);
                if (!file.exists() && !file.createNewFile()) {
                    a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(file.toString()).append(StringDecoder._se_v1("").intern()).toString());
                    return;
                }
                outputStream = new FileOutputStream(e_2.ac);
                byte[] data = e_2.F.getBytes(content);
                new String(data, content);
                outputStream.write(data);
            }
        } catch (Exception e) {
            a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            writeLock.unlock();
        }
    }

    private static boolean e(String packageName) {
        try {
            e_2.i.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String f(String filePath) {
        return g(filePath);
    }

    public static void f() {
        byte[] sessionBytes = e_2.x.getBytes();
        byte[] keyBytes = e_2.ae;
        byte[] encoded = new byte[sessionBytes.length];
        // XOR with the key bytes, then store as Base64
        for (int idx = 0; idx < sessionBytes.length; idx++) {
            byte xored = (byte) (sessionBytes[idx] ^ keyBytes[idx]);
            encoded[idx] = xored;
        }
        String base64 = Base64.encodeToString(encoded, 0);
        com.igexin.push.core.d.c store = com.igexin.push.core.d.c.a();
        store.a(StringDecoder._se_v1("").intern(), base64);
    }

    private static String g(String filePath) {
        String result = "";
        try {
            byte[] content = a(filePath);
            if (content == null) {
                a_2.a(StringDecoder._se_v1("").intern());
                return null;
            }
            String[] parts = new String(com.igexin.b.a.a.a.a(content, e_2.J)).split(StringDecoder._se_v1("").intern());
            if (parts.length > 2) {
                result = parts[1];
                if (result != null && result.equals(StringDecoder._se_v1("").intern())) {
                    result = null;
                }
            }
        } catch (Exception ignored) {
        }
        a_2.a(StringDecoder._se_v1("").intern().concat(String.valueOf(result)));
        return result;
    }

    public static void g() {
        b(e_2.i, "");
    }

    public static String h() {
        String logPath = e_2.i.getFilesDir().getPath() + StringDecoder._se_v1("").intern();
        String result = null;
        try {
            byte[] data;
            synchronized (b) {
                data = a(logPath);
            }
            if (data == null) {
                return null;
            }
            String content = new String(data);
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            String delimiter = StringDecoder._se_v1("").intern();
            if (content.endsWith(delimiter)) {
                content = content.substring(0, content.length() - 1);
            }
            String[] records = content.split(StringDecoder._se_v1("").intern());
            // Discard the history once it holds over 300 records and the oldest is more than a week old
            if (records.length <= 300 || System.currentTimeMillis() - Long.parseLong(records[0]) <= 604800000) {
                StringBuilder sb = new StringBuilder();
                for (String record : records) {
                    Date parsedDate = new Date(Long.parseLong(record));
                    String dateStr = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(parsedDate);
                    String todayStr = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date());
                    String logEntry = todayStr + StringDecoder._se_v1("").intern() + e_2.x
                            + StringDecoder._se_v1("").intern() + e_2.a_4 + StringDecoder._se_v1("").intern()
                            + StringDecoder._se_v1("").intern() + StringDecoder._se_v1("").intern() + dateStr;
                    sb.append(logEntry);
                    sb.append(StringDecoder._se_v1("").intern());
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                result = sb.toString();
            } else {
                g();
            }
        } catch (Throwable t) {
            a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(t.toString()).toString());
            g();
        }
        return result;
    }

    public static boolean i() {
        try {
            String path = StringDecoder._se_v1("").intern();
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            file.delete();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
