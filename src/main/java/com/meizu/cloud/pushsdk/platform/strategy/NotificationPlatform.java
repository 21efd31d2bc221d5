/*
 * Cancels the notifications posted for a target package, as a push task with platform id 64. It
 * can cancel all of them, those with given ids, or those with a given tag. The setters configure
 * the task, and isAvailable checks that the chosen mode has the data it needs. execute does the
 * cancelling through NotificationHelper, while createIntent and createIntents carry the same
 * request as intents with this app's package name, platform id and mode. No status is ever
 * produced: the status methods return null and onPushStatus does nothing.
 */
package com.meizu.cloud.pushsdk.platform.strategy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.resource.NotificationHelper;
import com.meizu.cloud.pushsdk.platform.api.PushRequestBuilder;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import java.util.concurrent.ScheduledExecutorService;

public class NotificationPlatform extends BasePushTask {
  // 0: all notifications, 1: by ids, 2: by tag
  private int mode;
  private String tag;
  private int[] ids;

  public NotificationPlatform(
      Context context, String appId, String appKey,
      PushRequestBuilder requestBuilder,
      ScheduledExecutorService executor) {
    super(context, appId, appKey,
        requestBuilder, executor);
    // Records whether the system can set a drawable small icon; execute repeats the same check
    // before it cancels everything.
    smallIconSupported = MinSdkChecker.isSupportSetDrawableSmallIcon();
  }

  public NotificationPlatform(Context context, ScheduledExecutorService executor,boolean callSystem) {
    this(context, null, null, null,executor);
    forced =callSystem;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  @Override
  public void onPushStatus(BasicPushStatus status) {

  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void setIds(int... ids) {
    this.ids = ids;
  }

  @Override
  public boolean isAvailable() {
    // Mode 0 needs nothing more. Mode 1 needs a non-empty ids array and mode 2 a non-empty tag.
    // Any other mode, for example 3, fails both clauses and is reported unavailable.
    boolean isAvailable = true;
    if (mode != 0) {
      if ((ids == null || ids.length <= 0 || mode != 1) &&
          (mode != 2 || TextUtils.isEmpty(tag))) {
        isAvailable = false;
      }
    }
    return isAvailable;
  }

  @Override
  public BasicPushStatus createStatus() {
    return null;
  }

  @Override
  public Intent createIntent() {
    Intent intent = new Intent();
    intent.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
    intent.putExtra(StringDecoder._se_v1("").intern(), getPlatformId());
    intent.putExtra(StringDecoder._se_v1("").intern(), mode);
    if (mode == 2) {
      intent.putExtra(StringDecoder._se_v1("").intern(), tag);
    } else if (mode == 1) {
      // In id mode no single intent is returned; createIntents builds one intent per id instead.
      intent = null;
    }
    return intent;
  }

  @Override
  public Intent[] createIntents() {
    Intent[] intents = null;
    // Returns null when no ids were set; otherwise each intent also carries its id as a decimal
    // string, so 7 becomes "7".
    if (ids != null) {
      intents = new Intent[this.ids.length];
      for (int i = 0; i < this.ids.length; i++) {
        DebugLogger.i(StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern() + this.ids[i] + StringDecoder._se_v1("").intern());
        Intent intent = new Intent();
        intent.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
        intent.putExtra(StringDecoder._se_v1("").intern(), getPlatformId());
        intent.putExtra(StringDecoder._se_v1("").intern(), mode);
        intent.putExtra(StringDecoder._se_v1("").intern(), "" + this.ids[i]);
        intents[i] = intent;
      }
    }
    return intents;
  }

  @Override
  public BasicPushStatus execute() {
    switch (mode) {
      case 0:
        // When the system cannot set a drawable small icon, that icon is cleared before everything
        // is cancelled.
        if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
          DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
          NotificationHelper.clearSmallIcon(context);
        }
        NotificationHelper.cancelAll(context, targetPackage);
        break;
      case 1:
        if (ids != null) {
          // A null ids array cancels nothing; otherwise each id is cancelled on its own.
          for (int id : ids) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + id);
            NotificationHelper.cancelById(context, targetPackage, id);
          }
        }
        break;
      case 2:
        NotificationHelper.cancelByTag(context, targetPackage, tag);
        break;
      default:
        break;
    }
    return null;
  }

  @Override
  public BasicPushStatus getResultStatus() {
    return null;
  }

  @Override
  public int getPlatformId() {
    return 64;
  }
}
