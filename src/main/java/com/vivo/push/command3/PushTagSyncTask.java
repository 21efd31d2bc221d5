/*
 * Splits a list command's tags and aliases into additions and removals by a prefix on each string,
 * then updates the client's tag set, reports a result code for the command's token, and hands the
 * lists to background tasks on the push executor. The add and remove paths are independent, so one
 * command can trigger both, each with its own callback.
 */
package com.vivo.push.command3;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClient2;
import com.vivo.push.PushCommand;
import com.vivo.push.PushExecutor;
import com.vivo.push.command2.ListCommand;

import java.util.ArrayList;
import java.util.List;

final class PushTagSyncTask extends BaseMessageHandler {
    public PushTagSyncTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    // Accessors used by the sync runnables
    public static Context getContext(PushTagSyncTask task) {
        return task.context;
    }

    public static Context getAppContext(PushTagSyncTask task) {
        return task.context;
    }

    @Override
    public final void handleCommand(PushCommand pushCommand) {
        ListCommand listCommand = (ListCommand) pushCommand;
        List<String> tags = listCommand.getTags();
        List<String> aliases = listCommand.getAliases();
        List<String> addTagList = new ArrayList<>();
        List<String> delTagList = new ArrayList<>();
        List<String> addAliasList = new ArrayList<>();
        List<String> delAliasList = new ArrayList<>();
        int flags = listCommand.getFlags();
        String token = listCommand.getToken();
        String addPrefix = StringDecoder.decodeString("").intern();
        String removePrefix = StringDecoder.decodeString("").intern();
        // The remove prefix is checked first, so a string matching both goes to a removal list;
        // strings with neither prefix are dropped, and replace strips every occurrence of the
        // prefix, not only the leading one.
        if (tags != null) {
            for (String tag : tags) {
                if (tag.startsWith(removePrefix)) {
                    delTagList.add(tag.replace(removePrefix, ""));
                } else if (tag.startsWith(addPrefix)) {
                    addTagList.add(tag.replace(addPrefix, ""));
                }
            }
        }
        if (aliases != null) {
            for (String alias : aliases) {
                if (alias.startsWith(removePrefix)) {
                    delAliasList.add(alias.replace(removePrefix, ""));
                } else if (alias.startsWith(addPrefix)) {
                    addAliasList.add(alias.replace(addPrefix, ""));
                }
            }
        }
        if (addTagList.size() > 0 || addAliasList.size() > 0) {
            if (addTagList.size() > 0) {
                PushClient2.getInstance().addTags(addTagList);
            }
            // The callback code is the command's flags unless any alias is added, in which case it
            // becomes 10000; for example flags 0 with one alias added reports 10000.
            int code = flags;
            if (addAliasList.size() > 0) {
                code = 10000;
            }
            PushClient2.getInstance().onCallback(listCommand.getToken(), code);
            PushExecutor.execute(new AddTagsTask(this, flags, addTagList, addAliasList, token));
        }
        if (delTagList.size() > 0 || delAliasList.size() > 0) {
            if (delTagList.size() > 0) {
                PushClient2.getInstance().removeTags(delTagList);
            }
            // Removal always reports the plain flags, even when only aliases are removed.
            PushClient2.getInstance().onCallback(listCommand.getToken(), flags);
            PushExecutor.execute(new DeleteTagsTask(this, flags, delTagList, delAliasList, token));
        }
    }
}
