/*
 * A data holder whose fields are public and can be written directly. Its getters and two clear
 * methods are its only behavior. Clearing the cover or pure-picture URL sets it to null, so later
 * readers see no picture for that slot.
 */
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

/** A notification as the push service sends it (see NotificationItemCodec for its JSON). */
public final class InsideNotificationItem {
    public long msgId;
    public String title;
    public String content;
    public int targetType;
    public String tragetContent;
    public int skipType;
    public String skipContent;
    public String iconUrl;
    public String coverUrl;
    public String purePicUrl;
    /**
     * Defaults to false.
     */
    public boolean showBigPicOnMobileNet;
    /**
     * Starts as an empty map, so it is non-null unless a caller assigns null.
     */
    public Map<String, String> params = new HashMap<>();

    public final void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public final int getTargetType() {
        return this.targetType;
    }

    public final String getTragetContent() {
        return this.tragetContent;
    }

    public final boolean isShowBigPicOnMobileNet() {
        return this.showBigPicOnMobileNet;
    }

    public final String getPurePicUrl() {
        return this.purePicUrl;
    }

    public final String getCoverUrl() {
        return this.coverUrl;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final void clearCoverUrl() {
        this.coverUrl = null;
    }

    public final void clearPurePicUrl() {
        this.purePicUrl = null;
    }
}
