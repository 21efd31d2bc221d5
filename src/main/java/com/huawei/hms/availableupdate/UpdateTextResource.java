/*
 * Supplies the string resource id for update text by looking up a fixed resource name at each
 * call.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class UpdateTextResource extends StringResource {

    public UpdateTextResource() {
        super(null);
    }

    @Override
    public int getStringId() {
        return ResourceLoaderUtil.getStringId(H3fbe2a2e._se_v1("").intern());
    }
}
