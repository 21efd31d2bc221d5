/*
 * Handles pass-through messages, which are delivered to the app as text rather than shown.
 * canProcess first applies permission check 1. It then matches one action by its message extra or
 * by a second string extra, and otherwise falls back to comparing the action with a further
 * constant. buildMessage either forwards one action to the parent as a raw intent and returns
 * null, or copies the intent's extras into a MessageV3. onPrepare reports the message through
 * PushStatistics. showNotification then gives the text to the parent twice: once plain and once
 * with a JSON report.
 */
package com.meizu.cloud.pushsdk.handler.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.extra.PushReport;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.PushStatistics;

public class ThroughMessageHandler extends BaseMessageHandler {
   public ThroughMessageHandler(Context context, MessageHandler parentHandler) {
      super(context, parentHandler);
   }

   @Override
   public int getProcessorType() {
      // Processor type 8.
      return 8;
   }

   public void notifyThroughMessage(MessageV3 throughMessageV3, NotificationCallback callBack) {
      // A null message from buildMessage, or one with empty text, skips both parent calls.
      if(this.getParentHandler() != null && throughMessageV3 != null && !TextUtils.isEmpty(throughMessageV3.getThroughMessage())) {
         this.getParentHandler().onThroughMessage(this.getContext(), throughMessageV3.getThroughMessage());
         // The PushReport fields carry other data: title holds the task id, summary the seq id,
         // category the timestamp and link the device id.
         this.getParentHandler().onThroughMessageWithReport(this.getContext(), throughMessageV3.getThroughMessage(), PushReport.builder().setTitle(throughMessageV3.getTaskId()).setSummary(throughMessageV3.getSeqId()).setCategory(throughMessageV3.getPushTimestamp()).setLink(throughMessageV3.getDeviceId()).build().toJson());
      }
   }

   @Override
   public void showNotification(Object handleResult, NotificationCallback callBack) {
      this.notifyThroughMessage((MessageV3)handleResult, callBack);
   }

   @Override
   public boolean canProcess(Intent intent) {
      DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      String packageName = this.getTargetPackageName(intent);
      // Uses permission check 1, where ClickMessageHandler uses 0.
      if(!this.checkPermissionState(1, packageName)) {
         return false;
      } else {
         String action = intent.getAction();
         if(StringDecoder._se_v1("").intern().equals(action)) {
            String throughFlag = this.getMessageExtra(intent);
            // Serves both as the expected flag value and as the extra key below
            String extraKey = StringDecoder._se_v1("").intern();
            if(extraKey.equals(throughFlag)) {
               return true;
            }

            // This is reached only when the message extra did not equal the key string; the second
            // route then needs that extra to be empty.
            if(TextUtils.isEmpty(this.getMessageExtra(intent))) {
               throughFlag = intent.getStringExtra(extraKey);
               // When isPackageMatch is true this route fails, and the intent drops to the action
               // comparison below.
               if(!TextUtils.isEmpty(throughFlag) && !this.isPackageMatch(throughFlag)) {
                  return true;
               }
            }
         }

         // Every intent that passed the permission check but matched neither route above is
         // decided here by its action alone.
         action = intent.getAction();
         return StringDecoder._se_v1("").intern().equals(action);
      }
   }

   @Override
   public void onPrepare(Object parsedMessageBean) {
      // reportThrough checks for null, so the null that buildMessage returns for raw-intent
      // actions is never reported.
      this.reportThrough((MessageV3)parsedMessageBean);
   }

   @Override
   public Object parseIntent(Intent intent) {
      return this.buildMessage(intent);
   }

   public void reportThrough(MessageV3 throughMessageV3) {
      // Nothing is tracked unless both the device id and the task id are non-empty.
      if(throughMessageV3 != null && !TextUtils.isEmpty(throughMessageV3.getDeviceId()) && !TextUtils.isEmpty(throughMessageV3.getTaskId())) {
         String packageName = this.parseAppField(throughMessageV3.getThroughMessage());
         // A non-empty package parsed from the message text takes precedence over the upload
         // package name from the intent.
         if(!TextUtils.isEmpty(packageName)) {
            PushStatistics.trackThroughMessage(this.getContext(), packageName, throughMessageV3.getDeviceId(), throughMessageV3.getTaskId(), throughMessageV3.getSeqId(), throughMessageV3.getPushTimestamp());
         } else {
            PushStatistics.trackThroughMessage(this.getContext(), throughMessageV3.getUploadDataPackageName(), throughMessageV3.getDeviceId(), throughMessageV3.getTaskId(), throughMessageV3.getSeqId(), throughMessageV3.getPushTimestamp());
         }

      }
   }

   public MessageV3 buildMessage(Intent intent) {
      MessageV3 throughMessageV3 = new MessageV3();
      String action = intent.getAction();
      if(StringDecoder._se_v1("").intern().equals(action)) {
         // This action is handed to the parent handler as a raw intent
         this.getParentHandler().onIntentMessage(this.getContext(), intent);
         // Callers get null for this action; reportThrough and notifyThroughMessage both skip a
         // null message.
         return null;
      } else {
         throughMessageV3.setThroughMessage(intent.getStringExtra(StringDecoder._se_v1("").intern()));
         throughMessageV3.setTaskId(this.getTaskId(intent));
         throughMessageV3.setDeviceId(this.getDeviceId(intent));
         throughMessageV3.setSeqId(this.getSeqId(intent));
         throughMessageV3.setPushTimestamp(this.getTimestampOrNow(intent));
         // The intent's target package is kept here so that reportThrough can fall back to it.
         throughMessageV3.setUploadDataPackageName(this.getTargetPackageName(intent));
         return throughMessageV3;
      }
   }
}
