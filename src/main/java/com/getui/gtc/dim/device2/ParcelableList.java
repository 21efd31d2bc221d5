/*
 * Lets a list of Parcelable items travel as one Parcelable: writeToParcel stores a class name and
 * then the typed list, and the parcel constructor reads that name back, loads the class and takes
 * the Creator held in a static field of it to rebuild the items. Every item is therefore read with
 * the first item's Creator. Any failure while reading or building is logged and leaves the fields
 * not yet set null.
 */
package com.getui.gtc.dim.device2;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过反射在反序列化的时候区分List还是单个实体
 * 只获取List<Parcelable>
 * 列表中的对象要是Parcelable的实类
 */
final class ParcelableList implements Parcelable {

  public static final Creator<ParcelableList> CREATOR =
      new Creator<ParcelableList>() {
        @Override
        public ParcelableList createFromParcel(Parcel parcel) {
          return new ParcelableList(parcel);
        }

        @Override
        public ParcelableList[] newArray(int size) {
          return new ParcelableList[size];
        }
      };

  private String className;

  public List<Parcelable> items;

  public ParcelableList(Parcel parcel) {
    try {
      className = parcel.readString();
      Class cls = Class.forName(className);
      // get(null) works only because the field is static; Class.forName here resolves the name
      // with this class's loader.
      Field field = cls.getDeclaredField(StringDecoder.decodeString("").intern());
      field.setAccessible(true);

      items = new ArrayList<>();

      parcel.readTypedList(items, (Creator) field.get(null));
    } catch (Throwable t) {
      DimLogger.logWarning(t);
    }
  }

  public ParcelableList(List<Parcelable> list) {
    try {
      items = list;
      // an empty list has no item class: this class's own creator reads back its zero items
      className = list.isEmpty() ? ParcelableList.class.getName() : list.get(0).getClass().getName();
    } catch (Throwable t) {
      DimLogger.logWarning(t);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(className);
    parcel.writeTypedList(items);
  }
}
