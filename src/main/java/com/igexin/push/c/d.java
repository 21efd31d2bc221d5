/*
 * Supplies the next check delay for a DelayProvider caller, growing it step by step while pushing
 * is possible. Each call refreshes the shared PushConfig.networkAvailable flag and logs the
 * current states. When all conditions hold, it advances PushConfig.checkDelay and returns it.
 * Otherwise it returns the 1200000 ceiling and leaves checkDelay unchanged.
 */
package com.igexin.push.c;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.task.DelayProvider;
import com.igexin.push.util.PushEnvChecker;
import com.igexin.util.log.LogUtil;

/**
 * 递增延时计算类
 */

public final class d implements DelayProvider {
    public static final String a = "";

    @Override
    public final long a() {
        boolean timeCheck = PushEnvChecker.isInQuietHours(System.currentTimeMillis());
        boolean statusCheck = PushEnvChecker.isExpired();

        // Written here so later readers of PushConfig, such as item creation in a_2, see the state
        // from the latest delay computation.
        PushConfig.networkAvailable = PushEnvChecker.isNetworkConnected();

        StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
        sb.append(PushConfig.sdkEnabled);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(PushConfig.pushEnabled);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(timeCheck);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(statusCheck);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(PushConfig.networkAvailable);
        LogUtil.log(sb.toString());
        if (PushConfig.networkAvailable && PushConfig.sdkEnabled && PushConfig.pushEnabled && !timeCheck && statusCheck) {
            // 按当前值分档递增，上限 1200000
            long current = PushConfig.checkDelay;
            // The tier is chosen by the value before the step. From 0 the sequence runs 1, 151,
            // 301, 801; 9801 becomes 10301; 31000 becomes 151000.
            if (current <= 0) {
                PushConfig.checkDelay = 1;
            } else {
                if (current <= 300) {
                    PushConfig.checkDelay = current + 150;
                } else {
                    if (current <= 10000) {
                        PushConfig.checkDelay = current + 500;
                    } else {
                        if (current <= 30000) {
                            PushConfig.checkDelay = current + 1500;
                        } else {
                            PushConfig.checkDelay = current + 120000;
                        }
                    }
                }
            }
            // For example, 1150000 plus 120000 clamps to 1200000, and once there every later call
            // stays at 1200000.
            if (PushConfig.checkDelay > 1200000) {
                PushConfig.checkDelay = 1200000;
            }
            long delay = PushConfig.checkDelay;
            LogUtil.log(StringDecoder._se_v1("").intern() + delay);
            return delay;
        }
        LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
        return 1200000;
    }
}
