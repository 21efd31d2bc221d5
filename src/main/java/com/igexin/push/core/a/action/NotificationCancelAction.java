/*
 * Parses a notification-clear action into a ClearActionBean. When the action runs, it stops the
 * matching push task, cancels its notification and drops its scheduled entry. If nothing was
 * cancelled and clearAll is set, it clears every notification instead. executeAction looks the
 * task id up in the SessionManager database to form the key into PushConfig.taskBeans, then reads
 * the system notification id from PushConfig.notificationIds. The fallback also makes a reflective
 * call on MiPushClient or the Meizu PushManager when the vendor push manager supports the device,
 * and a non-empty doActionId is finally passed to PushMessageDispatcher.checkPermission.
 */
package com.igexin.push.core.a.action;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.control.AbstractPushManager;
import com.igexin.assist.sdk.AssistPushController;
import com.igexin.util.log.LogUtil;
import com.igexin.push.core.dispatch.PushMessageDispatcher;
import com.igexin.push.core.action.ClearActionBean;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.scheduler.ScheduledTask;
import com.igexin.push.core.scheduler.ScheduledTaskManager;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

public class NotificationCancelAction implements PushMessageInterface {
    /**
     * Log prefix built once from a StringDecoder string followed by this class's fully qualified
     * name.
     */
    private static final String LOG_TAG = new StringBuilder(StringDecoder._se_v1("").intern()).append(NotificationCancelAction.class.getName()).toString();

    private static void recordEvent(String str) {
        try {
            LogUtil.log(LOG_TAG + StringDecoder._se_v1("").intern() + str);
            SessionManager.Holder.getInstance().database.delete(StringDecoder._se_v1("").intern(), new String[]{StringDecoder._se_v1("").intern()}, new String[]{str});
        } catch (Throwable th) {
            LogUtil.log(LOG_TAG + StringDecoder._se_v1("").intern() + th.toString());
        }
    }

