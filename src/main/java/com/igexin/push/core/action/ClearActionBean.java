package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

/** The notification-cancel action: the task whose notification goes, or all of them. */
public final class ClearActionBean extends BaseActionBean {
    public String taskId;
    public boolean clearAll;
}
