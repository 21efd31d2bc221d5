package com.igexin.b.a.b.a.a;

import com.igexin.base64.ChainNode;

/** A text item: the address and the codec chain its data goes through. */
public final class f extends com.igexin.b.a.b.f {
    public final ChainNode c;

    public f(String text, ChainNode chain) {
        super(text);
        this.c = chain;
    }
}
