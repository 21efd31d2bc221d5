package com.getui.gtc.dim;

/** Whether a device-info request may ask the system for a value that is not cached. */
public enum AllowSysCall {
    ALL_ALLOW
}