    @Override // com.igexin.push.extension.mod.PushMessageInterface
    public ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }

    @Override // com.igexin.push.extension.mod.PushMessageInterface
    public BaseActionBean parseAction(JSONObject json) {
        String taskIdKey = StringDecoder._se_v1("").intern();
        String actionIdKey = StringDecoder._se_v1("").intern();
        String doActionIdKey = StringDecoder._se_v1("").intern();
        try {
            // The doActionId, actionId and taskId keys are all required; if any is missing, or any
            // exception occurs while reading, the result is null.
            if (json.has(doActionIdKey) && json.has(actionIdKey) && json.has(taskIdKey)) {
                ClearActionBean clearActionBean = new ClearActionBean();
                clearActionBean.setType(StringDecoder._se_v1("").intern());
                clearActionBean.setActionId(json.getString(actionIdKey));
                clearActionBean.setDoActionId(json.getString(doActionIdKey));
                clearActionBean.taskId = json.getString(taskIdKey);
                // optBoolean gives false when the key is missing or cannot be read as a boolean,
                // so clearAll is off by default.
                clearActionBean.clearAll = json.optBoolean(StringDecoder._se_v1("").intern());
                return clearActionBean;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override // com.igexin.push.extension.mod.PushMessageInterface
    public boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        String columnName = StringDecoder._se_v1("").intern();
        String tableName = StringDecoder._se_v1("").intern();
        ClearActionBean clearActionBean = (ClearActionBean) baseActionBean;
        String taskId = clearActionBean.taskId;
        Context context = PushConfig.appContext;
        String notificationServiceName = StringDecoder._se_v1("").intern();
        // The same service-name string is later compared with the per-action type at the
        // notification cancel check.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(notificationServiceName);
        boolean cancelled = false;
        // A null or empty task id skips the whole lookup and goes straight to the clearAll
        // fallback.
        if (!TextUtils.isEmpty(taskId)) {
            Cursor cursor = null;
            try {
                // Queries the table for rows whose column matches taskId; only the first row is
                // read.
                cursor = SessionManager.Holder.getInstance().database.query(tableName, new String[]{columnName}, new String[]{taskId}, StringDecoder._se_v1("").intern());
                if (cursor != null) {
                    String key;
                    if (cursor.moveToFirst()) {
                        String storedValue = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                        PushMessageDispatcher.getInstance();
                        // The taskBeans key joins taskId with the stored value. No matching row
                        // yields an empty key, and then nothing is stopped or cancelled.
                        key = PushMessageDispatcher.join(taskId, storedValue);
                    } else {
                        key = "";
                    }
                    if (!key.equals("")) {
                        PushTaskBean taskBean = PushConfig.taskBeans.get(key);
                        if (taskBean != null) {
                            // The bean is marked stopped before its row is deleted, so the task is
                            // halted even if the delete fails; that failure is only logged.
                            taskBean.setStop(true);
                            try {
                                LogUtil.log(LOG_TAG + StringDecoder._se_v1("").intern() + taskId);
                                SessionManager.Holder.getInstance().database.delete(tableName, new String[]{columnName}, new String[]{taskId});
                            } catch (Throwable th) {
                                LogUtil.log(LOG_TAG + StringDecoder._se_v1("").intern() + th.toString());
                            }
                            String perActionId = String.valueOf(taskBean.getPerActionid());
                            // A notification is cancelled only when the per-action id differs from
                            // the excluded value, that action's type equals the service-name
                            // string, and an id is recorded for this task.
                            if (!perActionId.equals(StringDecoder._se_v1("").intern())
                                    && taskBean.getBaseAction(perActionId).getType().equals(notificationServiceName)
                                    && PushConfig.notificationIds.containsKey(taskId)) {
                                notificationManager.cancel(PushConfig.notificationIds.get(taskId).intValue());
                                // Removing the mapping keeps a cancelled id from being reused, and
                                // cancelled=true suppresses the clearAll fallback below.
                                PushConfig.notificationIds.remove(taskId);
                                cancelled = true;
                            }
                            try {
                                // Only the scheduled task stored under the fixed id 11111111 is
                                // checked, and it is removed only if its task id matches; errors
                                // here are ignored.
                                ScheduledTask scheduledTask = ScheduledTaskManager.getInstance().get(Long.valueOf(11111111L));
                                if (scheduledTask != null && scheduledTask.getTaskId().equals(taskId)) {
                                    ScheduledTaskManager.getInstance().remove(scheduledTask);
                                }
                            } catch (Throwable th) {
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                // Any failure during the lookup resets cancelled so the fallback can still run,
                // and the finally block closes the cursor on every path.
                cancelled = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        try {
            // Nothing matched: clear all notifications and the vendor channel's ones too
            if (!cancelled && clearActionBean.clearAll) {
                LogUtil.log(LOG_TAG + StringDecoder._se_v1("").intern());
                notificationManager.cancelAll();
                AssistPushController controller = AssistPushController.getInstance();
                Context appContext = PushConfig.appContext;
                AbstractPushManager pushManager = controller.pushManager;
                // The vendor step needs a push manager that reports support, and its brand code
                // picks which client class receives the call.
                if (pushManager != null && pushManager.isSupport()) {
                    boolean isXiaomiBrand = controller.pushManager.getBrandCode().equals(StringDecoder._se_v1("").intern());
                    String failureMessage = StringDecoder._se_v1("").intern();
                    String methodName = StringDecoder._se_v1("").intern();
                    if (isXiaomiBrand) {
                        try {
                            // Looks up a static method by name that takes one Context and invokes
                            // it with a null receiver; a failure is logged and the action goes on.
                            MiPushClient.class.getDeclaredMethod(methodName, Context.class).invoke(null, appContext);
                        } catch (Throwable th) {
                            LogUtil.log(new StringBuilder(failureMessage).append(th.toString()).toString());
                        }
                        LogUtil.log(StringDecoder._se_v1("").intern());
                    } else if (controller.pushManager.getBrandCode().equals(StringDecoder._se_v1("").intern())) {
                        try {
                            PushManager.class.getDeclaredMethod(methodName, Context.class).invoke(null, appContext);
                        } catch (Throwable th) {
                            LogUtil.log(new StringBuilder(failureMessage).append(th.toString()).toString());
                        }
                        LogUtil.log(StringDecoder._se_v1("").intern());
                    }
                }
            }
        } catch (Throwable th) {
        }
        // Only a non-empty doActionId is reported, along with the task and message ids from
        // pushTaskBean.
        if (!baseActionBean.getDoActionId().equals("")) {
            PushMessageDispatcher.getInstance();
            PushMessageDispatcher.checkPermission(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), baseActionBean.getDoActionId());
        }
        // Returns true whether or not anything was cancelled.
        return true;
    }
}
