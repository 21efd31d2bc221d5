package com.igexin.b.a.d;

/** An item a protocol handler makes from an address; the handler tells its type. */
public abstract class f {
}
