package com.huawei.updatesdk.service.appmgr.bean;

/**
 * The reply bean of the update-check method.
 */
public class AppListBean extends b {
}
