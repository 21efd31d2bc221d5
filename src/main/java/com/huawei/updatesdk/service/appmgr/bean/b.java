package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.support.engine.factory.bean.BaseBean;

import java.util.List;

/**
 * The server's reply to an update check: the updates it has (the first is the app's).
 */
public class b extends BaseBean {
    public List<c> list;

    public c g() {
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
