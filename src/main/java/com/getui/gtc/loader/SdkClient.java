/*
 * Records the stubs each module reports and refreshes that module's configuration. The stored
 * config is logged at once, and the fetched result is saved through ConfigHelper when the callback
 * fires. Stubs stay until deleteStub removes them.
 */
package com.getui.gtc.loader;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.ConfigHelper;
import com.getui.gtc.request.ConfigRequester;
import com.getui.gtc.util.log.Logger2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模块客户端：拉取模块配置并保存，记录模块登记的桩
 */
public final class SdkClient {
    public static final class Holder {
        private static final SdkClient INSTANCE = new SdkClient();

        public static SdkClient getInstance() {
            return INSTANCE;
        }
    }

    public final Map<String, Boolean> stubs = new ConcurrentHashMap<>();

    private SdkClient() {
    }

    public void refresh(final SdkInfo info) {
        // Stubs are merged, so a name reported again takes the latest flag. Earlier names are
        // kept.
        stubs.putAll(info.getStubs());
        final String name = info.getModuleName();
        Map<String, String> stored = ConfigRequester.fetchConfig(info, new ConfigRequester.ResponseCallback() {
            @Override
            public void onResult(Map<String, String> result) {
                ConfigHelper.saveConfig(GtcProvider.context(), name, result);
            }
        });
        Logger2.log("sdk refresh " + name + ", stored config: " + stored);
    }

    public void deleteStub(String name) {
        if (name != null) {
            stubs.remove(name);
        }
    }
}
