/*
 * Tells whether loading a module succeeded.
 */
package com.getui.gtc.push.loader;

/**
 * 模块加载结果
 */
public interface LoadCallback {

    void onLoadResult(boolean success);
}
