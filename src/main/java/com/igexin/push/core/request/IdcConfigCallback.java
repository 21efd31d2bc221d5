/*
 * Request task for a config response. onSuccess Base64-decodes the body, decodes it again with
 * PrefsStore, queues ApplyConfigTask, writes the result through ConfigFile and clears the failure
 * time. It then queues ApplyIdcTask with the static idcConfig array and sets the IDC URL from that
 * array. Each failure records the current time as the last config failure.
 */
package com.igexin.push.core.request;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.PrefsStore;
import com.igexin.base64.TaskExecutor;
import com.igexin.push.config.ApplyConfigTask;
import com.igexin.push.config.ApplyIdcTask;
import com.igexin.push.config.ConfigFile;
import com.igexin.push.config.PushSettings;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.logic.handler.IdcUrlBuilder;
import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.http.RequestTask;
import com.igexin.util.log.LogUtil;

import org.json.JSONArray;

public final class IdcConfigCallback extends RequestTask {

	/**
	 * Static, so each new instance overwrites the array that every instance's onSuccess reads. A
	 * null array makes onSuccess throw at toString after the config has already been applied.
	 */
	public static JSONArray idcConfig;

	public static final String EMPTY_STRING = "";

	public IdcConfigCallback(String url, JSONArray config) {
		super(url);
		idcConfig = config;
	}

	private static void setIdcConfig(JSONArray config) {
		idcConfig = config;
	}

	@Override
	public final int getCode() {
		return 0;
	}

	@Override
	public final void onError(Exception e) {
		// Records the failure time before logging the error text.
		ConfigStore.getInstance().setLastConfigFailTime(System.currentTimeMillis());
		LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
	}

	@Override
	public final void onSuccess(byte[] data) {
		//1.写入psettings
		//2.写入本地文件

		try {
			// A null body does nothing and leaves the failure time unchanged.
			if (data != null) {
				byte[] decoded = Base64.decode(data, Base64.DEFAULT);
				String result = new String(PrefsStore.decode(decoded));
				LogUtil.log(StringDecoder._se_v1("").intern().concat(result));

				PushSettings settings = PushSettings.getInstance();
				TaskExecutor.getInstance().execute(new ApplyConfigTask(settings, result), true, false);
				ConfigFile.write(result, true);
				// Zero marks that the latest config was applied.
				ConfigStore.getInstance().setLastConfigFailTime(0L);

				// apply idc
				settings = PushSettings.getInstance();
				TaskExecutor.getInstance().execute(new ApplyIdcTask(settings, idcConfig.toString()), true, false);

				SDKUrlConfig.setIdcConfigUrl(IdcUrlBuilder.build(idcConfig));
			}
		} catch (Exception e) {
			ConfigStore.getInstance().setLastConfigFailTime(System.currentTimeMillis());
			// Records the failure and rethrows; any steps above that already ran, such as the file
			// write, are not undone.
			throw e;
		}
	}
}
