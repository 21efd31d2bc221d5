package com.huawei.updatesdk.event;

import com.huawei.updatesdk.intent.IntentReader;

/**
 * Receives the SDK's install-status events: type 1 started, 0 failed, 2 finished.
 */
public interface EventListener {
    void onEvent(int type, IntentReader intentReader);
}
