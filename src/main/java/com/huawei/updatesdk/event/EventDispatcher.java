/*
 * Fans update events out to listeners through one shared Dispatcher held in a static field. The
 * singleton's notifyStarted, notifyFailed and notifyFinished each pass a fixed code (1, 0 and 2)
 * and the IntentReader to dispatch, which calls each registered listener in the order it was
 * added. The listener list is private to the anonymous Dispatcher, and every access locks on it,
 * so adding, removing and dispatching from different threads run one at a time.
 */
package com.huawei.updatesdk.event;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.intent.IntentReader;
import com.huawei.updatesdk.log.SdkLog;

import java.util.ArrayList;
import java.util.List;

public final class EventDispatcher {
    private static EventDispatcher instance = new EventDispatcher();
    private static Dispatcher dispatcher = new Dispatcher() {
        private final List<EventListener> listeners = new ArrayList<>();

        @Override
        public void dispatch(int i, IntentReader intentReader) {
            synchronized (listeners) {
                // Loops over a copy, so a listener that adds or removes listeners inside onEvent
                // does not break the loop. The lock is reentrant, so such nested calls on the same
                // thread go ahead.
                for (EventListener eventListener : new ArrayList<>(listeners)) {
                    eventListener.onEvent(i, intentReader);
                }
            }
        }

        @Override
        public void addListener(EventListener eventListener) {
            synchronized (listeners) {
                // Null is ignored, and the contains check (by equals) makes registration
                // idempotent: adding the same listener twice still gives one callback per event.
                if (eventListener == null) {
                    return;
                }
                if (listeners.contains(eventListener)) {
                    return;
                }
                try {
                    listeners.add(eventListener);
                } catch (UnsupportedOperationException e) {
                    SdkLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                } catch (ClassCastException e) {
                    SdkLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                } catch (IllegalArgumentException e) {
                    SdkLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                }
            }
        }

        @Override
        public void removeListener(EventListener eventListener) {
            synchronized (listeners) {
                try {
                    // Removing a listener that was never added does nothing, because List.remove
                    // just returns false.
                    listeners.remove(eventListener);
                } catch (UnsupportedOperationException e) {
                    SdkLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                }
            }
        }
    };

    private EventDispatcher() {
    }

    /**
     * Hands out the shared Dispatcher itself, so callers can register listeners without going
     * through the singleton.
     */
    public static Dispatcher getDispatcher() {
        return dispatcher;
    }

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void notifyStarted(IntentReader intentReader) {
        dispatcher.dispatch(1, intentReader);
    }

    public void notifyFailed(IntentReader intentReader) {
        dispatcher.dispatch(0, intentReader);
    }

    public void notifyFinished(IntentReader intentReader) {
        dispatcher.dispatch(2, intentReader);
    }
}
