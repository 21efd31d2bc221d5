/*
 * Routes push-session traffic and local commands for the push client. The singleton fills a static
 * table of per-type handlers, and `handle(ReceivedPacket)` looks up the handler for each inbound
 * packet, resets reconnect state after login-type results and refreshes the idle check.
 * `handle(Object)` reacts to socket-closed and connection-lost events by updating
 * `ConnectionPolicy`, `StateManager` and the online flags in `PushConfig`. The static helpers
 * handle intents and action bundles, enforce send limits and resend cached upstream records. They
 * also upload device information and prune old log files. All of this works through shared static
 * state in `PushConfig`, `SdkConfig`, `ConfigStore` and `MessageStore`.
 */
package com.igexin.push.core.dispatch;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.util.log.LogUtil;
import com.igexin.base.framework.log.file.FileLogger;
import com.igexin.base.framework.queue.QueueItem;
import com.igexin.base.framework.queue.TaskQueue;
import com.igexin.base64.TaskExecutor;
import com.igexin.base.framework.task.network.socket.SocketMonitor;
import com.igexin.base.framework.task.network.socket.SocketTask;
import com.igexin.base.util.CryptoUtil;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.SaveHeartbeatIntervalTask;
import com.igexin.push.config.SaveSocketTimeoutTask;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.connect.ConnectionManager;
import com.igexin.push.connect.ConnectionPolicy;
import com.igexin.push.core.ClientInfoKeys;
import com.igexin.push.core.ProcessUtils;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushManager2;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.StateManager;
import com.igexin.push.core.TaskProcessor;
import com.igexin.push.core.UpstreamSender;
import com.igexin.push.core.action.CacheRecord;
import com.igexin.push.core.action.ClientInfo;
import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.core.cache.MessageStore;
import com.igexin.push.core.cache.ResentRecordTask;
import com.igexin.push.core.a.handler.StatusCommand;
import com.igexin.push.core.init.CheckCommand;
import com.igexin.push.core.dispatch.init.DefaultCommand;
import com.igexin.push.core.init.FeedbackCommand;
import com.igexin.push.core.init.InitTask;
import com.igexin.push.core.init.NoticeCommand;
import com.igexin.push.core.init.ReportCommand;
import com.igexin.push.core.prefs.FilePropertyStore;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.protocol.address.ServerAddressSelector;
import com.igexin.push.protocol.event.ConnectionLostEvent;
import com.igexin.push.protocol.event.SocketClosedEvent;
import com.igexin.push.protocol.packet.DataPacket;
import com.igexin.push.protocol.packet.HeartbeatPacket;
import com.igexin.push.protocol.packet.LoginResultPacket;
import com.igexin.push.protocol.packet.ReceivedPacket;
import com.igexin.push.protocol.packet.RegisterResultPacket;
import com.igexin.push.protocol.packet.ReloginResultPacket;
import com.igexin.push.protocol.packet.ResponsePacket;
import com.igexin.push.protocol.packet.ServerPushPacket;
import com.igexin.push.protocol.packet.UpstreamPacket;
import com.igexin.push.session.PacketListener;
import com.igexin.push.session.SessionSender;
import com.igexin.push.timer.GuardTimer;
import com.igexin.base.core.task.ScheduledTask;
import com.igexin.push.timer.task.IdleCheckTask;
import com.igexin.push.timer.task.ReconnectTask;
import com.igexin.push.util.CommonUtil;
import com.igexin.push.util.ContextUtil;
import com.igexin.push.util.DeviceUtil;
import com.igexin.push.util.FileHelper;
import com.igexin.push.util.NetworkUtil;
import com.igexin.push.util.SwitchUtil;
import com.igexin.sdk.main.FeedbackImpl;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the inbound packet listener and as a holder of static entry points. Instance state
 * lives only in the static handler table, which the private constructor fills, so packet dispatch
 * needs `getInstance()` to have run once.
 */
public class PushMessageDispatcher extends MessageHandler implements PacketListener {
    private static final String EMPTY_STRING = "";
    /**
     * Maps a packet type to its handler. It is static, written only by the constructor and read by
     * `handle(ReceivedPacket)`.
     */
    private static SparseArray<MessageHandler> handlers;
    /**
     * Volatile so that the double-checked locking in `getInstance()` publishes a fully built
     * dispatcher to other threads.
     */
    private static volatile PushMessageDispatcher instance;

    /**
     * Registers one handler per packet type. `SparseArray.put` replaces any earlier entry with the
     * same key, so the keys from the `TYPE` constants and the literals must stay distinct, or one
     * handler silently disappears.
     */
    private PushMessageDispatcher() {
        (handlers = new SparseArray<>()).put(0, new DefaultCommand());
        handlers.put(InitTask.TYPE, new InitTask());
        handlers.put(FeedbackCommand.TYPE, new FeedbackCommand());
        handlers.put(9, new CheckCommand());
        handlers.put(20, new ReportCommand());
        handlers.put(StatusCommand.TYPE, new StatusCommand());
        handlers.put(97, new NoticeCommand());
    }

    public static Class getServiceClass(Context context) {
        // Asks the process helper which service class is in use. `handleIntent` and the device
        // upload compare the same lookup with the default service name.
        return ProcessUtils.ServiceManager.getInstance().getServiceClass(context);
    }

    private static boolean isDisabled() {
        return false;
    }

    /**
     * Joins two values with a decoded separator between them. Both arguments go through string
     * concatenation, so null becomes the text "null".
     */
    public static String join(String first, String second) {
        return first + StringDecoder.decodeString("").intern() + second;
    }

