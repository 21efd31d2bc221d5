// Stand-in for the phone's system push service (host program) of the com.heytap client: it sends a message Intent to the app's Service.
package pushhost;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class McsSystemPushService {
    private McsSystemPushService() {}

    /** Delivers one message: its extras as strings, to the app's message Service. */
    public static Intent deliver(Context app, String... keysAndValues) {
        Intent intent = new Intent("com.pushsdk.action.MCS_MESSAGE");
        intent.setComponent(new ComponentName(app.getPackageName(), "com.heytap.mcssdk.PushMessageService"));
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        app.startService(intent);
        return intent;
    }
}
