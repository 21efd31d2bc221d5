/*
 * A Runnable that delivers a tag or alias change result to the callback held by a
 * BaseMessageHandler. DeleteTagsTask overrides only added(), so additions and removals share this
 * run method.
 */
package com.vivo.push.command3;

import java.util.List;

/** Hands the tags and aliases the push service added to the app's callback. */
class AddTagsTask implements Runnable {
    private final BaseMessageHandler handler;
    private final int flags;
    private final List<String> tags;
    private final List<String> aliases;
    private final String token;

    AddTagsTask(BaseMessageHandler handler, int flags, List<String> tags, List<String> aliases, String token) {
        this.handler = handler;
        this.flags = flags;
        this.tags = tags;
        this.aliases = aliases;
        this.token = token;
    }

    /**
     * Supplies the added flag passed to onTagsChanged. DeleteTagsTask returns false here.
     */
    boolean added() {
        return true;
    }

    @Override
    public final void run() {
        // Reads the handler's callback and context when the task runs, not when it is built.
        this.handler.callback.onTagsChanged(this.handler.context, added(), this.flags, this.tags, this.aliases, this.token);
    }
}
