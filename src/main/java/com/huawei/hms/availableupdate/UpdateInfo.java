package com.huawei.hms.availableupdate;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

public class UpdateInfo {

    public int version;

    public int attempts;

    public String token;

    public String hash;

    public int getVersion() {
        return this.version;
    }

    public int getAttempts() {
        return this.attempts;
    }

    public void setInfo(final String token, final int version, final String hash) {
        this.token = token;
        this.version = version;
        this.attempts = 0;
        this.hash = hash;
    }

    public void setAttemptsAndSave(final Context context, final int attempts, final String packageName) {
        this.attempts = attempts;
        saveToPrefs(context, packageName);
    }

    public boolean matches(final String token, final int version, final String hash) {
        return ((token != null && hash != null) && (this.token != null && this.token.equals(token)) && (this.version == version) && (this.hash != null && this.hash.equals(hash))) && (attempts <= this.version);
    }

    public void loadFromPrefs(final Context context, final String packageName) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(StringDecoder._se_v1("").intern() + packageName, Context.MODE_PRIVATE);
        token = sharedPreferences.getString(StringDecoder._se_v1("").intern(), "");
        version = sharedPreferences.getInt(StringDecoder._se_v1("").intern(), 0);
        hash = sharedPreferences.getString(StringDecoder._se_v1("").intern(), "");
        attempts = sharedPreferences.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    public final void saveToPrefs(final Context context, final String packageName) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(StringDecoder._se_v1("").intern() + packageName, Context.MODE_PRIVATE).edit();
        editor.putString(StringDecoder._se_v1("").intern(), token);
        editor.putInt(StringDecoder._se_v1("").intern(), version);
        editor.putString(StringDecoder._se_v1("").intern(), hash);
        editor.putInt(StringDecoder._se_v1("").intern(), attempts);
        editor.commit();
    }

}
