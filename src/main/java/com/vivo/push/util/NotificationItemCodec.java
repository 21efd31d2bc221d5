/*
 * Converts a notification item to and from JSON text and builds the message the app's callback
 * receives from an item. encode and decode share one fixed set of keys, so renaming a key on one
 * side breaks the round trip. decode reads each key with an opt getter, so a missing key gives a
 * default instead of an error. Malformed text is logged and turns into null.
 */
package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/** The JSON of a notification item, and the message the app's callback gets from it. */
public final class NotificationItemCodec {
    private NotificationItemCodec() {
    }

    /**
     * A null item gives null. A JSONException while building the object also gives null instead of
     * being thrown.
     */
    public static String encode(InsideNotificationItem item) {
        if (item == null) {
            return null;
        }
        try {
            // The key "targetContent" is written from the field tragetContent, and decode maps it
            // back the same way. The params map is nested as its own JSON object.
            return new JSONObject().put("msgId", item.msgId).put("title", item.title).put("content", item.content)
                    .put("targetType", item.targetType).put("targetContent", item.tragetContent)
                    .put("skipType", item.skipType).put("skipContent", item.skipContent)
                    .put("iconUrl", item.iconUrl).put("coverUrl", item.coverUrl).put("purePicUrl", item.purePicUrl)
                    .put("showBigPicOnMobileNet", item.showBigPicOnMobileNet)
                    .put("params", new JSONObject(item.params)).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** The item, or null when {@code json} is no notification item. */
    public static InsideNotificationItem decode(String json) {
        // The JSONObject constructor throws for text that is not a JSON object, and that exception
        // is caught below.
        try {
            JSONObject o = new JSONObject(json);
            InsideNotificationItem item = new InsideNotificationItem();
            // A missing key yields 0, null or false. For example, "{}" decodes to an item with
            // msgId 0, all texts null and no params.
            item.msgId = o.optLong("msgId");
            item.title = o.optString("title", null);
            item.content = o.optString("content", null);
            item.targetType = o.optInt("targetType");
            item.tragetContent = o.optString("targetContent", null);
            item.skipType = o.optInt("skipType");
            item.skipContent = o.optString("skipContent", null);
            item.iconUrl = o.optString("iconUrl", null);
            item.coverUrl = o.optString("coverUrl", null);
            item.purePicUrl = o.optString("purePicUrl", null);
            item.showBigPicOnMobileNet = o.optBoolean("showBigPicOnMobileNet");
            JSONObject params = o.optJSONObject("params");
            if (params != null) {
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    item.params.put(key, params.getString(key));
                }
            }
            return item;
        } catch (JSONException e) {
            PushLogger.error("NotificationItemCodec", "not a notification item", e);
            return null;
        }
    }

    /**
     * The item must not be null. Only the id, texts, skip fields and params are carried over. The
     * params go into a new HashMap, so later changes to the message's map leave the item's map
     * alone.
     */
    public static UPSNotificationMessage toMessage(InsideNotificationItem item) {
        UPSNotificationMessage message = new UPSNotificationMessage();
        message.msgId = item.msgId;
        message.title = item.title;
        message.content = item.content;
        message.skipType = item.skipType;
        message.skipContent = item.skipContent;
        message.params = new HashMap<>(item.params);
        return message;
    }
}
