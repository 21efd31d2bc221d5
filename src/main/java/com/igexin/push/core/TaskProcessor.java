package com.igexin.push.core;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Intent;

import com.igexin.push.core.a.action.CancelAction;
import com.igexin.push.core.a.action.DelayAction;
import com.igexin.push.core.a.action.ForwardAction;
import com.igexin.push.core.a.action.IntentActivityAction;
import com.igexin.push.core.a.action.PackageCheckAction;
import com.igexin.push.core.a.action.StopAction;
import com.igexin.push.core.dispatch.PushMessageDispatcher;
import com.igexin.push.extension.mod.PushMessageInterface.ActionPrepareState;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.util.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the action chains of push messages: each action type of the message's {@link #KEY_CHAIN} array is
 * parsed by its registered action, and an action runs when the one before it names it, once per task.
 */
public final class TaskProcessor {
    public static final String KEY_CHAIN = StringDecoder.decodeString("").intern();
    public static final String KEY_TYPE = StringDecoder.decodeString("").intern();
    public static final String EXTRA_TASK_ID = StringDecoder.decodeString("").intern();
    public static final String EXTRA_MESSAGE_ID = StringDecoder.decodeString("").intern();
    public static final String EXTRA_ACTION_ID = StringDecoder.decodeString("").intern();
    private static final TaskProcessor INSTANCE = new TaskProcessor();
    private final Map<String, PushMessageInterface> actions = new LinkedHashMap<>();
    private final Map<BaseActionBean, PushMessageInterface> parsedBy = new IdentityHashMap<>();
    private final Map<BaseActionBean, Boolean> executed = new IdentityHashMap<>();
    private final List<String[]> pending = new ArrayList<>();

    private TaskProcessor() {
        actions.put(StringDecoder.decodeString("").intern(), new CancelAction());
        actions.put(StringDecoder.decodeString("").intern(), new DelayAction());
        actions.put(StringDecoder.decodeString("").intern(), new ForwardAction());
        actions.put(StringDecoder.decodeString("").intern(), new IntentActivityAction());
        actions.put(StringDecoder.decodeString("").intern(), new PackageCheckAction());
        actions.put(StringDecoder.decodeString("").intern(), new StopAction());
        // these two call the vendor and extension parts: they join when those parts are in the build
        registerIfPresent(StringDecoder.decodeString("").intern(), "com.igexin.push.core.a.action.ExtensionIdsAction");
        registerIfPresent(StringDecoder.decodeString("").intern(), "com.igexin.push.core.a.action.NotificationCancelAction");
    }

    private void registerIfPresent(String type, String className) {
        try {
            actions.put(type, (PushMessageInterface) Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (Throwable e) {
            LogUtil.log("TaskProcessor|" + type + " not in the build");
        }
    }

    public static TaskProcessor getInstance() {
        return INSTANCE;
    }

    /** Actions run once the core is initialised; before that they wait. */
    public static boolean isReady() {
        return PushConfig.initialized;
    }

    public void register(String type, PushMessageInterface action) {
        actions.put(type, action);
    }

    /** Parses the message's action chain into the task and keeps the task; false when an action cannot be parsed. */
    public boolean checkTask(JSONObject message, PushTaskBean bean) {
        try {
            JSONArray chain = message.getJSONArray(KEY_CHAIN);
            List<BaseActionBean> list = new ArrayList<>();
            for (int i = 0; i < chain.length(); i++) {
                JSONObject json = chain.getJSONObject(i);
                PushMessageInterface action = actions.get(json.optString(KEY_TYPE));
                BaseActionBean parsed = action == null ? null : action.parseAction(json);
                if (parsed == null) {
                    LogUtil.log("TaskProcessor|action " + i + " not parsed: " + json);
                    return false;
                }
                parsedBy.put(parsed, action);
                list.add(parsed);
            }
            bean.setActionChains(list);
            PushConfig.taskBeans.put(PushMessageDispatcher.join(bean.getTaskId(), bean.getMessageId()), bean);
            return true;
        } catch (Exception e) {
            LogUtil.log("TaskProcessor|bad message: " + e);
            return false;
        }
    }

    /** Runs the action with this id of the task; false when there is no such task or action, it ran already, or it may not run. */
    public boolean checkPermission(String taskId, String messageId, String actionId) {
        if (!isReady()) {
            synchronized (pending) {
                pending.add(new String[]{taskId, messageId, actionId});
            }
            return false;
        }
        PushTaskBean bean = PushConfig.taskBeans.get(PushMessageDispatcher.join(taskId, messageId));
        if (bean == null || bean.isStop()) {
            return false;
        }
        BaseActionBean action = bean.getBaseAction(actionId);
        PushMessageInterface handler = action == null ? null : parsedBy.get(action);
        if (handler == null || executed.containsKey(action)) {
            return false;
        }
        if (handler.prepareExecuteAction(bean, action) != ActionPrepareState.success) {
            return false;
        }
        try {
            bean.setCurrentActionid(Integer.parseInt(actionId));
        } catch (NumberFormatException e) {
            // ids that are not numbers leave the current id as it is
        }
        executed.put(action, Boolean.TRUE);
        return handler.executeAction(bean, action);
    }

    /** Runs the action an Intent names by its task, message and action ids. */
    public void handleIntent(Intent intent) {
        checkPermission(intent.getStringExtra(EXTRA_TASK_ID), intent.getStringExtra(EXTRA_MESSAGE_ID),
                intent.getStringExtra(EXTRA_ACTION_ID));
    }

    /** Runs the actions that waited for the core to be ready. */
    public void process() {
        List<String[]> waiting;
        synchronized (pending) {
            waiting = new ArrayList<>(pending);
            pending.clear();
        }
        for (String[] ids : waiting) {
            checkPermission(ids[0], ids[1], ids[2]);
        }
    }
}
