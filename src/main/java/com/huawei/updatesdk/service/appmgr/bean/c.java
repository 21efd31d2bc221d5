package com.huawei.updatesdk.service.appmgr.bean;

/**
 * One app's update on the server: its package, version, download address, size and hash, and the store
 * package that serves it.
 */
public class c {
    public String pkgName;
    public int versionCode;
    public String downurl;
    public long size;
    public String sha256;
    public String storePackage;

    public String d() {
        return storePackage;
    }
}
