/*
 * Holds a push notification button's title, content, enabled flag, web URL and icon URL, and
 * passes it between Android components as a Parcelable. fromJson fills only the title, content and
 * enabled flag; the two URLs are set only through their setters. writeToParcel and the Parcel
 * constructor handle the five fields in the same order, with the flag stored as one byte.
 */
package com.meizu.cloud.pushsdk.handler.extra;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushButton implements Parcelable {
    private String title;
    private String content;
    /**
     * Stays false unless set; fromJson turns any nonzero int into true, so both 2 and -1 enable
     * the button.
     */
    private boolean enabled = false;
    private String webUrl;
    private String iconUrl;

    public PushButton() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later field.
     */
    public PushButton(Parcel in) {
        title = in.readString();
        content = in.readString();
        enabled = in.readByte() != 0;
        webUrl = in.readString();
        iconUrl = in.readString();
    }

    /**
     * Never returns null: a null object gives an empty button, and a JSON error gives the button
     * with the fields read before the error, both logged.
     */
    public static PushButton fromJson(JSONObject object) {
        String enabled = StringDecoder._se_v1("").intern();
        String content = StringDecoder._se_v1("").intern();
        String title = StringDecoder._se_v1("").intern();
        PushButton button = new PushButton();
        String TAG=StringDecoder._se_v1("").intern();
        String error="";
        if (object != null) {
            try {
                if (!object.isNull(title)) {
                    button.setTitle(object.getString(title));
                }
                if (!object.isNull(content)) {
                    button.setContent(object.getString(content));
                }
                if (!object.isNull(enabled)) {
                    // getInt throws on a non-numeric value such as a JSON true, which ends in the
                    // catch with title and content already set.
                    button.setEnabled(object.getInt(enabled)!=0);
                }
                // Returning here keeps the success path away from the error log below.
                return button;
            } catch (JSONException e) {
                error=StringDecoder._se_v1("").intern()+e.getMessage();
            }
        }else{
            error=StringDecoder._se_v1("").intern();
        }
        DebugLogger.e(TAG,error);
        return button;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    // the cancel report reads these ids from the button; nothing in the cancel command carries them
    public String getDeviceId() {
        return null;
    }

    /**
     * getDeviceId, getTaskId, getSeqId and getPushTimestamp all return null, so callers must cope
     * with null ids.
     */
    public String getTaskId() {
        return null;
    }

    public String getSeqId() {
        return null;
    }

    public String getPushTimestamp() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() +
                title + "" + StringDecoder._se_v1("").intern() +
                content + "" + StringDecoder._se_v1("").intern() +
                enabled + StringDecoder._se_v1("").intern() +
                webUrl + "" + StringDecoder._se_v1("").intern() +
                iconUrl + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        // The flag goes through the parcel as one byte, 1 or 0; on reading, any nonzero byte
        // counts as true.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(webUrl);
        dest.writeString(iconUrl);
    }

    public static final Creator<PushButton> CREATOR = new Creator<PushButton>() {
        @Override
        public PushButton createFromParcel(Parcel in) {
            return new PushButton(in);
        }

        @Override
        public PushButton[] newArray(int size) {
            return new PushButton[size];
        }
    };
}
