package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

/** The extension-ids action: the ids of the extensions to remove. */
public final class IdsActionBean extends BaseActionBean {
    public int[] ids;
}
