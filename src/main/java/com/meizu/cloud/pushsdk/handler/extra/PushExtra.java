/*
 * Parcelable holder for a push payload, a label and an integer type. The string constructor builds
 * the payload from the extra, style and click-action strings and reads the type from a JSON
 * string. The Parcel constructor and writeToParcel move the fields in the same order (info, label,
 * type), and the two must stay in step.
 */
package com.meizu.cloud.pushsdk.handler.extra;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushExtra implements Parcelable {

    private PushPayload info;
    private String label ;
    /**
     * Stays 0 when the JSON lacks the key, holds null there, or cannot be parsed.
     */
    private int type = 0;

    public PushExtra(Parcel parcel) {
        info = parcel.readParcelable(PushPayload.class.getClassLoader());
        label = parcel.readString();
        type = parcel.readInt();
    }

    public PushExtra(String label, String taskID, String extra, String style, String clickAction) {
        String typeKey = StringDecoder._se_v1("").intern();
        // The label field takes the taskID argument; the label argument is only parsed as JSON for
        // the type.
        this.label = taskID;
        try {
            JSONObject object = new JSONObject(label);
            // isNull is true for both a missing key and an explicit JSON null, so either leaves
            // type at 0. A non-numeric value makes getInt throw, which is handled below.
            if (!object.isNull(typeKey)) {
                type = object.getInt(typeKey);
            }
        } catch (JSONException e) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(e.getMessage());
            DebugLogger.e(StringDecoder._se_v1("").intern(), sb.toString());
        }
        // The payload is built even when the JSON parse failed.
        this.info = new PushPayload(extra, style, clickAction);
    }


    public PushPayload getInfo() {
        return info;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(info);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(label);
        sb.append("");
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(type);
        sb.append("");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order must match the reads in the Parcel constructor, or fields would be read into
        // the wrong slots.
        parcel.writeParcelable(info, i);
        parcel.writeString(label);
        parcel.writeInt(type);
    }

    public static final Creator<PushExtra> CREATOR = new Creator<PushExtra>() {
        @Override
        public PushExtra createFromParcel(Parcel parcel) {
            return new PushExtra(parcel);
        }

        @Override
        public PushExtra[] newArray(int size) {
            return new PushExtra[size];
        }
    };
}
