package com.igexin.b.a.d.a;

import com.igexin.b.a.d.f;

/** A protocol handler: makes an item from an address and a codec chain, and tells the item's type and whether it takes it. */
public interface b {
    byte a(f item);

    f a(Object input, Object extra);

    boolean b(f item);
}
