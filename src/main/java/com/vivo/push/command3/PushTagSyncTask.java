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
        List<String> arrayList = new ArrayList<>();
        List<String> arrayList2 = new ArrayList<>();
        List<String> arrayList3 = new ArrayList<>();
        List<String> arrayList4 = new ArrayList<>();
        int flags = listCommand.getFlags();
        String token = listCommand.getToken();
        String intern = StringDecoder.decodeString("").intern();
        String intern2 = StringDecoder.decodeString("").intern();
        if (tags != null) {
            for (String next : tags) {
                if (next.startsWith(intern2)) {
                    arrayList2.add(next.replace(intern2, ""));
                } else if (next.startsWith(intern)) {
                    arrayList.add(next.replace(intern, ""));
                }
            }
        }
        if (aliases != null) {
            for (String next2 : aliases) {
                if (next2.startsWith(intern2)) {
                    arrayList4.add(next2.replace(intern2, ""));
                } else if (next2.startsWith(intern)) {
                    arrayList3.add(next2.replace(intern, ""));
                }
            }
        }
        if (arrayList.size() > 0 || arrayList3.size() > 0) {
            if (arrayList.size() > 0) {
                PushClient2.getInstance().addTags(arrayList);
            }
            int i = flags;
            if (arrayList3.size() > 0) {
                i = 10000;
            }
            PushClient2.getInstance().onCallback(listCommand.getToken(), i);
            PushExecutor.execute(new AddTagsTask(this, flags, arrayList, arrayList3, token));
        }
        if (arrayList2.size() > 0 || arrayList4.size() > 0) {
            if (arrayList2.size() > 0) {
                PushClient2.getInstance().removeTags(arrayList2);
            }
            PushClient2.getInstance().onCallback(listCommand.getToken(), flags);
            PushExecutor.execute(new DeleteTagsTask(this, flags, arrayList2, arrayList4, token));
        }
    }
}
