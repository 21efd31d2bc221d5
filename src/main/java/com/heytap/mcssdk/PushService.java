/*
 * Holds process-wide client state in one eagerly built instance: the Intent parsers, the app's
 * four callbacks and the register id. Only the first init call fills the parser list and creates
 * the default notification channel; later calls return at once through the synchronized started
 * flag. The callback and register-id fields are volatile, so a value set on the app's thread is
 * seen by the service thread that reads it. Each setter replaces the previous value, including
 * with null.
 */
package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.mcssdk.notification.NotificationChannelHelper;
import com.heytap.mcssdk.parser.DataMessageParser;
import com.heytap.mcssdk.parser.ExtraMessageParser;
import com.heytap.mcssdk.parser.Parser;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The client's singleton: the parsers of delivered Intents, the app's callbacks and the register id. */
public class PushService {
    private static final PushService INSTANCE = new PushService();

    /**
     * Copy-on-write lets readers iterate while init adds to the list; init adds DataMessageParser
     * and then ExtraMessageParser, in that order.
     */
    private final List<Parser> parsers = new CopyOnWriteArrayList<>();
    private volatile ICallBackResultService pushCallback;
    private volatile ISetAppNotificationCallBackService pushSetAppNotificationCallBack;
    private volatile IGetAppNotificationCallBackService pushGetAppNotificationCallBack;
    private volatile IDataMessageCallBackService dataMessageCallBack;
    private volatile String registerID;
    /**
     * Read and written only inside synchronized init, so it needs no volatile.
     */
    private boolean started;

    public static PushService getInstance() {
        return INSTANCE;
    }

    /** Starts the client once: the parsers of delivered Intents and the default notification channel. */
    public synchronized void init(Context context) {
        if (started) {
            return;
        }
        // Set before the work below, so if creating the channel throws, later calls still do not
        // add the parsers a second time.
        started = true;
        parsers.add(new DataMessageParser());
        parsers.add(new ExtraMessageParser());
        new NotificationChannelHelper().createDefaultChannel(context);
    }

    /**
     * Returns the live list, not a copy, so anything a caller adds is seen by every later reader.
     */
    public List<Parser> getParsers() {
        return parsers;
    }

    public ICallBackResultService getPushCallback() {
        return pushCallback;
    }

    public void setPushCallback(ICallBackResultService pushCallback) {
        this.pushCallback = pushCallback;
    }

    public ISetAppNotificationCallBackService getPushSetAppNotificationCallBack() {
        return pushSetAppNotificationCallBack;
    }

    public void setPushSetAppNotificationCallBack(ISetAppNotificationCallBackService callBack) {
        this.pushSetAppNotificationCallBack = callBack;
    }

    public IGetAppNotificationCallBackService getPushGetAppNotificationCallBack() {
        return pushGetAppNotificationCallBack;
    }

    public void setPushGetAppNotificationCallBack(IGetAppNotificationCallBackService callBack) {
        this.pushGetAppNotificationCallBack = callBack;
    }

    public IDataMessageCallBackService getDataMessageCallBack() {
        return dataMessageCallBack;
    }

    public void setDataMessageCallBack(IDataMessageCallBackService callBack) {
        this.dataMessageCallBack = callBack;
    }

    public String getRegisterID() {
        return registerID;
    }

    public void setRegisterID(String registerID) {
        this.registerID = registerID;
    }
}
