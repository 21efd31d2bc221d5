/*
 * Handles connection-control messages on a Looper thread, using msg.what as an index into
 * MessageCodes. CONNECT starts a SocketConnectTask only when there is no open socket and no
 * connector. LISTEN hands a connected socket to ConnectionManager, PAUSE and STOP reset scheduling
 * or close streams, and EXIT resets the session and dispatches a new CONNECT. Any Throwable,
 * including one from an out-of-range what, is swallowed.
 */
package com.igexin.net.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base64.TaskExecutor;
import com.igexin.push.core.SessionManager;
import com.igexin.push.dispatch.Dispatcher;
import com.igexin.util.log.LogUtil;

import java.net.Socket;

public final class SocketHandler extends Handler {
	public SocketHandler(Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(Message msg) {
		ConnectionManager connectionManager;
		try {
			// msg.what is the ordinal of the message type
			switch (MessageCodes.values()[msg.what]) {
				case CONNECT:
					connectionManager = ConnectionManager.getInstance();
					boolean isConnected = connectionManager.socket != null && !connectionManager.socket.isClosed();
					if (!isConnected && connectionManager.connector == null) {
						LogUtil.log(StringDecoder.decodeString("").intern());
						// Storing the task in connector before executing it sends a second CONNECT
						// arriving meanwhile to the logging branch instead of starting a parallel
						// attempt.
						connectionManager.connector = new SocketConnectTask(new ConnectTaskCallback(connectionManager));
						TaskExecutor.getInstance().execute(connectionManager.connector, true);
						break;
					} else {
						LogUtil.log(StringDecoder.decodeString("").intern() + isConnected + StringDecoder.decodeString("").intern() + connectionManager.connector);
						return;
					}
				case LISTEN:
					ConnectionManager.getInstance().start((Socket) msg.obj);
					return;
				case PAUSE:
					connectionManager = ConnectionManager.getInstance();
					// Requiring all streams closed and not already paused stops a repeated PAUSE
					// from resetting the schedule again.
					if (connectionManager.isAllClosed() && !connectionManager.paused) {
						connectionManager.resetScheduled();
						connectionManager.paused = true;
						break;
					}
					return;
				case STOP:
					connectionManager = ConnectionManager.getInstance();
					connectionManager.clearTasks();
					// While any part is still open, closing it is the whole action; scheduling is
					// reset only when nothing is left to close.
					if ((connectionManager.connector != null || connectionManager.writer != null || connectionManager.reader != null) && !connectionManager.isAllClosed()) {
						connectionManager.closeAll();
						return;
					} else {
						connectionManager.resetScheduled();
						return;
					}
				case EXIT:
					ConnectionManager.getInstance();
					SessionManager.instance.reset();
					Dispatcher.dispatch(MessageCodes.CONNECT);
					break;
				default:
					return;
			}

		} catch (Throwable t) {
		}
	}
}
