package com.igexin.push.extension.mod;

/** Whether an action is ready to run, must wait, or cannot run. */
public enum ActionPrepareState {
    success, wait, stop
}
