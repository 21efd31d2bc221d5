/*
 * Singleton entry point that stores the caller's context in GtcProvider and forwards each request
 * to the lazily created SdkManager instance.
 */
package com.getui.gtc.api;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.sdk.SdkManager;

/**
 * 对外入口：启动核心、取 ID、加载模块、删除扩展项，均转给 SdkManager
 */
public final class GtcManager {
    private static final GtcManager INSTANCE = new GtcManager();

    private GtcManager() {
    }

    public static GtcManager getInstance() {
        return INSTANCE;
    }

    /** 记下上下文并启动核心（SdkManager 的构造会读配置、取 ID、开始定时上报） */
    public void init(Context context) {
        GtcProvider.setContext(context);
        // Reaching the holder instance is what starts the core; the returned object is not needed
        // here.
        SdkManager.Holder.getInstance();
    }

    public String getClientId(Context context, GtcIdCallback callback) {
        // The context is stored before SdkManager is first reached, so calling this without an
        // earlier init still supplies one.
        GtcProvider.setContext(context);
        return SdkManager.Holder.getInstance().getClientId(callback);
    }

    public void loadSdk(SdkInfo info) {
        SdkManager.Holder.getInstance().registerSdk(info);
    }

    public void removeExt(String name, int[] ids) {
        SdkManager.Holder.getInstance().deleteEntries(ids);
    }
}
