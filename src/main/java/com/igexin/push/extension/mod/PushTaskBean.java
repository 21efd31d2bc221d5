/*
 * A mutable holder for one received push task: its identifiers, two integer action ids, a stop
 * flag and its list of action beans. The list starts empty, and getActionChains returns that same
 * list, so callers can fill it in place. setActionChains swaps in a different list. getBaseAction
 * looks actions up by id within whichever list is current.
 */
package com.igexin.push.extension.mod;

import java.util.ArrayList;
import java.util.List;

/** A push task received from the server: its ids and its chain of actions. */
public class PushTaskBean {
    private String id;
    private String appid;
    private String taskId;
    private String messageId;
    private int currentActionid;
    private int perActionid;
    private boolean stop;
    private List<BaseActionBean> actionChains = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getCurrentActionid() {
        return currentActionid;
    }

    public void setCurrentActionid(int currentActionid) {
        this.currentActionid = currentActionid;
    }

    public int getPerActionid() {
        return perActionid;
    }

    public void setPerActionid(int perActionid) {
        this.perActionid = perActionid;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public List<BaseActionBean> getActionChains() {
        return actionChains;
    }

    /**
     * A null argument is stored as is, after which getActionChains returns null and getBaseAction
     * fails on its loop.
     */
    public void setActionChains(List<BaseActionBean> actionChains) {
        this.actionChains = actionChains;
    }

    /** The action of the chain with this id, or null. */
    public BaseActionBean getBaseAction(String actionId) {
        // The scan runs in list order, so when two actions share an id the earlier one is
        // returned.
        for (BaseActionBean action : actionChains) {
            // Actions with a null id are skipped, so a null argument never matches anything and
            // the method returns null.
            if (action.getActionId() != null && action.getActionId().equals(actionId)) {
                return action;
            }
        }
        return null;
    }
}
