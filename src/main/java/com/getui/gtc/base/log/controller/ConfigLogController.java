/*
 * Decides whether log calls go through, using boolean flags read from properties files, and passes
 * the calls that do to a formatter. The constructor resolves the formatter and then runs
 * loadConfig with the default key, so the flags are set before the first isLoggable call.
 * loadConfig can be called again with another key to read the flags again. isLoggable and log both
 * treat bits 4–7 of the priority apart from its low four bits.
 */
package com.getui.gtc.base.log.controller;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.ILogController;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.format.FormatterResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class ConfigLogController implements ILogController {

  /**
   * Key read by the constructor's first load; each loadConfig call replaces it with its argument.
   */
  private String propertyKey = StringDecoder.decodeString("").intern();
  /**
   * Set only from the properties file bundled in the app's assets; fileEnabled collects the copies
   * on disk.
   */
  private boolean assetEnabled;
  private boolean fileEnabled;

  private Context appContext;

  private ILogFormatter formatter;

  public ConfigLogController(Context context, ILogFormatter logFormatter) {
    appContext = context.getApplicationContext();
    formatter = FormatterResolver.resolve(logFormatter);
    loadConfig(propertyKey);
  }

  /**
   * Reads the flag stored under the given key from the bundled asset and from
   * config files on external storage and in the app directories.
   */
  public final void loadConfig(String propertyKey) {
    InputStream inputStream = null;
    final String separator = StringDecoder.decodeString("").intern();
    final String defVal = StringDecoder.decodeString("").intern();
    final String fileSuffix = StringDecoder.decodeString("").intern();
    this.propertyKey = propertyKey;

    try {
      // The asset name is the package name plus fileSuffix. Any failure, including a missing
      // asset, is swallowed and leaves assetEnabled unchanged, which is false on the first load.
      inputStream = appContext.getAssets().open(appContext.getPackageName() + fileSuffix);
      Properties properties = new Properties();
      properties.load(inputStream);
      // parseBoolean gives true only for "true" in any letter case; any other value, or a null
      // one, gives false.
      assetEnabled = Boolean.parseBoolean(properties.getProperty(this.propertyKey, defVal));
    } catch (Throwable ignored) {
    } finally {
      if (null != inputStream) {
        try {
          inputStream.close();
        } catch (IOException ignored) {
        }
      }
    }

    try {
      // This source assigns rather than ORs, so it resets fileEnabled from an earlier load. The
      // next two sources can only turn the flag on.
      inputStream = new FileInputStream(new File(GtcProvider.getSdcardPath() + StringDecoder.decodeString("").intern(), appContext.getPackageName() + fileSuffix));
      Properties properties = new Properties();
      properties.load(inputStream);
      fileEnabled = Boolean.parseBoolean(properties.getProperty(this.propertyKey, defVal));
    } catch (Throwable ignored) {
    } finally {
      if (null != inputStream) {
        try {
          inputStream.close();
        } catch (IOException ignored) {
        }
      }
    }

    try {
      // getExternalFilesDir can return null; the exception that follows is caught and this source
      // is skipped.
      inputStream = new FileInputStream(appContext.getExternalFilesDir(null).getAbsolutePath() + separator + appContext.getPackageName() + fileSuffix);
      Properties properties = new Properties();
      properties.load(inputStream);
      fileEnabled = fileEnabled || Boolean.parseBoolean(properties.getProperty(this.propertyKey, defVal));
    } catch (Throwable ignored) {
    } finally {
      if (null != inputStream) {
        try {
          inputStream.close();
        } catch (IOException ignored) {
        }
      }
    }
    
    try {
      inputStream = new FileInputStream(appContext.getFilesDir().getAbsolutePath() + separator + appContext.getPackageName() + fileSuffix);
      Properties properties = new Properties();
      properties.load(inputStream);
      // Example: the external-storage copy says false and this copy says true, so fileEnabled ends
      // true.
      fileEnabled = fileEnabled || Boolean.parseBoolean(properties.getProperty(this.propertyKey, defVal));
    } catch (Throwable ignored) {
    } finally {
      if (null != inputStream) {
        try {
          inputStream.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  @Override
  public final boolean isLoggable(int priority, String tag) {
    // Example: priority 0x23 masks to 0x20 and is loggable if either flag is set, 0x03 masks to
    // 0x00 and behaves the same, and 0x13 masks to 0x10 and is always refused.
    int d = priority & 0xf0;
    if (d == 0x00 || d == 0x20) {
      return assetEnabled || fileEnabled;
    }
    return false;
  }

  @Override
  public final void log(int priority, String tag, String msg, Throwable tr) {
    // Drops the high nibble before formatting, so 0x23 reaches the formatter as 0x03; priorities
    // with a zero high nibble pass unchanged.
    if ((priority & 0xf0) != 0) {
      priority &= 0xf;
    }
    formatter.log(priority, tag, msg, tr);
  }

}
