/*
 * Singleton front end that forwards every LogApi call to the holder's value, the BufferedLogger
 * made as its default. start configures it once. Debug echo follows the app's debuggable flag.
 * When no directory is given, the log directory is built from the documents path on Android Q and
 * later, or from external storage before Q, plus the package name.
 */
package com.meizu.cloud.pushsdk.logging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class LoggerFacade extends FallbackHolder<LogApi> implements LogApi {

    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static LoggerFacade instance;
    private boolean started = false;

    private LoggerFacade(LogApi defaultValue) {
        super(defaultValue);
    }

    public static LoggerFacade getInstance() {
        if (instance == null) {
            synchronized (LoggerFacade.class) {
                if (instance == null) {
                    instance = new LoggerFacade(new BufferedLogger());
                }
            }
        }
        return instance;
    }

    public void start(Context context) {
        start(context, null);
    }

    public void start(Context context, String logDir) {
        // Later calls are ignored, even ones that pass a different directory.
        if (started) return;

        started = true;

        // Debug echo is on only when the app's FLAG_DEBUGGABLE bit is set.
        this.setDebugEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        if (logDir == null) {
            // API 29 and later use the documents path; earlier versions use the external storage
            // root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                logDir = MzSystemUtils.getDocumentsPath(context) + H3fbe2a2e._se_v1("").intern() + context.getPackageName();
            } else {
                logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + H3fbe2a2e._se_v1("").intern() + context.getPackageName();
            }
        }

        this.setLogDir(logDir);
    }

    @Override
    public void setLogDir(String logDir) {
        getValue().setLogDir(logDir);
    }

    @Override
    public void logDebug(String tag, String msg) {
        getValue().logDebug(tag, msg);
    }

    @Override
    public void logThrowable(String tag, String line, Throwable tr) {
        getValue().logThrowable(tag, line, tr);
    }

    @Override
    public void flush(boolean async) {
        getValue().flush(async);
    }

    @Override
    public boolean isDebugEnabled() {
        return getValue().isDebugEnabled();
    }

    @Override
    public void logInfo(String tag, String msg) {
        getValue().logInfo(tag, msg);
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        getValue().setDebugEnabled(enabled);
    }

    @Override
    public void logWarn(String tag, String msg) {
        getValue().logWarn(tag, msg);
    }

    @Override
    public void logError(String tag, String msg) {
        getValue().logError(tag, msg);
    }
}
