/*
 * Hosts an update bridge. On create it sets the resource context, then registers with
 * ActivityHolder, and only if that succeeds does it build an UpdateBridgeActivity and hand it this
 * Activity. Result, key-up, configuration and destroy events go to the bridge when one exists;
 * otherwise bridge stays null and events take the plain Activity path.
 */
package com.huawei.hms.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.huawei.hms.availableupdate.ActivityHolder;
import com.huawei.hms.availableupdate.BridgeActivityBase;
import com.huawei.hms.availableupdate.UpdateBridgeActivity;
import com.huawei.hms.utils.ResourceLoaderUtil;

/**
 * The Activity that hosts the update bridge: one at a time, it forwards its lifecycle to UpdateBridgeActivity.
 * Its Intent carries the BridgeActivityBase extras (package to update, version wanted, prompt message).
 */
public class BridgeActivity extends Activity {
    public BridgeActivityBase bridge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the bridge is built, so resource lookups during its setup have a context.
        ResourceLoaderUtil.setmContext(getApplicationContext());
        if (!ActivityHolder.INSTANCE.register(this)) {
            return;
        }
        bridge = new UpdateBridgeActivity();
        bridge.onBridgeActivityCreate(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bridge != null) {
            bridge.onBridgeActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (bridge != null) {
            bridge.onKeyUp(keyCode, event);
            // Key-ups are consumed whenever a bridge exists, so the default back handling that
            // would finish the Activity does not run.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (bridge != null) {
            bridge.onBridgeConfigurationChanged();
        }
    }

    @Override
    public void onDestroy() {
        if (bridge != null) {
            bridge.onBridgeActivityDestroy();
        }
        // Released after the bridge is torn down and before the framework's own cleanup; this runs
        // even when registration failed.
        ActivityHolder.INSTANCE.unregister(this);
        super.onDestroy();
    }
}
