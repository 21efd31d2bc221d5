/*
 * Runs an update from a bridge activity. On create it either shows a ConfirmDialog or directly
 * launches an update intent that carries the token. The result of the launched activity becomes a
 * finishStep code: 0 when isMatch accepts the token and expected version, 8 on failure, and 13
 * when the confirm step finishes. state becomes 5 once an updateBean exists, and results count
 * only in that state with request code 2005. When useDelegate is set and a delegate exists,
 * results and key presses go to the delegate instead.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.KeyEvent;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.android.SystemUtils;
import com.huawei.updatesdk.log.SdkLog;
import com.huawei.hms.utils.PackageManagerHelper;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpdateBridgeActivity extends BridgeActivityBase {
    /**
     * A single matching activity leaves the intent alone. With several matches, the intent is
     * pinned to the first one whose package is in the three-entry allow list. With no match, or no
     * allowed package, the intent stays unchanged.
     */
    public final void setTargetPackage(Intent intent) {
        List<ResolveInfo> res = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (res != null && !res.isEmpty()) {
            List<String> allowedPackageNames = new ArrayList<>();
            allowedPackageNames.add(StringDecoder.decodeString("").intern());
            allowedPackageNames.add(StringDecoder.decodeString("").intern());
            allowedPackageNames.add(StringDecoder.decodeString("").intern());
            if (res.size() == 1) {
                return;
            }
            Iterator<ResolveInfo> it = res.iterator();
            while (it.hasNext()) {
                ResolveInfo info = it.next();
                if (allowedPackageNames.contains(info.activityInfo.packageName)) {
                    intent.setPackage(info.activityInfo.packageName);
                    return;
                }
            }
        }
    }

    @Override // com.huawei.hms.availableupdate.BridgeActivityBase
    public void onStepFinished(BaseDialog dialog) {
        SdkLog.logInfo(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        if (dialog instanceof ConfirmDialog) {
            showFallbackPage();
        }
    }

    @Override // com.huawei.hms.availableupdate.BridgeActivityBase
    public void startStep(Class<? extends BaseDialog> dialogClass) {
        // The previous dialog is dismissed first, so only one step dialog is tracked in
        // currentDialog.
        dismissDialog();
        try {
            BaseDialog baseDialog = dialogClass.newInstance();
            if (!TextUtils.isEmpty(this.message) && (baseDialog instanceof ConfirmDialog)) {
                this.message = ResourceLoaderUtil.getString(StringDecoder.decodeString("").intern());
                ((ConfirmDialog) baseDialog).setMessage(this.message);
            }
            baseDialog.attach(this);
            this.currentDialog = baseDialog;
        } catch (InstantiationException | IllegalAccessException | IllegalStateException e) {
            SdkLog.logError(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + e.getMessage());
        }
    }

    @Override // com.huawei.hms.availableupdate.BridgeActivityBase
    public void onStepCancelled(BaseDialog dialog) {
        SdkLog.logInfo(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        if (dialog instanceof ConfirmDialog) {
            dialog.dismiss();
            if (!startUpdateIntent()) {
                if (!checkFallback(false)) {
                    finishStep(8, this.state);
                } else {
                    setResultAndFinish(8, this.state);
                }
            }
        }
    }

    /**
     * Returns false without launching when there is no live activity, no token, or no activity to
     * handle the intent. On a TV device whose looked-up version code is exactly 1, the intent
     * starts as a new task with no result callback. Otherwise it starts for result with request
     * code 2005.
     */
    public final boolean startUpdateIntent() {
        String method = StringDecoder.decodeString("").intern();
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(this.token)) {
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(StringDecoder.decodeString("").intern());
            intent.putExtra(StringDecoder.decodeString("").intern(), this.token);
            if (SystemUtils.isTVDevice()) {
                int avaVerCode = new PackageManagerHelper(activity).getPackageVersionCode(StringDecoder.decodeString("").intern());
                SdkLog.logInfo(method, StringDecoder.decodeString("").intern() + avaVerCode);
                if (avaVerCode == 1) {
                    SdkLog.logInfo(method, StringDecoder.decodeString("").intern());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    setTargetPackage(intent);
                    activity.startActivity(intent);
                    return true;
                }
            }
            SdkLog.logInfo(method, StringDecoder.decodeString("").intern());
            setTargetPackage(intent);
            activity.startActivityForResult(intent, getRequestCode());
            return true;
        } catch (ActivityNotFoundException e) {
            SdkLog.logError(method, StringDecoder.decodeString("").intern());
        }
        return false;
    }

    public void showFallbackPage() {
        finishStep(13, this.state);
    }

    @Override // com.huawei.hms.availableupdate.BridgeActivityBase
    public int getRequestCode() {
        return 2005;
    }

    @Override
    public void onBridgeActivityCreate(Activity delegateActivity) {
        super.onBridgeActivityCreate(delegateActivity);
        if (this.updateBean == null) {
            return;
        }
        // Setting this before either branch lets onBridgeActivityResult accept the result of the
        // launch.
        this.state = 5;
        // Confirmation is shown only when the bean asks for it and a message exists. Otherwise the
        // launch runs directly, with the same failure handling as onStepCancelled.
        if (!this.updateBean.isNeedConfirm() || TextUtils.isEmpty(this.message)) {
            if (!startUpdateIntent()) {
                if (!checkFallback(false)) {
                    finishStep(8, this.state);
                } else {
                    setResultAndFinish(8, this.state);
                }
            }
        } else {
            startStep(ConfirmDialog.class);
        }
    }

    @Override
    public void onBridgeActivityDestroy() {
        super.onBridgeActivityDestroy();
    }

    @Override
    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.useDelegate && this.delegate != null) {
            return this.delegate.onBridgeActivityResult(requestCode, resultCode, data);
        }
        if (this.state != 5 || requestCode != getRequestCode()) {
            return false;
        }
        // The returned resultCode and data are ignored; only isMatch decides between success (0)
        // and failure (8).
        if (isMatch(this.token, this.expectedVersion)) {
            finishStep(0, this.state);
        } else {
            finishStep(8, this.state);
        }
        return true;
    }

    @Override
    public void onBridgeConfigurationChanged() {
        super.onBridgeConfigurationChanged();
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
        if (this.useDelegate && this.delegate != null) {
            this.delegate.onKeyUp(keyCode, event);
        } else if (KeyEvent.KEYCODE_BACK == keyCode) {
            SdkLog.logInfo(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.setResult(Activity.RESULT_CANCELED, null);
                activity.finish();
            }
        }
    }
}
