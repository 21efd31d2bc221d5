/*
 * Routes incoming push intents through a fixed pipeline and supplies the shared helpers that
 * concrete handlers use. processIntent checks canProcess, builds a typed message with parseIntent,
 * validates it, calls onPrepare, then uses getActionType to choose between showing a notification,
 * deferring, rejecting or dropping it. Subclasses override these hooks and isReady, while the
 * helpers here check message signatures against a per-package key, forward pass-through messages,
 * and post or record notifications. Every helper reads the application context captured at
 * construction.
 */
package com.meizu.cloud.pushsdk.handler.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushClient2;
import com.meizu.cloud.pushsdk.logging.DeviceIdHelper;
import com.meizu.cloud.pushsdk.handler.IntentHandler;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageSerializer;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.action.advertisement.AdvertisementHandler;
import com.meizu.cloud.pushsdk.handler.extra.FilterRule;
import com.meizu.cloud.pushsdk.network.HttpRequests;
import com.meizu.cloud.pushsdk.network.result.HttpResult;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.model.NotificationModel;
import com.meizu.cloud.pushsdk.notification.resource.NotificationHelper;
import com.meizu.cloud.pushsdk.platform.api.PlatformStorage;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageUtil;
import com.meizu.cloud.pushsdk.util.SignatureUtils;

import org.json.JSONObject;

/**
 * Generic over the parsed message type T; only showNotification and parseIntent must be
 * implemented, and every other hook has a default that accepts or does nothing.
 */
public abstract class BaseMessageHandler<T> implements IntentHandler{

    /**
     * Maps processor type codes to names, used only in the processIntent log line; it holds 20
     * keys, each a power of two from 2 up to 1048576.
     */
    private SparseArray<String> typeNames;
    /**
     * 当前应用上下文环境
     */
    private Context appContext;
    /**
     * 消息处理类
     */
    private MessageHandler parentHandler;

    /**
     * A null context is rejected up front because every helper later depends on getContext().
     */
    public BaseMessageHandler(Context context, MessageHandler parentHandler) {
        if (context == null) { // 检验传参，抛出异常
            throw new IllegalArgumentException(StringDecoder.decodeString("").intern());
        }
        // Keeps the application context, so the handler holds the app-wide context rather than the
        // caller's component.
        this.appContext = context.getApplicationContext();
        this.parentHandler = parentHandler;

        typeNames = new SparseArray<>();
        typeNames.put(2, StringDecoder.decodeString("").intern());
        typeNames.put(4, StringDecoder.decodeString("").intern());
        typeNames.put(16, StringDecoder.decodeString("").intern());
        typeNames.put(32, StringDecoder.decodeString("").intern());
        typeNames.put(8, StringDecoder.decodeString("").intern());
        typeNames.put(64, StringDecoder.decodeString("").intern());
        typeNames.put(128, StringDecoder.decodeString("").intern());
        typeNames.put(256, StringDecoder.decodeString("").intern());
        typeNames.put(512, StringDecoder.decodeString("").intern());
        typeNames.put(2048, StringDecoder.decodeString("").intern());
        typeNames.put(1024, StringDecoder.decodeString("").intern());
        typeNames.put(4096, StringDecoder.decodeString("").intern());
        typeNames.put(8192, StringDecoder.decodeString("").intern());
        typeNames.put(16384, StringDecoder.decodeString("").intern());
        typeNames.put(32768, StringDecoder.decodeString("").intern());
        typeNames.put(65536, StringDecoder.decodeString("").intern());
        typeNames.put(131072, StringDecoder.decodeString("").intern());
        typeNames.put(262144, StringDecoder.decodeString("").intern());
        typeNames.put(524288, StringDecoder.decodeString("").intern());
        typeNames.put(1048576, StringDecoder.decodeString("").intern());
    }

    /**
     * Returns null for a code with no entry, which the log line then prints as "null".
     */
    private String getTypeName(int actionType) {
        return typeNames.get(actionType);
    }

    // Accepts once when no key is stored, the app field matches and the bypass flag is set
    private boolean checkAndMarkPackage(String storedKey, MessageV3 messageV3, String appField) {
        // Succeeds only before any key has been stored for the package; once processMessage saves
        // a key, this path always returns false.
        if (!TextUtils.isEmpty(storedKey)) {
            DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
            return false;
        }
        // The app field must equal one fixed constant exactly; a null field never matches.
        if (!StringDecoder.decodeString("").intern().equals(appField)) {
            DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
            return false;
        }
        // The per-package flag is cleared before returning true, so each setting of the flag lets
        // at most one message through this path.
        if (PackageUtil.isBypassEnabled(getContext(), messageV3.getPackageName())) {
            PackageUtil.setBypassEnabled(getContext(), messageV3.getPackageName(), false);
            return true;
        }
        DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        return false;
    }

