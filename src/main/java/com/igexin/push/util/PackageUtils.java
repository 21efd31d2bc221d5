/*
 * Tests the current package and device against rule and list strings held in PushConfig, and lists
 * app packages seen among process directories. The rule checks split config strings with
 * separators and compare the parts with the device id, a given name or the device info.
 * listProcessPackages walks the numeric directories of a process folder, reads a name for each
 * pid, keeps names that pass filterPackageName and drops duplicates. collectPackages skips the
 * walk on SDK 28 and above. Read and lookup errors are swallowed and become false, null or an
 * empty result.
 */
package com.igexin.push.util;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.LogUtil;
import com.igexin.push.core.PushConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public final class PackageUtils {
  private static final String TAG = "";
  
  /**
   * Tries the first path format; if that read fails or is empty, it reads a second path, takes the
   * second field and strips two substrings from it.
   */
  private static String readPidFile(int pid) {
    String str = null;
    try {
      str = readFileContent(String.format(StringDecoder._se_v1("").intern(), new Object[] { Integer.valueOf(pid) })).trim();
    } catch (Exception exception) {}
    try {
      if (TextUtils.isEmpty(str)) {
        // Index 1 throws when the split gives one part; the catch then returns the earlier value,
        // which may be null.
        return readFileContent(String.format(StringDecoder._se_v1("").intern(), new Object[] { Integer.valueOf(pid) }))
            .split(StringDecoder._se_v1("").intern())[1]
            .replace(StringDecoder._se_v1("").intern(), "")
            .replace(StringDecoder._se_v1("").intern(), "");
      } 
    } catch (Exception exception) {}
    return str;
  }
  
  public static boolean isModuleLoaded() {
    try {
      // Reading the field forces SecurityHelper to be loaded
      String errorMessage = SecurityHelper.errorMessage;
      // Any Throwable while loading SecurityHelper, linkage errors included, is reported as false.
      return true;
    } catch (Throwable throwable) {
      return false;
    } 
  }
  
  /**
   * The first part of each rule is matched with the device id, ignoring case. A 3-part rule allows
   * when its second part is not "true"; a 4-part rule also needs the name to equal the second part
   * and the third part not to be "true". Boolean.parseBoolean treats any text other than "true",
   * in any case, as false.
   */
  public static boolean isAllowedByRules(String name) {
    boolean empty = TextUtils.isEmpty(PushConfig.packageRules);
    String message = StringDecoder._se_v1("").intern();
    if (empty) {
      LogUtil.log(message);
      return false;
    } 
    String[] rules = PushConfig.packageRules.split(StringDecoder._se_v1("").intern());
    if (rules.length == 0) {
      LogUtil.log(message);
      return false;
    } 
    String deviceId = PushConfig.deviceId;
    // An empty device id gives false without logging.
    if (TextUtils.isEmpty(deviceId))
      return false; 
    String deviceIdText = String.valueOf(deviceId);
    LogUtil.log(StringDecoder._se_v1("").intern().concat(deviceIdText));
    // The first matching rule wins; rules with other part counts are skipped.
    for (String rule : rules) {
      if (!TextUtils.isEmpty(rule)) {
        String[] parts = rule.split(StringDecoder._se_v1("").intern());
        if (deviceId.equalsIgnoreCase(parts[0]))
          if (parts.length == 3) {
            if (!Boolean.parseBoolean(parts[1]))
              return true; 
          } else if (parts.length == 4) {
            String ruleName = parts[1];
            boolean bool = Boolean.parseBoolean(parts[2]);
            if (name.equals(ruleName) && !bool)
              return true; 
          }  
      } 
    } 
    return false;
  }
  
  public static boolean containsAnyListed(List<String> names) {
    // Matches are exact and case-sensitive; a null or empty argument list gives false.
    if (names != null && !names.isEmpty() && !TextUtils.isEmpty(PushConfig.packageList)) {
      List<?> listed = Arrays.asList(PushConfig.packageList.split(StringDecoder._se_v1("").intern()));
      for (String name : names) {
        if (listed.contains(name))
          return true; 
      } 
    } 
    return false;
  }
  
  public static boolean matchesBlockedKeyword() {
    try {
      // Both sides are lowercased, so matching ignores case; a null keyword string or device info
      // throws and is caught as false.
      for (String keyword : PushConfig.blockedKeywords.split(StringDecoder._se_v1("").intern())) {
        if (PushConfig.deviceInfo.toLowerCase().contains(keyword.toLowerCase()))
          return true; 
      } 
    } catch (Throwable throwable) {}
    return false;
  }
  
  public static boolean isInPackageList(String name) {
    // The same exact match as containsAnyListed, applied to one name.
    if (TextUtils.isEmpty(name))
      return false; 
    if (TextUtils.isEmpty(PushConfig.packageList))
      return false; 
    String[] listed = PushConfig.packageList.split(StringDecoder._se_v1("").intern());
    for (String entry : listed) {
      if (name.equals(entry))
        return true; 
    } 
    return false;
  }
  
  public static boolean hasInstalledPackage() {
    if (!TextUtils.isEmpty(PushConfig.packageList)) {
      // Stops and logs at the first listed package that is installed.
      for (String name : PushConfig.packageList.split(StringDecoder._se_v1("").intern())) {
        if (isPackageInstalled(name)) {
          LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(name)
              .append(StringDecoder._se_v1("").intern()).toString());
          return true;
        } 
      } 
    } 
    return false;
  }
  
  private static boolean isPackageInstalled(String name) {
    try {
      // getPackageInfo throws when the package is absent, and any exception counts as not
      // installed.
      PushConfig.context.getPackageManager().getPackageInfo(name, 0);
      return true;
    } catch (Exception exception) {
      return false;
    } 
  }
  
  private static String filterPackageName(String name) {
    Pattern pattern = Pattern.compile(StringDecoder._se_v1("").intern());
    // The name must match the pattern and start with none of the three prefixes before any lookup.
    if (pattern.matcher(name).find() && 
      !name.startsWith(StringDecoder._se_v1("").intern()) && !name.startsWith(StringDecoder._se_v1("").intern()) && !name.startsWith(StringDecoder._se_v1("").intern())) {
      String separator = StringDecoder._se_v1("").intern();
      if (name.contains(separator))
        name = name.split(separator)[0]; 
      try {
        // A package that is not found falls through to null; other exceptions reach the caller,
        // which catches them.
        int flags = PushConfig.context.getPackageManager().getPackageInfo(name, 0).applicationInfo.flags;
        // Keep non-system apps and updated system apps
        if ((flags & 0x1) == 0 || (flags & 0x80) != 0)
          return name; 
      } catch (PackageManager.NameNotFoundException nameNotFoundException) {}
    } 
    return null;
  }
  
  public static List<String> listProcessPackages() {
    List<String> packages = new ArrayList<String>();
    // A package seen in several processes is added only once.
    for (File file : new File(StringDecoder._se_v1("").intern()).listFiles(new FileFilter() {
          // Only numeric directories from 2000 up
          @Override
          public final boolean accept(File file) {
            try {
              // Names that are not numbers throw and are rejected; for example, 1999 is rejected
              // and 2000 is accepted.
              int pid = Integer.parseInt(file.getName());
              if (file.isDirectory() && pid >= 2000)
                return true; 
            } catch (Exception exception) {}
            return false;
          }
        })) {
      try {
        // readPidFile may return null, so the filter runs only on non-empty names.
        String name = readPidFile(Integer.parseInt(file.getName()));
        if (!TextUtils.isEmpty(name))
          name = filterPackageName(name); 
        if (!TextUtils.isEmpty(name) && !packages.contains(name))
          packages.add(name); 
      } catch (Exception exception) {}
    } 
    return packages;
  }
  
  // Joins the lines with a separator and drops the trailing two characters; null on read failure
  private static String readFileContent(String path) {
    FileReader fileReader = null;
    BufferedReader reader = null;
    try {
      StringBuilder builder = new StringBuilder();
      fileReader = new FileReader(path);
      reader = new BufferedReader(fileReader);
      String line;
      while ((line = reader.readLine()) != null) {
        builder.append(line);
        builder.append(StringDecoder._se_v1("").intern());
      } 
      // Content of two characters or fewer is returned whole; for example, an empty file gives "".
      if (builder.length() > 2)
        return builder.substring(0, builder.length() - 2); 
      return builder.toString();
    } catch (Exception exception) {
      // Null makes the trim in readPidFile throw, which that method catches.
      return null;
    } finally {
      // Close errors are ignored so they cannot replace the returned value.
      if (fileReader != null)
        try {
          fileReader.close();
        } catch (Exception exception) {} 
      if (reader != null)
        try {
          reader.close();
        } catch (Exception exception) {} 
    } 
  }
  
  private static List<String> collectPackages() {
    int sdk = Build.VERSION.SDK_INT;
    // SDK 28 and above get an empty list with no process walk and no log.
    if (sdk >= 28)
      return Collections.emptyList(); 
    List<String> list = listProcessPackages();
    LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(sdk)
        .append(StringDecoder._se_v1("").intern()).append(list.toString()).toString());
    return list;
  }
}
