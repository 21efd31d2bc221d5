/*
 * Supplies a title string resource id, looked up by name on each call, and passes null to
 * StringResource.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class DefaultTitleProvider extends StringResource {

    public DefaultTitleProvider() {
        super(null);
    }

    @Override
    public int getTitleId() {
        return ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
    }

}
