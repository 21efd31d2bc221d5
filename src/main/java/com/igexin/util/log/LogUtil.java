/*
 * Writes debug lines to the platform log or, through log(), to a file logger stored under the
 * app's external directory. File logging runs when enabled is set, or when the push debug flag is
 * on and its end time has not yet passed. The file logger is built lazily on the first such call.
 * Each file line starts with a time stamp from a per-thread date format.
 */
package com.igexin.util.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.Logger;
import com.igexin.base.util.InvokeUtil;
import com.igexin.push.core.ProcessUtils;
import com.igexin.push.core.PushConfig;
import com.igexin.push.util.FileHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogUtil {
   public static final String EMPTY = "";
   /**
    * Tags for which debug() and info() print nothing. error() and warn() do not check this list.
    */
   private static final List<String> IGNORED_TAGS;
   public static boolean enabled = false;
   private static boolean initialized = false;
   private static Logger logger;
   private static final ThreadLocal<DateFormat> dateFormat;

   static {
      IGNORED_TAGS = new ArrayList();
      String tag = StringDecoder._se_v1("").intern();
      IGNORED_TAGS.add(tag);
      tag = StringDecoder._se_v1("").intern();
      IGNORED_TAGS.add(tag);
      tag = StringDecoder._se_v1("").intern();
      IGNORED_TAGS.add(tag);
      // SimpleDateFormat is not thread-safe, so each thread gets its own instance.
      dateFormat = new ThreadLocal() {
         @SuppressLint({"SimpleDateFormat"})
         private static DateFormat createFormat() {
            return new SimpleDateFormat(StringDecoder._se_v1("").intern());
         }

         @Override
         @SuppressLint({"SimpleDateFormat"})
         public final Object initialValue() {
            return new SimpleDateFormat(StringDecoder._se_v1("").intern());
         }
      };
   }

   private static void debug(String tag, String message) {
      if(enabled && tag != null && !IGNORED_TAGS.contains(tag)) {
         Log.d(tag, message);
      }

   }

   public static void disableLog() {
      Logger current = logger;
      if(current != null) {
         current.enableLog(false);
      }

   }

   private static void error(String tag, String message) {
      if(enabled) {
         Log.e(tag, message);
      }

   }

   private static void info(String tag, String message) {
      if(enabled && tag != null && !IGNORED_TAGS.contains(tag)) {
         Log.i(tag, message);
      }

   }

   /**
    * Returns false when no application context can be found, so log() tries again on its next
    * call.
    */
   private static boolean initLogger() {
      Context context = ProcessUtils.appContext;
      if(context == null) {
         context = InvokeUtil.findAppContext();
         if(context == null) {
            return false;
         }
      }

      String path = FileHelper.getExternalDirPath(context) + context.getPackageName()
            + StringDecoder._se_v1("").intern();
      logger = (new Logger.Builder()).setPath(path).enableLog(true).build();
      return true;
   }

   public static void log(String format, Object... args) {
      // debugUntil is compared with System.currentTimeMillis(), so it holds an end time in epoch
      // milliseconds.
      if(enabled || PushConfig.debugEnabled && PushConfig.debugUntil >= System.currentTimeMillis()) {
         if(!initialized) {
            // Checked again under the class lock so that two threads which both saw false do not
            // both build the logger.
            synchronized(LogUtil.class) {
               if(!initialized) {
                  initialized = initLogger();
               }
            }
         }

         if(logger != null) {
            String message;
            // With no arguments the format string is logged as is, so a message containing a %
            // sign does not make String.format throw.
            if(args.length > 0) {
               message = String.format(format, args);
            } else {
               message = format;
            }

            String line = dateFormat.get().format(new Date()) + StringDecoder._se_v1("").intern() + message;
            logger.log(line);
         }
      }

   }

   // The second argument is not used.
   private static void log(String format, String ignored) {
      log(format, new Object[0]);
   }

   private static void noop() {
   }

   private static void warn(String tag, String message) {
      if(enabled) {
         Log.w(tag, message);
      }

   }
}
