/*
 * Wraps a MessageV3 with a tag, a priority and flag bits so they travel together as one
 * Parcelable. A record is made either from a message alone, which leaves the other fields null or
 * zero until the setters run, or from a parcel through CREATOR. CREATOR reads the fields back in
 * the order writeToParcel wrote them.
 */
package com.meizu.cloud.pushsdk.handler.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class MessageRecord implements Parcelable
{
    private MessageV3 message;
    private String tag;
    private int priority;
    private int flags;

    public MessageRecord(Parcel in)
    {
        message = in.readParcelable(MessageV3.class.getClassLoader());
        tag = in.readString();
        priority = in.readInt();
        flags = in.readInt();
    }

    public MessageRecord(MessageV3 message)
    {
        this.message = message;
    }

    public MessageV3 getMessage() {
        return message;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getPriority() {
        return priority;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return apkmanager.stringen.v1.StringDecryptor._se_v1("").intern() + message +
                apkmanager.stringen.v1.StringDecryptor._se_v1("").intern() + tag +
                apkmanager.stringen.v1.StringDecryptor._se_v1("").intern() + priority +
                apkmanager.stringen.v1.StringDecryptor._se_v1("").intern() + flags +
                "";
    }

    /**
     * The flags parameter holds Parcel's write flags and is passed on to the nested message. The
     * record's own field is written through this.flags, so dropping the qualifier would store the
     * parcel flags instead.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(message, flags);
        dest.writeString(tag);
        dest.writeInt(priority);
        dest.writeInt(this.flags);
    }

    public static final Creator<MessageRecord> CREATOR = new Creator<MessageRecord>() {

        @Override
        public MessageRecord createFromParcel(Parcel source) {
            return new MessageRecord(source);
        }

        @Override
        public MessageRecord[] newArray(int size) {
            return new MessageRecord[size];
        }
    };
}
