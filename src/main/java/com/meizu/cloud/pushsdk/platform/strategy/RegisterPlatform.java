/*
 * Registers an app for push messages and reports the result as a RegisterStatus. A stored push id
 * is reused while it still belongs to this device and has not expired. Otherwise the request
 * builder registers with the app id, app key and device id, and the returned id is saved with its
 * absolute expiry for the target package. If no device id is available yet, the attempt is
 * rescheduled on an executor and then re-run on the main looper through the handler, which calls
 * executeRetry.
 */
package com.meizu.cloud.pushsdk.platform.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.result.HttpResult;
import com.meizu.cloud.pushsdk.network.error.ErrorInfo;
import com.meizu.cloud.pushsdk.common.util.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.logging.DeviceIdHelper;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.TextCodec;
import com.meizu.cloud.pushsdk.platform.api.PushRequestBuilder;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageUtil;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RegisterPlatform extends BasePushTask {
  /**
   * Counts the delayed retries made while the device id was empty; it is capped at 3 and reset
   * once a request is sent.
   */
  private int retryCount = 0;
  private ScheduledExecutorService executor;
  private Handler handler;

  public RegisterPlatform(Context context,PushRequestBuilder requestBuilder, ScheduledExecutorService executor) {
    this(context, null, null, requestBuilder,executor);
  }

    public RegisterPlatform(Context context,PushRequestBuilder requestBuilder, ScheduledExecutorService executor, boolean callSystem) {
        this(context,requestBuilder,executor);
        forced =callSystem;
    }

  public RegisterPlatform(
      Context context, String appId, String appKey,
      PushRequestBuilder builder, ScheduledExecutorService executor) {
    super(context, appId, appKey, builder, executor);
      // This field holds the shared executor from ExecutorProvider, not the constructor's
      // argument; the cast fails unless that executor is a ScheduledExecutorService.
      this.executor = (ScheduledExecutorService) ExecutorProvider.getExecutor();
      // The handler is bound to the main looper, so a retry triggered by message 0 runs there and
      // not on the executor thread.
      handler = new Handler(context.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
            case 0:
              executeRetry();
              break;
          }
        }
      };
  }

  public static Handler getHandler(RegisterPlatform registerPlatform) {
    return registerPlatform.handler;
  }

  /**
   * True when either value is empty, when the id does not start with the device id, or when the
   * current time in seconds is past expireTime. For example, device id abc, push id abc123 and a
   * future expireTime give false.
   */
  private boolean isExpired(String deviceId, String thirdPartyId, int expireTime) {
    if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(thirdPartyId)) {
      if (thirdPartyId.startsWith(deviceId)) {
        if (System.currentTimeMillis() / 1000 > expireTime) {
          return true;
        }
        return false;
      }
    }
    return true;
  }

  public void scheduleRegister(long seconds) {
    // After the delay, the device id is fetched on the executor thread, then message 0 is posted
    // so that executeRetry runs on the main looper.
    executor.schedule(new Runnable() {
      @Override
      public void run() {
        DeviceIdHelper.getDeviceId(context);
        getHandler(RegisterPlatform.this).sendEmptyMessage(0);
      }
    }, seconds, TimeUnit.SECONDS);
  }

  @Override
  public void onPushStatus(BasicPushStatus status) {
      // The status must be a RegisterStatus, or the cast throws ClassCastException.
      sendStatus((RegisterStatus) status);
  }

    /**
     * Sends the status to the target package, or to this app's package when none is set.
     */
    public void sendStatus(RegisterStatus status) {
        String pkg = targetPackage;
        if (TextUtils.isEmpty(targetPackage)) {
            pkg = context.getPackageName();
        }
        PlatformMessageSender.send(context, pkg, status);
    }

  @Override
  public boolean isAvailable() {
    DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + MzSystemUtils.isBrandMeizu(context));
    // Registration needs both an app id and an app key; the brand check is only logged.
    return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
  }

  /**
   * Returns true when the cached push id does not belong to this device (plain or encoded) or has expired.
   */
  public boolean isCacheExpired(String thirdPartyId, int expireTime) {
    String deviceId = DeviceIdHelper.getDeviceId(context);
      boolean expired = isExpired(deviceId, thirdPartyId, expireTime);
      if (expired) {
        // The encoded form is tried only after the plain id fails, and a match in either form
        // keeps the cache.
        expired = isExpired(deviceId, TextCodec.encode(thirdPartyId), expireTime);
      }
    return expired;
  }

  @Override
  public BasicPushStatus createStatus() {
    return buildCheckStatus();
  }

  @Override
  public Intent createIntent() {
    Intent intent = new Intent();
    intent.putExtra(StringDecoder._se_v1("").intern(), appId);
    intent.putExtra(StringDecoder._se_v1("").intern(), appKey);
    intent.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
    intent.putExtra(StringDecoder._se_v1("").intern(), getPlatformId());
    return intent;
  }

  @Override
  public BasicPushStatus execute() {
    return buildRegisterStatus();
  }

  @Override
  public BasicPushStatus getResultStatus() {
    return buildUnknownStatus();
  }

  @Override
  public int getPlatformId() {
    return 2;
  }

  public RegisterStatus buildCheckStatus() {
    RegisterStatus status = new RegisterStatus();
    // Every case uses the same code. A message is set for a missing app id first, otherwise for a
    // missing app key, and none is set when both are present.
    status.setCode(StringDecoder._se_v1("").intern());
    if (TextUtils.isEmpty(appId)) {
      status.setMessage(StringDecoder._se_v1("").intern());
      return status;
    } else if (TextUtils.isEmpty(appKey)) {
      status.setMessage(StringDecoder._se_v1("").intern());
      return status;
    }
    return status;
  }

  public RegisterStatus buildUnknownStatus() {
    return null;
  }

    public RegisterStatus buildRegisterStatus() {
        RegisterStatus registerStatus = new RegisterStatus();
        String thirdPartyId = PackageUtil.getPushId(context, targetPackage);
        int expireTime = PackageUtil.getExpireTime(context, targetPackage);

        // A valid cache returns the stored id with its remaining lifetime in seconds: a stored
        // expiry of 5000 at time 4000 gives 1000.
        if (!isCacheExpired(thirdPartyId, expireTime)) {
            registerStatus.setCode(StringDecoder._se_v1("").intern());
            registerStatus.setMessage(StringDecoder._se_v1("").intern());
            registerStatus.setPushId(thirdPartyId);
            registerStatus.setExpireTime((int) (expireTime - System.currentTimeMillis() / 1000));
        } else {
            PackageUtil.setPushId(context, "", targetPackage);
            String deviceId = DeviceIdHelper.getDeviceId(context);
            // Delays grow with the count: 0, 10 and 20 seconds for retries one to three. After
            // three retries, the request is sent even with an empty device id.
            if (TextUtils.isEmpty(deviceId) && retryCount < 3) {
                DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + retryCount * 10 +
                        StringDecoder._se_v1("").intern());
                scheduleRegister(10 * retryCount);
                retryCount += 1;
                registerStatus.setCode(StringDecoder._se_v1("").intern());
                registerStatus.setMessage(StringDecoder._se_v1("").intern());
            } else {
                retryCount = 0;
                HttpResult result = requestBuilder.requestRegister(appId, appKey, deviceId);
                if (result.isSuccess()) {
                    // The response value is parsed into the status. Its expire time is relative,
                    // so it is stored as absolute seconds: now 4000 plus 86400 saves 90400.
                    registerStatus = new RegisterStatus((String) result.getValue());
                    DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + registerStatus);

                    if (!TextUtils.isEmpty(registerStatus.getPushId())) {
                        PackageUtil.setPushId(context, registerStatus.getPushId(), targetPackage);
                        PackageUtil.setExpireTime(context,
                                (int) (System.currentTimeMillis() / 1000 + registerStatus.getExpireTime()), targetPackage);
                    }
                } else {
                    ErrorInfo errorInfo = result.getError();
                    if (errorInfo.getDetail() != null) {
                        DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + errorInfo.getCode()
                                + StringDecoder._se_v1("").intern() + errorInfo.getDetail());
                    }
                    // On failure, the status takes the error's code as a string and its message.
                    registerStatus.setCode(String.valueOf(errorInfo.getCode()));
                    registerStatus.setMessage(errorInfo.getMessage());
                    DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + registerStatus);
                }
            }
        }
        return registerStatus;
    }
}
