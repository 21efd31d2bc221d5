/*
 * Base class for package-scoped push commands: it holds a request id, a package name, a type, an
 * extra message and a level, and serializes most of them to a ClientMessage. resolveType works out
 * the type on demand through PackageUtil and caches it. Subclasses call super.writeToBundle and
 * super.readFromBundle before handling their own fields, so these base fields always come first.
 */
package com.vivo.push.command2;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.vivo.push.ClientMessage;
import com.vivo.push.PushCommand;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.PushLogger;

public class BaseCommand extends PushCommand {
    private String extraMessage;
    private String packageName;
    private String requestId = null;
    /**
     * Holds -1 until readFromBundle sets it.
     */
    private long timestamp = -1;
    /**
     * -1 means the type has not been resolved yet; resolveType keeps recomputing while it stays
     * -1.
     */
    private int type = -1;
    /**
     * level is not written to or read from the bundle, so it stays local to this instance.
     */
    private int level;

    public BaseCommand(int command, String packageName) {
        super(command);
        this.packageName = packageName;
    }

    /**
     * Returns the cached type when it is not -1. Otherwise it uses packageName, or
     * resolvePackageName() when that is empty; if both are empty it logs and returns -1 without
     * caching, so a later call tries again. For example, if packageName is set, PackageUtil
     * returns 0 and extraMessage is non-empty, the result is 2.
     */
    public final int resolveType(Context context) {
        if (this.type == -1) {
            String str = this.packageName;
            if (TextUtils.isEmpty(str)) {
                String tag = H3fbe2a2e._se_v1("").intern();
                PushLogger.log(tag, H3fbe2a2e._se_v1("").intern());
                str = resolvePackageName();
                if (TextUtils.isEmpty(str)) {
                    PushLogger.log(tag, H3fbe2a2e._se_v1("").intern());
                    return -1;
                }
            }
            this.type = PackageUtil.getPackageType(context, str);
            // A non-empty extra message overrides whatever type PackageUtil reported.
            if (!TextUtils.isEmpty(this.extraMessage)) {
                this.type = 2;
            }
        }
        return this.type;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public void writeToBundle(ClientMessage bundle) {
        bundle.putString(H3fbe2a2e._se_v1("").intern(), this.requestId);
        bundle.putString(H3fbe2a2e._se_v1("").intern(), this.packageName);
        bundle.putLong(H3fbe2a2e._se_v1("").intern(), 323L);
        // type is written as it stands, so it is -1 when resolveType never ran.
        bundle.putInt(H3fbe2a2e._se_v1("").intern(), this.type);
        // The extra message key is only written when the message is non-empty.
        if (!TextUtils.isEmpty(this.extraMessage)) {
            bundle.putString(H3fbe2a2e._se_v1("").intern(), this.extraMessage);
        }
    }

    @Override
    public void readFromBundle(ClientMessage bundle) {
        this.requestId = bundle.getString(H3fbe2a2e._se_v1("").intern());
        this.packageName = bundle.getString(H3fbe2a2e._se_v1("").intern());
        this.timestamp = bundle.getLong(H3fbe2a2e._se_v1("").intern(), 0L);
        // A missing type reads as 0 rather than -1, and resolveType then treats it as already
        // resolved.
        this.type = bundle.getInt(H3fbe2a2e._se_v1("").intern(), 0);
        this.extraMessage = bundle.getString(H3fbe2a2e._se_v1("").intern());
    }

    public final int getLevel() {
        return this.level;
    }

    public final void clearExtraMessage() {
        this.extraMessage = null;
    }

    public final String getRequestId() {
        return this.requestId;
    }

    @Override
    public String toString() {
        return H3fbe2a2e._se_v1("").intern();
    }
}
