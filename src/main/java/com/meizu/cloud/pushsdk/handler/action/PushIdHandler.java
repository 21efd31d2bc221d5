/*
 * Receives push-id intents and passes the id to the parent handler. canProcess accepts one action
 * outright, and a second action only when a string extra is non-empty. parseIntent reads the id,
 * saves it with state 0 under this app's own package, and returns it. showNotification then
 * forwards that string to the parent's onPushIdReceived.
 */
package com.meizu.cloud.pushsdk.handler.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.PackageUtil;

public class PushIdHandler extends BaseMessageHandler {
   public PushIdHandler(Context context, MessageHandler parentHandler) {
      super(context, parentHandler);
   }

   @Override
   public int getProcessorType() {
      // Processor type 16.
      return 16;
   }

   @Override
   public void showNotification(Object handleResult, NotificationCallback callBack) {
      this.notifyPushId((String)handleResult, callBack);
   }

   public void notifyPushId(String pushId, NotificationCallback callBack) {
      // Without a parent the id is not announced, but parseToken has already saved it by then.
      if(this.getParentHandler() != null) {
         this.getParentHandler().onPushIdReceived(this.getContext(), pushId);
      }

   }

   @Override
   public boolean canProcess(Intent intent) {
      DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      String action = intent.getAction();
      // The first action is accepted without looking at extras; only the second action needs the
      // non-empty extra.
      if(!StringDecoder._se_v1("").intern().equals(action)) {
         action = intent.getAction();
         return StringDecoder._se_v1("").intern().equals(action) && !TextUtils.isEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern()))?true:false;
      } else {
         return true;
      }
   }

   @Override
   public Object parseIntent(Intent intent) {
      return this.parseToken(intent);
   }

   public String parseToken(Intent intent) {
      String pushId = intent.getStringExtra(StringDecoder._se_v1("").intern());
      // The id is stored under getContext()'s package name, not the target package from the
      // intent, and is saved even if the extra was missing.
      PackageUtil.savePushId(this.getContext(), pushId, this.getContext().getPackageName());
      PackageUtil.savePushIdState(this.getContext(), 0, this.getContext().getPackageName());
      return pushId;
   }
}
