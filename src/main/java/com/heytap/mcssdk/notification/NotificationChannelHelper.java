/*
 * On Android 8.0 (API 26) and later, creates the app's default notification channel inside a
 * TaskExecutor task. Success is recorded in NotificationState so that later calls skip the work.
 */
package com.heytap.mcssdk.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.utils.NotificationState;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.pushsdk.R;

public class NotificationChannelHelper
{
  private static final String CHANNEL_ID = "Heytap PUSH";
  private static final String DEFAULT_CHANNEL_NAME = "System Default Channel";
  /**
   * Equals the platform's NotificationManager.IMPORTANCE_DEFAULT.
   */
  private static final int IMPORTANCE_DEFAULT = 3;
  
  public NotificationChannelHelper() {}
  
  /**
   * Returns false without creating anything when the context or the NotificationManager is
   * missing. Otherwise it registers a channel with the given id, name and importance.
   */
  @TargetApi(26)
  private boolean createChannel(Context context, String channelId, String channelName, int importance)
  {
    if (context == null) {
      return false;
    }
    NotificationManager manager = (NotificationManager)context.getSystemService(StringDecoder._se_v1("").intern());
    if (manager == null) {
      return false;
    }
    manager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
    return true;
  }
  
  /**
   * Does nothing below API 26, where channels don't exist. The flag stores createChannel's result,
   * so a failed attempt leaves it unset and a later call tries again.
   */
  public void createDefaultChannel(final Context context)
  {
    if (Build.VERSION.SDK_INT < 26) {
      return;
    }
    TaskExecutor.execute(new Runnable()
    {
      @Override
      public void run()
      {
        if (NotificationState.getInstance().isChannelCreated()) {
          return;
        }
        // The channel name comes from a string resource and falls back to a fixed text when that
        // is empty.
        String channelName = context.getString(R.string.system_default_channel);
        if (TextUtils.isEmpty(channelName)) {
          channelName = StringDecoder._se_v1("").intern();
        }
        boolean isCreated = NotificationChannelHelper.this.createChannel(context, StringDecoder._se_v1("").intern(), channelName, IMPORTANCE_DEFAULT);
        NotificationState.getInstance().setChannelCreated(isCreated);
      }
    });
  }
}