    /**
     * An empty token fails at once; otherwise the token and the message's sign value go through
     * SignatureUtils.decrypt, and FilterRule.matches compares the result with the message.
     */
    private boolean verifySignature(String token, MessageV3 messageV3, String signValue) {
        if (TextUtils.isEmpty(token)) {
            DebugLogger.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
            return false;
        }
        String md5 = SignatureUtils.decrypt(token, signValue);
        DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + md5);
        boolean flag = FilterRule.matches(md5, messageV3);
        DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + flag);
        return flag;
    }

    /**
     * Calls createToken up to two times and stops at the first non-empty result; if both attempts
     * are empty, the last empty or null value is returned, and verifySignature then rejects it.
     */
    private String fetchWithRetry() {
        int maxRetry = 2;
        String token = null;
        for (int i = 0; i < maxRetry; i++) {
            token = createToken();
            if (!TextUtils.isEmpty(token)) {
                break;
            }
        }
        return token;
    }

    /**
     * Defaults to null, so showNotification receives a null callback unless a subclass overrides
     * this.
     */
    public NotificationCallback buildNotification(T message) {
        return null;
    }

    /**
     * Acts only for messages whose advertisement option names a non-empty ad package, and only
     * when the client provides an advertisement handler and the message parses into a notification
     * model.
     */
    public void reportAdvertisement(Context context, MessageV3 messageV3) {
        if (messageV3.getAdvertisementOption() != null && !TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdPackage())) {
            AdvertisementHandler adHandler = PushClient2.getInstance(context).getAdvertisementHandler();
            if (adHandler != null) {
                NotificationModel notificationModel = NotificationModel.parse(messageV3);
                if(notificationModel != null) {
                    adHandler.reportNotifyId(notificationModel.getNotifyId());
                }
            }
        }
    }

    public void forwardMessage(MessageV3 messageV3) {
        // Only non-advertisement messages are forwarded: the option is absent or its ad package is
        // empty.
        if (messageV3 != null && (messageV3.getAdvertisementOption() == null || TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdPackage()))) {
            // When this check is false, the message goes straight to the parent handler in this
            // process instead of by broadcast.
            if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
                getParentHandler().onPushMessage(getContext(), MzPushMessage.fromMessageV3(messageV3));
            } else {
                // The broadcast is sent only while the target package's process is running;
                // otherwise the message is dropped without notice.
                if (MzSystemUtils.isRunningProcess(getContext(), messageV3.getUploadDataPackageName())) {
                    DebugLogger.i(StringDecoder.decodeString("").intern(),
                            StringDecoder.decodeString("").intern() + messageV3.getUploadDataPackageName());
                    Intent mIntent = new Intent();
                    // Targets that support it receive the message serialized to a String, and
                    // others receive the MessageV3 object itself as the extra.
                    if(MinSdkChecker.isSupportTransmitMessageValue(this.appContext, messageV3.getUploadDataPackageName())) {
                        String message = MessageSerializer.serialize(messageV3);
                        mIntent.putExtra(StringDecoder.decodeString("").intern(), message);
                    } else {
                        mIntent.putExtra(StringDecoder.decodeString("").intern(), messageV3);
                    }
                    mIntent.putExtra(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                    MzSystemUtils.sendMessageFromBroadcast(getContext(),mIntent,
                            StringDecoder.decodeString("").intern(),messageV3.getUploadDataPackageName());
                }
            }
        }
    }

    public abstract void showNotification(T message, NotificationCallback callback);

    /**
     * A push value of 0 checks the notification setting and 1 checks the pass-through setting; any
     * other value skips both checks and returns true.
     */
    public boolean checkPermissionState(int push, String packageName) {
        boolean whiteList = true;
        if (push == 0) {
            whiteList = PackageUtil.isNotificationEnabled(getContext(), packageName);
        } else if(push == 1) {
            whiteList = PackageUtil.isThroughMessageEnabled(getContext(),packageName);
        }
        DebugLogger.i(StringDecoder.decodeString("").intern(),
                packageName + ((push == 0) ? StringDecoder.decodeString("").intern()
                            : StringDecoder.decodeString("").intern()) + whiteList);
        return whiteList;
    }

    // Verifies the message against the stored key, then against a freshly fetched one
    public final boolean processMessage(MessageV3 message, String appField) {
        // A message without a sign value is rejected outright. Otherwise three checks run in
        // order: the one-time path in checkAndMarkPackage, the key stored for the package, and
        // finally a freshly fetched key.
        String pushSignValue = FilterRule.extractValue(message);
        if (!TextUtils.isEmpty(pushSignValue)) {
            String pkgSignValue = PackageUtil.getSignKey(getContext(), message.getPackageName());
            DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + pkgSignValue);
            if (checkAndMarkPackage(pkgSignValue, message, appField)) {
                DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                return true;
            }
            boolean matches = verifySignature(pkgSignValue, message, pushSignValue);
            if (matches) {
                DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                return true;
            }
            // Reached only when the stored key is empty or no longer matches, so a network fetch
            // happens only after both local checks fail.
            String freshSign = fetchWithRetry();
            DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + freshSign);
            if (verifySignature(freshSign, message, pushSignValue)) {
                // Saving the fresh key lets later messages for this package pass at the stored-key
                // step without another fetch.
                PackageUtil.putSignKey(getContext(), message.getPackageName(), freshSign);
                DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                return true;
            }
            DebugLogger.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
            return false;
        }
        DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        return false;
    }

    /**
     * Receives the intent's message extra as appField; the default accepts every message.
     */
    public boolean isValidMessage(T message, String appField) {
        return true;
    }

    /**
     * Parses appField as JSON and compares one string field with this app's package name; a parse
     * failure or a missing field is caught and returns false.
     */
    public boolean isPackageMatch(String appField) {
        try {
            JSONObject jsonObject = new JSONObject(appField);
            return getContext().getPackageName().equals(jsonObject.getString(StringDecoder.decodeString("").intern()));
        }catch (Exception e) {
            DebugLogger.e(StringDecoder.decodeString("").intern(),StringDecoder.decodeString("").intern());
            return false;
        }
    }

    /**
     * Sends a GET request to a fixed URL and wraps the response value in a FilterRule.Link; the
     * value is cast to String, and the link's URL is the token returned.
     */
    public String createToken() {
        HttpResult httpResult = HttpRequests.get(StringDecoder.decodeString("")
                .intern()).build().execute();
        FilterRule.Link link = new FilterRule.Link((String) httpResult.getValue());
        return link.getUrl();
    }

    /**
     * Returns an empty string unless appField parses, contains the nested object, and that object
     * holds a non-empty value under the key; every failure is logged and yields the empty result.
     */
    public String parseAppField(String appField) {
        String key = StringDecoder.decodeString("").intern();
        String content = "";
        try {
            JSONObject jsonObject = new JSONObject(appField);
            JSONObject param = jsonObject.getJSONObject(StringDecoder.decodeString("").intern());
            if (param.has(key) && !TextUtils.isEmpty(param.getString(key))) {
                content = param.getString(key);
            }
        } catch (Exception e) {
            DebugLogger.e(StringDecoder.decodeString("").intern(),
                    StringDecoder.decodeString("").intern());
        }
        return content;
    }

    public void recordNotification(MessageV3 messageV3) {
        // Takes the same branch as forwardMessage: on the in-process path the notification is
        // posted right away, and otherwise it is only recorded for the target package.
        if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
            postNotification(messageV3);
        } else {
            NotificationModel notificationModel = NotificationModel.parse(messageV3);
            if(notificationModel != null) {
                DebugLogger.e(StringDecoder.decodeString("").intern(),
                                StringDecoder.decodeString("").intern()
                                + notificationModel.getNotifyId() + StringDecoder.decodeString("").intern()
                                + notificationModel.getNotifyKey());
                // A non-empty notify key takes precedence over the notify id; the id is stored as
                // a one-element array.
                if (!TextUtils.isEmpty(notificationModel.getNotifyKey())) {
                    PlatformStorage.getInstance(getContext()).recordNotifyKey(messageV3.getUploadDataPackageName(),
                            notificationModel.getNotifyKey());
                } else {
                    PlatformStorage.getInstance(getContext()).recordNotifyIds(messageV3.getUploadDataPackageName(),
                            new int[]{notificationModel.getNotifyId()});
                }
            }
        }
    }

    public void onPrepare(T message) {
    }

    @Override
    public boolean processIntent(Intent intent) {
        // Intents this handler cannot process are left for other handlers by returning false.
        if (!canProcess(intent)) {
            return false;
        }
        DebugLogger.i(StringDecoder.decodeString("").intern(),
                StringDecoder.decodeString("").intern() + getTypeName(getProcessorType()));
        final T message = parseIntent(intent);
        if (isValidMessage(message, getMessageExtra(intent))) {
            DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + message);
            onPrepare(message);
            boolean startNotification = false;
            boolean processMessage = false;
            // Types 0 and 2 request a notification. Type 3 calls onDeferred and type 4 calls
            // onRejected; both report the intent as handled without showing anything. Types 1, 5
            // and any unlisted value return false. Example: getActionType returns 3, so
            // processMessage is true and startNotification is false, and the method returns true
            // after onDeferred.
            switch (getActionType(message)) {
                case 0:
                    DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                    processMessage = true;
                    startNotification = true;
                    break;
                case 1:
                    DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                    break;
                case 2:
                    DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                    processMessage = true;
                    startNotification = true;
                    break;
                case 3:
                    DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                    onDeferred(message);
                    processMessage = true;
                    break;
                case 4:
                    DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                    onRejected(message);
                    processMessage = true;
                    break;
                case 5:
                    DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                    break;
            }
            // isReady is evaluated and logged for every action type, even those that cannot show a
            // notification.
            final boolean ready = isReady(message);
            DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("")
                    .intern() + ready);
            // A notification is shown, and onComplete called, only when the action requested one
            // and isReady holds; if isReady is false, types 0 and 2 still return true without
            // showing it.
            if (processMessage && startNotification && ready) {
                showNotification(message,buildNotification(message));
                onComplete(message);
                DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                return true;
            }
            return processMessage;
        } else {
            DebugLogger.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
            return false;
        }
    }

    public MessageHandler getParentHandler() {
        return parentHandler;
    }

    public abstract T parseIntent(Intent intent);

    /**
     * Prefers the notify key when it is non-empty and otherwise posts by notify id; nothing
     * happens if the message does not parse into a model.
     */
    public void postNotification(MessageV3 messageV3) {
        NotificationModel notificationModel = NotificationModel.parse(messageV3);
        if(notificationModel != null) {
            DebugLogger.i(StringDecoder.decodeString("").intern(),
                    StringDecoder.decodeString("").intern()
                    + notificationModel.getNotifyKey() + StringDecoder.decodeString("").intern()
                    + notificationModel.getNotifyId());
            if (!TextUtils.isEmpty(notificationModel.getNotifyKey())) {
                NotificationHelper.postByKey(getContext(), messageV3.getUploadDataPackageName(),
                        notificationModel.getNotifyKey());
            } else {
                NotificationHelper.postById(getContext(), messageV3.getUploadDataPackageName(),
                        notificationModel.getNotifyId());
            }
        }
    }

    public void onComplete(T message) {
    }

    /**
     * The default of 0 makes processIntent show the notification for every valid message.
     */
    public int getActionType(T message) {
        return 0;
    }

    public Context getContext() {
        return appContext;
    }

    /**
     * The device id comes from the intent extra first; a null intent or an empty extra falls back
     * to DeviceIdHelper.
     */
    public String getDeviceId(Intent intent) {
        String deviceId = null;
        if (intent != null) {
            deviceId = intent.getStringExtra(StringDecoder.decodeString("").intern());
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceIdHelper.getDeviceId(getContext());
            DebugLogger.e(StringDecoder.decodeString("").intern(),
                    StringDecoder.decodeString("").intern() + deviceId);
        }
        return deviceId;
    }

    public String getTaskId(Intent intent) {
        // Requires a non-null intent and returns null when the extra is absent; getSeqId below
        // behaves the same way.
        return intent.getStringExtra(StringDecoder.decodeString("").intern());
    }

    public void onDeferred(T message) {
    }

    public String getSeqId(Intent intent) {
        return intent.getStringExtra(StringDecoder.decodeString("").intern());
    }

    public void onRejected(T message) {
    }

    //获取目标包名
    public String getTargetPackageName(Intent intent) {
        // An absent or empty extra falls back to this app's own package name.
        String packageName = intent.getStringExtra(StringDecoder.decodeString("").intern());
        return TextUtils.isEmpty(packageName) ? getContext().getPackageName() : packageName;
    }

    public boolean isReady(T message) {
        return true;
    }

    //获取时间戳
    public String getTimestampOrNow(Intent intent) {
        // A missing timestamp becomes the current time in whole seconds; for example, 5999 ms is
        // truncated to "5".
        String timestamp = intent.getStringExtra(StringDecoder.decodeString("").intern());
        DebugLogger.i(StringDecoder.decodeString("")
                .intern(), StringDecoder.decodeString("").intern() + timestamp);
        return TextUtils.isEmpty(timestamp) ? String.valueOf(System.currentTimeMillis() / 1000) : timestamp;
    }

    public boolean isPreLoad(Intent intent) {
        // Defaults to false when the extra is absent.
        boolean flag = intent.getBooleanExtra(StringDecoder.decodeString("").intern(), false);
        DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + flag);
        return flag;
    }

    public long getDelayedReportMillis(Intent intent) {
        // Defaults to 0 when the extra is absent.
        long delayedMillis = intent.getLongExtra(StringDecoder.decodeString("").intern(), 0);
        DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + delayedMillis);
        return delayedMillis;
    }

    public String getMessageExtra(Intent intent) {
        // processIntent passes this value to isValidMessage as the app field.
        return intent.getStringExtra(StringDecoder.decodeString("").intern());
    }
}
