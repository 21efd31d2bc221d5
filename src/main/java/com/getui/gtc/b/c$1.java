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
	public final Context val$a;
	public final String val$b;
	public final int val$c;
	public final String val$d;

	public c$1(Context context, String action, int index, String appId) {
		this.val$a = context;
		this.val$b = action;
		this.val$c = index;
		this.val$d = appId;
	}

	@Override
	public final void onSuccess(String clientId) {
		String key = H3fbe2a2e._se_v1("").intern();
		try {
			if (!TextUtils.isEmpty(clientId)) {
				Intent localIntent1 = new Intent();
				localIntent1.setPackage(val$a.getPackageName());
				localIntent1.setAction(val$a.getPackageName());
				localIntent1.putExtra(key, clientId);
				val$a.sendBroadcast(localIntent1);
			} else {
				com.getui.gtc.util.log.Logger2.log(H3fbe2a2e._se_v1("").intern());
			}
		} catch (Exception e) {
			com.getui.gtc.util.log.Logger2.logException(e);
		}

		try {
			if (!TextUtils.isEmpty(clientId)) {
				Intent localIntent2 = new Intent();
				localIntent2.setPackage(val$a.getPackageName());
				localIntent2.setAction(val$b);
				localIntent2.putExtra(key, clientId);
				val$a.sendBroadcast(localIntent2);
			} else {
				com.getui.gtc.util.log.Logger2.log(H3fbe2a2e._se_v1("").intern());
			}
		} catch (Exception e) {
			com.getui.gtc.util.log.Logger2.logException(e);
		}

		GtcManager.getInstance().loadSdk(new SdkInfo.Builder().moduleName(new StringBuilder(H3fbe2a2e._se_v1("").intern()).append(val$c).toString()).appid(val$d).version(val$b).cid(clientId).build());
	}

	@Override
	public final void onFailure(String error) {
	}
}
