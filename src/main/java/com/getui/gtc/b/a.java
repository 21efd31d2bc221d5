/*
 * Reads a file kept under the shared storage path from GtcProvider.getSdcardPath, named after the
 * app package. It decrypts the whole contents with CryptoUtils.decrypt and returns them as text.
 * The public method a checks that the file exists through the private path builder b. It then
 * reads the file into memory in 1 KB chunks, so decryption always sees the complete byte array.
 * Any failure is logged and gives null instead of an exception.
 */
package com.getui.gtc.b;

import android.content.Context;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.getui.gtc.base.GtcProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 加密文件读取工具类
 */
public final class a {

    /**
     * 读取文件并解密
     *
     * @param context 上下文
     * @return 解密后的字符串，若文件不存在或读取解密失败则为null
     */
    public static String a(Context context) {
        String text = null;

        // The context must be non-null: b returns null for a null context, and new File(null)
        // throws NullPointerException here, outside the try block.
        if (!new File(b(context)).exists()) {
            return text;
        }

        byte[] buffer = new byte[1024];
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            fileInputStream = new FileInputStream(b(context));
            byteArrayOutputStream = new ByteArrayOutputStream();
            int i;
            // read returns how many bytes it filled, so only the first i bytes of buffer are
            // copied; -1 marks the end of the file.
            while ((i = fileInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, i);
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            byte[] decrypted = com.getui.gtc.util.crypto.CryptoUtils.decrypt(byteArray);
            // The charset name comes from H3fbe2a2e._se_v1; an unsupported name throws, goes to
            // the catch and leaves text null.
            text = new String(decrypted, H3fbe2a2e._se_v1("").intern());
        } catch (Exception e) {
            com.getui.gtc.util.log.Logger2.logException(e);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    com.getui.gtc.util.log.Logger2.logException(e);
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (Exception e) {
                    com.getui.gtc.util.log.Logger2.logException(e);
                }
            }
        }

        return text;
    }

    /**
     * 获取文件绝对路径，目录不存在时会创建
     *
     * @param context 上下文
     * @return 文件绝对路径，若上下文为空则返回null
     */
    private static String b(Context context) {
        String path = null;
        if (context != null) {
            // The directory is the storage path plus a fixed suffix. The result of mkdirs is not
            // checked, so a failed creation only shows up when the file is read.
            File file = new File(GtcProvider.getSdcardPath() + H3fbe2a2e._se_v1("").intern());
            if (!file.exists()) {
                file.mkdirs();
            }
            // The file name is the package name followed by a fixed suffix, placed directly inside
            // that directory.
            path = file.getAbsolutePath() + File.separator + context.getPackageName() + H3fbe2a2e._se_v1("").intern();
        }
        return path;
    }
}
