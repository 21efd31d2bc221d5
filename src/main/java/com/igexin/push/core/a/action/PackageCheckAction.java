/*
 * Handles a package-check action that branches on whether a named app package is installed.
 * Parsing reads the package name from a nested params object. It also needs at least one of two
 * follow-up action ids, one for the installed case and one for the not-installed case. Executing
 * queries the PackageManager and passes the matching follow-up id, if set, to the dispatcher.
 * Preparation always reports success.
 */
package com.igexin.push.core.a.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.PackageActionBean;
import com.igexin.push.core.dispatch.PushMessageDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public final class PackageCheckAction implements PushMessageInterface {

    /**
     * Returns true only when getPackageInfo with flags 0 returns a non-null result. Any exception,
     * such as the one PackageManager throws for an unknown package, counts as not installed.
     */
    private static boolean isPackageInstalled(String packageName) {
        try {
            return PushConfig.context.getPackageManager().getPackageInfo(packageName, 0) == null ? false : true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        PackageActionBean packageActionBean = (PackageActionBean) baseActionBean;
        String taskId = pushTaskBean.getTaskId();
        String messageId = pushTaskBean.getMessageId();
        // Continue with one action if the package is installed, with the other if not
        if (isPackageInstalled(packageActionBean.packageName)) {
            // If the installed branch has no follow-up id, null or empty, nothing is dispatched.
            // The action still succeeds.
            if (packageActionBean.installedActionId == null || packageActionBean.installedActionId.equals("")) {
                return true;
            }
            PushMessageDispatcher.getInstance();
            PushMessageDispatcher.checkPermission(taskId, messageId, packageActionBean.installedActionId);
            return true;
        }
        // The not-installed branch follows the same rule: a null or empty id means nothing more
        // happens.
        if (packageActionBean.notInstalledActionId == null || packageActionBean.notInstalledActionId.equals("")) {
            return true;
        }
        PushMessageDispatcher.getInstance();
        PushMessageDispatcher.checkPermission(taskId, messageId, packageActionBean.notInstalledActionId);
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        // Becomes false when neither branch key is present, which rejects the action.
        boolean hasTarget = true;
        String packageNameKey = StringDecoder.decodeString("").intern();
        String paramsKey = StringDecoder.decodeString("").intern();
        String actionIdKey = StringDecoder.decodeString("").intern();
        String installedKey = StringDecoder.decodeString("").intern();
        String notInstalledKey = StringDecoder.decodeString("").intern();
        try {
            // Two top-level keys must be present, one of them the action id. Without them the
            // action is rejected.
            if (!json.has(StringDecoder.decodeString("").intern()) || !json.has(actionIdKey)) {
                return null;
            }
            PackageActionBean packageActionBean = new PackageActionBean();
            packageActionBean.setType(StringDecoder.decodeString("").intern());
            packageActionBean.setActionId(json.getString(actionIdKey));
            // The package name sits inside a nested params object. A missing params object, or a
            // params object without the package name, returns null.
            if (!json.has(paramsKey)) {
                return null;
            }
            JSONObject params = json.getJSONObject(paramsKey);
            if (!params.has(packageNameKey)) {
                return null;
            }
            packageActionBean.packageName = params.getString(packageNameKey);
            // At least one branch id is required. For example, with only the installed key
            // present, installedActionId is set and notInstalledActionId stays unset. A check that
            // finds the package missing then succeeds without dispatching anything.
            if (!json.has(installedKey) && !json.has(notInstalledKey)) {
                hasTarget = false;
            }
            if (!hasTarget) {
                return null;
            }
            if (json.has(installedKey)) {
                packageActionBean.installedActionId = json.getString(installedKey);
            }
            if (!json.has(notInstalledKey)) {
                return packageActionBean;
            }
            packageActionBean.notInstalledActionId = json.getString(notInstalledKey);
            return packageActionBean;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
