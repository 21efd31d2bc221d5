package com.igexin.base.core.task.api;

/** Told of a scheduled task's outcome, for the actions it was set with. */
public interface TaskListener {
}
