/*
 * Processes push-switch result intents and reports a boolean to the parent handler. canProcess has
 * the same two-action shape as PushIdHandler, but for its second action it needs a string extra to
 * be empty. parseSwitch reads a flag, a push id and a message, and logs all three. In most cases
 * it also clears the stored push id, and it returns the Boolean that showNotification passes to
 * onSwitchResult.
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

public class SwitchHandler extends BaseMessageHandler {
   public SwitchHandler(Context context, MessageHandler parentHandler) {
      super(context, parentHandler);
   }

   @Override
   public int getProcessorType() {
      // Processor type 32.
      return 32;
   }

   public void notifySwitch(Boolean isSwitchOn, NotificationCallback callBack) {
      if(this.getParentHandler() != null) {
         // parseSwitch only returns Boolean.valueOf results, so unboxing here never meets a null
         // from that path.
         this.getParentHandler().onSwitchResult(this.getContext(), isSwitchOn.booleanValue());
      }

   }

   @Override
   public void showNotification(Object handleResult, NotificationCallback callBack) {
      this.notifySwitch((Boolean)handleResult, callBack);
   }

   @Override
   public boolean canProcess(Intent intent) {
      DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      String action = intent.getAction();
      if(!StringDecoder._se_v1("").intern().equals(action)) {
         action = intent.getAction();
         // Requires the extra to be empty, whereas PushIdHandler requires its extra to be
         // non-empty.
         return StringDecoder._se_v1("").intern().equals(action) && TextUtils.isEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern()))?true:false;
      } else {
         return true;
      }
   }

   @Override
   public Object parseIntent(Intent intent) {
      return this.parseSwitch(intent);
   }

   public Boolean parseSwitch(Intent intent) {
      // A missing boolean extra reads as false.
      boolean isSwitchOn = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false);
      String pushId = intent.getStringExtra(StringDecoder._se_v1("").intern());
      String message = intent.getStringExtra(StringDecoder._se_v1("").intern());
      // Null pushId or message values are concatenated as the text "null".
      String debugInfo = StringDecoder._se_v1("").intern() + isSwitchOn + StringDecoder._se_v1("").intern() + pushId + StringDecoder._se_v1("").intern() + message;
      DebugLogger.i(StringDecoder._se_v1("").intern(), debugInfo);
      // False only for a non-empty push id with the flag off and no message; otherwise the stored push id is cleared
      if(TextUtils.isEmpty(pushId) || isSwitchOn || !TextUtils.isEmpty(message)) {
         // Example: push id "abc" with the flag off but message "m" still lands here, so the
         // stored id is overwritten with "" and true is returned.
         PackageUtil.savePushId(this.getContext(), "", this.getContext().getPackageName());
         return Boolean.valueOf(true);
      } else {
         return Boolean.valueOf(false);
      }
   }
}
