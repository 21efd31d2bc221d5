package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

/** The package-check action: the package looked for and the action that follows if it is installed or not. */
public final class PackageActionBean extends BaseActionBean {
    public String packageName;
    public String installedActionId;
    public String notInstalledActionId;
}
