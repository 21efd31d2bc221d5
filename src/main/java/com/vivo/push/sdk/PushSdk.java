package com.vivo.push.sdk;

import com.vivo.push.PushClient2;
import com.vivo.push.util.AppStateManager;

/** The SDK's entry for refreshing the app state it keeps once its components were switched. */
public final class PushSdk {
    private static final PushSdk INSTANCE = new PushSdk();

    private PushSdk() {
    }

    public static PushSdk getInstance() {
        return INSTANCE;
    }

    public final void refresh() {
        AppStateManager.getInstance(PushClient2.getInstance().getContext()).update();
    }
}
