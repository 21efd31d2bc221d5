package com.meizu.cloud.pushsdk.handler.action.extra;

import com.meizu.cloud.pushsdk.handler.extra.PushExtra;

import java.util.HashMap;
import java.util.Map;

/** The extras (payload) of messages by task id; a task without one gets an empty extra. */
public class PushExtraManager {
    private static final PushExtraManager INSTANCE = new PushExtraManager();

    private final Map<String, PushExtra> extras = new HashMap<>();

    public static PushExtraManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putPushExtra(String taskId, PushExtra extra) {
        extras.put(taskId, extra);
    }

    public synchronized PushExtra getPushExtra(String taskId) {
        PushExtra extra = extras.get(taskId);
        return extra != null ? extra : new PushExtra("{}", taskId, null, null, null);
    }
}
