/*
 * A mutable settings bean for an action, extending BaseActionBean, with public fields for ids, a
 * network target, retry and timing values, display text and on/off switches. Field initializers
 * set the switches, and the instance initializer at the end sets the starting values for the rest.
 * Every accessor except setTimeout is private, so other classes read and write the public fields
 * directly. setTimeout is the one public method, and it keeps timeout within 0..4.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionConfig extends BaseActionBean {
    public String subType;
    public String actionName;
    public String refId;
    public String token;
    public String nextId;
    public String host;
    public int count;
    public int retryCount;
    public String key;
    /**
     * Starts at 3 from the initializer. setTimeout keeps it in 0..4, but a direct write to this
     * public field skips that range check.
     */
    public int timeout;
    public int priority;
    public String extraData;
    /**
     * Starts at 1 from the initializer, not at the int default of 0.
     */
    public int mode;
    public String title;
    public String url;
    public String content;
    public int errorCode;
    public String payload;
    public String signature;
    public int delay;
    public int interval;
    /**
     * These five switches start true; running starts false by default, and active is set false
     * explicitly.
     */
    public boolean cacheEnabled = true;
    public boolean retryEnabled = true;
    public boolean netEnabled = true;
    public boolean running;
    public boolean active = false;
    public boolean autoStart = true;
    public boolean repeatable = true;

    private boolean isNetEnabled() {
        return netEnabled;
    }

    private int getPriority() {
        return priority;
    }

    private String getExtraData() {
        return extraData;
    }

    private void setSubType(String subType) {
        this.subType = subType;
    }

    private void setActive(boolean active) {
        this.active = active;
    }

    private boolean isRunning() {
        return running;
    }

    private void start() {
        running = true;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    private void setKey(String key) {
        this.key = key;
    }

    private void setRepeatable(boolean repeatable) {
        this.repeatable = repeatable;
    }

    private String getSubType() {
        return subType;
    }

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    private String getKey() {
        return key;
    }

    private void setInterval(int interval) {
        this.interval = interval;
    }

    private void setContent(String content) {
        this.content = content;
    }

    private void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    private int getTimeout() {
        return timeout;
    }

    private void setDelay(int delay) {
        this.delay = delay;
    }

    private void setSignature(String signature) {
        this.signature = signature;
    }

    private void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    private int getMode() {
        return mode;
    }

    private void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private void setNetEnabled(boolean netEnabled) {
        this.netEnabled = netEnabled;
    }

    private String getTitle() {
        return title;
    }

    private void setCount(int count) {
        this.count = count;
    }

    private void setActionName(String actionName) {
        this.actionName = actionName;
    }

    private void setPriority(int priority) {
        this.priority = priority;
    }

    private void setRefId(String refId) {
        this.refId = refId;
    }

    private boolean isActive() {
        return active;
    }

    private String getContent() {
        return content;
    }

    private void setToken(String token) {
        this.token = token;
    }

    private int getErrorCode() {
        return errorCode;
    }

    private void setNextId(String nextId) {
        this.nextId = nextId;
    }

    private String getSignature() {
        return signature;
    }

    private void setPayload(String payload) {
        this.payload = payload;
    }

    private void setHost(String host) {
        this.host = host;
    }

    private boolean isRepeatable() {
        return repeatable;
    }

    private int getInterval() {
        return interval;
    }

    private void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    private String getUrl() {
        return url;
    }

    private String getActionName() {
        return actionName;
    }

    private String getRefId() {
        return refId;
    }

    private String getToken() {
        return token;
    }

    private String getNextId() {
        return nextId;
    }

    private String getPayload() {
        return payload;
    }

    private boolean isAutoStart() {
        return autoStart;
    }

    private int getDelay() {
        return delay;
    }

    private int getRetryCount() {
        return retryCount;
    }

    private String getHost() {
        return host;
    }

    private int getCount() {
        return count;
    }

    private boolean isCacheEnabled() {
        return cacheEnabled;
    }

    private boolean isRetryEnabled() {
        return retryEnabled;
    }

    // Values outside 0..4 fall back to the default of 3
    public final void setTimeout(int timeout) {
        // Both bounds are inclusive. For example, setTimeout(0) stores 0 and setTimeout(4) stores
        // 4, while setTimeout(5) and setTimeout(-1) both store 3.
        if (timeout <= 4 && timeout >= 0) {
            this.timeout = timeout;
        } else {
            timeout = 3;
            this.timeout = timeout;
        }
    }

    {
        // Runs on every construction. Because it sits after the field initializers, Java runs it
        // after them, so it resets only the fields it names and leaves the boolean switches as
        // those initializers set them.
        token = null;
        nextId = null;
        retryCount = 0;
        // The result of StringDecoder._se_v1 is interned, so equal strings share one instance, and
        // key is then given this same reference.
        subType = StringDecoder._se_v1("").intern();
        key = subType;
        timeout = 3;
        priority = 0;
        // Set to an empty string rather than null, so readers of extraData get a non-null value by
        // default.
        extraData = "";
        mode = 1;
        title = null;
        url = null;
        content = null;
        errorCode = 0;
        payload = null;
        signature = null;
        delay = 0;
        interval = 0;
    }
}
