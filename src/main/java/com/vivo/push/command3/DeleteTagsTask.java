package com.vivo.push.command3;

import java.util.List;

/** Hands the tags and aliases the push service removed to the app's callback. */
final class DeleteTagsTask extends AddTagsTask {
    DeleteTagsTask(BaseMessageHandler handler, int flags, List<String> tags, List<String> aliases, String token) {
        super(handler, flags, tags, aliases, token);
    }

    @Override
    boolean added() {
        return false;
    }
}
