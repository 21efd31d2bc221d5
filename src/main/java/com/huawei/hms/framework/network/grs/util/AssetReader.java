/*
 * Reads a whole file from the app's assets into a string. It returns an empty string for an empty
 * path or on any read error, after logging the path.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {

    private static final String TAG = "";

    public static String readAsset(String confPath, Context context) {
        if (TextUtils.isEmpty(confPath)) {
            return "";
        }
        InputStream inputStream = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            inputStream = context.getAssets().open(confPath);
            // Copies in 8 KB chunks until read returns -1, so the whole file accumulates in the
            // in-memory buffer whatever its size.
            byte[] buf = new byte[1024 * 8];
            int readCount;
            while ((readCount = inputStream.read(buf)) != -1) {
                os.write(buf, 0, readCount);
            }
            os.flush();
            byte[] result = os.toByteArray();
            // Bytes are decoded with the charset named by the decoded constant. An unsupported
            // name would throw UnsupportedEncodingException, which is an IOException and is caught
            // below.
            return new String(result, StringDecoder.decodeString("").intern());
        } catch (IOException e) {
            Logger.w(TAG, StringDecoder.decodeString("").intern(), confPath);
        } finally {
            IoUtils.closeSecure(os);
            IoUtils.closeSecure(inputStream);
        }
        return "";
    }

}
