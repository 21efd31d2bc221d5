/*
 * Handles notification-click intents and turns them into a MessageV3 for the click path.
 * canProcess accepts an intent only when the target package passes permission check 0 and both the
 * action and the message extra equal fixed strings. parseIntent rebuilds the message from a
 * serialized MPushMessage extra. onPrepare then records a click and onComplete records a show,
 * both with the same message fields. onNotificationReady hands the message to the callback first
 * and then to the parent handler as an MzPushMessage.
 */
package com.meizu.cloud.pushsdk.handler.action;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.PushStatistics;

public class ClickMessageHandler extends NotificationMessageHandler {
   public ClickMessageHandler(Context context, MessageHandler parentHandler) {
      super(context, parentHandler);
   }

   @Override
   public int getProcessorType() {
      // Processor type 2; the handlers in this document use the distinct values 2, 8, 16 and 32.
      return 2;
   }

   @Override
   public void onNotificationReady(MessageV3 messageV3, NotificationCallback callBack) {
      // With a null callback the click is dropped: neither the callback nor the parent handler
      // hears of it.
      if(callBack != null) {
         callBack.onClick(messageV3);
         this.getParentHandler().onNotificationClicked(this.getContext(), MzPushMessage.fromMessageV3(messageV3));
      }

   }

   @Override
   public boolean canProcess(Intent intent) {
      DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      String packageName = this.getTargetPackageName(intent);
      // The permission check comes before any look at the action, so a rejected package is refused
      // whatever the intent carries.
      if (!this.checkPermissionState(0, packageName)) {
         return false;
      } else {
         String action = intent.getAction();
         boolean matched = false;
         // Calling equals on the constant means a null action simply gives false.
         if (StringDecoder._se_v1("").intern().equals(action)) {
            String flag = this.getMessageExtra(intent);
            if (StringDecoder._se_v1("").intern().equals(flag)) {
               matched = true;
            }
         }

         return matched;
      }
   }

   @Override
   public void onPrepare(Object parsedMessageBean) {
      // The cast relies on the bean being the MessageV3 that parseIntent returned.
      this.reportClicked((MessageV3)parsedMessageBean);
   }

   @Override
   public Object parseIntent(Intent intent) {
      return this.parseMessage(intent);
   }

   @Override
   public void onComplete(Object parsedMessageBean) {
      this.reportDisplayed((MessageV3)parsedMessageBean);
   }

   @Override
   public void reportClicked(MessageV3 messageV3) {
      // trackClick and trackShow take the same field list, including the delayed-report millis, so
      // both events describe the message identically.
      PushStatistics.trackClick(this.getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp(), messageV3.getDelayedReportMillis());
   }

   @Override
   public void reportDisplayed(MessageV3 messageV3) {
      PushStatistics.trackShow(this.getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp(), messageV3.getDelayedReportMillis());
   }

   @Override
   public MessageV3 parseMessage(Intent intent) {
      // If the extra is absent, getSerializableExtra returns null and the getTaskId call on the
      // next line throws NullPointerException.
      MPushMessage pushMessage = (MPushMessage)intent.getSerializableExtra(StringDecoder._se_v1("").intern());
      return MessageV3.parse(this.getTargetPackageName(intent), this.getDeviceId(intent), pushMessage.getTaskId(), pushMessage);
   }
}
