/*
 * Converts a message to a single-line Base64 string of its parcel bytes, and back again; the
 * parcel is recycled on every path.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.util.Base64;

/** Turns a message into text and back (its parcel, Base64-encoded). */
public class MessageSerializer {
    public static String serialize(MessageV3 message) {
        Parcel parcel = Parcel.obtain();
        try {
            message.writeToParcel(parcel, 0);
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        } finally {
            parcel.recycle();
        }
    }

    public static MessageV3 parse(String text) {
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            // Rewinds to the start, since unmarshall leaves the position at the end of the data.
            parcel.setDataPosition(0);
            return MessageV3.CREATOR.createFromParcel(parcel);
        } catch (Exception e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
