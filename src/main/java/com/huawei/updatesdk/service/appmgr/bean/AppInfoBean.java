package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.support.engine.factory.bean.BaseBean;

/**
 * The reply bean of the app-info method: the app's store package.
 */
public class AppInfoBean extends BaseBean {
    public String storePackage;
}
