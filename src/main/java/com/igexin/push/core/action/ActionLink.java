/*
 * Builds a link from baseUrl by adding optional parameters. buildUrl first appends
 * PushConfig.appIdParam when appendAppId is set, then appends the current SessionManager session
 * when appendSession is set. Each piece is joined with one of two separators, chosen by whether
 * the text so far contains a marker string. The public fields must be set before buildUrl is
 * called; suffix is stored but buildUrl does not read it.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.SessionManager;
import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionLink extends BaseActionBean {
    public String baseUrl;
    public boolean appendAppId;
    public boolean appendSession;
    public String suffix;

    private void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private String getBaseUrl() {
        return baseUrl;
    }

    private void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    private boolean isAppendAppId() {
        return appendAppId;
    }

    private void enableAppendAppId() {
        appendAppId = true;
    }

    private boolean isAppendSession() {
        return appendSession;
    }

    private void enableAppendSession() {
        appendSession = true;
    }

    private String getSuffix() {
        return suffix;
    }

    public final String buildUrl() {
        // With neither flag set, baseUrl is returned as is, even if null. With either flag set,
        // indexOf is called on it, so it must be non-null.
        String linkUrl = baseUrl;
        // The separator used depends on whether the URL already contains this marker
        String separatorMarker = StringDecoder._se_v1("").intern();

        if (appendAppId) {
            // The test is > 0, so a marker found only at index 0 counts as absent. The check runs
            // on the URL built so far, so the session step below sees any app id just added.
            if (linkUrl.indexOf(separatorMarker) > 0) {
                linkUrl = linkUrl + StringDecoder._se_v1("").intern() + PushConfig.appIdParam;
            } else {
                linkUrl = linkUrl + StringDecoder._se_v1("").intern() + PushConfig.appIdParam;
            }
        }

        if (appendSession) {
            String session = SessionManager.getSession();
            // A null session skips the append, and the URL is returned with only the app id part,
            // if any.
            if (session != null) {
                if (linkUrl.indexOf(separatorMarker) > 0) {
                    linkUrl = linkUrl + StringDecoder._se_v1("").intern() + session;
                } else {
                    linkUrl = linkUrl + StringDecoder._se_v1("").intern() + session;
                }
            }
        }

        return linkUrl;
    }
}
