package com.igexin.assist.sdk;

import com.igexin.assist.control.AbstractPushManager;

/** Holds the vendor push channel in use; null while none is chosen. */
public final class AssistPushController {
    private static final AssistPushController INSTANCE = new AssistPushController();
    public AbstractPushManager pushManager;

    private AssistPushController() {
    }

    public static AssistPushController getInstance() {
        return INSTANCE;
    }
}
