/*
 * Keeps the registered configuration callbacks, skipping ones already present, and calls every one
 * of them when ConfigManager saves a configuration.
 */
package com.getui.gtc.dyc;

import com.getui.gtc.dyc.config.ConfigCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 已注册的配置回调
 */
public final class CallbackRegistry {
    private static final CallbackRegistry INSTANCE = new CallbackRegistry();

    /**
     * The copy-on-write list lets notifyChanged iterate while other threads register or
     * unregister.
     */
    private final List<ConfigCallback> callbacks = new CopyOnWriteArrayList<>();

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    public void register(ConfigCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(ConfigCallback callback) {
        callbacks.remove(callback);
    }

    void notifyChanged(String name, Map<String, String> config) {
        for (ConfigCallback callback : callbacks) {
            // Runs on the thread that saved the config. An exception from one callback stops the
            // remaining ones.
            callback.onConfigChanged(name, config);
        }
    }
}
