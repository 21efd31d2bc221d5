/*
 * Holds a priority, a silent flag and a tag list parsed from a JSON string, along with a
 * PushPayload built from content, title and app id, and passes them between components as a
 * Parcelable. The raw JSON is kept as source. The string constructor parses once. The Parcel
 * constructor and writeToParcel copy the five fields in one fixed order and must stay in step.
 */
package com.meizu.cloud.pushsdk.handler.extra;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushStrategy implements Parcelable {

    private int priority;
    private boolean silent;
    /**
     * Null rather than an empty list when the JSON has no tags key or fails to parse earlier; a
     * null list goes through the parcel and comes back null.
     */
    private List<String> tags;
    private PushPayload config;
    private String source;

    public PushStrategy(Parcel in) {
        priority = in.readInt();
        silent = in.readByte() != 0;
        tags = in.createStringArrayList();
        // readParcelable needs PushPayload's class loader to find that class when rebuilding it.
        config = in.readParcelable(PushPayload.class.getClassLoader());
        source = in.readString();
    }

    /**
     * If parsing fails, priority stays 0, silent stays false and tags stays null, unless they were
     * read before the error. config is built after the try block, so it exists whatever the JSON
     * held.
     */
    public PushStrategy(String org,String content,String title,String appId){
        String tags=StringDecoder._se_v1("").intern();
        String silent=StringDecoder._se_v1("").intern();
        String priority=StringDecoder._se_v1("").intern();
        source=org;
        try {
            JSONObject jsonObject = new JSONObject(org);
            if(!jsonObject.isNull(priority)){
                this.priority=jsonObject.getInt(priority);
            }
            if(!jsonObject.isNull(silent)){
                // A value that is not a boolean throws and ends parsing before the tags are read.
                this.silent=jsonObject.getBoolean(silent);
            }
            if(!jsonObject.isNull(tags)){
                JSONArray jsonArray=jsonObject.getJSONArray(tags);
                this.tags=new ArrayList<>();
                for (int i=0;i<jsonArray.length();i++){
                    // getString turns each element into text, so the numeric tag 5 is stored as
                    // "5".
                    this.tags.add(jsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
            String error=StringDecoder._se_v1("").intern()+e.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(),error);
        }
        this.config=new PushPayload(content,title,appId);
    }

    public int getPriority() {
        return priority;
    }

    public boolean isSilent() {
        return silent;
    }

    public List<String> getTags() {
        return tags;
    }

    public PushPayload getConfig() {
        return config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() +
                priority+StringDecoder._se_v1("").intern()+
                silent+StringDecoder._se_v1("").intern()+
                tags+StringDecoder._se_v1("").intern()+
                config+StringDecoder._se_v1("").intern()+
                source+"";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(priority);
        dest.writeByte((byte) (silent ? 1 : 0));
        dest.writeStringList(tags);
        dest.writeParcelable(config, flags);
        dest.writeString(source);
    }

    public static final Creator<PushStrategy> CREATOR = new Creator<PushStrategy>() {
        @Override
        public PushStrategy createFromParcel(Parcel in) {
            return new PushStrategy(in);
        }

        @Override
        public PushStrategy[] newArray(int size) {
            return new PushStrategy[size];
        }
    };
}
