package com.huawei.hms.android;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.huawei.hms.utils.ResourceLoaderUtil;

/**
 * Device facts.
 */
public class SystemUtils {
    /** Whether the device runs in TV mode (the context is the one set at start). */
    public static boolean isTVDevice() {
        Context context = ResourceLoaderUtil.context;
        if (context == null) {
            return false;
        }
        UiModeManager manager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return manager != null && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
