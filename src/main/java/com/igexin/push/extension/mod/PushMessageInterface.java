package com.igexin.push.extension.mod;

import org.json.JSONObject;

/** An action type of push messages: parses its action from the message's JSON and runs it. */
public interface PushMessageInterface {
    /** Whether an action is ready to run, must wait, or cannot run. */
    enum ActionPrepareState {
        success, wait, stop
    }

    BaseActionBean parseAction(JSONObject json);

    ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean);

    boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean);
}
