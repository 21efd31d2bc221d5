package com.igexin.push.core.request;

import com.igexin.push.extension.mod.BaseActionBean;

/** Told whether a picture of an action was downloaded (its path set on the action) or not. */
public interface DownloadListener {
    void onSuccess(BaseActionBean bean);

    void onFailure();
}
