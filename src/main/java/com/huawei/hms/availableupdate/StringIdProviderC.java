/*
 * Resolves title, content and button text ids for a dialog. Each getter asks ResourceLoaderUtil
 * for a string resource by a decoded name at call time. The constructor hands null to the
 * StringIdProvider superclass.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class StringIdProviderC extends StringIdProvider {
    public StringIdProviderC() {
        super(null);
    }

    @Override // com.huawei.hms.availableupdate.StringIdProvider
    public int getTitleStringId() {
        return ResourceLoaderUtil.getStringId(StringDecoder.decodeString("").intern());
    }

    @Override // com.huawei.hms.availableupdate.StringIdProvider
    public int getContentStringId() {
        return ResourceLoaderUtil.getStringId(StringDecoder.decodeString("").intern());
    }

    @Override // com.huawei.hms.availableupdate.StringIdProvider
    public int getButtonStringId() {
        return ResourceLoaderUtil.getStringId(StringDecoder.decodeString("").intern());
    }
}
