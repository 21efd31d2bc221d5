/*
 * Implements b to build and classify items of type com.igexin.b.a.b.f from strings. a(Object,
 * Object) creates an item only when the text has the expected prefix and
 * PushConfig.networkAvailable is true; that flag is refreshed by d.a(). b(item) accepts text
 * starting with either of two prefixes, and a(item) types an item by the first segment
 * UrlParser.parse returns. The private static helpers repeat the same logic as the interface
 * methods.
 */
package com.igexin.push.c;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base64.UrlParser;
import com.igexin.b.a.d.a.b;
import com.igexin.base64.ChainNode;
import com.igexin.push.core.PushConfig;

/**
 * 推送服务协议处理类
 */
public final class a_2 implements b {
    private static final byte b = 1;
    private static final byte c = 2;
    private static final byte d = 3;
    public Context a;

    public a_2(Context context) {
        this.a = context;
    }

    /**
     * 前缀匹配且开关开启时创建实例，否则返回 null
     */
    private static com.igexin.b.a.b.f a(String text, ChainNode chain) {
        if (!text.startsWith(StringDecoder._se_v1("").intern()) || !PushConfig.networkAvailable) {
            return null;
        }
        return new com.igexin.b.a.b.a.a.f(text, chain);
    }

    private static boolean a(com.igexin.b.a.b.f packet) {
        String text = packet.b;
        if (!text.startsWith(StringDecoder._se_v1("").intern()) && !text.startsWith(StringDecoder._se_v1("").intern())) {
            return false;
        }
        return true;
    }

    private static byte b(com.igexin.b.a.b.f packet) {
        String[] parts = UrlParser.parse(packet.b);
        String head = parts[0];
        if (head.equals(StringDecoder._se_v1("").intern())) {
            return 3;
        } else if (head.equals(StringDecoder._se_v1("").intern())) {
            return 2;
        } else {
            return 0;
        }
    }

    // 按首段字符串返回类型 3、2 或 0
    @Override
    public final byte a(com.igexin.b.a.d.f item) {
        // If parse yields an empty array, parts[0] throws; a first segment matching neither
        // constant falls through to 0.
        String[] parts = UrlParser.parse(((com.igexin.b.a.b.f) item).b);
        String head = parts[0];
        if (head.equals(StringDecoder._se_v1("").intern())) {
            return 3;
        } else if (head.equals(StringDecoder._se_v1("").intern())) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public final com.igexin.b.a.d.f a(Object input, Object extra) {
        // A non-String input or non-ChainNode extra throws ClassCastException, and a null text
        // throws on startsWith.
        String text = (String) input;
        ChainNode chain = (ChainNode) extra;
        if (!text.startsWith(StringDecoder._se_v1("").intern()) || !PushConfig.networkAvailable) {
            return null;
        }
        return new com.igexin.b.a.b.a.a.f(text, chain);
    }

    @Override
    public final boolean b(com.igexin.b.a.d.f item) {
        // Either prefix is enough, and a text with neither is rejected.
        com.igexin.b.a.b.f packet = (com.igexin.b.a.b.f) item;
        String text = packet.b;
        if (!text.startsWith(StringDecoder._se_v1("").intern()) && !text.startsWith(StringDecoder._se_v1("").intern())) {
            return false;
        }
        return true;
    }
}
