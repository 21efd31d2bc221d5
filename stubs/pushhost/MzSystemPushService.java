// Stand-in for the phone's system push service (host program) of the com.meizu client: it broadcasts a message Intent to the app's push receiver.
package pushhost;

import android.content.Context;
import android.content.Intent;

public final class MzSystemPushService {
    private MzSystemPushService() {}

    /** Delivers one Intent (action and extras as the push service sets them) to the app's push receiver. */
    public static Intent deliver(Context app, Intent message) {
        message.setClassName(app.getPackageName(), "com.meizu.cloud.pushsdk.PushMessageReceiver");
        app.sendBroadcast(message);
        return message;
    }
}
