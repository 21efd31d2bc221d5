/*
 * Parses a received data packet's text content as JSON and routes it one of two ways. A message
 * with an action-chain array becomes a PushTaskBean holding its task id, message id and app id.
 * TaskProcessor then checks the task, and after that the permission for the first action in the
 * chain that the check leaves in the bean. Any other message goes to each of the four reply
 * handlers in turn.
 */
package com.igexin.push.core.a.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.TaskProcessor;
import com.igexin.push.core.dispatch.MessageHandler;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.protocol.packet.DataPacket;
import com.igexin.push.protocol.packet.ReceivedPacket;
import com.igexin.util.log.LogUtil;

import org.json.JSONObject;

/**
 * Takes the JSON messages the server sends (packet type 26): a push message with an action chain is kept
 * and the first action of the chain run; any other message is offered to the reply handlers (alias bind and unbind,
 * feedback, server info).
 */
public final class StatusCommand extends MessageHandler {
    public static final int TYPE = 26;
    public static final String KEY_TASK_ID = StringDecoder.decodeString("").intern();
    public static final String KEY_MESSAGE_ID = StringDecoder.decodeString("").intern();
    public static final String KEY_APP_ID = StringDecoder.decodeString("").intern();
    private final BaseHandler[] handlers = {
            new AliasBindHandler(), new AliasUnbindHandler(), new FeedbackHandler(), new ServerInfoHandler()};

    @Override
    public boolean handle(ReceivedPacket packet) {
        // A packet that is not a DataPacket, or that has null content, is declined with false
        // before any parsing.
        if (!(packet instanceof DataPacket) || ((DataPacket) packet).content == null) {
            return false;
        }
        JSONObject json;
        try {
            // Content that is not valid JSON is logged and declined instead of throwing to the
            // caller.
            json = new JSONObject(((DataPacket) packet).content);
        } catch (Exception e) {
            LogUtil.log("StatusCommand|not JSON: " + e);
            return false;
        }
        if (json.optJSONArray(TaskProcessor.KEY_CHAIN) != null) {
            PushTaskBean bean = new PushTaskBean();
            bean.setTaskId(json.optString(KEY_TASK_ID));
            bean.setMessageId(json.optString(KEY_MESSAGE_ID));
            // When the message has no app id key, the id falls back to the configured
            // PushConfig.appId.
            bean.setAppid(json.optString(KEY_APP_ID, PushConfig.appId));
            TaskProcessor processor = TaskProcessor.getInstance();
            // The checks short-circuit: the permission check runs only if checkTask passes and the
            // chain is non-empty, and the isEmpty test is what keeps get(0) safe.
            return processor.checkTask(json, bean) && !bean.getActionChains().isEmpty()
                    && processor.checkPermission(bean.getTaskId(), bean.getMessageId(),
                    bean.getActionChains().get(0).getActionId());
        }
        // Every handler sees the message and their results are ignored, so a message no handler
        // recognises still counts as taken.
        for (BaseHandler handler : handlers) {
            handler.handle(packet, json);
        }
        return true;
    }
}
