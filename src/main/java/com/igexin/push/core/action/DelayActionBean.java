package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

/** The delay action: how many seconds the core waits before it starts again. */
public final class DelayActionBean extends BaseActionBean {
    public long delaySeconds;
}
