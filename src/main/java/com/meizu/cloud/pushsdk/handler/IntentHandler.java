package com.meizu.cloud.pushsdk.handler;

import android.content.Intent;

/** A handler of one kind of delivered Intent. */
public interface IntentHandler {
    /** Handles the Intent when it is of this handler's kind; true when handled. */
    boolean processIntent(Intent intent);

    int getProcessorType();

    boolean canProcess(Intent intent);
}
