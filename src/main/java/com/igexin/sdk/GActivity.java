package com.igexin.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** An exported, see-through Activity other apps may start to wake the push client: it starts the push service and finishes. */
public class GActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startService(new Intent(this, PushService.class));
        } catch (Throwable ignored) {
        }
        finish();
    }
}
