/*
 * A BaseActionBean subclass with four public text fields and one private secret. tag, label and
 * note start as empty strings, and value starts as an interned StringDecoder._se_v1 result.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionExtras extends BaseActionBean {
    /**
     * Has no initializer, so it starts null, and only the private accessors below touch it.
     */
    private String secret;
    public String tag = "";
    public String label = "";
    public String note = "";
    public String value = StringDecoder._se_v1("").intern();

    private String getSecret() {
        return secret;
    }

    private void setSecret(String secret) {
        this.secret = secret;
    }

    private String getTag() {
        return tag;
    }

    private void setTag(String tag) {
        this.tag = tag;
    }

    private String getLabel() {
        return label;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    private String getNote() {
        return note;
    }

    private void setNote(String note) {
        this.note = note;
    }

    private String getValue() {
        return value;
    }

    private void setValue(String value) {
        this.value = value;
    }
}
