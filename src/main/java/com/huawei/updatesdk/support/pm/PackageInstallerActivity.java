/*
 * The activity is entered twice. The first time it gets the sender's intent: it finds the APK,
 * streams it into a new full-install session, and commits that session with a pending intent that
 * targets this activity. The second time it gets that result intent, which carries the installer's
 * status. onInstallResult then either starts the confirmation screen the installer asks for or
 * passes the final status to e.a as event 5. The activity finishes after each step.
 */
package com.huawei.updatesdk.support.pm;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;

import com.huawei.updatesdk.log.SdkLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands a downloaded APK to the system installer (a package installer session) and reports the outcome as an
 * install event: (4, -10003) no APK, (4, -10001) the session failed, (5, status) the installer's answer.
 * The sender names the APK in a string extra; the extra that names an existing file is taken.
 */
public class PackageInstallerActivity extends Activity {
    public static final String TAG = "PackageInstallerActivity";
    public static final String ACTION_INSTALL_RESULT = "com.huawei.updatesdk.INSTALL_RESULT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The result intent carries ACTION_INSTALL_RESULT. This check tells the installer's answer
        // apart from a new install request when the activity is started fresh instead of getting
        // onNewIntent.
        if (intent != null && ACTION_INSTALL_RESULT.equals(intent.getAction())) {
            onInstallResult(intent);
            return;
        }
        File apk = apkOf(intent);
        if (apk == null) {
            com.huawei.updatesdk.b.d.e.a(4, -10003);
            finish();
            return;
        }
        // IO and runtime failures of the session are caught so the activity still finishes. The
        // commit outcome arrives later, through a fresh start or onNewIntent.
        try {
            install(apk);
        } catch (IOException | RuntimeException e) {
            SdkLog.logError(TAG, "install session failed", e);
            com.huawei.updatesdk.b.d.e.a(4, -10001);
        }
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onInstallResult(intent);
    }

    public static File apkOf(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return null;
        }
        // Extras are checked in the order keySet returns them, and the first string that names a
        // non-empty regular file wins. Empty files and non-string values are passed over.
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String) {
                File file = new File((String) value);
                if (file.isFile() && file.length() > 0) {
                    return file;
                }
            }
        }
        return null;
    }

    public final void install(File apk) throws IOException {
        PackageInstaller installer = getPackageManager().getPackageInstaller();
        // MODE_FULL_INSTALL asks for the APK to replace the whole app rather than add split parts
        // to it.
        int sessionId = installer.createSession(
            new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (InputStream in = new FileInputStream(apk);
                OutputStream out = session.openWrite(apk.getName(), 0, apk.length())) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // fsync makes sure the written bytes reach storage before the session is
                // committed.
                session.fsync(out);
            } catch (IOException | RuntimeException e) {
                // On a failed copy the session is abandoned before the exception is rethrown, so
                // no half-written session is left open to commit.
                session.abandon();
                throw e;
            }
            Intent result = new Intent(this, PackageInstallerActivity.class).setAction(ACTION_INSTALL_RESULT);
            // Using the session id as the request code keeps each session's pending intent
            // distinct. FLAG_MUTABLE lets the installer add EXTRA_STATUS and the confirmation
            // intent to it.
            PendingIntent pending = PendingIntent.getActivity(this, sessionId, result,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            session.commit(pending.getIntentSender());
        }
    }

    public final void onInstallResult(Intent intent) {
        // A missing status reads as STATUS_FAILURE. STATUS_PENDING_USER_ACTION means the user must
        // confirm: EXTRA_INTENT opens that screen, and the final status comes back later through
        // the same pending intent.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                startActivity(confirm);
            }
        } else {
            com.huawei.updatesdk.b.d.e.a(5, status);
        }
        finish();
    }
}
