/*
 * Shares two lookup maps for other code to fill, and a receiver. Each broadcast the receiver gets
 * puts the current Wi-Fi scan results into DimManager, so later requests find them cached.
 */
package com.getui.gtc.dim.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.getui.gtc.dim.DimConstants;
import com.getui.gtc.dim.DimManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备信息的配置表（包名、ROM 名映射）与扫描结果接收器
 */
public final class DeviceInfo {
    public static final Map<String, String> packageNameMap = new ConcurrentHashMap<>();
    public static final Map<String, String> romNameMap = new ConcurrentHashMap<>();

    // 扫描完成时把结果放入缓存
    public static final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Going through put stamps the results with the current time and writes them to
                // memory and storage. Any failure is silently ignored.
                DimManager.getInstance().put(DimConstants.Keys.WIFI_SCAN_RESULTS, wifi.getScanResults());
            } catch (Throwable ignored) {
            }
        }
    };

    private DeviceInfo() {
    }
}
