/*
 * Parses a push payload held in a string map into a batch of items keyed by sequence number, marks
 * the items already shown, and writes the batch back out as JSON. fromMap reads one map entry as a
 * JSON object with a task id and an array of item objects, and stores each item under its seqNo.
 * It then reads a second entry as a list of seqNos and sets displayed on the matching items.
 * PushItem can also travel through a Parcel, so writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.getui.gtc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.getui.gtc.util.log.Logger2;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PushBatch {
   private String taskId;
   /**
    * SparseArray keeps its keys sorted in ascending order, so position-based access in getItemAt,
    * removeItem and toJson walks the items by seqNo, not in payload order.
    */
   public SparseArray<PushBatch.PushItem> items = new SparseArray<>();

   /**
    * Returns null when the payload entry is empty. It also returns null when any required key is
    * missing or has the wrong type, because getString, getInt and getJSONArray throw and the catch
    * leaves batch null, so one bad item discards the whole batch.
    */
   public static PushBatch fromMap(Map<String, String> map) {
      String expireTime = H3fbe2a2e._se_v1("").intern();
      String silent = H3fbe2a2e._se_v1("").intern();
      String title = H3fbe2a2e._se_v1("").intern();
      String payload = map.get(H3fbe2a2e._se_v1("").intern());
      if (TextUtils.isEmpty(payload)) {
         return null;
      }
      PushBatch batch = null;
      try {
         JSONObject payloadJson = new JSONObject(payload);
         PushBatch pushBatch = new PushBatch();
         pushBatch.taskId = payloadJson.getString(title);
         JSONArray jsonArray = payloadJson.getJSONArray(H3fbe2a2e._se_v1("").intern());
         if (jsonArray != null && jsonArray.length() > 0) {
            int length = jsonArray.length();

            for(int i = 0; i < length; ++i) {
               JSONObject jsonObject = jsonArray.getJSONObject(i);
               PushBatch.PushItem item = new PushBatch.PushItem();
               item.seqNo = jsonObject.getInt(H3fbe2a2e._se_v1("").intern());
               item.title = jsonObject.getString(title);
               item.content = jsonObject.getString(H3fbe2a2e._se_v1("").intern());
               item.url = jsonObject.getString(H3fbe2a2e._se_v1("").intern());
               item.imageUrl = jsonObject.getString(H3fbe2a2e._se_v1("").intern());
               item.extra = jsonObject.getString(H3fbe2a2e._se_v1("").intern());
               item.action = jsonObject.getString(H3fbe2a2e._se_v1("").intern());
               // silent and expireTime are optional; when absent they keep their defaults of false
               // and 0.
               if (jsonObject.has(silent)) {
                  item.silent = jsonObject.getBoolean(silent);
               }

               if (jsonObject.has(expireTime)) {
                  String expireText = jsonObject.getString(expireTime);
                  // Stays 0 and is still stored if the text is not a number, so a bad expireTime
                  // becomes 0 instead of failing the batch. For example, "1700" becomes 1700000.
                  long expireMillis = 0L;

                  try {
                     // the payload carries seconds
                     expireMillis = Long.parseLong(expireText) * 1000L;
                  } catch (Exception e) {
                     Logger2.log(e);
                  }

                  item.expireTime = expireMillis;
               }

               // An item whose seqNo repeats an earlier one replaces it.
               pushBatch.items.put(item.seqNo, item);
            }
         }
         batch = pushBatch;
      } catch (Throwable e) {
         Logger2.log(e);
      }

      // Each part of the split list is parsed as a seqNo. For the parts "3", "x" and "5", items 3
      // and 5 are marked displayed and "x" is skipped. A seqNo that is not in the batch gives null
      // from getItem and is ignored.
      payload = map.get(H3fbe2a2e._se_v1("").intern());
      if (batch != null && !TextUtils.isEmpty(payload)) {
         String[] seqNoArray = payload.split(H3fbe2a2e._se_v1("").intern());
         int count = seqNoArray.length;

         for(int i = 0; i < count; ++i) {
            String seqNoText = seqNoArray[i];

            try {
               PushBatch.PushItem item = batch.getItem(Integer.parseInt(seqNoText));
               if (item != null) {
                  item.displayed = true;
               }
            } catch (Exception e) {
               // entries that are not numbers are skipped
            }
         }
      }

      return batch;
   }

   /**
    * index is a position from 0 to size minus 1 in sorted key order, not a seqNo.
    */
   public final PushBatch.PushItem getItemAt(int index) {
      return this.items.get(this.items.keyAt(index));
   }

   public final PushBatch.PushItem getItem(int seqNo) {
      return this.items.get(seqNo);
   }

   /**
    * Takes a position like getItemAt, unlike getItem, which takes a seqNo.
    */
   public final void removeItem(int index) {
      this.items.removeAt(index);
   }

   /**
    * If a put throws, the partly built root is still returned. displayed is never part of the
    * output.
    */
   public final String toJson() {
      String taskId = H3fbe2a2e._se_v1("").intern();
      String items = H3fbe2a2e._se_v1("").intern();
      JSONObject root = new JSONObject();

      try {
         root.put(taskId, this.taskId);
         JSONArray jsonArray = new JSONArray();
         root.put(items, jsonArray);

         for(int i = 0; i < this.items.size(); ++i) {
            int key = this.items.keyAt(i);
            PushBatch.PushItem pushItem = this.items.get(key);
            // Each item is written to a string and parsed back, so it nests as an object and not
            // as an escaped string.
            JSONObject jsonObject = new JSONObject(pushItem.toJson());
            jsonArray.put(i, jsonObject);
         }
      } catch (Exception e) {
         Logger2.error(e);
      }

      return root.toString();
   }

   public static final class PushItem implements Parcelable {
      public int seqNo;
      public String title;
      public String content;
      public String url;
      public String action;
      public String extra;
      public String imageUrl;
      /**
       * Held in milliseconds; 0 means the payload gave none or gave text that is not a number.
       */
      public long expireTime;
      public boolean silent;
      /**
       * Set only from the second map entry in fromMap; it is carried through the Parcel but left
       * out of toJson.
       */
      public boolean displayed;
      public static final Creator<PushItem> CREATOR = new Creator<PushBatch.PushItem>() {
         @Override
         public final PushBatch.PushItem createFromParcel(Parcel source) {
            return new PushBatch.PushItem(source);
         }

         @Override
         public final PushBatch.PushItem[] newArray(int size) {
            return new PushBatch.PushItem[size];
         }
      };

      public PushItem() {
      }

      /**
       * Reads in the exact order writeToParcel writes, which differs from the field order: extra
       * comes before action, and expireTime before imageUrl.
       */
      public PushItem(Parcel in) {
         this.seqNo = in.readInt();
         this.title = in.readString();
         this.content = in.readString();
         this.url = in.readString();
         this.extra = in.readString();
         this.action = in.readString();
         this.expireTime = in.readLong();
         this.imageUrl = in.readString();
         this.silent = in.readByte() != 0;
         this.displayed = in.readByte() != 0;
      }

      public final String toJson() {
         String seqNo = H3fbe2a2e._se_v1("").intern();
         String title = H3fbe2a2e._se_v1("").intern();
         String content = H3fbe2a2e._se_v1("").intern();
         String url = H3fbe2a2e._se_v1("").intern();
         String imageUrl = H3fbe2a2e._se_v1("").intern();
         String silent = H3fbe2a2e._se_v1("").intern();
         String expireTime = H3fbe2a2e._se_v1("").intern();
         String action = H3fbe2a2e._se_v1("").intern();
         String extra = H3fbe2a2e._se_v1("").intern();
         JSONObject root = new JSONObject();

         try {
            root.put(seqNo, this.seqNo);
            root.put(title, this.title);
            root.put(content, this.content);
            root.put(url, this.url);
            root.put(imageUrl, this.imageUrl);
            root.put(silent, this.silent);
            // Integer division drops the sub-second part, so 1700999 ms is written as "1700".
            root.put(expireTime, String.valueOf(this.expireTime / 1000L)); // fromMap reads seconds
            root.put(action, this.action);
            root.put(extra, this.extra);
         } catch (Exception e) {
            Logger2.error(e);
         }

         return root.toString();
      }

      @Override
      public final int describeContents() {
         return 0;
      }

      @Override
      public final void writeToParcel(Parcel dest, int flags) {
         // Any change here must be made in the Parcel constructor in the same position, or every
         // later field is read from the wrong bytes.
         dest.writeInt(this.seqNo);
         dest.writeString(this.title);
         dest.writeString(this.content);
         dest.writeString(this.url);
         dest.writeString(this.extra);
         dest.writeString(this.action);
         dest.writeLong(this.expireTime);
         dest.writeString(this.imageUrl);
         dest.writeByte((byte) (this.silent ? 1 : 0));
         dest.writeByte((byte) (this.displayed ? 1 : 0));
      }
   }
}
