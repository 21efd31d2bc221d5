package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.huawei.hms.utils.PackageManagerHelper;

/**
 * The logic of a bridge step, run inside a host Activity that forwards its lifecycle here.
 * The host's Intent names the package to update (token), the version wanted and the prompt message.
 */
public abstract class BridgeActivityBase {
    public static final String EXTRA_TOKEN = "update.token";
    public static final String EXTRA_EXPECTED_VERSION = "update.expectedVersion";
    public static final String EXTRA_MESSAGE = "update.message";
    public static final String EXTRA_NEED_CONFIRM = "update.needConfirm";
    public static final String EXTRA_FALLBACK = "update.fallback";
    public static final String EXTRA_RESULT = "update.result";
    public static final String EXTRA_STATE = "update.state";
    public static final String EXTRA_FALLBACK_RESULT = "update.fallbackResult";

    public Activity activity;
    public String message;
    public BaseDialog currentDialog;
    public int state;
    public String token;
    public int expectedVersion;
    public UpdateBean updateBean;
    public boolean useDelegate;
    public BridgeActivityBase delegate;

    public abstract void onStepFinished(BaseDialog dialog);

    public abstract void onStepCancelled(BaseDialog dialog);

    public abstract void startStep(Class<? extends BaseDialog> dialogClass);

    public abstract int getRequestCode();

    public Activity getActivity() {
        return activity;
    }

    public void onBridgeActivityCreate(Activity activity) {
        this.activity = activity;
        Intent intent = activity.getIntent();
        if (intent == null || intent.getStringExtra(EXTRA_TOKEN) == null) {
            activity.finish();
            return;
        }
        this.token = intent.getStringExtra(EXTRA_TOKEN);
        this.expectedVersion = intent.getIntExtra(EXTRA_EXPECTED_VERSION, 0);
        this.message = intent.getStringExtra(EXTRA_MESSAGE);
        this.updateBean = new UpdateBean(intent.getBooleanExtra(EXTRA_NEED_CONFIRM, false),
            intent.getBooleanExtra(EXTRA_FALLBACK, false));
    }

    public void onBridgeActivityDestroy() {
        dismissDialog();
        this.activity = null;
    }

    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onBridgeConfigurationChanged() {
        if (currentDialog != null) {
            Class<? extends BaseDialog> dialogClass = currentDialog.getClass();
            startStep(dialogClass);
        }
    }

    public void onKeyUp(int keyCode, KeyEvent event) {
    }

    public void dismissDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /** Ends the step: hands the result code and the state back to the caller and finishes the host. */
    public void finishStep(int resultCode, int state) {
        endStep(resultCode, state, false);
    }

    /** Ends the step and tells the caller that its fallback step is to run next. */
    public void setResultAndFinish(int resultCode, int state) {
        endStep(resultCode, state, true);
    }

    private void endStep(int resultCode, int state, boolean fallback) {
        Activity host = getActivity();
        if (host == null || host.isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, resultCode);
        data.putExtra(EXTRA_STATE, state);
        if (fallback) {
            data.putExtra(EXTRA_FALLBACK_RESULT, true);
        }
        host.setResult(Activity.RESULT_OK, data);
        host.finish();
    }

    /** Whether the caller asked for a fallback step after this one fails. */
    public boolean checkFallback(boolean force) {
        return force || (updateBean != null && updateBean.fallback);
    }

    /** Whether the package is installed at the version or later. */
    public boolean isMatch(String packageName, int version) {
        Activity host = getActivity();
        if (host == null || packageName == null) {
            return false;
        }
        return new PackageManagerHelper(host).getPackageVersionCode(packageName) >= version;
    }
}
