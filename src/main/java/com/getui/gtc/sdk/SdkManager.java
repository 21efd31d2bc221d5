/*
 * Runs SDK setup and later requests on one background HandlerThread. The constructor starts the
 * thread and calls Config.init, the dim config loader and the task scheduler in that order. It
 * then posts a task that registers this module's own SdkInfo. Every public method also posts its
 * work to the same handler, so tasks run one at a time in the order they were posted, after that
 * first registration.
 */
package com.getui.gtc.sdk;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.Config;
import com.getui.gtc.dimconfig.DimConfigLoader;
import com.getui.gtc.dyc.config.ConfigHelper;
import com.getui.gtc.entity.PushBatch;
import com.getui.gtc.util.log.Logger2;
import com.getui.gtc.loader.SdkClient;
import com.getui.gtc.schedule.TaskScheduler;
import com.getui.gtc.server.ServerManager;

import java.util.Arrays;
import java.util.Map;

public final class SdkManager {
    public final SdkClient sdk;
    /**
     * Bound to the background thread's looper. Each Runnable posted here runs on that single
     * thread.
     */
    private final Handler handler;

    private SdkManager(){
        HandlerThread handlerThread = new HandlerThread(StringDecoder.decodeString("").intern());
        // The thread must be started first, because HandlerThread.getLooper returns null for a
        // thread that is not alive.
        handlerThread.start();

        this.handler = new Handler(handlerThread.getLooper());
        this.sdk = SdkClient.Holder.getInstance();

        // These calls run synchronously before the posted task, so Config.appId and Config.gtcId
        // are set up by the time the builder reads them.
        Config.init();
        DimConfigLoader.InstanceHolder.getInstance();
        TaskScheduler.startScheduling();
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SdkInfo.Builder builder = new SdkInfo.Builder()
                            .moduleName(StringDecoder.decodeString("").intern())
                            .version(StringDecoder.decodeString("").intern())
                            .appid(Config.appId)
                            .cid(Config.gtcId)
                            .psUrl(String.format(StringDecoder.decodeString("").intern(), ServerManager.getServer(StringDecoder.decodeString("").intern())));
                    // the stub is only registered when its class is present
                    try {
                        // The stub is added only if this class loads. A ClassNotFoundException is
                        // swallowed, and the info is then built without it.
                        Class.forName(StringDecoder.decodeString("").intern());
                        builder.addStub(StringDecoder.decodeString("").intern(), false);
                    } catch (ClassNotFoundException e) {
                    }

                    sdk.refresh(builder.build());
                } catch (Throwable e) {
                    // Catching Throwable keeps a failure from escaping the looper thread.
                    Logger2.logError(e);
                }
            }
        });
    }

    /**
     * The id is read at once, so it can be the value from before registration finishes. The
     * callback is only added later, on the handler thread.
     */
    public final String getClientId(final GtcIdCallback callback){
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Config.addCallback(callback);
                } catch (Exception e) {
                    Logger2.logWarning(e);
                }
            }
        });
        return Config.gtcId;
    }

    /**
     * Returns before the refresh happens. The refresh runs on the handler thread, after any tasks
     * posted earlier.
     */
    public final void registerSdk(final SdkInfo info){
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    sdk.refresh(info);
                } catch (Throwable e) {
                    Logger2.logError(e);
                }
            }
        });
    }

    /**
     * A null array does nothing. Configs are reloaded for each id, so each id sees what earlier
     * ids saved. A null config list ends the whole task.
     */
    public final void deleteEntries(final int[] ids){
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(ids == null) return ;
                    Logger2.logInfo(new StringBuilder(StringDecoder.decodeString("").intern()).append(Arrays.toString(ids)).toString());
                    // for each id, remove it from the first stored config that holds it and save that config
                    for (int id : ids) {
                        Map<String, Map<String,String>> entries = ConfigHelper.getAllConfigs(GtcProvider.context());
                        if(entries == null) return ;
                        for (Map.Entry<String, Map<String, String>> entry : entries.entrySet()) {
                            Map<String,String> config = entry.getValue();
                            if(config == null) continue ;
                            PushBatch batch = PushBatch.fromMap(config);
                            if(batch == null) continue ;
                            PushBatch.PushItem item = batch.getItem(id);
                            if(item == null) continue ;

                            Logger2.logInfo(new StringBuilder(StringDecoder.decodeString("").intern()).append(id).append(StringDecoder.decodeString("").intern()).toString());
                            sdk.deleteStub(item.content);
                            batch.items.remove(id);
                            // The shortened batch is written back as JSON under a decoded field
                            // and saved under the same config name.
                            config.put(StringDecoder.decodeString("").intern(), batch.toJson());
                            ConfigHelper.saveConfig(GtcProvider.context(), entry.getKey(), config);
                            // Only the first config holding the id is changed. For ids {3, 5}, the
                            // first config with item 3 is updated, then the configs are reloaded
                            // and searched for 5.
                            break;
                        }
                    }
                } catch (Throwable e) {
                    Logger2.logError(e);
                }
            }
        });
    }

    public static final class Holder {
        /**
         * The manager is created, and its thread started, the first time Holder is initialised.
         */
        private static final SdkManager INSTANCE = new SdkManager();

        public static SdkManager getInstance(){
            return INSTANCE;
        }
    }
}
