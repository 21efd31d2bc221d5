/*
 * Groups device, permission and network helpers with a tagged byte format. serialize writes a
 * Parcelable, or a nonempty List whose first element is Parcelable (wrapped in ParcelableList), as
 * parcel bytes behind a leading 1, and any other Serializable as Java object bytes behind a
 * leading 0; deserialize reads that first byte to pick the reverse path and unwraps a
 * ParcelableList back to its list. writeBytesToFile and readFileBytes move such arrays to and from
 * files unchanged. Most system lookups catch every Throwable, log it through DimLogger and return
 * null, false or a default rather than throw.
 */
package com.getui.gtc.dim.device2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.annotation.MutableMethod;
import com.igexin.base.util.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SystemUtils2 {
  /**
   * Several prefixes share each of the first three values. resolveAlias tests keys with startsWith
   * in HashMap iteration order, so when two keys overlap as prefixes the order of these put calls
   * does not decide which value is returned.
   */
  private static final Map<String, String> aliasMap = new HashMap<String, String>() {{
    String key1 = StringDecoder.decodeString("").intern();
    String value1 = StringDecoder.decodeString("").intern();
    put(key1, value1);
    put(StringDecoder.decodeString("").intern(), value1);
    put(StringDecoder.decodeString("").intern(), value1);
    put(StringDecoder.decodeString("").intern(), value1);

    String key2 = StringDecoder.decodeString("").intern();
    String value2 = StringDecoder.decodeString("").intern();
    put(key2, value2);
    put(StringDecoder.decodeString("").intern(), value2);
    put(StringDecoder.decodeString("").intern(), value2);

    String key3 = StringDecoder.decodeString("").intern();
    String value3 = StringDecoder.decodeString("").intern();
    put(key3, value3);
    put(StringDecoder.decodeString("").intern(), value3);
    put(StringDecoder.decodeString("").intern(), value3);

    put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
    put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
  }};

  /**
   * Invokes a TelephonyManager method by name with slotId as its single argument and returns its
   * result, or null when the service is absent, slotId is negative, or the lookup or call throws.
   */
  @MutableMethod(name = "imei,imsi,iccid")
  public static Object getTelephonyValue(int slotId, String methodName, Context context) {
    Object r = null;

    try {
      TelephonyManager telephonyManager =
          (TelephonyManager) context
              .getSystemService(StringDecoder.decodeString("").intern());
      if (telephonyManager != null && slotId >= 0) {
        // getMethod finds public methods only. If no method has this name,
        // findMethodParameterTypes gives null, which getMethod treats as no parameters; invoking
        // that with slotId then throws and is logged.
        Method method =
            telephonyManager.getClass().getMethod(methodName, findMethodParameterTypes(methodName));
        r = method.invoke(telephonyManager, slotId);
      }
    } catch (Throwable ignored) {
      DimLogger.logWarning(ignored);
    }

    return r;
  }

  /**
   * Expects the layout serialize produces: byte 0 is the tag and the rest the payload, so [1,
   * p...] passes p... to parcelableFromBytes. An empty array throws at data[0], an unknown tag
   * throws RuntimeException and errors while parsing a parcel propagate, while tag 0 errors are
   * logged inside deserializeObject and give null.
   */
  public static Object deserialize(byte[] data) throws Exception {
    byte t = data[0];
    byte[] serializable = new byte[data.length - 1];

    System.arraycopy(data, 1, serializable, 0, data.length - 1);

    Object r;
    switch (t) {
      case 0:
        r = deserializeObject(serializable);
        break;
      case 1:
        r = parcelableFromBytes(serializable);
        // Gives the caller back the List it passed to serialize, not the wrapper.
        if (r instanceof ParcelableList) {
          r = ((ParcelableList) r).items;
        }
        break;
      default:
        throw new RuntimeException(StringDecoder.decodeString("").intern());
    }

    return r;
  }

  /**
   * Takes the lowest byte first and masks each with 0xFF, so the sign bit does not leak into the
   * top part: 0x0100A8C0 yields 192, 168, 0 and 1 joined by the separator string.
   */
  public static String intToIp(int i) {
    String dot = StringDecoder.decodeString("").intern();
    return (i & 0xFF)
        + dot
        + ((i >> 8) & 0xFF)
        + dot
        + ((i >> 16) & 0xFF)
        + dot
        + ((i >> 24) & 0xFF);
  }

  /**
   * Returns the value of the first key that prefixes devicename, or the default from the first
   * line when the name is empty, nothing matches or the scan throws.
   */
  public static String resolveAlias(String devicename) {
    String result = StringDecoder.decodeString("").intern();

    try {
      if (TextUtils.isEmpty(devicename)) {
        return result;
      }

      for (Map.Entry<String, String> entry : aliasMap.entrySet()) {
        if (devicename.startsWith(entry.getKey())) {
          return entry.getValue();
        }
      }
    } catch (Throwable ignored) {
      DimLogger.logWarning(ignored);
    }

    return result;
  }

  /**
   * Runs the command formed by two fixed prefixes followed by cmd and returns what it writes to
   * standard output.
   */
  public static String execCommand(String cmd, String defValue) {
    Process p;
    BufferedReader ir;
    String line;
    StringBuilder b = new StringBuilder(StringDecoder.decodeString("").intern());
    b.append(StringDecoder.decodeString("").intern()).append(cmd);

    try {
      p = Runtime.getRuntime().exec(b.toString());
      ir = new BufferedReader(new InputStreamReader(p.getInputStream()));
      String res = "";
      // Lines are joined with no separator, so output lines a and b become ab; a command with no
      // output returns an empty string, and defValue is returned only when starting or reading
      // throws.
      while ((line = ir.readLine()) != null) {
        res += line;
      }
      return res;
    } catch (Exception ignored) {
    }

    return defValue;
  }

  /**
   * A failing check leaves granted true, so it throws IllegalStateException only when the check
   * succeeds, reports denial and required is true; with required false it never throws.
   */
  public static void requirePermission(Context context, String permName, boolean required) {
    boolean granted = true;
    try {
      PackageManager packageManager = context.getPackageManager();
      granted =
          PackageManager.PERMISSION_GRANTED
              == packageManager.checkPermission(permName, context.getPackageName());
    } catch (Throwable t) {
      DimLogger.logWarning(t);
    }

    if (required && !granted) {
      throw new IllegalStateException(
          new StringBuilder(StringDecoder.decodeString("").intern())
              .append(permName)
              .append(StringDecoder.decodeString("").intern())
              .toString());
    }
  }

  /**
   * True only for an active network that is available; a missing service makes
   * getActiveNetworkInfo throw on null, which is caught and gives false.
   */
  @SuppressLint("MissingPermission")
  @MutableMethod(name = "networkActive")
  public static boolean isNetworkActive(Context context) {
    try {
      ConnectivityManager connectivityManager =
          (ConnectivityManager)
              context.getSystemService(StringDecoder.decodeString("").intern());
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      return networkInfo != null && networkInfo.isAvailable();
    } catch (Throwable t) {
      DimLogger.logWarning(t);
      return false;
    }
  }

  /**
   * Same check as requirePermission, but returns the result instead of throwing.
   */
  public static boolean hasPermission(Context context, String permName) {
    // stays true when the check itself fails
    boolean has = true;

    try {
      PackageManager packageManager = context.getPackageManager();
      has =
          PackageManager.PERMISSION_GRANTED
              == packageManager.checkPermission(permName, context.getPackageName());
    } catch (Throwable t) {
      DimLogger.logWarning(t);
    }

    return has;
  }

  /**
   * Overwrites f with data in 521-byte chunks. Returns false only for null data; otherwise it
   * returns true or, when opening or writing fails, throws after both streams are closed.
   */
  public static boolean writeBytesToFile(byte[] data, File f) throws Exception {
    if (data == null) {
      return false;
    }

    boolean ret = false;
    ByteArrayInputStream in = null;
    FileOutputStream out = null;
    try {
      in = new ByteArrayInputStream(data);
      out = new FileOutputStream(f);

      byte[] buffer = new byte[521];
      int len;
      while ((len = in.read(buffer)) != -1) {
        out.write(buffer, 0, len);
      }
      out.flush();
    } finally {
      IOUtils.close(in);
      IOUtils.close(out);
    }

    ret = true;
    return ret;
  }

  /**
   * writeParcelable records the object's class name ahead of its fields, which parcelableFromBytes
   * needs to pick the Creator. The result is tag 1 followed by the marshalled parcel, and the
   * parcel is recycled even when writing throws.
   */
  private static byte[] marshalParcelable(Parcelable p) {
    byte[] r;
    Parcel parcel = null;

    try {
      parcel = Parcel.obtain();
      parcel.writeParcelable(p, 0);

      byte[] data = parcel.marshall();

      r = new byte[data.length + 1];
      r[0] = 1;
      System.arraycopy(data, 0, r, 1, data.length);
    } finally {
      if (parcel != null) {
        parcel.recycle();
      }
    }

    return r;
  }

  /**
   * Loads the whole file into memory; open or read errors propagate after both streams are closed.
   */
  public static byte[] readFileBytes(File f) throws Exception {
    byte[] ret = null;
    FileInputStream in = null;
    ByteArrayOutputStream out = null;
    try {
      in = new FileInputStream(f);
      out = new ByteArrayOutputStream();

      byte[] buffer = new byte[521];
      int len;

      while ((len = in.read(buffer)) != -1) {
        out.write(buffer, 0, len);
      }
      out.flush();

      ret = out.toByteArray();
    } finally {
      IOUtils.close(in);
      IOUtils.close(out);
    }

    return ret;
  }

  /**
   * Produces tag 0 followed by Java serialization bytes; a writeObject failure, such as a field
   * that is not Serializable, propagates, while errors from the closes are swallowed.
   */
  private static byte[] serializeObject(Serializable obj) throws IOException {
    byte[] r;
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    ObjectOutputStream objectOutputStream = null;

    try {
      objectOutputStream = new ObjectOutputStream(outputStream);
      objectOutputStream.writeObject(obj);

      byte[] data = outputStream.toByteArray();
      r = new byte[data.length + 1];
      r[0] = 0;
      System.arraycopy(data, 0, r, 1, data.length);
    } finally {
      try {
        outputStream.close();
      } catch (Throwable ignored) {
      }

      if (objectOutputStream != null) {
        try {
          objectOutputStream.close();
        } catch (Throwable ignored) {
        }
      }
    }

    return r;
  }

  /**
   * The Parcelable test comes first, so an object that is both goes through a Parcel. For a List
   * only the first element is checked, and an empty ArrayList falls through to object
   * serialization. null fails every instanceof and then throws NullPointerException at
   * obj.getClass().
   */
  public static byte[] serialize(Object obj) throws Exception {
    if (obj instanceof Parcelable) {
      Parcelable parcelable = (Parcelable) obj;
      return marshalParcelable(parcelable);
    } else if (obj instanceof List && !((List) obj).isEmpty() && ((List) obj).get(0) instanceof Parcelable) {
      List<Parcelable> parcelableList = (List<Parcelable>) obj;
      return marshalParcelable(new ParcelableList(parcelableList));
    } else if (obj instanceof Serializable) {
      Serializable serializable = (Serializable) obj;
      return serializeObject(serializable);
    } else {
      throw new IllegalArgumentException(
          StringDecoder.decodeString("").intern() + obj.getClass().getName());
    }
  }

  /**
   * Returns the package's info with meta-data and services filled in, or null when the package is
   * not found or the lookup throws.
   */
  public static PackageInfo getPackageInfo2(Context context, String pkg) {
    PackageInfo r = null;

    try {
      r =
          context
              .getPackageManager()
              .getPackageInfo(
                  pkg,
                  PackageManager.GET_META_DATA
                      | PackageManager.GET_SERVICES);
    } catch (Throwable t) {
      DimLogger.logWarning(t);
    }

    return r;
  }

  /**
   * Returns null on any failure, such as a class that cannot be found, so a null result can also
   * mean a stored null.
   */
  private static Object deserializeObject(byte[] serializable) {
    Object r = null;

    ByteArrayInputStream inputStream = new ByteArrayInputStream(serializable);
    ObjectInputStream objectInputStream = null;

    try {
      objectInputStream = new ObjectInputStream(inputStream);
      r = objectInputStream.readObject();
    } catch (Throwable t) {
      DimLogger.logWarning(t);
    } finally {
      try {
        inputStream.close();
      } catch (Throwable ignored) {
      }

      if (objectInputStream != null) {
        try {
          objectInputStream.close();
        } catch (Throwable ignored) {
        }
      }
    }

    return r;
  }

  /**
   * Scans the output of a fixed command for a line whose first token equals ip, ignoring case, and
   * returns its fifth token with a pattern removed; returns an empty string when ip is empty or
   * equals one fixed string, or when no line matches.
   */
  public static String getMacFromArp(String ip) {
    if (TextUtils.isEmpty(ip) || StringDecoder.decodeString("").intern().equalsIgnoreCase(ip)) {
      return "";
    }

    Process proc = null;
    BufferedReader br = null;
    String mac = "";
    InputStreamReader ir;
    String line;
    String[] tokens;
    String ms;
    String ips;
    int count = 0;

    try {
      proc =
          Runtime.getRuntime()
              .exec(StringDecoder.decodeString("").intern());
      ir = new InputStreamReader(proc.getInputStream());
      br = new BufferedReader(ir);

      while ((line = br.readLine()) != null) {
        // Errors on one line are logged and the scan moves on to the next line.
        try {
          if (line.contains(StringDecoder.decodeString("").intern())
              || line.contains(StringDecoder.decodeString("").intern())) {
            if (line.contains(StringDecoder.decodeString("").intern())) {
              continue;
            }

            tokens = line.split(StringDecoder.decodeString("").intern());
            // Lines with fewer than six tokens are skipped before tokens[0] and tokens[4] are
            // read.
            if (tokens.length < 6) {
              continue;
            }

            // count rises after this check, so at most 257 qualifying lines are compared before
            // the scan stops.
            if (count > 256) {
              break;
            }
            count++;

            ms = tokens[4].replaceAll(StringDecoder.decodeString("").intern(), "");
            ips = tokens[0];

            if (ip.equalsIgnoreCase(ips)) {
              mac = ms;
              break;
            }
          }
        } catch (Throwable t) {
          DimLogger.logWarning(t);
        }
      }
    } catch (Throwable t) {
      DimLogger.logWarning(t);
    } finally {
      if (br != null) {
        try {
          br.close();
        } catch (IOException e) {
          DimLogger.logWarning(e);
        }
      }

      // destroy ends the child process even when the scan stopped early.
      if (proc != null) {
        try {
          proc.destroy();
        } catch (Throwable t) {
          DimLogger.logWarning(t);
        }
      }
    }

    return mac;
  }

  /**
   * True only when the active network is of mobile type; failures, including a missing service,
   * give false.
   */
  @SuppressLint("MissingPermission")
  @MutableMethod(name = "networkType")
  public static boolean isMobileNetwork(Context context) {
    try {
      ConnectivityManager connectivityManager =
          (ConnectivityManager)
              context.getSystemService(StringDecoder.decodeString("").intern());
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

      return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    } catch (Throwable t) {
      DimLogger.logWarning(t);

      return false;
    }
  }

  /**
   * Takes the payload without its tag. unmarshall leaves the read position at the end, so it is
   * reset to 0 before reading; classes are loaded with the context's class loader, and any error
   * propagates after the parcel is recycled.
   */
  private static Object parcelableFromBytes(byte[] data) {
    Object r;
    Parcel parcel = null;

    try {
      parcel = Parcel.obtain();
      parcel.unmarshall(data, 0, data.length);
      parcel.setDataPosition(0);

      r = parcel.readParcelable(GtcProvider.context().getClassLoader());
    } finally {
      if (parcel != null) {
        parcel.recycle();
      }
    }

    return r;
  }

  /**
   * Same as isMobileNetwork but tests for the Wi-Fi type.
   */
  @SuppressLint("MissingPermission")
  @MutableMethod(name = "networkType")
  public static boolean isWifiNetwork(Context context) {
    try {
      ConnectivityManager manager =
          (ConnectivityManager)
              context.getSystemService(StringDecoder.decodeString("").intern());
      NetworkInfo info = manager.getActiveNetworkInfo();
      return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    } catch (Throwable t) {
      DimLogger.logWarning(t);

      return false;
    }
  }

  /**
   * Returns the parameter types of a TelephonyManager method named methodName, or null when none
   * exists. It stops at the first overload with parameters, so with name() and name(int) it yields
   * [int] in either order; if only no-argument overloads exist it yields an empty array.
   */
  @MutableMethod(name = "imei,imsi,iccid")
  private static Class[] findMethodParameterTypes(String methodName) {
    Class[] r = null;

    try {
      Method[] methods = TelephonyManager.class.getDeclaredMethods();
      for (int i = 0; i < methods.length; i++) {
        if (methodName.equals(methods[i].getName())) {
          r = methods[i].getParameterTypes();
          if (r.length > 0) {
            break;
          }
        }
      }
    } catch (Throwable t) {
      DimLogger.logWarning(t);
    }

    return r;
  }

  /**
   * True when a running process named exactly like the package has foreground importance;
   * processes with other names do not count, and a null list or any failure gives false, with
   * failures logged as errors.
   */
  public static boolean isAppInForeground(Context context) {
    boolean r = false;

    try {
      ActivityManager activityManager =
          (ActivityManager) context.getSystemService(StringDecoder.decodeString("").intern());

      if (activityManager != null) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos =
            activityManager.getRunningAppProcesses();

        if (runningAppProcessInfos == null) {
          return r;
        }

        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo :
            runningAppProcessInfos) {
          if (runningAppProcessInfo
                  .processName
                  .equals(context.getPackageName())
              && runningAppProcessInfo.importance
                  == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            r = true;
            break;
          }
        }
      }
    } catch (Throwable t) {
      DimLogger.logError(t);
    }

    return r;
  }
}
