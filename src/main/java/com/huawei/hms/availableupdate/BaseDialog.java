package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A dialog step of the bridge: shown on attach, its buttons hand the answer back to the bridge.
 */
public abstract class BaseDialog {
    public BridgeActivityBase bridge;
    public AlertDialog dialog;

    public abstract AlertDialog createDialog();

    public Activity getActivity() {
        return bridge == null ? null : bridge.getActivity();
    }

    public int getTheme() {
        return android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
    }

    public int getDialogThemeId() {
        return getTheme();
    }

    public void attach(BridgeActivityBase bridge) {
        this.bridge = bridge;
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            throw new IllegalStateException("no activity to show the dialog on");
        }
        this.dialog = createDialog();
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    // The positive button does the work the dialog asks for: the bridge starts it in onStepCancelled
    // (UpdateBridgeActivity opens the market there) and ends the step in onStepFinished (result 13).
    public void fireDoWork() {
        if (bridge != null) {
            bridge.onStepCancelled(this);
        }
    }

    public void fireCancel() {
        if (bridge != null) {
            bridge.onStepFinished(this);
        }
    }
}
