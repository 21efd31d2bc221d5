package com.igexin.push.connect;

/** Told the result of each address check. */
public interface XfrCallback {
    void onChecked(ServerHost host);
}
