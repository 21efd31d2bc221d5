/*
 * Turns connect-task events into messages on the ConnectionManager's handler, so that handler's
 * looper thread processes them rather than the connect task. Open and close send empty messages,
 * and a new socket travels as the message object. An error is logged and then asks the manager for
 * a dispatch pass.
 */
package com.igexin.net.task;

import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.LogUtil;
import com.igexin.net.task.listener.SocketListener;

import java.net.Socket;

final class ConnectTaskCallback implements SocketListener {

    public final ConnectionManager owner;

    public ConnectTaskCallback(ConnectionManager connectionManager) {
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
        ConnectionManager.requestDispatch(owner);
    }

    @Override
    public final void onSocket(Socket socket) {
        Message message = Message.obtain();
        message.obj = socket;
        // Handler message codes are the MessageWhat constant minus one, as in every other handler
        // post in these callbacks and the manager.
        message.what = MessageWhat.SOCKET - 1;
        ConnectionManager.getHandler(owner).sendMessage(message);
    }

    @Override
    public final void onClose() {
        ConnectionManager.getHandler(owner).sendEmptyMessage(MessageWhat.CLOSE - 1);
    }
}
