/*
 * Handles a feedback intent. It checks that the intent names this app's package and carries the
 * configured feedback action, rewrites that action extra and re-dispatches the intent through
 * PushDispatcher. It then builds a PushTaskBean from the extras and reports it through
 * FeedbackImpl.
 */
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

	public static void handleFeedback(Intent intent) {
		String pkg = intent.getStringExtra(StringDecoder._se_v1("").intern());
		String key = StringDecoder._se_v1("").intern();
		String action = intent.getStringExtra(key);

		// A missing extra or a mismatch ends the call with nothing dispatched or reported.
		if (pkg == null || action == null || !pkg.equals(PushConfig.context.getPackageName()) || !action.equals(PushConfig.feedbackAction)) {
			return;
		}

		// The same key read for the check is overwritten before dispatch, so the dispatched intent
		// carries PushConfig.feedbackValue.
		intent.putExtra(key, PushConfig.feedbackValue);

		PushDispatcher.getInstance().dispatch(intent);

		final PushTaskBean bean = new PushTaskBean();
		bean.setAppid(intent.getStringExtra(StringDecoder._se_v1("").intern()));
		bean.setMessageId(intent.getStringExtra(StringDecoder._se_v1("").intern()));
		bean.setTaskId(intent.getStringExtra(StringDecoder._se_v1("").intern()));
		bean.setId(intent.getStringExtra(StringDecoder._se_v1("").intern()));

		String record = StringDecoder._se_v1("").intern();
		String record2 = StringDecoder._se_v1("").intern();
		String actionId = intent.getStringExtra(StringDecoder._se_v1("").intern());

		try {
			// Offsets the action id, so "7" becomes 30017. A null or non-numeric id throws
			// NumberFormatException, which is caught below, so nothing is reported even though the
			// intent was already dispatched.
			int currentActionid = Integer.parseInt(actionId) + 30010;
			bean.setCurrentActionid(currentActionid);

			String msg;
			// The boolean extra picks which of two string extras follows the message prefix; a
			// missing extra appends "null".
			if (intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false)) {
				msg = new StringBuilder(StringDecoder._se_v1("").intern()).append(intent.getStringExtra(record)).toString();
			} else {
				msg = new StringBuilder(StringDecoder._se_v1("").intern()).append(intent.getStringExtra(record2)).toString();
			}

			FeedbackImpl.getInstance().feedbackMessageAction(bean, String.valueOf(currentActionid), msg);
		} catch (Exception ignored) {
		}

	}
}
