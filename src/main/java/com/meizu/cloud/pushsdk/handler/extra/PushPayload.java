/*
 * Holds a raw JSON payload string plus the DeliveryStats and PushButton parsed from two nested
 * objects inside it. The three-string constructor keeps the raw text, parses it, and attaches the
 * given picture and icon URLs to the button. parse builds the same two parts without keeping the
 * text. Both paths replace both parts with new default objects when parsing fails, and the whole
 * payload crosses process boundaries as a Parcelable.
 */
package com.meizu.cloud.pushsdk.handler.extra;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushPayload implements Parcelable
{
    private String rawJson;
    private DeliveryStats stats;
    private PushButton clientInfo;

    public PushPayload()
    {
    }

    public PushPayload(Parcel in)
    {
        rawJson = in.readString();
        stats = in.readParcelable(DeliveryStats.class.getClassLoader());
        clientInfo = in.readParcelable(PushButton.class.getClassLoader());
    }

    /**
     * A null or empty payload skips parsing and gets default parts. Both nested objects must be
     * present: if either getJSONObject call or the parse throws JSONException, both stats and
     * clientInfo are replaced, so valid stats are discarded when only the button object is
     * missing. The URLs are applied only after a successful parse.
     */
    public PushPayload(String payload, String pictureUrl, String iconUrl)
    {
        this.rawJson = payload;

        if (!TextUtils.isEmpty(payload))
        {
            try
            {
                JSONObject jobject = new JSONObject(payload);
                stats = DeliveryStats.fromJson(jobject.getJSONObject(apkmanager.stringen.v1.StringDecryptor._se_v1("").intern()));
                clientInfo = PushButton.fromJson(jobject.getJSONObject(apkmanager.stringen.v1.StringDecryptor._se_v1("").intern()));
                clientInfo.setWebUrl(pictureUrl);
                clientInfo.setIconUrl(iconUrl);
            } catch (JSONException e)
            {
                stats = new DeliveryStats();
                clientInfo = new PushButton();
                String msg = apkmanager.stringen.v1.StringDecryptor._se_v1("").intern() + e.getMessage();
                DebugLogger.e(apkmanager.stringen.v1.StringDecryptor._se_v1("").intern(), msg);
            }
        } else
        {
            stats = new DeliveryStats();
            clientInfo = new PushButton();
        }
    }
    /**
     * Unlike the constructor, this catches every Exception, so any failure, including one from
     * PushButton.fromJson, ends with default parts. rawJson is never set here, so getData returns
     * null for a payload made this way.
     */
    public static PushPayload parse(String payload)
    {
        PushPayload pushPayload = new PushPayload();

        try {
            JSONObject jobject = new JSONObject(payload);
            pushPayload.setStats(DeliveryStats.fromJson(jobject.getJSONObject(apkmanager.stringen.v1.StringDecryptor._se_v1("").intern())));
            pushPayload.setClientInfo(PushButton.fromJson(jobject.getJSONObject(apkmanager.stringen.v1.StringDecryptor._se_v1("").intern())));
        } catch (Exception e)
        {
            String msg = apkmanager.stringen.v1.StringDecryptor._se_v1("").intern() + e.getMessage();
            DebugLogger.e(apkmanager.stringen.v1.StringDecryptor._se_v1("").intern(), msg);
            pushPayload.setClientInfo(new PushButton());
            pushPayload.setStats(new DeliveryStats());
        }
        return pushPayload;
    }

    public String getData() {
        return rawJson;
    }

    public DeliveryStats getStats() {
        return stats;
    }

    public void setStats(DeliveryStats stats) {
        this.stats = stats;
    }

    public void setClientInfo(PushButton clientInfo) {
        this.clientInfo = clientInfo;
    }

    public PushButton getClientInfo() {
        return clientInfo;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return apkmanager.stringen.v1.StringDecryptor._se_v1("").intern() + rawJson +
                apkmanager.stringen.v1.StringDecryptor._se_v1("").intern() + stats +
                apkmanager.stringen.v1.StringDecryptor._se_v1("").intern() + clientInfo +
                "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order must match the parcel constructor: raw string, then stats, then button. Each
        // nested object is read back with its own class loader.
        dest.writeString(rawJson);
        dest.writeParcelable(stats, flags);
        dest.writeParcelable(clientInfo, flags);
    }

    public static final Creator<PushPayload> CREATOR = new Creator<PushPayload>() {

        @Override
        public PushPayload createFromParcel(Parcel source) {
            return new PushPayload(source);
        }

        @Override
        public PushPayload[] newArray(int size) {
            return new PushPayload[size];
        }
    };
}
