/*
 * Building the request stores the package asked about and reads this app's own versionCode from
 * the shared app context. Request.getRequestBody then turns these non-static fields into the body,
 * while METHOD, being static, is left out and names the server method instead.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.updatesdk.request.RequestBean;
import com.huawei.updatesdk.support.engine.appcontext.AppContextHolder;

/**
 * The update check of an app: the package asked about (null for the store's own check) and this app's version.
 */
public class a extends RequestBean {
    public static final String METHOD = "client.updateCheck";

    public String pkgName;
    public int versionCode;

    public a(String pkgName) {
        this.pkgName = pkgName;
        Context context = AppContextHolder.getInstance().getContext();
        // When no context is set yet, versionCode stays 0, the same value used when this app's
        // package info cannot be found.
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                this.versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                this.versionCode = 0;
            }
        }
    }

    @Override
    public String getMethod() {
        return METHOD;
    }
}
