/*
 * Syncs tags and aliases. Entries in both lists are sorted by prefix into add and remove lists,
 * and entries with neither prefix are ignored. Tag changes are applied at once through the push
 * client, and a callback is sent with the command's token. The remaining work is queued on the
 * push executor as an add task or a delete task. Each task receives this handler and reads its
 * context back through the static accessors.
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

/**
 * Tag同步Command
 */

final class TagSyncHandler extends BaseMessageHandler {
    public TagSyncHandler(PushCommand command) {
        super(command);
    }

    // 供回调任务读取context
    public static Context getHandlerContext(TagSyncHandler handler) {
        return handler.context;
    }

    /**
     * Returns the same field as getHandlerContext.
     */
    public static Context getTaskContext(TagSyncHandler handler) {
        return handler.context;
    }

    @Override
    public final void handleCommand(PushCommand command) {
        ListCommand listCommand = (ListCommand) command;
        List<String> allTags = listCommand.getTags();
        List<String> allAliases = listCommand.getAliases();
        List<String> addTagList = new ArrayList<String>();
        List<String> delTagList = new ArrayList<String>();
        List<String> addAliasList = new ArrayList<String>();
        List<String> delAliasList = new ArrayList<String>();
        int flag = listCommand.getFlags();
        String id = listCommand.getToken();
        String ADD_PREFIX = StringDecoder._se_v1("").intern();
        String REMOVE_PREFIX = StringDecoder._se_v1("").intern();
        // A null tag or alias list is skipped and leaves its add and remove lists empty.
        if (allTags != null) {
            for (String tag : allTags) {
                // The remove prefix is tested first, so an entry matching both prefixes is treated
                // as a removal. String.replace strips every occurrence of the prefix, not only the
                // leading one.
                if (tag.startsWith(REMOVE_PREFIX)) {
                    delTagList.add(tag.replace(REMOVE_PREFIX, ""));
                } else if (tag.startsWith(ADD_PREFIX)) {
                    addTagList.add(tag.replace(ADD_PREFIX, ""));
                }
            }
        }
        if (allAliases != null) {
            for (String alias : allAliases) {
                if (alias.startsWith(REMOVE_PREFIX)) {
                    delAliasList.add(alias.replace(REMOVE_PREFIX, ""));
                } else if (alias.startsWith(ADD_PREFIX)) {
                    addAliasList.add(alias.replace(ADD_PREFIX, ""));
                }
            }
        }
        // Example: two tags to add and no aliases gives addTags with both, then a callback with
        // flag. One alias and no tags skips addTags and sends callback 10000.
        if (addTagList.size() > 0 || addAliasList.size() > 0) {
            if (addTagList.size() > 0) {
                PushClient2.getInstance().addTags(addTagList);
            }
            PushClient2.getInstance().onCallback(listCommand.getToken(), addAliasList.size() > 0 ? 10000 : flag);
            PushExecutor.execute(new AddTagsTask(this, flag, addTagList, addAliasList, id));
        }
        // This branch runs independently of the add branch. A command with both additions and
        // removals produces two callbacks with the same token and two queued tasks.
        if (delTagList.size() > 0 || delAliasList.size() > 0) {
            if (delTagList.size() > 0) {
                PushClient2.getInstance().removeTags(delTagList);
            }
            PushClient2.getInstance().onCallback(listCommand.getToken(), flag);
            PushExecutor.execute(new DeleteTagsTask(this, flag, delTagList, delAliasList, id));
        }
    }
}
