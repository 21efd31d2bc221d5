/*
 * Relays reader lifecycle events to the manager's handler: open posts an OPEN message and close
 * does nothing. An error resets the push-layer ConnectionManager's policy when it carries one
 * specific message, and otherwise requests a dispatch pass.
 */
package com.igexin.net.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.LogUtil;
import com.igexin.base.core.net.socket.task.callback.ReaderListener;

final class ReaderCallback implements ReaderListener {

    public final ConnectionManager owner;

    public ReaderCallback(ConnectionManager connectionManager) {
        this.owner = connectionManager;
    }

    @Override
    public final void onOpen() {
        ConnectionManager.getHandler(owner).sendEmptyMessage(MessageWhat.OPEN - 1);
    }

    @Override
    public final void onError(Exception exc) {
        LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern())
                .append(exc.toString())
                .toString());
        // On a matching message it resets that policy and returns without requesting a dispatch.
        if (exc.getMessage() != null && exc.getMessage().equals(StringDecoder._se_v1("").intern())) {
            com.igexin.push.connect.ConnectionManager.getInstance().getPolicy().reset();
            return;
        }
        ConnectionManager.requestDispatch(owner);
    }

    @Override
    public final void onClose() {
    }
}
