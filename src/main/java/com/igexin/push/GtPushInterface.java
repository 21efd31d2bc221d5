/*
 * Lets a push module loaded at run time start itself from a Bundle of parameters.
 */
package com.igexin.push;

import android.os.Bundle;

/**
 * 由被加载的推送模块实现：按 Bundle 中的参数加载自身
 */
public interface GtPushInterface {

    boolean loadSdk(Bundle bundle);
}
