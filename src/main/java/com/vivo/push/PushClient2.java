/*
 * Holds the client's process-wide state in one eagerly created instance: the application Context,
 * an enabled flag, the app's callback, a signature-check switch and a list of tags. Outgoing
 * commands need initialize to have run first, because sendCommand drops them while the context is
 * null. Each sent command is wrapped by HandlerFactory.forOutgoing and run at once on the caller's
 * thread. Request results come back through onCallback to whichever callback is set, which is a
 * logging CommandReceiver until setMessageCallback replaces it.
 */
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.vivo.push.command3.HandlerFactory;
import com.vivo.push.model.PushConfigModel;
import com.vivo.push.sdk.CommandReceiver;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.PushLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The client: the app's requests go out through it (CommandDispatcher, then CommandSender), it keeps the
 * local tags, hands request results to the app's callback and holds the signature-check switch.
 */
public final class PushClient2 {
    private static final String TAG = "PushClient";
    private static final PushClient2 INSTANCE = new PushClient2();

    private Context context;
    /**
     * Set by initialize and cleared by stop. sendCommand checks only the context, not this flag.
     */
    private boolean enabled;
    private boolean signatureCheck = true;
    /**
     * The default callback is a plain CommandReceiver instance, which only logs what it is handed.
     */
    private PushMessageCallback messageCallback = new CommandReceiver();
    private final List<String> tags = new ArrayList<>();

    private PushClient2() {
    }

    public static PushClient2 getInstance() {
        return INSTANCE;
    }

    /** Started from the app's start (com.pushsdk.App). */
    public final synchronized void initialize(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held for the life of the process.
        this.context = context.getApplicationContext();
        this.enabled = true;
    }

    public final Context getContext() {
        return this.context;
    }

    public final void stop() {
        this.enabled = false;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void sendCommand(PushCommand command) {
        if (this.context == null) {
            PushLogger.e(TAG, "not initialized, dropped " + command);
            return;
        }
        // run() is called directly, so the dispatcher executes synchronously on the calling thread
        // rather than on PushExecutor.
        HandlerFactory.forOutgoing(this.context, command).run();
    }

    /** Hands the result of request {@code token} to the app's callback. */
    public final void onCallback(String token, int code) {
        // Passes the stored context, which is null if initialize has not run yet.
        this.messageCallback.onCommandResult(this.context, token, code);
    }

    public final PushMessageCallback getMessageCallback() {
        return this.messageCallback;
    }

    public final void setMessageCallback(PushMessageCallback callback) {
        this.messageCallback = callback;
    }

    public final boolean isSignatureCheckEnabled() {
        return this.signatureCheck;
    }

    public final void setSignatureCheckEnabled(boolean enabled) {
        this.signatureCheck = enabled;
    }

    /** The installed push service's version code, 0 when there is none. */
    public final long getServiceVersion() {
        PushConfigModel config = PackageUtil.getConfig(this.context);
        if (config == null) {
            return 0;
        }
        // A missing config and a failed lookup both give 0. A failed lookup includes a package
        // that is not installed.
        try {
            PackageInfo info = this.context.getPackageManager().getPackageInfo(config.getPackageName(), 0);
            // The int versionCode is widened to long.
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public final synchronized void addTags(List<String> added) {
        // Skips tags already stored and repeats within the same call. For example, adding
        // ["a","a","b"] to ["a"] leaves ["a","b"].
        for (String tag : added) {
            if (!this.tags.contains(tag)) {
                this.tags.add(tag);
            }
        }
    }

    public final synchronized void removeTags(List<String> removed) {
        // Removes every occurrence of each listed tag. Tags that are not stored are ignored.
        this.tags.removeAll(removed);
    }

    public final synchronized List<String> getTags() {
        // Returns a copy, so callers can iterate it outside the lock and cannot change the stored
        // list.
        return new ArrayList<>(this.tags);
    }
}
