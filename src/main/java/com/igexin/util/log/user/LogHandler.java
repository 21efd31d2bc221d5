/*
 * Passes log lines to a logger interface supplied by the app, and binds to the push service to
 * receive more lines over a Messenger. After init() binds the service, onServiceConnected() sends
 * a request with code 1 whose replyTo is this handler. The service's replies with code 2 arrive in
 * handleMessage() on the main looper. All lines go to a UserLogBuffer, which holds them until the
 * user logger is set. SingletonHolder creates the single instance lazily.
 */
package com.igexin.util.log.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.LogUtil;
import com.igexin.push.core.ProcessUtils;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

public final class LogHandler extends Handler implements ServiceConnection {
   private static final String DEFAULT_TAG = "";
   public static final String EMPTY = "";
   private Messenger clientMessenger;
   public UserLogWriter logger;
   private Messenger serviceMessenger;

   private LogHandler() {
      // Bound to the main looper, so replies from the service are handled on the main thread.
      super(Looper.getMainLooper());
      this.logger = new UserLogBuffer();
   }

   /**
    * SingletonHolder creates the single instance through this constructor; the argument is
    * ignored.
    */
   public LogHandler(byte unused) {
      this();
   }

   public static LogHandler getInstance() {
      return LogHandler.SingletonHolder.getInstance();
   }

   private void init(Context context, IUserLoggerInterface userLogger) {
      // With no user logger, nothing is bound and the buffered lines stay held.
      if(userLogger == null) {
         String tag = StringDecoder._se_v1("").intern();
         String message = StringDecoder._se_v1("").intern();
         Log.i(tag, message);
      } else {
         Context appContext = context.getApplicationContext();
         this.bindLogService(appContext);
         // The logger is set before flush() because UserLogBuffer.flush() does nothing while its
         // logger is null.
         this.logger.setLogger(userLogger);
         this.logger.flush();
         StringBuilder message = new StringBuilder(StringDecoder._se_v1("").intern());
         String version = PushManager.getInstance().getVersion(appContext);
         this.log(message.append(version).toString());
      }

   }

   @Override
   public final void handleMessage(Message message) {
      // Only messages with code 2 carry log text, and all other codes are ignored.
      if(message.what == 2) {
         String text = message.getData().getString(StringDecoder._se_v1("").intern());
         if(TextUtils.isEmpty(text)) {
            return;
         }

         String separator = StringDecoder._se_v1("").intern();
         // A payload containing the separator is split, and each piece is logged as its own line.
         if(text.contains(separator)) {
            String[] lines = text.split(separator);
            int count = lines.length;
            int index = 0;

            while(true) {
               if(index >= count) {
                  return;
               }

               this.logger.log(lines[index]);
               ++index;
            }
         }

         this.logger.log(text);
      }

   }

   public final void bindLogService(Context context) {
      Object[] args = new Object[0];
      LogUtil.log(StringDecoder._se_v1("").intern(), args);

      try {
         Intent intent = new Intent(context, ProcessUtils.ServiceManager.getInstance().resolveServiceClass(context));
         intent.setType(StringDecoder._se_v1("").intern());
         // Flag 1 is Context.BIND_AUTO_CREATE, so binding starts the service if it is not already
         // running.
         context.bindService(intent, this, 1);
      } catch (Exception e) {
         StringBuilder builder = (new StringBuilder(StringDecoder._se_v1("").intern())).append(e.toString());
         String message = builder.toString();
         String tag = StringDecoder._se_v1("").intern();
         Log.e(tag, message);
      }

   }

   public final void log(String line) {
      UserLogWriter current = this.logger;
      if(current != null) {
         current.log(line);
      }

   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder binder) {
      Object[] args = new Object[0];
      LogUtil.log(StringDecoder._se_v1("").intern(), args);

      try {
         this.serviceMessenger = new Messenger(binder);
         // The reply messenger is created once and reused on every reconnect, so replies always
         // reach this same handler.
         if(this.clientMessenger == null) {
            this.clientMessenger = new Messenger(this);
         }

         Message request = Message.obtain();
         request.replyTo = this.clientMessenger;
         // Setting code 1 with replyTo lets the service answer this handler, whose handleMessage()
         // reads the replies with code 2.
         request.what = 1;
         this.serviceMessenger.send(request);
      } catch (Exception e) {
         String error = String.valueOf(e);
         this.log(StringDecoder._se_v1("").intern().concat(error));
      }

   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      // Only the service messenger is dropped. The reply messenger is kept for the next
      // connection.
      this.serviceMessenger = null;
   }

   public static final class SingletonHolder {
      private static final LogHandler INSTANCE = new LogHandler((byte)0);

      private SingletonHolder() {
      }

      public static LogHandler getInstance() {
         return INSTANCE;
      }
   }
}
