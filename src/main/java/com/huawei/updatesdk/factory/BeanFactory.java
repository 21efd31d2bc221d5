/*
 * Builds bean objects by key. A static block fills a key-to-class map once, and create turns a
 * registered key into a new BaseBean by reflection.
 */
package com.huawei.updatesdk.factory;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.support.engine.factory.bean.BaseBean;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoBean;
import com.huawei.updatesdk.service.appmgr.bean.AppListBean;

import java.util.HashMap;
import java.util.Map;

public class BeanFactory {
    private static final Map<String, Class> registry = new HashMap<String, Class>();

    static {
        registry.put(StringDecoder._se_v1("").intern(), AppInfoBean.class);
        registry.put(StringDecoder._se_v1("").intern(), AppListBean.class);

    }

    public static BaseBean create(String key) throws
            IllegalAccessException, InstantiationException {
        Class r = registry.get(key);
        // An unknown key fails with InstantiationException, with the key appended to the message,
        // instead of returning null.
        if (r == null) {
            throw new InstantiationException(StringDecoder._se_v1("").intern() + key);
        }
        // Needs an accessible no-argument constructor, and the class must extend BaseBean or the
        // cast throws ClassCastException.
        BaseBean ret = (BaseBean) r.newInstance();

        return ret;


    }
}
