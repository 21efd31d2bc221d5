package com.pushsdk;

import android.app.Application;

/** The app's Application: starts the push client code that the app bundles. */
public class App extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    startPushClients();
  }

  /** The one place where the push client parts in the build are started. */
  void startPushClients() {
    com.heytap.mcssdk.PushService.getInstance().init(this);
    com.xiaomi.config.ReportManager.start(this,
        new com.xiaomi.message.ReportConfig.Builder().setEventEnabled(true).setPerfEnabled(true).build(this),
        new com.xiaomi.offline.cache.PendingMessageCache(this), new com.xiaomi.a.c.d(this));
    com.tencent.bugly.beta.Beta.init(this);
    com.vivo.push.PushClient2.getInstance().initialize(this);
    com.huawei.agconnect.AGConnectInstance.initialize(this);
    com.igexin.sdk.PushManager.getInstance().initialize(this);
    try {
      com.getui.gtc.api.GtcManager.getInstance().init(this);
    } catch (Throwable e) {
      android.util.Log.w("App", "gtc start", e);
    }
  }
}
