package com.igexin.push.c.c;

/** Command type 26: a status message whose content is JSON text. */
public final class n extends c {
    public Object f;

    public n() {
        type = 26;
    }

    @Override
    public void decode(byte[] data) {
        super.decode(data);
        f = content;
    }

    /** Whether the content is there as text. */
    public boolean d() {
        return f instanceof String && !((String) f).isEmpty();
    }
}
