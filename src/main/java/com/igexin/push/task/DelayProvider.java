package com.igexin.push.task;

/** Works out the wait before the next check of the connection. */
public interface DelayProvider {
    long a();
}
