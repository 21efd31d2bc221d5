package com.igexin.b.a.b;

/** An item that carries an address as text ({@link #b}). */
public abstract class f extends com.igexin.b.a.d.f {
    public final String b;

    protected f(String text) {
        this.b = text;
    }
}
