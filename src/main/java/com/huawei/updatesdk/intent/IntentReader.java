/*
 * Wraps a possibly null Intent so callers can read its action, extras and typed values without
 * their own null checks. Each typed getter checks hasIntent first. It catches any exception thrown
 * while reading, logs it through SdkLog and returns the caller's default or an empty string.
 */
package com.huawei.updatesdk.intent;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.SdkLog;

/**
 * <p>
 * Null-safe wrapper for reading values from an Intent; read failures fall
 * back to the given default.
 *
 */
public final class IntentReader {

    /**
     * May be null, so each accessor except getIntent checks hasIntent before using it.
     */
    private Intent intent;

    private IntentReader(Intent intent) {
        this.intent = intent;
    }

    /**
     *
     * Wrap from intent
     *
     * @param intent  Intent, may be null
     * @return IntentReader
     */
    public static IntentReader wrap(Intent intent) {
        return new IntentReader(intent);
    }

    public int getIntExtra(String key, int defaultValue) {
        if (hasIntent()) {
            try {
                return intent.getIntExtra(key, defaultValue);
            } catch (Exception e) {
                SdkLog.logError(StringDecoder._se_v1("").intern(),
                                StringDecoder._se_v1("").intern());
            }
        }

        return defaultValue;
    }

    public String getAction() {
        // A missing intent and a null action both give an empty string.
        String action = "";
        if (hasIntent()) {
            String tmp = intent.getAction();
            if (tmp != null) {
                action = tmp;
            }
        }

        return action;
    }

    public String getStringExtra(String key) {
        if (hasIntent()) {
            try {
                // A key that is absent still returns null here, because Intent.getStringExtra
                // yields null; only a missing intent or a thrown exception give the empty string.
                return intent.getStringExtra(key);
            } catch (Exception e) {
                SdkLog.logError(StringDecoder._se_v1("").intern(),
                                StringDecoder._se_v1("").intern());
            }
        }
        return "";
    }

    public boolean getBooleanExtra(String key, boolean defaultValue) {
        if (hasIntent()) {
            try {
                return intent.getBooleanExtra(key, defaultValue);
            } catch (Exception e) {
                SdkLog.logError(StringDecoder._se_v1("").intern(),
                                StringDecoder._se_v1("").intern());
            }
        }
        return defaultValue;
    }

    /**
     * The int default is widened to long when passed to Intent.getLongExtra and when returned.
     */
    public long getLongExtra(String key, int defaultValue) {
        if (hasIntent()) {
            try {
                return intent.getLongExtra(key, defaultValue);
            } catch (Exception e) {
                SdkLog.logError("", StringDecoder._se_v1("").intern());
            }
        }

        return defaultValue;
    }

    public Bundle getExtras() {
        // Unlike the other getters, this returns null rather than an empty value when there is no
        // intent or the intent has no extras.
        Bundle bundle = null;
        if (hasIntent()) {
            bundle = intent.getExtras();
        }
        return bundle;
    }

    public Intent getIntent() {
        // Returns the wrapped intent exactly as passed to wrap, possibly null.
        return intent;
    }

    public boolean hasIntent() {
        return intent != null;
    }
	
}
