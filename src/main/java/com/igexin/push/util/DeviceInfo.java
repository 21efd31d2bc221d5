/*
 * Builds a one-line description of the device and app, then sends it on a background thread to the
 * BI upload URL from SDKUrlConfig, at most once per 24 hours. buildDeviceInfo joins the fields
 * with a decoded separator. uploadInfo first checks isUploadDue and records the current time in
 * FilePropertyStore. It then puts the Base64 of the description into a JSON request, encodes that
 * with PrefsStore and posts it through HttpUtils. The stored timestamp is the only state that
 * isUploadDue and uploadInfo share.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.PrefsStore;
import com.igexin.base64.Base64Codec;
import com.igexin.util.log.LogUtil;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.prefs.FilePropertyStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class DeviceInfo {

    private static final String LOG_TAG = "";
    private static final int TIMEOUT_MS = 10000;

    /**
     * The fields come in a fixed order: timestamp, app id, a constant, whether the native library
     * exists, a cached value, model, SDK, release, target SDK, ABI and package name. A security
     * error message is added last only when one is present.
     */
    public static String buildDeviceInfo(Context ctx) {
        String pkgName = ctx.getPackageName();
        String appId = null;
        // Any lookup failure is swallowed and appId stays null, which StringBuilder then appends
        // as the text "null".
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                appId = ai.metaData.getString(StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
        }

        String sdkVer = Build.VERSION.SDK;
        String osVer = Build.VERSION.RELEASE;

        String soPath = ctx.getApplicationInfo().nativeLibraryDir + File.separator
                + StringDecoder._se_v1("").intern();
        // Only the existence of this file is recorded, as "true" or "false".
        File soFile = new File(soPath);

        StringBuilder builder = new StringBuilder();
        String separator = StringDecoder._se_v1("").intern();

        // 时间戳
        builder.append(
                new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date()));
        builder.append(separator);

        builder.append(appId);
        builder.append(separator);

        builder.append(StringDecoder._se_v1("").intern());
        builder.append(separator);

        builder.append(soFile.exists());
        builder.append(separator);

        // A null cached value is written as an empty field, so later fields keep their positions.
        builder.append(DeviceInfoUtils.getCachedStringE() == null ? "" : DeviceInfoUtils.getCachedStringE());
        builder.append(separator);

        // Build.MODEL
        builder.append(Build.MODEL);
        builder.append(separator);

        // Build.VERSION.SDK
        builder.append(sdkVer);
        builder.append(separator);

        // Build.VERSION.RELEASE
        builder.append(osVer);
        builder.append(separator);

        builder.append(DeviceInfoUtils.getTargetSdkVersion(ctx));
        builder.append(separator);

        builder.append(DeviceInfoUtils.getPrimaryAbi());
        builder.append(separator);

        // 包名
        builder.append(pkgName);

        // 安全错误信息（如有）
        if (SecurityHelper.errorMessage != null) {
            builder.append(separator);
            builder.append(SecurityHelper.errorMessage);
        }

        LogUtil.log(StringDecoder._se_v1("").intern() + builder.toString());

        return builder.toString();
    }

    public static void uploadInfo(final UploadCallback callback, final Context ctx) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                boolean success = false;
                try {
                    // The time is saved before the record is built and posted, so a failed request
                    // still holds off the next attempt for 24 hours.
                    if (DeviceInfo.isUploadDue()) {
                        FilePropertyStore.getInstance().save(StringDecoder._se_v1("").intern(),
                                System.currentTimeMillis());

                        String deviceInfo = DeviceInfo.buildDeviceInfo(ctx);

                        JSONObject request = new JSONObject();
                        request.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                        request.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                        request.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

                        byte[] deviceData = deviceInfo.getBytes();
                        String encoded = new String(Base64Codec.encode(deviceData), StringDecoder._se_v1("").intern());
                        request.put(StringDecoder._se_v1("").intern(), encoded);

                        byte[] payload = request.toString().getBytes();
                        byte[] encrypted = PrefsStore.encode(payload);

                        // success becomes true whenever postData returns without throwing, whether
                        // or not it returned a response.
                        byte[] response = HttpUtils.postData(SDKUrlConfig.getBiUploadServiceUrl(), encrypted);
                        if (response != null) {
                            String result = new String(response);
                        }
                        success = true;
                    }
                } catch (Throwable e) {
                    LogUtil.log(StringDecoder._se_v1("").intern() + e.toString());
                }
                // The callback runs on the worker thread. It gets false when the upload was not
                // due or when any Throwable occurred.
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        }).start();
    }

    public interface UploadCallback {
        void onResult(boolean success);
    }

    public static boolean isUploadDue() {
        try {
            long lastUpload = FilePropertyStore.getInstance().getLong(StringDecoder._se_v1("").intern());
            // 86,400,000 ms is 24 hours, so a last upload at time T and a call at T plus 23 hours
            // gives false. A failed read also gives false, which suppresses the upload.
            return System.currentTimeMillis() - lastUpload > 86400000L;
        } catch (Exception e) {
            return false;
        }
    }

    private static String describeDevice(Context ctx) {
        return buildDeviceInfo(ctx);
    }

    private static boolean canUpload() {
        return isUploadDue();
    }
}
