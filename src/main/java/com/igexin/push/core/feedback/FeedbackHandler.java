package com.igexin.push.core.feedback;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushDispatcher;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

public class FeedbackHandler {

	private static FeedbackHandler instance = null;
	private static final String EMPTY_STRING = "";

	public static FeedbackHandler getInstance() {
		if (instance == null) {
			synchronized (FeedbackHandler.class) {
				if (instance == null) {
					instance = new FeedbackHandler();
				}
			}
		}
		return instance;
	}

	public static void handleFeedback(Intent i) {
		String pkg = i.getStringExtra(StringDecoder._se_v1("").intern());
		String key = StringDecoder._se_v1("").intern();
		String v = i.getStringExtra(key);

		if (pkg == null || v == null || !pkg.equals(PushConfig.context.getPackageName()) || !v.equals(PushConfig.feedbackAction)) {
			return;
		}

		i.putExtra(key, PushConfig.feedbackValue);

		PushDispatcher.getInstance().dispatch(i);

		final PushTaskBean bean = new PushTaskBean();
		bean.setAppid(i.getStringExtra(StringDecoder._se_v1("").intern()));
		bean.setMessageId(i.getStringExtra(StringDecoder._se_v1("").intern()));
		bean.setTaskId(i.getStringExtra(StringDecoder._se_v1("").intern()));
		bean.setId(i.getStringExtra(StringDecoder._se_v1("").intern()));

		String record = StringDecoder._se_v1("").intern();
		String record2 = StringDecoder._se_v1("").intern();
		String actionid = i.getStringExtra(StringDecoder._se_v1("").intern());

		try {
			int currentActionid = Integer.parseInt(actionid) + 30010;
			bean.setCurrentActionid(currentActionid);

			String msg;
			if (i.getBooleanExtra(StringDecoder._se_v1("").intern(), false)) {
				msg = new StringBuilder(StringDecoder._se_v1("").intern()).append(i.getStringExtra(record)).toString();
			} else {
				msg = new StringBuilder(StringDecoder._se_v1("").intern()).append(i.getStringExtra(record2)).toString();
			}

			FeedbackImpl.getInstance().feedbackMessageAction(bean, String.valueOf(currentActionid), msg);
		} catch (Exception ignored) {
		}

	}
}
