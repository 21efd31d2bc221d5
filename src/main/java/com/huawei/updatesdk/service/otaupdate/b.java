package com.huawei.updatesdk.service.otaupdate;

/**
 * The app's callback of an update check: an update found, no update (with the reply code), or a failure.
 */
public interface b {
    void a(com.huawei.updatesdk.service.appmgr.bean.c info);

    void a(int code);

    void b(int code);
}
