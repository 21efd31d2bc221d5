package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.common.util.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.platform.api.PushRequestBuilder;
import com.meizu.cloud.pushsdk.platform.strategy.NotificationPlatform;
import com.meizu.cloud.pushsdk.platform.strategy.PushSwitchTask;
import com.meizu.cloud.pushsdk.platform.strategy.RegisterPlatform;
import com.meizu.cloud.pushsdk.platform.strategy.SubTagsTask;

import java.util.concurrent.ScheduledExecutorService;

/** The app's calls to the push platform; each result comes back as a broadcast to the app's push receiver. */
public class PushManager {
    private static ScheduledExecutorService executor() {
        return (ScheduledExecutorService) ExecutorProvider.getExecutor();
    }

    public static void register(Context context, String appId, String appKey) {
        RegisterPlatform task = new RegisterPlatform(context, appId, appKey, new PushRequestBuilder(context), executor());
        task.process();
    }

    /** Mode 0 notifications, 1 through messages, 3 both: on or off; 2 asks the server for both. */
    public static void switchPush(Context context, String appId, String appKey, String pushId, int mode, boolean on) {
        PushSwitchTask task = new PushSwitchTask(context, appId, appKey, pushId, new PushRequestBuilder(context), executor());
        task.setMode(mode);
        task.setEnabled(on);
        task.process();
    }

    /** Tag calls: mode 0 and 1 send the tags, 2 deletes them, 3 asks for them. */
    public static void subTags(Context context, String appId, String appKey, String pushId, int mode, String tags) {
        SubTagsTask task = new SubTagsTask(context, appId, appKey, pushId, new PushRequestBuilder(context), executor());
        task.setMode(mode);
        task.setAlias(tags);
        task.process();
    }

    /** Clears every notification the client showed for this app. */
    public static void clearNotification(Context context) {
        NotificationPlatform task = new NotificationPlatform(context, executor(), false);
        task.setMode(0);
        task.process();
    }

    /** Clears the notifications with the ids. */
    public static void clearNotification(Context context, int... ids) {
        NotificationPlatform task = new NotificationPlatform(context, executor(), false);
        task.setMode(1);
        task.setIds(ids);
        task.process();
    }
}
