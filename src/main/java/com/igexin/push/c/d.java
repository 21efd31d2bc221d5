package com.igexin.push.c;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.e_2;
import com.igexin.push.util.c;

/**
 * 递增延时计算类
 */

public final class d implements b_2 {
    public static final String a = "";

    @Override
    public final long a() {
        boolean timeCheck = c.a(System.currentTimeMillis());
        boolean statusCheck = c.b();

        e_2.k = c.f();

        StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
        sb.append(e_2.m);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(e_2.p);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(timeCheck);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(statusCheck);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(e_2.k);
        com.igexin.b.a.c.a_2.a(sb.toString());
        if (e_2.k && e_2.m && e_2.p && !timeCheck && statusCheck) {
            // 按当前值分档递增，上限 1200000
            long current = e_2.L;
            if (current <= 0) {
                e_2.L = 1;
            } else {
                if (current <= 300) {
                    e_2.L = current + 150;
                } else {
                    if (current <= 10000) {
                        e_2.L = current + 500;
                    } else {
                        if (current <= 30000) {
                            e_2.L = current + 1500;
                        } else {
                            long step = 120000;
                            e_2.L = current + step;
                        }
                    }
                }
            }
            long newDelay = e_2.L;
            if (newDelay > 1200000) {
                e_2.L = 1200000;
            }
            long delay = e_2.L;
            String prefix = StringDecoder._se_v1("").intern();
            com.igexin.b.a.c.a_2.a(prefix + delay);
            return delay;
        }
        com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), new Object[0]);
        return 1200000;
    }
}
