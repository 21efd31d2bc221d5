/*
 * Downloads an image, decodes it with BitmapFactory and saves it as a PNG under
 * PushConfig.cacheDir. It then stores the file path in the ActionConfig field chosen by the path
 * type and notifies the DownloadListener. Automatic retry is turned off, and request errors go to
 * listener.onFailure.
 */
package com.igexin.push.core.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.action.ActionConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.http.RequestTask;

import java.io.File;
import java.io.FileOutputStream;

public final class BitmapDownloadTask extends RequestTask {

	public static final int CODE_IMAGE = 65557;
	public static final int TYPE_PATH_ONE = 2;
	public static final int TYPE_PATH_TWO = 8;
	private BaseActionBean bean;
	private DownloadListener listener;
	private int kind;
	private String fileName;
	private String name;
	private static final String TAG = "";

	/**
	 * serverPolicyFlag becomes the file name base. When pathType is 2 or 8, bean must be an
	 * ActionConfig; otherwise setPathField throws ClassCastException, which onSuccess swallows
	 * without calling the listener.
	 */
	public BitmapDownloadTask(String cdnUrl, String serverPolicyFlag, String iconName, BaseActionBean bean, int pathType, DownloadListener listener) {
		super(cdnUrl);
		this.bean = bean;
		this.name = iconName;
		this.kind = pathType;
		this.listener = listener;
		this.fileName = serverPolicyFlag;
		this.autoRetry = false;
	}

	/**
	 * Path type 2 sets payload and type 8 sets signature; any other type leaves the bean unchanged
	 * but still counts as success.
	 */
	private void setPathField(String path) {
		switch (kind) {
			case TYPE_PATH_ONE:
				((ActionConfig) bean).payload = path;
				break;
			case TYPE_PATH_TWO:
				((ActionConfig) bean).signature = path;
				break;
			default:
				break;
		}
	}

	private static void ensureDir() {
		File dir = new File(PushConfig.cacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	@Override
	public final int getCode() {
		return CODE_IMAGE;
	}

	@Override
	public final void onError(Exception e) {
		if (listener != null) {
			listener.onFailure();
		}
	}

	@Override
	public final void onSuccess(byte[] data) {
		// Reset first so that any early exit leaves the task marked as failed.
		success = false;
		try {
			//准备写入文件到本地磁盘
			fileName = fileName.replace(StringDecoder._se_v1("").intern(), "").replace(StringDecoder._se_v1("").intern(), "");

			File dir = new File(PushConfig.cacheDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The path is a plain concatenation, so cacheDir must end with a separator for the
			// file to land inside it.
			String path = PushConfig.cacheDir + fileName + StringDecoder._se_v1("").intern();
			// The file is opened before decoding, so data that does not decode as an image still
			// leaves an empty file behind.
			FileOutputStream fos = new FileOutputStream(path);
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				bitmap.recycle();
				setPathField(path);
				success = true;
			} else {
				fos.close();
				success = false;
			}
			// An exception thrown earlier skips this block, so the listener hears nothing in that
			// case.
			if (listener != null) {
				if (success) {
					listener.onSuccess(bean);
				} else {
					new Exception(StringDecoder._se_v1("").intern());
					listener.onFailure();
				}
			}
		} catch (Exception e) {
		}

	}
}
