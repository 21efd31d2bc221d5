package com.huawei.updatesdk.event;

import com.huawei.updatesdk.intent.IntentReader;

/**
 * Hands events to the registered listeners.
 */
public interface Dispatcher {
    void dispatch(int type, IntentReader intentReader);

    void addListener(EventListener listener);

    void removeListener(EventListener listener);
}
