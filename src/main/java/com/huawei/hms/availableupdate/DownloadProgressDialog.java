/*
 * Shows a non-cancelable dialog with a progress bar and a percent label, inflated from a layout
 * resource looked up by name. setProgress only stores a value. createDialog inflates the views,
 * attaches the back-key listener and pushes the stored value through updateProgress, so a value
 * set before creation appears once the dialog exists. Later updateProgress calls move the bar and
 * label directly while the activity is alive.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.SdkLog;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.text.NumberFormat;

public class DownloadProgressDialog extends BaseDialog {
    public ProgressBar progressBar;
    public TextView percentText;

    /**
     * Read only by createDialog, so it seeds the first display; it stays 0 unless setProgress is
     * called first.
     */
    public int progress = 0;

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Logs a warning and returns when the activity is gone or finishing. Skips silently while the
     * views are still null, before createDialog. Example: percent 45 becomes 0.45f, which the
     * locale's percent formatter shows as, for example, 45%.
     */
    public void updateProgress(int percent) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            SdkLog.logWarn("", StringDecoder.decodeString("").intern());
            return;
        }
        if (!(this.percentText == null || this.progressBar == null)) {
            this.progressBar.setProgress(percent);
            NumberFormat format = NumberFormat.getPercentInstance();
            this.percentText.setText(format.format(((float) percent) / 100.0f));
        }
    }

    @Override // com.huawei.hms.availableupdate.BaseDialog
    public AlertDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getTheme());
        View view = View.inflate(getActivity(), ResourceLoaderUtil.getLayoutId(StringDecoder.decodeString("").intern()), null);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setOnKeyListener(this.keyListener);
        this.progressBar = (ProgressBar) view.findViewById(ResourceLoaderUtil.getIdId(StringDecoder.decodeString("").intern()));
        this.percentText = (TextView) view.findViewById(ResourceLoaderUtil.getIdId(StringDecoder.decodeString("").intern()));
        // The views must be looked up before this call, otherwise updateProgress would skip them
        // as null.
        updateProgress(this.progress);
        return builder.create();
    }

    public static class BackKeyListener implements DialogInterface.OnKeyListener {
        public BackKeyListener() {
        }

        @Override // android.content.DialogInterface.OnKeyListener
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Reports only the first back-key event (key code 4) as handled. Repeated back events
            // and other keys return false and get default handling.
            return keyCode == 4 && event.getRepeatCount() == 0;
        }
    }

    public DialogInterface.OnKeyListener keyListener = new BackKeyListener();
}
