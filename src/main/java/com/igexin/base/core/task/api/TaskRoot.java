package com.igexin.base.core.task.api;

/** The caller a scheduled task was submitted for. */
public interface TaskRoot {
}
