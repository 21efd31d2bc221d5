/*
 * Request task that uploads a byte payload inside a JSON body. buildBody wraps the Base64-encoded
 * data with a numeric field and PushConfig.clientId. onSuccess checks a status field in the reply;
 * on a match it sets uploaded, calls k.g() only for tasks built through the public constructor,
 * and, when needsCacheUpdate is set, updates a database row and queues a ConfigRefreshTask.
 */
package com.igexin.push.core.request;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base64.Base64Codec;
import com.igexin.base64.TaskExecutor;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.cache.ConfigRefreshTask;
import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.http.RequestTask;
import com.igexin.push.f.k;

import org.json.JSONObject;

public final class BiUploadTask extends RequestTask {

	/**
	 * Gates the database update and config refresh in onSuccess.
	 */
	private boolean needsCacheUpdate = false;
	private int retryCount;
	public boolean uploaded;

	public BiUploadTask(String url, byte[] data) {
		super(url);
		// A retryCount of 10 marks the public-constructor path; the private constructor leaves it
		// at 0, so onSuccess skips k.g() for those tasks.
		retryCount = 10;
		buildBody(data, 10);
	}

	public static final String EMPTY_STRING = "";

	private BiUploadTask(byte[] data, int i) {
		super(SDKUrlConfig.getBiUploadServiceUrl());
		buildBody(data, i);
	}

	/**
	 * If building the JSON or encoding fails, the exception is swallowed and body is not assigned
	 * by this call.
	 */
	private void buildBody(byte[] data, int i) {
		JSONObject obj = new JSONObject();
		try {
			obj.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
			obj.put(StringDecoder._se_v1("").intern(), String.valueOf(i));
			obj.put(StringDecoder._se_v1("").intern(), PushConfig.clientId);
			// The Base64 output is turned into a String with a named charset; an unsupported name
			// throws and skips the body assignment.
			obj.put(StringDecoder._se_v1("").intern(), new String(Base64Codec.encode(data), StringDecoder._se_v1("").intern()));
			body = obj.toString().getBytes();
		} catch (Exception e) {
		}
	}

	@Override
	public final int getCode() {
		return 0;
	}

	@Override
	public final void onSuccess(byte[] data) {
		try {
			JSONObject json = new JSONObject(new String(data));
			String key = StringDecoder._se_v1("").intern();
			// A reply that lacks the key, or has another value for it, returns without setting
			// uploaded.
			if (!json.has(key)) {
				return;
			}
			if (!StringDecoder._se_v1("").intern().equals(json.getString(key))) {
				return;
			}
			uploaded = true;
			if (retryCount == 10) {
				k.g();
			}
			if (needsCacheUpdate) {
				ContentValues values = new ContentValues();
				String[] columns = new String[1];
				// columns[0] is filled by the assignment inside put, so the same column name
				// serves as the value key and is passed as the third update argument.
				values.put(columns[0] = StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
				SessionManager.Holder.getInstance().database.update(StringDecoder._se_v1("").intern(), values, columns, new String[]{StringDecoder._se_v1("").intern()});
				ConfigStore configStore = ConfigStore.getInstance();
				long currentTimeStamp = System.currentTimeMillis();
				// The refresh is queued only when the clock differs from the stored lastSyncTime,
				// which is recorded first; two calls in the same millisecond queue one refresh.
				if (PushConfig.lastSyncTime != currentTimeStamp) {
					PushConfig.lastSyncTime = currentTimeStamp;
					TaskExecutor.getInstance().execute(new ConfigRefreshTask(configStore), false, true);
				}
				return;
			}
		} catch (Throwable t) {
			// Any failure, including a JSON parse error on a malformed reply, is rethrown
			// unchecked.
			throw sneakyThrow(t);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased, so the original throwable propagates unchanged; the RuntimeException
		// return type only lets callers write throw.
		throw (T) thrown;
	}

}
