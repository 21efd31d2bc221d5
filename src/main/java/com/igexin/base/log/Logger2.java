package com.igexin.base.log;

/** A logger that can be switched on and off and takes lines while on. */
public interface Logger2 {
    void enableLog(boolean enabled);

    boolean isEnabled();

    void log(String line);
}
