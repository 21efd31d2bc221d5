/*
 * Opens a TCP connection to the push server on a worker and reports the outcome to a listener when
 * the task closes. run() refreshes the host info, splits the configured connect address into host
 * and port, connects with a ten-second timeout, and records CONNECTED or FAILED in the inherited
 * state unless cancel() has already set CANCELLED. onClose() then chooses the listener callback
 * from that final state and clears the listener reference, so a later onClose() call reaches no
 * listener.
 */
package com.igexin.net.task;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base64.UrlParser;
import com.igexin.net.task.listener.SocketListener;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.ConnectionManager;
import com.igexin.util.log.LogUtil;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketConnectTask extends AbstractTask {
	public static final int TYPE_ID = -2037;
	private static final String TAG = "";
	/**
	 * Milliseconds passed to Socket.connect; a connect that takes longer throws, which lands in
	 * the FAILED branch unless the task was cancelled.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private Socket socket;
	private SocketListener listener;

	public SocketConnectTask(SocketListener listener) {
		super(TYPE_ID, null);
		this.listener = listener;
	}

	@Override
	public final void onClose() {
		super.onClose();
		LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
		if (listener != null) {
			if (state == State.CANCELLED) {
				listener.onOpen();
			} else if (state == State.FAILED) {
				// A failure with no recorded message produces no callback.
				if (!TextUtils.isEmpty(errorMessage)) {
					listener.onError(new Exception(errorMessage));
				}
			} else if (state == State.CONNECTED) {
				Socket socket = this.socket;
				if (socket != null) {
					this.listener.onSocket(socket);
				}
			}
		}
		listener = null;
	}

	@Override
	public final void run() {
		super.run();
		ConnectionManager.getInstance().getHostInfo().update();
		String connectAddress = SDKUrlConfig.getConnectAddress();
		String[] result;
		String hostString;
		int portInt;
		try {
			// Index 1 of the parsed address holds the host and index 2 the port; a malformed
			// address or a non-numeric port is logged and rethrown, so no socket is created and
			// finished is never set.
			result = UrlParser.parse(connectAddress);
			hostString = result[1];
			portInt = Integer.parseInt(result[2]);
		} catch (Exception e) {
			LogUtil.log(StringDecoder.decodeString("").intern() + e.toString());
			throw e;
		}
		LogUtil.log(StringDecoder.decodeString("").intern() + connectAddress + StringDecoder.decodeString("").intern());
		if (listener != null) {
			listener.onClose();
		}
		socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(hostString, portInt), CONNECT_TIMEOUT);
			LogUtil.log(StringDecoder.decodeString("").intern() + connectAddress + StringDecoder.decodeString("").intern());
			socket.getLocalAddress();
			socket.getLocalPort();
			LogUtil.log(StringDecoder.decodeString("").intern() + socket.getLocalAddress() + StringDecoder.decodeString("").intern() + socket.getLocalPort());
			// A cancel() that arrives while connect is blocking takes precedence, so a late
			// success is not recorded as CONNECTED.
			if (state != State.CANCELLED) {
				state = State.CONNECTED;
			}
		} catch (Exception e) {
			if (state != State.CANCELLED) {
				state = State.FAILED;
				errorMessage = e.toString();
			}
		}
		// Reached after the connect attempt ends, whether it succeeded or not.
		finished = true;
	}

	@Override
	public final int getType() {
		return TYPE_ID;
	}

	@Override
	public final void cancel() {
		state = State.CANCELLED;
	}
}
