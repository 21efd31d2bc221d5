package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

/** An action that only names the action that follows it. */
public final class SimpleActionBean extends BaseActionBean {
}
