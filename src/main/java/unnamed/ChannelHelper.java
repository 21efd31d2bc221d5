package unnamed;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Keeps the context and messenger of one engine for SharedDataPlugin until the engine detaches.
 */
public final class ChannelHelper {
    public Context context;
    public BinaryMessenger messenger;

    public ChannelHelper(Context context, BinaryMessenger messenger) {
        this.context = context;
        this.messenger = messenger;
    }

    public void dispose() {
        context = null;
        messenger = null;
    }
}