    /**
     * Handles the intent that starts the service: clears the external-start mark, records the
     * start extra and re-announces the online state. It also keeps the service-name file in step
     * with the service class in use.
     */
    public static void handleIntent(Intent intent) {
        LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
        if (intent == null) {
            return;
        }
        // Marks this start as not external. `handleAction` sets the same mark to true when its
        // flag extra is present.
        SessionManager.setExternalStart(false);
        String extraKey = StringDecoder.decodeString("").intern();
        // A missing extra is stored as an empty string rather than null, so later readers of
        // `startExtra` never see null from this path.
        PushConfig.startExtra = intent.hasExtra(extraKey) ? intent.getStringExtra(extraKey) : "";
        // Resets the notified flag first, so it ends true only when `dispatchOnline` actually ran
        // for an already online session.
        PushConfig.onlineNotified = false;
        if (PushConfig.online) {
            PushManager2.getInstance().dispatchOnline();
            PushConfig.onlineNotified = true;
        }
        // The file is only touched when a usable context and a file path exist.
        if (ContextUtil.isAvailable(PushConfig.context) && PushConfig.serviceNameFile != null) {
            String name = ProcessUtils.ServiceManager.getInstance().getServiceClass(PushConfig.context).getName();
            // With a non-default service class, its encrypted name is written to the file and the
            // method returns. A null encryption result leaves the file as it was.
            if (!ClientInfoKeys.defaultServiceName.equals(name)) {
                // remember the custom service name in the file
                byte[] encrypted = CryptoUtil.encrypt(name.getBytes());
                if (encrypted != null) {
                    FileHelper.write(encrypted, PushConfig.serviceNameFile, false);
                }
                return;
            }
            // With the default service class, any leftover file is deleted. The log line is
            // written only when the delete succeeds.
            if (new File(PushConfig.serviceNameFile).delete()) {
                LogUtil.log(new StringBuilder(StringDecoder.decodeString("").intern())
                        .append(PushConfig.serviceNameFile)
                        .append(StringDecoder.decodeString("").intern()).toString());
            }
        }
    }

