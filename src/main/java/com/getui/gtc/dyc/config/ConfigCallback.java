/*
 * Receives a configuration's name and its new key-value map after it changes.
 */
package com.getui.gtc.dyc.config;

import java.util.Map;

/**
 * 配置变化回调
 */
public interface ConfigCallback {

    void onConfigChanged(String name, Map<String, String> config);
}
