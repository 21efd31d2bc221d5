/*
 * Callback that, once a client ID arrives, broadcasts it twice inside the app's own package under
 * the same extra key. The first broadcast uses the package name as its action, and the second uses
 * the given action. It then asks GtcManager to load a module built from index, appId, action and
 * the client ID. Each broadcast sits in its own try block, so a failure in the first does not stop
 * the second or the load.
 */
package com.getui.gtc.b;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;

/**
 * 获取到ID后发送广播并加载SDK
 */
public final class c$1 extends GtcIdCallback.Stub {
	/**
	 * Values captured at construction, used when the callback fires.
	 */
	public final Context context;
	public final String action;
	public final int index;
	public final String appId;

	public c$1(Context context, String action, int index, String appId) {
		this.context = context;
		this.action = action;
		this.index = index;
		this.appId = appId;
	}

	@Override
	public final void onSuccess(String clientId) {
		String key = H3fbe2a2e._se_v1("").intern();
		try {
			// A null or empty ID is only logged and nothing is sent.
			if (!TextUtils.isEmpty(clientId)) {
				Intent localIntent1 = new Intent();
				localIntent1.setPackage(context.getPackageName());
				localIntent1.setAction(context.getPackageName());
				localIntent1.putExtra(key, clientId);
				context.sendBroadcast(localIntent1);
			} else {
				com.getui.gtc.util.log.Logger2.log(H3fbe2a2e._se_v1("").intern());
			}
		} catch (Exception e) {
			com.getui.gtc.util.log.Logger2.logException(e);
		}

		try {
			if (!TextUtils.isEmpty(clientId)) {
				Intent localIntent2 = new Intent();
				localIntent2.setPackage(context.getPackageName());
				localIntent2.setAction(action);
				localIntent2.putExtra(key, clientId);
				context.sendBroadcast(localIntent2);
			} else {
				com.getui.gtc.util.log.Logger2.log(H3fbe2a2e._se_v1("").intern());
			}
		} catch (Exception e) {
			com.getui.gtc.util.log.Logger2.logException(e);
		}

		// This runs even when clientId is empty. The module name is a fixed prefix followed by
		// index, e.g. index 2 appends "2", and action is passed as the version.
		GtcManager.getInstance().loadSdk(new SdkInfo.Builder().moduleName(new StringBuilder(H3fbe2a2e._se_v1("").intern()).append(index).toString()).appid(appId).version(action).cid(clientId).build());
	}

	/**
	 * A failure sends nothing and loads nothing.
	 */
	@Override
	public final void onFailure(String error) {
	}
}
