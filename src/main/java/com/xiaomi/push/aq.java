package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.b;
import com.xiaomi.config.ReportScheduler;

import org.json.JSONArray;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** The recorder's app key, cache files and upload. */
public class aq {
    /** The setting (a system property) that gives the address the cached records are posted to. */
    public static final String UPLOAD_URL_SETTING = "pushsdk.stats.url";

    /** The app key: the app's package name. */
    public static String a(Context context) {
        return context.getPackageName();
    }

    /** The AES key made from the key text. */
    public static byte[] a(String keyText) {
        try {
            return MessageDigest.getInstance("MD5").digest(keyText.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            b.a(e);
            return null;
        }
    }

    /** True when the cache file may still grow: it is smaller than the configured cache size. */
    public static boolean a(Context context, String path) {
        File file = new File(path);
        return !file.exists() || file.length() < ReportScheduler.getInstance(context).getConfig().maxCacheBytes;
    }

    /** Renames the cache files whose names start with one prefix to start with the other. */
    public static void a(Context context, String from, String to) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null || from.equals(to)) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(from)) {
                file.renameTo(new File(dir, to + file.getName().substring(from.length())));
            }
        }
    }

    /** The cache files whose names start with the prefix. */
    public static File[] b(Context context, String prefix) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            return null;
        }
        List<File> found = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().startsWith(prefix)) {
                    found.add(file);
                }
            }
        }
        return found.toArray(new File[0]);
    }

    /** Posts the records, a JSON array of their texts, to the address of the setting. */
    public static void a(Context context, List<String> records) {
        String address = System.getProperty(UPLOAD_URL_SETTING);
        if (records == null || records.isEmpty()) {
            return;
        }
        if (address == null || address.isEmpty()) {
            b.d("no upload address, records dropped: " + records.size());
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] body = new JSONArray(records).toString().getBytes(StandardCharsets.UTF_8);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            b.c("upload answered " + connection.getResponseCode());
        } catch (Exception e) {
            b.a(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
