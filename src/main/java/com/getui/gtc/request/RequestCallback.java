/*
 * Progress of one configuration fetch, reported by ConfigFetcher from its background job.
 */
package com.getui.gtc.request;

import java.util.Map;

/**
 * 配置请求回调：onSuccess 收到应答原文，onComplete 收到旧配置与新配置，onError 收到失败
 */
public interface RequestCallback {

    void onSuccess(String message);

    void onError(Exception e);

    void onComplete(Map<String, String> oldConfig, Map<String, String> newConfig);
}