    /**
     * Executes one action named in a bundle. The action text is resolved to an index from 0 to 10,
     * and the second switch runs it. An empty or unknown action leaves the index at -1, so nothing
     * runs after `UpstreamSender.prepare()`.
     */
    public static void handleBundle(Bundle bundle) {
        // Runs before any action is examined, so it runs even for empty or unknown actions.
        UpstreamSender.prepare();
        String actionKey = StringDecoder.decodeString("").intern();
        String action = bundle.getString(actionKey);
        LogUtil.log(StringDecoder.decodeString("").intern().concat(String.valueOf(action)));
        // A null or empty action skips both switches.
        if (!TextUtils.isEmpty(action)) {
            int index = -1;
            // the action names are compared through their hash codes first
            switch (action.hashCode()) {
                case -957964269:
                    if (!action.equals(StringDecoder.decodeString("").intern())) {
                        break;
                    }
                    index = 0;
                    break;
                case -908867308:
                    if (!action.equals(StringDecoder.decodeString("").intern())) {
                        break;
                    }
                    index = 1;
                    break;
                case -905799720:
                    if (!action.equals(StringDecoder.decodeString("").intern())) {
                        break;
                    }
                    index = 2;
                    break;
                case -889524838:
                    if (!action.equals(StringDecoder.decodeString("").intern())) {
                        break;
                    }
                    index = 3;
                    break;
                case -850755092:
                    if (!action.equals(StringDecoder.decodeString("").intern())) {
                        break;
                    }
                    index = 4;
                    break;
                case -344351336:
                    if (!action.equals(StringDecoder.decodeString("").intern())) {
                        break;
                    }
                    index = 5;
                    break;
                case 495464132:
                    if (!action.equals(StringDecoder.decodeString("").intern())) {
                        break;
                    }
                    index = 6;
                    break;
                case 539767084:
                    if (!action.equals(StringDecoder.decodeString("").intern())) {
                        break;
                    }
                    index = 7;
                    break;
                case 691453791:
                    if (!action.equals(StringDecoder.decodeString("").intern())) {
                        break;
                    }
                    index = 8;
                    break;
                case 999002527:
                    if (!action.equals(StringDecoder.decodeString("").intern())) {
                        break;
                    }
                    index = 9;
                    break;
                case 1841202202:
                    if (!action.equals(StringDecoder.decodeString("").intern())) {
                        break;
                    }
                    index = 10;
                    break;
                default:
                    break;
            }
            // Key names and messages shared by several cases are decoded once here, before the
            // action switch.
            String clientIdKey = StringDecoder.decodeString("").intern();
            String timeKey = StringDecoder.decodeString("").intern();
            String overLimitError = StringDecoder.decodeString("").intern();
            String overLimitSuffix = StringDecoder.decodeString("").intern();
            String errorPrefix = StringDecoder.decodeString("").intern();
            String datePattern = StringDecoder.decodeString("").intern();
            String noClientIdError = StringDecoder.decodeString("").intern();
            String paramKey = StringDecoder.decodeString("").intern();
            String contentKey = StringDecoder.decodeString("").intern();
            String noClientIdSuffix = StringDecoder.decodeString("").intern();
            String taskIdKey = StringDecoder.decodeString("").intern();
            String callbackKey = StringDecoder.decodeString("").intern();
            switch (index) {
                // Transmit action: it needs a client endpoint, at least 1000 ms since the last
                // accepted send and fewer than 100 counted sends for the current date.
                case 0:
                    {
                        String content = bundle.getString(contentKey);
                        String callbackId = bundle.getString(callbackKey);
                        LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
                        boolean empty = TextUtils.isEmpty(PushConfig.endpoint);
                        String filePrefix = StringDecoder.decodeString("").intern();
                        // Without an endpoint the request is written to the file log with the
                        // no-client-id suffix, and the caller's callback gets the failure.
                        if (empty) {
                            FileLogger.getInstance().write(new StringBuilder(filePrefix).append(content).append(noClientIdSuffix).toString());
                            PushManager2.getInstance().onTransmitFailed(callbackId, noClientIdError);
                            return;
                        }
                        long currentTimeMillis = System.currentTimeMillis();
                        // Throttle: a request is accepted only when strictly more than 1000 ms
                        // have passed. With `lastSendTime` at 5000, a request at 6000 is dropped
                        // and only logged, while one at 6001 goes on to the daily check.
                        if (currentTimeMillis - PushConfig.lastSendTime > 1000L) {
                            String today = new SimpleDateFormat(datePattern, Locale.getDefault())
                                    .format(new Date(currentTimeMillis));
                            // When the formatted date differs from the stored `sendDate`, the
                            // stored date is replaced and the stored count restarts at 0 before
                            // the limit is checked.
                            if (!today.equals(PushConfig.sendDate)) {
                                ConfigStore.getInstance().saveSendDate(today);
                                ConfigStore.getInstance().saveSendCount(0);
                            }
                            LogUtil.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(PushConfig.sendCount).toString());
                            // Daily cap: with a count of 99 the send goes ahead and 100 is saved.
                            // The next request sees 100, which is not below 100, so it is
                            // file-logged and failed with the over-limit error.
                            if (PushConfig.sendCount < 100) {
                                LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
                                // The time and count are updated before the hand-off to
                                // `UpstreamSender`, so a failing send still uses up its slot.
                                PushConfig.lastSendTime = currentTimeMillis;
                                ConfigStore.getInstance().saveSendCount(PushConfig.sendCount + 1);
                                UpstreamSender.send(content, callbackId, false, true);
                                return;
                            }
                            LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
                            FileLogger.getInstance().write(new StringBuilder(filePrefix).append(content).append(overLimitSuffix).toString());
                            PushManager2.getInstance().onTransmitFailed(callbackId, overLimitError);
                            return;
                        }
                        // Requests that fail the 1000 ms throttle fall through to here. They get
                        // only a log line, and no failure callback is made.
                        LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
                        break;
                    }
                case 1:
                    {
                        // Sets to true the switch flag whose number comes from the bundle.
                        SwitchUtil.setFlag(bundle.getInt(StringDecoder.decodeString("").intern()), true);
                        break;
                    }
                case 2:
                    // Report action: it only runs when `SdkConfig.reportEnabled` is set. Otherwise
                    // it breaks out with no effect.
                    if (SdkConfig.reportEnabled) {
                        String textKey = StringDecoder.decodeString("").intern();
                        String text = bundle.getString(textKey);
                        String callbackId = bundle.getString(callbackKey);
                        // Without an endpoint the text is file-logged and the report callback gets
                        // the failure.
                        if (TextUtils.isEmpty(PushConfig.endpoint)) {
                            FileLogger.getInstance()
                                    .write(new StringBuilder(StringDecoder.decodeString("").intern())
                                    .append(text).append(noClientIdSuffix).toString());
                            PushManager2.getInstance().onReportFailed(callbackId, StringDecoder.decodeString("").intern());
                            return;
                        }
                        try {
                            long currentTimeMillis = System.currentTimeMillis();
                            JSONObject object = new JSONObject();
                            // Exceptions from the individual `put` calls, including the URL
                            // encoding, are swallowed. Whatever fields were added before the
                            // failure are still cached and sent.
                            try {
                                object.put(actionKey, StringDecoder.decodeString("").intern());
                                object.put(timeKey, String.valueOf(currentTimeMillis));
                                object.put(clientIdKey, PushConfig.endpoint);
                                object.put(StringDecoder.decodeString("").intern(), PushConfig.appId);
                                object.put(textKey,
                                        URLEncoder.encode(text,
                                        StringDecoder.decodeString("").intern()));
                                object.put(callbackKey, callbackId);
                            } catch (Exception e) {}
                            String message = object.toString();
                            // The cached record gets the current time as its last field only while
                            // the session is online, and 0 otherwise.
                            long onlineTime = PushConfig.online ? currentTimeMillis : 0L;
                            // The report is stored as a record of kind 2 before it is sent, so
                            // `resendMessage` can send it again later.
                            MessageStore.getInstance().addRecord(new CacheRecord(currentTimeMillis, message, (byte) 2, onlineTime));
                            DataPacket packet = new UpstreamPacket();
                            packet.command = 128;
                            packet.receiver = StringDecoder.decodeString("").intern();
                            packet.content = message;
                            SessionManager.Holder.getInstance().sessionSender
                                    .send(new StringBuilder(StringDecoder.decodeString("").intern()).append(PushConfig.endpoint)
                                    .toString(), packet, false);
                            LogUtil.log(StringDecoder.decodeString("").intern());
                        } catch (Exception e) {}
                        return;
                    }
                    break;
                case 3:
                    {
                        String content = bundle.getString(contentKey);
                        String callbackId = bundle.getString(callbackKey);
                        // The extra boolean goes on to `UpstreamSender.send` as its last argument.
                        // The send action above passes true there instead.
                        boolean extraFlag = bundle.getBoolean(StringDecoder.decodeString("").intern());
                        LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
                        // Send action: it follows the same endpoint check, 1000 ms throttle and
                        // cap of 100 as the transmit action, but reports failures through
                        // `onSendFailed` and passes true as the third send argument.
                        boolean empty = TextUtils.isEmpty(PushConfig.endpoint);
                        String filePrefix = StringDecoder.decodeString("").intern();
                        if (empty) {
                            FileLogger.getInstance().write(new StringBuilder(filePrefix).append(content).append(noClientIdSuffix).toString());
                            PushManager2.getInstance().onSendFailed(callbackId, noClientIdError);
                            return;
                        }
                        if (!extraFlag || !TextUtils.isEmpty(PushConfig.endpoint)) {
                            long currentTimeMillis = System.currentTimeMillis();
                            // Requests inside the 1000 ms window only log and return, with no
                            // failure callback.
                            if (currentTimeMillis - PushConfig.lastSendTime > 1000L) {
                                String today = new SimpleDateFormat(datePattern, Locale.getDefault())
                                        .format(new Date(currentTimeMillis));
                                if (!today.equals(PushConfig.sendDate)) {
                                    ConfigStore.getInstance().saveSendDate(today);
                                    ConfigStore.getInstance().saveSendCount(0);
                                }
                                if (PushConfig.sendCount < 100) {
                                    LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
                                    PushConfig.lastSendTime = currentTimeMillis;
                                    ConfigStore.getInstance().saveSendCount(PushConfig.sendCount + 1);
                                    UpstreamSender.send(content, callbackId, true, extraFlag);
                                    return;
                                }
                                LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
                                FileLogger.getInstance().write(new StringBuilder(filePrefix).append(content).append(overLimitSuffix).toString());
                                PushManager2.getInstance().onSendFailed(callbackId, overLimitError);
                                return;
                            }
                            LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
                        }
                        return;
                    }
                // Turn-off action. With a context present, the disabled state is persisted, the
                // in-memory flags are cleared and the session is disconnected. The helper push
                // manager is then told to turn off in every case.
                case 4:
                    {
                        SessionManager sessionManager = SessionManager.Holder.getInstance();
                        if (PushConfig.context != null) {
                            // Persists false under the same decoded key that the URI action reads
                            // as its query parameter name.
                            FilePropertyStore.getInstance().save(paramKey, Boolean.FALSE);
                            PushConfig.pushEnabled = false;
                            PushConfig.onlineNotified = false;
                            sessionManager.sessionSender.disconnect();
                        }
                        AssistPushManager.getInstance().turnOffPush(PushConfig.context);
                        return;
                    }
                // URI feedback action: it takes a host and a decoded query parameter from the URI
                // and sends feedback with that parameter as the message id.
                case 5:
                    {
                        String uriText = bundle.getString(StringDecoder.decodeString("").intern());
                        if (!TextUtils.isEmpty(uriText)) {
                            try {
                                Uri uri = Uri.parse(uriText);
                                String host = uri.getHost();
                                String queryParameter = uri.getQueryParameter(paramKey);
                                // Both the host and the parameter must be non-empty. Otherwise the
                                // URI is only logged.
                                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(queryParameter)) {
                                    // Two gates follow: the global URI-feedback switch and the
                                    // host check in `CommonUtil.isAllowedHost`. Failing either
                                    // only logs.
                                    if (!SdkConfig.uriFeedbackEnabled) {
                                        LogUtil.log(StringDecoder.decodeString("").intern());
                                        return;
                                    }
                                    if (!CommonUtil.isAllowedHost(host)) {
                                        LogUtil.log(StringDecoder.decodeString("").intern());
                                        return;
                                    }
                                    LogUtil.log(StringDecoder.decodeString("").intern());
                                    PushTaskBean bean = new PushTaskBean();
                                    // The task id is a fixed decoded string, so only the message
                                    // id taken from the URI changes between calls.
                                    bean.setTaskId(StringDecoder.decodeString("").intern());
                                    bean.setMessageId(queryParameter);
                                    bean.setAppid(PushConfig.appId);
                                    FeedbackImpl.getInstance()
                                            .feedbackMessageAction(bean,
                                            StringDecoder.decodeString("").intern());
                                    return;
                                }
                                LogUtil.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(uriText)
                                        .append(StringDecoder.decodeString("").intern()).toString());
                                return;
                            } catch (Exception e) {
                                LogUtil.log(new StringBuilder(errorPrefix).append(e.toString()).toString());
                                return;
                            }
                        }
                        return;
                    }
                case 6:
                    // Silent-time action: it runs only when the SDK allows it. The start hour and
                    // duration default to 0 when absent and go to both the local sender and the
                    // helper push manager.
                    if (SdkConfig.silentTimeEnabled) {
                        int beginHour = bundle.getInt(StringDecoder.decodeString("").intern(), 0);
                        int duration = bundle.getInt(StringDecoder.decodeString("").intern(), 0);
                        PushConfig.context.getPackageName();
                        UpstreamSender.setSilentTime(beginHour, duration);
                        AssistPushManager.getInstance().setSilentTime(PushConfig.context, beginHour, duration);
                        return;
                    }
                    break;
                case 7:
                    // Socket-timeout action: it runs only when the SDK allows it. The new value is
                    // set in memory at once and saved by a task queued on the executor, so the
                    // stored copy catches up later.
                    if (SdkConfig.socketTimeoutSettable) {
                        int timeout = bundle.getInt(StringDecoder.decodeString("").intern(), 0);
                        PushConfig.context.getPackageName();
                        SdkConfig.socketTimeout = timeout;
                        ConfigManager configManager = ConfigManager.getInstance();
                        TaskExecutor.getInstance().addTask(new SaveSocketTimeoutTask(configManager), false, true);
                        return;
                    }
                    break;
                // Binary upstream action. The bytes travel as the packet's extra data and, in
                // Base64, inside the cached JSON, so a resend can rebuild them.
                case 8:
                    {
                        LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
                        if (SdkConfig.binaryMessageEnabled) {
                            String taskId = bundle.getString(taskIdKey);
                            String dataKey = StringDecoder.decodeString("").intern();
                            byte[] byteArray = bundle.getByteArray(dataKey);
                            LogUtil.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(taskId)
                                    .append(StringDecoder.decodeString("").intern()).toString());
                            // Unlike the other actions this one checks only that the endpoint is
                            // non-null, so an empty endpoint still gets through.
                            if (PushConfig.endpoint != null) {
                                JSONObject object = new JSONObject();
                                long currentTimeMillis = System.currentTimeMillis();
                                try {
                                    object.put(actionKey, StringDecoder.decodeString("").intern());
                                    object.put(timeKey, String.valueOf(currentTimeMillis));
                                    object.put(clientIdKey, PushConfig.endpoint);
                                    object.put(StringDecoder.decodeString("").intern(), PushConfig.appId);
                                    object.put(taskIdKey, taskId);
                                    object.put(dataKey, Base64.encodeToString(byteArray, Base64.DEFAULT));
                                    String message = object.toString();
                                    // The record is stored as kind 6, with the current time in
                                    // both time fields.
                                    MessageStore.getInstance()
                                            .addRecord(new CacheRecord(currentTimeMillis, message, (byte) 6, currentTimeMillis));
                                    DataPacket packet = new DataPacket();
                                    packet.command = 128;
                                    // Casting the millisecond clock to int keeps only its low 32
                                    // bits, so the packet id can be negative and repeats over
                                    // time. The same cast is used in the other senders.
                                    packet.id = (int) currentTimeMillis;
                                    String receiver = packet.receiver = PushConfig.endpoint;
                                    packet.content = message;
                                    packet.extraData = byteArray;
                                    packet.sender = receiver;
                                    SessionManager.Holder.getInstance().sessionSender
                                            .send(new StringBuilder(StringDecoder.decodeString("").intern())
                                            .append(PushConfig.endpoint).toString(), packet, false);
                                    // A task id that starts with the decoded marker has its full
                                    // message logged as well.
                                    if (taskId != null
                                            && taskId.startsWith(StringDecoder.decodeString("").intern())) {
                                        LogUtil.log(StringDecoder.decodeString("").intern().concat(String.valueOf(message)));
                                    }
                                    return;
                                } catch (Throwable e) {
                                    LogUtil.log(new StringBuilder(errorPrefix).append(e.toString()).toString());
                                    return;
                                }
                            }
                            return;
                        }
                        break;
                    }
                case 9:
                    // Heartbeat-interval action: it sets and persists the interval like the socket
                    // timeout. When online, it also sends an immediate check through
                    // `checkMessage`, at most once per 5000 ms.
                    if (SdkConfig.heartbeatIntervalSettable) {
                        int interval = bundle.getInt(StringDecoder.decodeString("").intern(), 0);
                        PushConfig.context.getPackageName();
                        SdkConfig.heartbeatInterval = interval;
                        ConfigManager configManager = ConfigManager.getInstance();
                        TaskExecutor.getInstance().addTask(new SaveHeartbeatIntervalTask(configManager), false, true);
                        if (PushConfig.online) {
                            System.currentTimeMillis();
                            LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
                            // With the last change at 10000, a change at 14000 sends no check
                            // because 4000 is not above 5000. A change at 15001 sends one and
                            // becomes the new reference time.
                            if (System.currentTimeMillis() - PushConfig.lastIntervalChangeTime > 5000L) {
                                PushConfig.lastIntervalChangeTime = System.currentTimeMillis();
                                // The result is discarded. The call ensures the singleton, and
                                // with it the handler table, exists before the check is sent.
                                getInstance();
                                checkMessage();
                            }
                        }
                        return;
                    }
                    break;
                case 10:
                    {
                        // Feedback action: it is gated by the feature switch and by `feedbackCount
                        // <= 200`. Counts 0 to 200 are accepted, so up to 201 feedbacks get
                        // through before the gate closes.
                        if (SdkConfig.feedbackEnabled && PushConfig.feedbackCount <= 200) {
                            String taskId = bundle.getString(taskIdKey);
                            String messageId = bundle.getString(StringDecoder.decodeString("").intern());
                            String actionId = bundle.getString(StringDecoder.decodeString("").intern());
                            String separator = StringDecoder.decodeString("").intern();
                            // The key joins task id, message id and action id with a decoded
                            // separator. The same triple seen again finds its entry and is
                            // skipped.
                            String recordKey = taskId + separator + messageId + separator + actionId;
                            // each feedback is sent only once
                            if (PushConfig.feedbackRecords.get(recordKey) == null) {
                                long currentTimeMillis = System.currentTimeMillis();
                                PushTaskBean bean = new PushTaskBean();
                                bean.setTaskId(taskId);
                                bean.setMessageId(messageId);
                                bean.setAppid(PushConfig.appId);
                                FeedbackImpl.getInstance().feedbackMessageAction(bean, actionId);
                                // The counter and the dedup record are updated only after the
                                // feedback call returns, so a throwing call records nothing.
                                PushConfig.feedbackCount++;
                                PushConfig.feedbackRecords.put(recordKey, currentTimeMillis);
                            }
                            return;
                        }
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Builds a two-field JSON message, one fixed pair plus the given value under a decoded key,
     * and sends it as an upstream packet stamped with the current client endpoint. No record is
     * cached, so it is never resent.
     */
    public static void handleBootIntent(String value) {
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder.decodeString("").intern(),
                    StringDecoder.decodeString("").intern());
            object.put(StringDecoder.decodeString("").intern(), value);
        } catch (JSONException e) {}
        String message = object.toString();
        DataPacket packet = new UpstreamPacket();
        packet.command = 128;
        packet.id = (int) System.currentTimeMillis();
        packet.receiver = StringDecoder.decodeString("").intern();
        packet.content = message;
        packet.sender = PushConfig.endpoint;
        SessionManager.Holder.getInstance().sessionSender
                .send(new StringBuilder(StringDecoder.decodeString("").intern()).append(PushConfig.endpoint).toString(), packet, false);
    }

    @TargetApi(12)
    private static void sendMessage(String type, String id, String key, String value) {
        PushManager2.getInstance().sendMessage(type, id, key, value);
    }

    public static boolean checkPermission(String appId, String key, String value) {
        // Delegates the permission decision to `TaskProcessor`.
        return TaskProcessor.getInstance().checkPermission(appId, key, value);
    }

    private static boolean checkTask(JSONObject object, PushTaskBean bean) {
        // Delegates the task check to `TaskProcessor`.
        return TaskProcessor.getInstance().checkTask(object, bean);
    }

    /**
     * Marks an external start, but only when the intent carries the decoded flag extra set to
     * true. Unlike `handleIntent`, it does not reset or set `onlineNotified`.
     */
    public static void handleAction(Intent intent) {
        if (intent != null) {
            String flagKey = StringDecoder.decodeString("").intern();
            if (intent.hasExtra(flagKey)) {
                boolean booleanExtra = intent.getBooleanExtra(flagKey, false);
                LogUtil.log(StringDecoder.decodeString("").intern().concat(String.valueOf(booleanExtra)));
                // A flag extra that is present but false returns before any state changes.
                if (!booleanExtra) {
                    return;
                }
                SessionManager.setExternalStart(true);
                String extraKey = StringDecoder.decodeString("").intern();
                PushConfig.startExtra = intent.hasExtra(extraKey) ? intent.getStringExtra(extraKey) : "";
                if (PushConfig.online) {
                    PushManager2.getInstance().dispatchOnline();
                }
            }
        }
    }

    /**
     * Schedules a reconnect unless one is already planned within 10 seconds. An interval in the
     * range 1 to 10000 ms only logs. An interval of 0 or above 10000 schedules `ReconnectTask`
     * after a short random delay.
     */
    public static void logSpeed(String reason) {
        LogUtil.log(StringDecoder.decodeString("").intern().concat(String.valueOf(reason)));
        long interval = PushConfig.reconnectInterval;
        if (interval <= 10000L && interval != 0L) {
            LogUtil.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(PushConfig.reconnectInterval).toString());
            return;
        }
        // `Math.random()` is below 1.0, so the delay falls in the range 1000 to 1099 ms. For
        // example, 0.4237 gives (int) 1042.37, which is 1042.
        int delay = (int) (Math.random() * 100.0 + 1000.0);
        LogUtil.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(PushConfig.reconnectInterval)
                .append(StringDecoder.decodeString("").intern())
                .append(delay).toString());
        ReconnectTask.getInstance().scheduleAfter(delay);
    }

    /**
     * Reacts to five decoded action names in order and ignores any other action. Exceptions are
     * logged rather than thrown, so the receiver that calls this is not interrupted.
     */
    private static void handleSystemAction(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            try {
                String action = intent.getAction();
                if (StringDecoder.decodeString("").intern().equals(action)) {
                    onAppStart();
                    return;
                }
                if (StringDecoder.decodeString("").intern().equals(action)) {
                    TaskProcessor.getInstance().handleIntent(intent);
                    return;
                }
                if (StringDecoder.decodeString("").intern().equals(action)) {
                    // The guard timer starts only when a keep-alive mode is configured. With mode
                    // 0 the action does nothing.
                    if (SdkConfig.keepAliveMode != 0) {
                        GuardTimer.getInstance().start();
                        return;
                    }
                } else if (StringDecoder.decodeString("").intern().equals(action)) {
                    // Marks the active state and, when the processor is ready, runs its pending
                    // work. On API 26 and above it also goes through `logSpeed`, which may
                    // schedule a reconnect.
                    PushConfig.activeState = 1;
                    if (TaskProcessor.isReady()) {
                        TaskProcessor.getInstance().process();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        logSpeed(StringDecoder.decodeString("").intern());
                        return;
                    }
                } else if (StringDecoder.decodeString("").intern().equals(action)) {
                    // Clears the active state set by the previous branch.
                    PushConfig.activeState = 0;
                }
                return;
            } catch (Throwable e) {
                LogUtil.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(e.toString()).toString());
                return;
            }
        }
    }

    /**
     * Lazy singleton using double-checked locking. The second null check inside the lock stops two
     * racing threads from both building an instance and filling the handler table twice.
     */
    public static PushMessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (PushMessageDispatcher.class) {
                if (instance == null) {
                    instance = new PushMessageDispatcher();
                }
            }
        }
        return instance;
    }

    public static void onAppStart() {
        // Touching the holder makes sure the session manager exists before `checkConnection` runs.
        SessionManager.Holder.getInstance();
        SessionSender.checkConnection();
        if (TaskProcessor.isReady()) {
            LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
            TaskProcessor.getInstance().process();
        }
    }

    /**
     * Sends a `HeartbeatPacket` addressed with the current endpoint, passing true as the send
     * flag, and returns the sender's int result unchanged.
     */
    public static int checkMessage() {
        LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
        return SessionManager.Holder.getInstance().sessionSender
                .send(new StringBuilder(StringDecoder.decodeString("").intern()).append(PushConfig.endpoint).toString(),
                new HeartbeatPacket(), true);
    }

    /**
     * Resends at most one cached upstream record per call: the first in store order that is under
     * the send limit and was last sent at least 20 seconds ago.
     */
    public static void resendMessage() {
        String dataKey = StringDecoder.decodeString("").intern();
        try {
            for (CacheRecord record : MessageStore.getInstance().records) {
                // Records that have reached `maxSendCount - 1` sends are skipped and logged. With
                // a maximum of 3, a record with a count of 2 is no longer resent.
                if (record.sendCount >= SdkConfig.maxSendCount - 1) {
                    LogUtil.log(new StringBuilder(StringDecoder.decodeString("").intern())
                            .append(record.sendCount).append(StringDecoder.decodeString("").intern())
                            .append(record.id).toString());
                    continue;
                }
                // resend the first record whose last send is at least 20 seconds old
                if (record.sendTime + 20000L <= System.currentTimeMillis()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    JSONObject object = new JSONObject(record.content);
                    DataPacket packet = new DataPacket();
                    packet.command = 128;
                    packet.id = (int) currentTimeMillis;
                    packet.receiver = StringDecoder.decodeString("").intern();
                    // Cached binary messages carry their bytes in Base64 under the decoded data
                    // key. They are decoded back into the packet's extra data here.
                    if (object.has(dataKey)) {
                        packet.extraData = Base64.decode(object.optString(dataKey).getBytes(), Base64.DEFAULT);
                        object.remove(dataKey);
                    }
                    packet.content = record.content;
                    packet.sender = PushConfig.endpoint;
                    LogUtil.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(record.content).toString());
                    MessageStore store = MessageStore.getInstance();
                    long recordId = record.id;
                    long sendTime = System.currentTimeMillis();
                    // The stored copy is looked up by id and updated in memory. The change is then
                    // written through a `ResentRecordTask` on the executor, so the persisted count
                    // lags until that task runs.
                    CacheRecord storedRecord = store.findById(recordId);
                    if (storedRecord != null) {
                        storedRecord.sendTime = sendTime;
                        storedRecord.sendCount++;
                        TaskExecutor.getInstance().addTask(new ResentRecordTask(store, MessageStore.toContentValues(storedRecord), recordId), true, true);
                    }
                    SessionManager.Holder.getInstance().sessionSender
                            .send(new StringBuilder(StringDecoder.decodeString("").intern()).append(PushConfig.endpoint).toString(),
                            packet, false);
                    // Returns after the first resend. Remaining due records wait for later calls.
                    return;
                }
            }
            return;
        } catch (Throwable e) {
            LogUtil.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(e.toString()).toString());
            return;
        }
    }

    /**
     * Builds a JSON message with a fixed type pair and the current time as text, and sends it
     * uncached as a `DataPacket` from the current endpoint.
     */
    public static void sendHeartbeat() {
        long currentTimeMillis = System.currentTimeMillis();
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder.decodeString("").intern(),
                    StringDecoder.decodeString("").intern());
            object.put(StringDecoder.decodeString("").intern(), String.valueOf(currentTimeMillis));
        } catch (JSONException e) {}
        String message = object.toString();
        DataPacket packet = new DataPacket();
        packet.command = 128;
        packet.id = (int) currentTimeMillis;
        packet.receiver = StringDecoder.decodeString("").intern();
        packet.content = message;
        packet.sender = PushConfig.endpoint;
        SessionManager.Holder.getInstance().sessionSender
                .send(new StringBuilder(StringDecoder.decodeString("").intern()).append(PushConfig.endpoint).toString(), packet, false);
        LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
    }

    /**
     * Deletes log files in the decoded directory whose embedded date is more than six whole days
     * from today. Names that do not match the expected layout, and dates that fail to parse, are
     * left alone.
     */
    public static void cleanOldLogs() {
        String logDir = StringDecoder.decodeString("").intern();
        File file = new File(logDir);
        if (!file.exists()) {
            return;
        }
        String[] fileNames = file.list();
        if (fileNames == null) {
            return;
        }
        Locale locale = Locale.getDefault();
        String datePattern = StringDecoder.decodeString("").intern();
        SimpleDateFormat format = new SimpleDateFormat(datePattern, locale);
        String today = format.format(new Date());
        // A null prefix falls back to a decoded default, so matching always has a prefix to test
        // against.
        String prefix = PushConfig.logPrefix;
        if (prefix == null) {
            prefix = StringDecoder.decodeString("").intern();
        }
        int length = fileNames.length;
        // delete log files whose date in the name is more than six days old
        for (int i = 0; i < length; i++) {
            int nameLength = fileNames[i].length();
            // Only names exactly 15 characters longer than the prefix pass, because the first
            // `nameLength - 15` characters must equal the prefix. For a 3-character prefix, only
            // 18-character names qualify.
            if (fileNames[i].startsWith(prefix) && fileNames[i].endsWith(StringDecoder.decodeString("").intern())
                    && nameLength > prefix.length() + 14 && prefix.equals(fileNames[i].substring(0, nameLength - 15))) {
                String fileName = fileNames[i];
                // The date text sits between one character after the prefix and the last four
                // characters. For an 18-character name with a 3-character prefix, that is
                // `substring(4, 14)`, ten characters.
                int start = prefix.length() + 1;
                nameLength -= 4;
                String dateText = fileName.substring(start, nameLength);
                try {
                    Date date = format.parse(dateText);
                    // The gap is counted in whole days by integer division, and its absolute value
                    // is taken. A file 7 days old is deleted, while a file 6 days and 23 hours old
                    // counts as 6 and stays.
                    if (Math.abs((format.parse(today).getTime() - date.getTime()) / 86400000L) > 6L) {
                        // The directory and the file name are joined without adding a separator.
                        String path = logDir + fileNames[i];
                        File logFile = new File(path);
                        if (logFile.exists()) {
                            logFile.delete();
                        }
                    }
                } catch (Exception e) {}
            }
        }
    }

    public static void flushLog() {
        CommonUtil.flushLog();
    }

    /**
     * Only while logging is enabled: once `debugExpireTime` is in the past, debug mode is saved as
     * off.
     */
    public static void checkSpeedLimit() {
        if (!LogUtil.enabled) {
            return;
        }
        if (PushConfig.debugExpireTime < System.currentTimeMillis()) {
            ConfigStore.getInstance().saveDebugMode(false);
        }
    }

    public static void initSettings() {
        // Each flag stores the result of `addTask`, so a task that failed to be added is tried
        // again on the next call, and one that was added is never added twice.
        if (!PushConfig.idleTaskAdded) {
            PushConfig.idleTaskAdded = TaskExecutor.getInstance().addTask(IdleCheckTask.getInstance(), false, true);
        }
        if (!PushConfig.reconnectTaskAdded) {
            PushConfig.reconnectTaskAdded = TaskExecutor.getInstance().addTask(ReconnectTask.getInstance(), true, true);
        }
        // Session setup runs only until `PushConfig.initialized` is set.
        if (!PushConfig.initialized) {
            SessionManager.Holder.getInstance().init();
        }
    }

    @Override
    public final boolean handle(ReceivedPacket packet) {
        if (packet == null) {
            return false;
        }
        // The handler is chosen only by the packet's `type` field. The class checks below affect
        // logging and reconnect state, not which handler runs.
        MessageHandler handler = handlers.get(packet.type);
        // Receipt of any of these six packet classes is logged and reported to the socket monitor
        // by class name.
        if (packet instanceof ResponsePacket || packet instanceof RegisterResultPacket || packet instanceof LoginResultPacket
                || packet instanceof ReloginResultPacket || packet instanceof HeartbeatPacket || packet instanceof ServerPushPacket) {
            LogUtil.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(packet.getClass().getName())
                    .append(StringDecoder.decodeString("").intern()).toString());
            SocketMonitor.getInstance().onPacketReceived(packet.getClass().getName());
        }
        // A register, login or relogin result means the session came up. The reconnect interval
        // drops to 0 and the connection policy resets, so the next failure backs off from the
        // start.
        if (packet instanceof RegisterResultPacket || packet instanceof LoginResultPacket
                || packet instanceof ReloginResultPacket) {
            PushConfig.reconnectInterval = 0L;
            ConnectionManager.getInstance().getPolicy().reset();
        }
        if (handler != null) {
            handler.handle(packet);
        }
        // Refreshing the idle check after every packet, handled or not, keeps an active connection
        // from looking idle.
        IdleCheckTask.getInstance().refresh();
        return true;
    }

    @Override
    public final void start() {
    }

    @Override
    public final void stop() {
    }

    @Override
    public final boolean handle(Object event) {
        SessionSender sessionSender = SessionManager.Holder.getInstance().sessionSender;
        if (event instanceof ReceivedPacket && sessionSender != null) {
            SessionSender.handlePacket((ReceivedPacket) event);
        } else if (event instanceof SocketClosedEvent) {
            LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
            // The policy records the disconnect before the state changes to `DISCONNECTED` and the
            // next attempt is scheduled.
            ConnectionManager.getInstance().getPolicy().onDisconnected();
            ConnectionPolicy policy = ConnectionManager.getInstance().getPolicy();
            StateManager.getInstance().setState(StateManager.State.DISCONNECTED);
            policy.scheduleNext();
            // Only the log text depends on whether a connection attempt was in progress.
            if (SessionSender.isConnecting()) {
                LogUtil.log(SessionSender.TAG + StringDecoder.decodeString("").intern());
            } else {
                LogUtil.log(SessionSender.TAG + StringDecoder.decodeString("").intern());
            }
            TaskQueue<QueueItem> taskQueue = TaskExecutor.getInstance().taskQueue;
            if (taskQueue != null) {
                // Queued socket tasks are dropped so that no stale work runs against the closed
                // socket.
                taskQueue.removeType(SocketTask.class);
            }
            SessionSender.setConnected(false);
        } else if (event instanceof ConnectionLostEvent) {
            LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
            // Offline is dispatched only on the change from online, so a repeated loss event does
            // not notify listeners twice.
            if (PushConfig.online) {
                PushConfig.online = false;
                LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
                PushManager2.getInstance().dispatchOffline();
            }
            // Resets the server address index to -1, so the address selector starts over.
            ServerAddressSelector.currentIndex = -1;
            // A stopped service never reconnects. Otherwise a reconnect needs both an available
            // network and `autoReconnect`, and each other case only logs the reason.
            if (PushConfig.stopped) {
                LogUtil.log(SessionSender.TAG + StringDecoder.decodeString("").intern());
                FileLogger.getInstance().write(StringDecoder.decodeString("").intern());
            } else if (NetworkUtil.isAvailable()) {
                if (PushConfig.autoReconnect) {
                    SessionSender.reconnect();
                } else {
                    LogUtil.log(SessionSender.TAG + StringDecoder.decodeString("").intern());
                }
            } else {
                LogUtil.log(SessionSender.TAG + StringDecoder.decodeString("").intern());
            }
        }
        return false;
    }

    /**
     * Uploads device information, at most six times per upload window. The counter resets once
     * more than 24 hours have passed since `lastUploadTime`.
     */
    public final void uploadDeviceInfo() {
        try {
            // the upload counter is reset once a day
            if (System.currentTimeMillis() - PushConfig.lastUploadTime - 86400000L > 0L) {
                ConfigStore.getInstance().saveUploadCount(0);
                ConfigStore.getInstance().saveUploadTime(System.currentTimeMillis());
            }
            // Counts 0 to 5 pass, so six uploads are allowed per window. The counter is raised
            // before the task is queued, even if the task later fails.
            if (PushConfig.uploadCount <= 5) {
                ConfigStore.getInstance().saveUploadCount(PushConfig.uploadCount + 1);
                TaskExecutor.getInstance().addTask(new ScheduledTask() {
                    private boolean firstRun = true;

                    @Override
                    public final void execute() {
                        // Device values are refreshed before `ClientInfo` is built from them.
                        DeviceUtil.refresh();
                        try {
                            ClientInfo clientInfo = new ClientInfo();
                            long createTime = clientInfo.timestamp;
                            JSONObject object = new JSONObject();
                            String modelKey = StringDecoder.decodeString("").intern();
                            String model = clientInfo.model;
                            // Every nullable device field is stored as an empty string instead of
                            // null, so the payload keeps the same keys on every upload.
                            object.put(modelKey, model == null ? "" : model);
                            String brandKey = StringDecoder.decodeString("").intern();
                            String brand = clientInfo.brand;
                            object.put(brandKey, brand == null ? "" : brand);
                            String systemVersionKey = StringDecoder.decodeString("").intern();
                            String systemVersion = clientInfo.osVersion;
                            object.put(systemVersionKey, systemVersion == null ? "" : systemVersion);
                            String deviceIdKey = StringDecoder.decodeString("").intern();
                            String deviceId = clientInfo.deviceId;
                            object.put(deviceIdKey, deviceId == null ? "" : deviceId);
                            String channelKey = StringDecoder.decodeString("").intern();
                            String channel = clientInfo.channel;
                            object.put(channelKey, channel == null ? "" : channel);
                            String networkTypeKey = StringDecoder.decodeString("").intern();
                            String networkType = clientInfo.networkType;
                            object.put(networkTypeKey, networkType == null ? "" : networkType);
                            object.put(StringDecoder.decodeString("").intern(),
                                    StringDecoder.decodeString("").intern());
                            String sdkVersionKey = StringDecoder.decodeString("").intern();
                            String sdkVersion = clientInfo.sdkVersion;
                            object.put(sdkVersionKey, sdkVersion == null ? "" : sdkVersion);
                            String versionNameKey = StringDecoder.decodeString("").intern();
                            StringBuilder builder = new StringBuilder(StringDecoder.decodeString("").intern());
                            String versionName = clientInfo.appVersion;
                            object.put(versionNameKey, builder.append(versionName == null ? "" : versionName).toString());
                            String manufacturerKey = StringDecoder.decodeString("").intern();
                            String manufacturer = clientInfo.manufacturer;
                            object.put(manufacturerKey, manufacturer == null ? "" : manufacturer);
                            String languageKey = StringDecoder.decodeString("").intern();
                            String language = clientInfo.language;
                            object.put(languageKey, language == null ? "" : language);
                            String resolutionKey = StringDecoder.decodeString("").intern();
                            String resolution = clientInfo.resolution;
                            object.put(resolutionKey, resolution == null ? "" : resolution);
                            String carrierKey = StringDecoder.decodeString("").intern();
                            String carrier = clientInfo.carrier;
                            object.put(carrierKey, carrier == null ? "" : carrier);
                            object.put(StringDecoder.decodeString("").intern(), DeviceUtil.getSystemName());
                            object.put(StringDecoder.decodeString("").intern(), DeviceUtil.getSystemVersion());
                            object.put(StringDecoder.decodeString("").intern(),
                                    TextUtils.isEmpty(clientInfo.extra) ? "" : clientInfo.extra);
                            String extraIdKey = StringDecoder.decodeString("").intern();
                            String extraId = PushConfig.extraId;
                            object.put(extraIdKey, extraId == null ? "" : extraId);
                            // The service class name is added only when it is not the default one,
                            // matching the file handling in `handleIntent`.
                            String name = ProcessUtils.ServiceManager.getInstance().getServiceClass(PushConfig.context).getName();
                            if (!ClientInfoKeys.defaultServiceName.equals(name)) {
                                object.put(StringDecoder.decodeString("").intern(), name);
                            }
                            String processInfo = ProcessUtils.getProcessInfo(PushConfig.context);
                            object.put(StringDecoder.decodeString("").intern(), processInfo);
                            object.put(StringDecoder.decodeString("").intern(), CommonUtil.isEnabled(PushConfig.context) ? 1 : 0);
                            // A hash of the device key, with matches of a decoded pattern removed,
                            // goes into the payload.
                            object.put(StringDecoder.decodeString("").intern(),
                                    CryptoUtil.hash(PushConfig.deviceKey, "")
                                    .replaceAll(StringDecoder.decodeString("").intern(), ""));
                            // The wrapper carries a fixed type pair, the `ClientInfo` timestamp
                            // and the device object, and its text becomes both the cached record
                            // and the packet content.
                            JSONObject wrapper = new JSONObject();
                            wrapper.put(StringDecoder.decodeString("").intern(),
                                    StringDecoder.decodeString("").intern());
                            wrapper.put(StringDecoder.decodeString("").intern(), String.valueOf(clientInfo.timestamp));
                            wrapper.put(StringDecoder.decodeString("").intern(), object);
                            String message = wrapper.toString();
                            LogUtil.log(StringDecoder.decodeString("").intern().concat(String.valueOf(message)));
                            MessageStore store = MessageStore.getInstance();
                            if (store != null) {
                                // Cached as kind 5 with the creation time in both time fields, so
                                // `resendMessage` can send it again.
                                store.addRecord(new CacheRecord(createTime, message, (byte) 5, createTime));
                            }
                            DataPacket packet = new DataPacket();
                            packet.command = 128;
                            packet.id = (int) createTime;
                            packet.receiver = StringDecoder.decodeString("").intern();
                            packet.content = message;
                            packet.sender = PushConfig.endpoint;
                            SessionManager.Holder.getInstance().sessionSender
                                    .send(new StringBuilder(StringDecoder.decodeString("").intern()).append(PushConfig.endpoint)
                                    .toString(), packet, false);
                            // After the send the device-info key is saved, but only when it
                            // differs from the saved one.
                            if (!CryptoUtil.isSame(PushConfig.savedDeviceInfoKey, PushConfig.deviceInfoKey)) {
                                ConfigStore.getInstance().saveDeviceInfoKey(PushConfig.deviceInfoKey);
                            }
                        } catch (Throwable e) {}
                    }
                }, false, true);
            }
        } catch (Throwable e) {}
    }
}
