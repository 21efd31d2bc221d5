/*
 * Decides whether a push message passes a filter rule given as JSON, and pulls one value out of a
 * message's notification JSON. matches turns the rule text into a FilterRule through parse, then
 * checks expiry, title, content, task id and type in that order, and stops at the first check that
 * fails. For types 1 to 3, the rule's param must appear in the message's activity, web URL or
 * self-defined content. Rule fields missing from the JSON keep defaults that let their checks
 * pass, except expireTime and type, whose defaults make the rule fail.
 */
package com.meizu.cloud.pushsdk.handler.extra;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterRule {

    /**
     * Seconds since the epoch, compared with System.currentTimeMillis() / 1000 in matches; the
     * default 0 is always in the past, so a rule without it never matches.
     */
    private int expireTime;
    /**
     * matches skips the task check while this holds String.valueOf(-1), so the rule then covers
     * any task.
     */
    private String taskId = String.valueOf(-1);
    /**
     * Empty defaults let the substring checks pass for every message, since any string contains
     * the empty string.
     */
    private String title = "";
    private String content = "";
    /**
     * -1 makes matches reject the message; 1, 2 and 3 choose which message field must contain
     * param; any other value accepts it.
     */
    private int type = -1;
    private String param = "";

    /**
     * Returns null when the notification text is null or empty, or when the key is found neither
     * in the object nested two levels down nor at the top level.
     */
    public static String extractValue(final MessageV3 messageV3) {
        final String needExtractKey = StringDecoder._se_v1("").intern();
        final String valueKey = StringDecoder._se_v1("").intern();
        String messageObject = messageV3.getNotificationMessage();
        String value = null;
        String tag = StringDecoder._se_v1("").intern();
        if (!TextUtils.isEmpty(messageObject)) {
            try {
                JSONObject jsonObject = new JSONObject(messageObject);
                // getJSONObject throws if this key is missing or not an object, which goes to the
                // catch and then to the top-level fallback.
                jsonObject = jsonObject.getJSONObject(StringDecoder._se_v1("").intern());
                if (!jsonObject.isNull(needExtractKey)) {
                    JSONObject needExtractJsonObject = jsonObject.getJSONObject(needExtractKey);
                    if (!needExtractJsonObject.isNull(valueKey)) {
                        value = needExtractJsonObject.getString(valueKey);
                    }
                }
            } catch (JSONException ex) {
                DebugLogger.e(tag, StringDecoder._se_v1("").intern() + ex.getMessage());
            } finally {
                // fall back to the value at the top level of the message
                if (TextUtils.isEmpty(value)) {
                    // This runs in finally, so it is tried both after a parse error and after a
                    // clean parse that found nothing; a failure here is swallowed and value stays
                    // as it was.
                    try {
                        JSONObject jsonObject = new JSONObject(messageObject);
                        value = jsonObject.getString(valueKey);
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        DebugLogger.i(tag, StringDecoder._se_v1("").intern() + value);
        return value;
    }

    /**
     * Each failed check logs and returns false at once, so true comes only after every check
     * passes.
     */
    public static boolean matches(String filterRule, MessageV3 messageV3) {
        FilterRule rule = parse(filterRule);
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.e(tag, StringDecoder._se_v1("").intern() + rule);
        // The test is strictly greater: with now/1000 = 1000, expireTime 999 rejects and
        // expireTime 1000 still passes.
        if (System.currentTimeMillis() / 1000 > rule.getExpireTime()) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern());
            return false;
        } else if (!messageV3.getTitle().contains(rule.getTitle())) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern());
            return false;
        } else if (!messageV3.getContent().contains(rule.getContent())) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern());
            return false;
        } else if (!String.valueOf(-1).equals(rule.getTaskId()) &&
                !rule.getTaskId().equals(messageV3.getTaskId())) {
            // Reached only when the rule names a real task id and the message's task id is not
            // exactly equal to it.
            DebugLogger.e(tag, StringDecoder._se_v1("").intern());
            return false;
        } else if (rule.getType() == -1) {
            // A rule with no type rejects every message, even after all other checks have passed.
            DebugLogger.e(tag, StringDecoder._se_v1("").intern());
            return false;
        } else {
            // Every case uses contains, so an empty param accepts any activity, URL or
            // self-defined content.
            switch (rule.getType()) {
                case 1:
                    if (messageV3.getActivity().contains(rule.getParam())) {
                        return true;
                    }
                    DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                    return false;
                case 2:
                    if (messageV3.getWebUrl().contains(rule.getParam())) {
                        return true;
                    }
                    DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                    return false;
                case 3:
                    MzPushMessage mzPushMessage = MzPushMessage.fromMessageV3(messageV3);
                    if (mzPushMessage.getSelfDefineContentString().contains(rule.getParam())) {
                        return true;
                    }
                    DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                    return false;
                default:
                    return true;
            }
        }
    }

    /**
     * Sets only keys that are present and not JSON null. On any exception, including text that is
     * not JSON, it logs and returns the fields set so far. A wholly unreadable rule therefore
     * keeps every default, and matches rejects it.
     */
    private static FilterRule parse(String config) {
        final String keyParam = StringDecoder._se_v1("").intern();
        final String keyType = StringDecoder._se_v1("").intern();
        final String keyContent = StringDecoder._se_v1("").intern();
        final String keyTitle = StringDecoder._se_v1("").intern();
        final String keyTaskId = StringDecoder._se_v1("").intern();
        final String keyExpireTime = StringDecoder._se_v1("").intern();
        FilterRule rule = new FilterRule();
        try {
            JSONObject jsonObject = new JSONObject(config);
            if (!jsonObject.isNull(keyExpireTime)) {
                // A value that cannot be read as an int throws here and ends parsing, leaving
                // every later field at its default.
                rule.setExpireTime(jsonObject.getInt(keyExpireTime));
            }
            if (!jsonObject.isNull(keyTaskId)) {
                rule.setTaskId(jsonObject.getString(keyTaskId));
            }
            if (!jsonObject.isNull(keyTitle)) {
                rule.setTitle(jsonObject.getString(keyTitle));
            }
            if (!jsonObject.isNull(keyContent)) {
                rule.setContent(jsonObject.getString(keyContent));
            }
            if (!jsonObject.isNull(keyType)) {
                rule.setType(jsonObject.getInt(keyType));
            }
            if (!jsonObject.isNull(keyParam)) {
                rule.setParam(jsonObject.getString(keyParam));
            }
        } catch (Exception ex) {
            String error = StringDecoder._se_v1("").intern() + ex.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), error);
        }
        return rule;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }


    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public int getType() {
        return type;
    }

    public String getParam() {
        return param;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() +
                expireTime + StringDecoder._se_v1("").intern() +
                taskId + "" + StringDecoder._se_v1("").intern() +
                title + "" + StringDecoder._se_v1("").intern() +
                content + "" + StringDecoder._se_v1("").intern() +
                type + StringDecoder._se_v1("").intern() +
                param + "";
    }

    /**
     * Fields stay null when the input is null or empty, when a key is missing or JSON null, or
     * when parsing fails before reaching them.
     */
    public static class Link {

        public String name;
        public String label;
        public String url;

        public Link(String jsonLink) {
            final String KEY_URL = StringDecoder._se_v1("").intern();
            final String KEY_LABEL = StringDecoder._se_v1("").intern();
            final String KEY_NAME = StringDecoder._se_v1("").intern();
            if (!TextUtils.isEmpty(jsonLink)) {
                try {
                    JSONObject object = new JSONObject(jsonLink);
                    if (!object.isNull(KEY_NAME)) {
                        setName(object.getString(KEY_NAME));
                    }
                    if (!object.isNull(KEY_LABEL)) {
                        setLabel(object.getString(KEY_LABEL));
                    }
                    if (!object.isNull(KEY_URL)) {
                        setUrl(object.getString(KEY_URL));
                    }
                } catch (JSONException e) {
                    String error = StringDecoder._se_v1("").intern() + e.getMessage();
                    DebugLogger.e(StringDecoder._se_v1("").intern(), error);
                }
            }
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return StringDecoder._se_v1("").intern()
                    + name + "" + StringDecoder._se_v1("").intern()
                    + label + "" + StringDecoder._se_v1("").intern()
                    + url + "";
        }
    }
}
