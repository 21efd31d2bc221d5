package com.heytap.msp.push.mode;

/** A message delivered by the push service. */
public abstract class BaseMode {
    public abstract int getType();
}
