/*
 * Mirrors identity, token, alias and timing settings between the static fields of PushConfig and
 * rows of an SQLite key/value table, where each row is addressed by one of the integer KEY_
 * constants. Setters update PushConfig at once and hand a DatabaseTask to TaskExecutor, whose
 * execute method writes the row through writeString or writeBytes. restoreAll reads every row
 * back, fills gaps from k, generates missing ids and can rewrite the core rows. loadCryptoKey must
 * run before any blob is read, since readBytes decrypts with PushConfig.cryptoKey. A stored
 * placeholder string stands for null when read back.
 */
package com.igexin.push.core.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.crypto.Rc4Cipher;
import com.igexin.util.log.LogUtil;
import com.igexin.base64.TaskExecutor;
import com.igexin.base.util.PrefsStore;
import com.igexin.push.config.TaskRegistry;
import com.igexin.push.core.ProcessUtils;
import com.igexin.push.core.PushConfig;
import com.igexin.push.net.conn.ConnectionState;
import com.igexin.push.net.conn.watch.Watchdog;
import com.igexin.push.task.DatabaseTask;
import com.igexin.push.util.DeviceInfoUtils;
import com.igexin.push.f.k;
import com.igexin.push.util.SecurityHelper;

import java.util.Random;
import java.util.UUID;

/**
 * Singleton that also serves as the DatabaseListener, so the database layer can call saveAll,
 * restoreAll and onClose on it.
 */
public class ConfigStore implements DatabaseListener {
    public static final String logPrefix = "";

    /**
     * Row keys in the table. Keys listed in restoreAll's blob test (client id, install token,
     * register token, endpoint, crypto key, aliases, labels) hold encrypted blobs; every other key
     * holds plain text. Gaps in the numbering are keys this class neither writes nor reads.
     */
    private static final int KEY_CLIENT_ID = 1;
    private static final int KEY_SESSION_ID = 2;
    private static final int KEY_DEVICE_ID = 3;
    private static final int KEY_SERVICE_ENABLED = 4;
    private static final int KEY_LAST_SYNC_TIME = 6;
    private static final int KEY_LAST_CHECK_TIME = 8;
    private static final int KEY_LAST_REPORT_TIME = 11;
    private static final int KEY_LAST_REFRESH_TIME = 12;
    private static final int KEY_TAGS = 13;
    private static final int KEY_INSTALL_TOKEN = 14;
    private static final int KEY_LOG_ENABLED = 15;
    private static final int KEY_LAST_UPDATE_TIME = 16;
    private static final int KEY_DEVICE_TAG = 17;
    private static final int KEY_ALIAS_INDEX = 18;
    private static final int KEY_REGISTER_TOKEN = 19;
    private static final int KEY_ENDPOINT = 20;
    private static final int KEY_LAST_ACTIVE_TIME = 21;
    private static final int KEY_PRIMARY_ALT_ALIAS = 22;
    private static final int KEY_SECONDARY_ALT_ALIAS = 23;
    private static final int KEY_CRYPTO_KEY = 25;
    private static final int KEY_PRIMARY_ALIAS = 30;
    private static final int KEY_SECONDARY_ALIAS = 31;
    private static final int KEY_LAST_REQUEST_TIME = 32;
    private static final int KEY_WATCHDOG_ENABLED = 40;
    private static final int KEY_VENDOR_ID = 46;
    private static final int KEY_PUSH_MODE = 47;
    private static final int KEY_VENDOR_TOKEN = 48;
    private static final int KEY_PRIMARY_LABEL = 49;
    private static final int KEY_SECONDARY_LABEL = 50;
    private static final int KEY_BRAND_TOKEN = 51;
    private static final int KEY_EXTRA_TOKEN = 52;
    /**
     * Keys from here down are written through saveValue, and restoreAll has no case for them, so
     * this class only writes them.
     */
    private static final int KEY_SEND_DATE = 53;
    private static final int KEY_SEND_COUNT = 54;
    private static final int KEY_UPLOAD_COUNT = 55;
    private static final int KEY_UPLOAD_TIME = 56;
    private static final int KEY_DEBUG_MODE = 57;
    private static final int KEY_DEVICE_INFO_KEY = 58;
    private static final int KEY_SERVER_INFO = 59;
    private static final int KEY_LAST_CONFIG_FAIL_TIME = 60;
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ConfigStore instance = null;

    /**
     * Set by restoreFromDatabaseKeys; when restoreAll sees it true it clears it and rewrites the
     * crypto key and the core identity rows once.
     */
    public boolean syncPending;

    private ConfigStore() {
    }

    /**
     * The unsynchronized null check avoids locking after the first call; the second check inside
     * the lock stops two threads that both saw null from building two instances.
     */
    public static ConfigStore getInstance() {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) instance = new ConfigStore();
            }
        }
        return instance;
    }

    /**
     * Returns false without queuing anything when the time is unchanged; otherwise updates
     * PushConfig first and returns what submitTaskOrRun reports. The task reads
     * PushConfig.lastReportTime when it executes, so if it runs after a later call, the later
     * value is the one written.
     */
    public final boolean setLastReportTime(final long val) {
        if (PushConfig.lastReportTime != val) {
            PushConfig.lastReportTime = val;
            return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
                @Override
                public final void execute() {
                    getInstance().writeString(database, KEY_LAST_REPORT_TIME, String.valueOf(PushConfig.lastReportTime));
                }
            }, false, true);
        } else {
            return false;
        }
    }

    /**
     * Same change-check-then-queue pattern as setLastReportTime, for the last update time;
     * restoreAll parses it back with Long.parseLong.
     */
    private boolean setLastUpdateTime(final long v) {
        if (PushConfig.lastUpdateTime != v) {
            PushConfig.lastUpdateTime = v;
            return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
                @Override
                public final void execute() {
                    getInstance().writeString(database, KEY_LAST_UPDATE_TIME, String.valueOf(PushConfig.lastUpdateTime));
                }
            }, false, true);
        } else {
            return false;
        }
    }

    /**
     * A null tag throws NullPointerException because equals is called on it; a tag equal to the
     * cached one is not written again and returns false.
     */
    public final boolean setDeviceTag(final String tag) {
        if (!tag.equals(PushConfig.deviceTag)) {
            PushConfig.deviceTag = tag;
            return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
                @Override
                public final void execute() {
                    getInstance().writeString(database, KEY_DEVICE_TAG, String.valueOf(PushConfig.deviceTag));
                }
            }, false, true);
        } else {
            return false;
        }
    }

    /**
     * No equality check here: every call caches and queues a write, even for the same token.
     * restoreAll reads it back as plain text.
     */
    private boolean setBrandToken(final String value) {
        PushConfig.brandToken = value;
        return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
            @Override
            public final void execute() {
                // 保存brandToken的值
                getInstance().writeString(database, KEY_BRAND_TOKEN, PushConfig.brandToken);
            }
        }, false, true);
    }

    /**
     * Overload of setAlias that stores an integer index, not a string alias. It always queues a
     * write, and restoreAll parses the text back with Integer.parseInt.
     */
    public final boolean setAlias(int index) {
        PushConfig.aliasIndex = index;
        return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
            @Override
            public final void execute() {
                getInstance().writeString(database, KEY_ALIAS_INDEX, String.valueOf(PushConfig.aliasIndex));
            }
        }, false, true);
    }

    /**
     * The task writes the captured argument, not the PushConfig field, so a later change to
     * PushConfig.extraToken before execution does not alter what this task stores.
     */
    private boolean setExtraToken(final String value) {
        PushConfig.extraToken = value;
        return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
            @Override
            public final void execute() {
                getInstance().writeString(database, KEY_EXTRA_TOKEN, value);
            }
        }, false, true);
    }

    /**
     * Always caches and queues, with no change check; the value is stored as plain text and read
     * back by restoreAll and restoreFromDatabaseKeys.
     */
    public final boolean setVendorId(final String value) {
        PushConfig.vendorId = value;
        return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
            @Override
            public final void execute() {
                getInstance().writeString(database, KEY_VENDOR_ID, PushConfig.vendorId);
            }
        }, false, true);
    }

    /**
     * Same rules as setVendorId: no change check, plain-text row, read back by both restore paths.
     */
    public final boolean setVendorToken(final String value) {
        PushConfig.vendorToken = value;
        return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
            @Override
            public final void execute() {
                getInstance().writeString(database, KEY_VENDOR_TOKEN, PushConfig.vendorToken);
            }
        }, false, true);
    }

    /**
     * Writes only the row; PushConfig.deviceId is left untouched, so a caller must set it too if
     * the cache should match the table.
     */
    private boolean saveDeviceId(final String newDeviceId) {
        return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
            @Override
            public final void execute() {
                getInstance().writeString(database, KEY_DEVICE_ID, newDeviceId);
            }
        }, false, true);
    }

    /**
     * The session id is only filled when none is cached, so an existing one wins over the
     * argument; client id and endpoint are always overwritten before pushAll persists all three.
     */
    private boolean updateIdentity(String endpoint, String sessionId, long clientId) {
        PushConfig.clientId = clientId;
        if (TextUtils.isEmpty(PushConfig.sessionId)) {
            PushConfig.sessionId = sessionId;
        }
        PushConfig.endpoint = endpoint;
        return pushAll();
    }

    /**
     * Returns false for an unchanged mode. restoreAll reads the stored decimal text back with
     * Integer.parseInt.
     */
    public final boolean setPushMode(final int val) {
        if (PushConfig.pushMode != val) {
            PushConfig.pushMode = val;
            return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
                @Override
                public final void execute() {
                    getInstance().writeString(database, KEY_PUSH_MODE, String.valueOf(PushConfig.pushMode));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Encodes the text with the platform default charset, then passes it to
     * SecurityHelper.encryptPayload; a null text throws NullPointerException.
     */
    public static byte[] toEncodedBytes(String text) {
        return SecurityHelper.encryptPayload(text.getBytes());
    }

    /**
     * Null labels are rejected. A label equal to the placeholder is cached as null but still
     * written, encrypted, as the placeholder text, which restoreAll maps back to null. A label
     * equal to the cached one returns false without queuing.
     */
    public final boolean setLabel(final String label, final boolean isSecondary) {
        if (label == null) {
            return false;
        }
        final String normalized = label.equals(StringDecoder._se_v1("").intern()) ? null : label;
        if (isSecondary) {
            if (TextUtils.equals(PushConfig.secondaryLabel, label)) {
                return false;
            }
            PushConfig.secondaryLabel = normalized;
        } else {
            if (TextUtils.equals(PushConfig.primaryLabel, label)) {
                return false;
            }
            PushConfig.primaryLabel = normalized;
        }
        // Logs which slot changed and the new label before queuing the write.
        LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + isSecondary + StringDecoder._se_v1("").intern() + label);
        return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
            @Override
            public final void execute() {
                // The row is chosen from the captured flag when the task runs: isSecondary true
                // writes KEY_SECONDARY_LABEL (50), false writes KEY_PRIMARY_LABEL (49).
                getInstance().writeBytes(database, isSecondary ? KEY_SECONDARY_LABEL : KEY_PRIMARY_LABEL, toEncodedBytes(label));
            }
        }, false, true);
    }

    /**
     * An empty string is rejected as well as null. A placeholder value is cached as null but
     * persisted as its encrypted text; an alias equal to the cached one for that slot returns
     * false.
     */
    public final boolean setAlias(final String value, final boolean isSecondary) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        final String normalized = value.equals(StringDecoder._se_v1("").intern()) ? null : value;
        if (isSecondary) {
            if (value.equals(PushConfig.secondaryAlias)) {
                return false;
            }
            // 缓存第二别名
            PushConfig.secondaryAlias = normalized;
            // 保存第二别名
            return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
                @Override
                public final void execute() {
                    getInstance().writeBytes(database, KEY_SECONDARY_ALIAS, toEncodedBytes(value));
                }
            }, false, true);
        } else {
            if (value.equals(PushConfig.primaryAlias)) {
                return false;
            }
            // 缓存主别名
            PushConfig.primaryAlias = normalized;
            // 保存主别名
            return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
                @Override
                public final void execute() {
                    getInstance().writeBytes(database, KEY_PRIMARY_ALIAS, toEncodedBytes(value));
                }
            }, false, true);
        }
    }

    /**
     * Alternate aliases follow the setLabel rules: null rejected, the placeholder cached as null,
     * an equal cached value skipped, and the encrypted raw string persisted under the primary or
     * secondary key.
     */
    public final boolean setAltAlias(final String alias, boolean isSecondary) {
        if (alias == null) {
            return false;
        }
        final String normalized = alias.equals(StringDecoder._se_v1("").intern()) ? null : alias;
        if (isSecondary) {
            if (alias.equals(PushConfig.secondaryAltAlias)) {
                return false;
            }
            PushConfig.secondaryAltAlias = normalized;
            return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
                @Override
                public final void execute() {
                    getInstance().writeBytes(database, KEY_SECONDARY_ALT_ALIAS, toEncodedBytes(alias));
                }
            }, false, true);
        } else {
            if (alias.equals(PushConfig.primaryAltAlias)) {
                return false;
            }
            PushConfig.primaryAltAlias = normalized;
            return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
                @Override
                public final void execute() {
                    getInstance().writeBytes(database, KEY_PRIMARY_ALT_ALIAS, toEncodedBytes(alias));
                }
            }, false, true);
        }
    }

    /**
     * Returns true whenever the time changed, whatever submitTaskOrRun reports, and false only for
     * an unchanged time.
     */
    private boolean setLastRefreshTime(final long timestamp) {
        if (PushConfig.lastRefreshTime != timestamp) {
            PushConfig.lastRefreshTime = timestamp;
            TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
                @Override
                public final void execute() {
                    getInstance().writeString(database, KEY_LAST_REFRESH_TIME, String.valueOf(PushConfig.lastRefreshTime));
                }
            }, false, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null or empty token returns false and leaves the cache as is; otherwise the token is
     * cached and stored encrypted, without comparing it to the current one.
     */
    private boolean setRegisterToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return false;
        } else {
            PushConfig.registerToken = token;
            return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
                @Override
                public final void execute() {
                    getInstance().writeBytes(database, KEY_REGISTER_TOKEN, encryptBytes(PushConfig.registerToken));
                }
            }, false, true);
        }
    }

    /**
     * A null value throws NullPointerException at equals. As in setLastRefreshTime, true means the
     * value changed, not that the write succeeded.
     */
    private boolean setTags(String value) {
        if (value.equals(PushConfig.tags)) {
            return false;
        } else {
            PushConfig.tags = value;
            TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
                @Override
                public final void execute() {
                    getInstance().writeString(database, KEY_TAGS, String.valueOf(PushConfig.tags));
                }
            }, false, true);
            return true;
        }
    }

    /**
     * Calls PushConfig.setClientId rather than assigning the field. The task then stores the
     * client id and whatever PushConfig.endpoint holds when it runs, both encrypted, and calls
     * k.a() after both writes.
     */
    public final boolean setClientId(final long id) {
        PushConfig.setClientId(id);
        return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
            @Override
            public final void execute() {
                getInstance().writeBytes(database, KEY_CLIENT_ID, encryptBytes(String.valueOf(PushConfig.clientId)));
                getInstance().writeBytes(database, KEY_ENDPOINT, toEncodedBytes(PushConfig.endpoint));
                k.a();
            }
        }, false, true);
    }

    /**
     * Changed-only pattern; restoreAll parses the stored text with Long.parseLong.
     */
    private boolean setLastCheckTime(final long time) {
        if (time != PushConfig.lastCheckTime) {
            PushConfig.lastCheckTime = time;
            return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
                @Override
                public final void execute() {
                    getInstance().writeString(database, KEY_LAST_CHECK_TIME, String.valueOf(PushConfig.lastCheckTime));
                }
            }, false, true);
        } else {
            return false;
        }
    }

    /**
     * Writes the flag without touching any cache; restoreAll applies it to TaskRegistry.Settings
     * and starts the Watchdog when it reads true.
     */
    public final boolean setWatchdogEnabled(final boolean flag) {
        return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
            @Override
            public final void execute() {
                getInstance().writeString(database, KEY_WATCHDOG_ENABLED, String.valueOf(flag));
            }
        }, false, true);
    }

    /**
     * Changed-only pattern; the stored decimal text is read back by restoreAll with
     * Long.parseLong.
     */
    private boolean setLastRequestTime(final long val) {
        if (PushConfig.lastRequestTime != val) {
            PushConfig.lastRequestTime = val;
            return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
                @Override
                public final void execute() {
                    getInstance().writeString(database, KEY_LAST_REQUEST_TIME, String.valueOf(PushConfig.lastRequestTime));
                }
            }, false, true);
        } else {
            return false;
        }
    }

    /**
     * Always caches and queues. After the session row is written, the task checks k.b(): a null
     * result or one of five characters or fewer, such as "abcde", triggers k.a(), the same check
     * refreshIdentity makes.
     */
    public final boolean setSessionId(final String sessionId) {
        PushConfig.sessionId = sessionId;
        return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
            @Override
            public final void execute() {
                getInstance().writeString(database, KEY_SESSION_ID, PushConfig.sessionId);
                String storedSessionId = k.b();
                if (storedSessionId == null || storedSessionId.length() <= 5) {
                    k.a();
                }
            }
        }, false, true);
    }

    /**
     * Changed-only pattern; restoreAll reads the value back as a long, with the placeholder
     * mapping to 0.
     */
    public final boolean setLastSyncTime(final long time) {
        if (PushConfig.lastSyncTime != time) {
            PushConfig.lastSyncTime = time;
            return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
                @Override
                public final void execute() {
                    getInstance().writeString(database, KEY_LAST_SYNC_TIME, String.valueOf(PushConfig.lastSyncTime));
                }
            }, false, true);
        } else {
            return false;
        }
    }

    /**
     * Writes session id, client id and endpoint in that order inside one task, then runs
     * ensureDeviceState. PushConfig is read at execution time, so the stored values are those
     * current when the task runs. The client id is stored as its decimal text encrypted, e.g. 42
     * becomes the encrypted bytes of "42".
     */
    public final boolean pushAll() {
        return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
            @Override
            public final void execute() {
                getInstance().writeString(database, KEY_SESSION_ID, PushConfig.sessionId);
                getInstance().writeBytes(database, KEY_CLIENT_ID, toEncodedBytes(String.valueOf(PushConfig.clientId)));
                getInstance().writeBytes(database, KEY_ENDPOINT, toEncodedBytes(PushConfig.endpoint));
                ensureDeviceState();
            }
        }, false, true);
    }

    /**
     * Public entry point for refreshIdentity.
     */
    public static void ensureDeviceState() {
        refreshIdentity();
    }

    /**
     * Sets the client id to 0 and the endpoint to a fixed string, then persists both, together
     * with the session id, through pushAll.
     */
    public final boolean resetAndSave() {
        PushConfig.clientId = 0;
        PushConfig.endpoint = StringDecoder._se_v1("").intern();
        return pushAll();
    }

    /**
     * Toggles PushConfig.logEnabled and returns false for no change. Disabling switches logging
     * off immediately, before the write is queued; enabling makes no LogUtil call here.
     */
    public final boolean setEnabled(final boolean enabled) {
        if (PushConfig.logEnabled != enabled) {
            PushConfig.logEnabled = enabled;
            if (!enabled) {
                LogUtil.disableLog();
            }
            return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
                @Override
                public final void execute() {
                    getInstance().writeString(database, KEY_LOG_ENABLED, String.valueOf(PushConfig.logEnabled));
                }
            }, false, true);
        } else {
            return false;
        }
    }

    /**
     * Queues saveAll with the task's database; the result of submitTaskOrRun is dropped.
     */
    private void queueSync() {
        TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
            @Override
            public final void execute() {
                getInstance().saveAll(database);
            }
        }, false, true);
    }

    /**
     * Writes the core state in one pass on the database handed in. Blobs here come from
     * Rc4Cipher.crypt with PushConfig.cryptoKey, the same call readBytes and restoreAll use to
     * decode them. A null endpoint or cryptoKey throws NullPointerException at getBytes.
     */
    @Override
    public final void saveAll(SQLiteDatabase db) {
        byte[] data = Rc4Cipher.crypt(String.valueOf(PushConfig.clientId).getBytes(), PushConfig.cryptoKey);
        writeBytes(db, KEY_CLIENT_ID, data);
        writeString(db, KEY_SERVICE_ENABLED, String.valueOf(PushConfig.serviceEnabled));
        writeString(db, KEY_LAST_CHECK_TIME, String.valueOf(PushConfig.lastCheckTime));
        writeString(db, KEY_LAST_REQUEST_TIME, String.valueOf(PushConfig.lastRequestTime));
        writeString(db, KEY_DEVICE_ID, PushConfig.deviceId);
        writeString(db, KEY_LAST_REPORT_TIME, String.valueOf(PushConfig.lastReportTime));
        writeString(db, KEY_LAST_REFRESH_TIME, String.valueOf(PushConfig.lastRefreshTime));
        writeBytes(db, KEY_ENDPOINT, Rc4Cipher.crypt(PushConfig.endpoint.getBytes(), PushConfig.cryptoKey));
        writeString(db, KEY_SESSION_ID, PushConfig.sessionId);
        // The key cannot be protected with itself, so it is wrapped with a digest of the package
        // name; loadCryptoKey reverses this with the same digest.
        writeBytes(db, KEY_CRYPTO_KEY, Rc4Cipher.crypt(PushConfig.cryptoKey.getBytes(), PrefsStore.digest(PushConfig.context.getPackageName())));
    }

    /**
     * Nothing is done when the database closes.
     */
    @Override
    public final void onClose() {
    }

    /**
     * Single plain-text write path shared by the setters' tasks and the restore code.
     */
    public static void writeString(SQLiteDatabase db, int id, String value) {
        putStringRow(db, id, value);
    }

    /**
     * Puts the id and blob into the two columns and calls replace, which inserts the row or, when
     * the table's constraints report a conflict with an existing row, replaces it. The bytes are
     * stored as given, so callers encrypt them first.
     */
    public static void writeBytes(SQLiteDatabase db, int id, byte[] data) {
        ContentValues cvs = new ContentValues();
        cvs.put(StringDecoder._se_v1("").intern(), id);
        cvs.put(StringDecoder._se_v1("").intern(), data);
        db.replace(StringDecoder._se_v1("").intern(), null, cvs);
    }

    /**
     * Selects the value column for this id by appending the decimal id to a fixed selection
     * string, e.g. id 20 appends "20". The first matching blob goes through Rc4Cipher.crypt with
     * PushConfig.cryptoKey, so loadCryptoKey must have run first. Returns null when no row
     * matches.
     */
    public static byte[] readBytes(SQLiteDatabase db, int id) {
        String column = StringDecoder._se_v1("").intern();
        byte[] data = null;
        Cursor cursor = null;
        try {
            cursor = db.query(StringDecoder._se_v1("").intern(), new String[]{column},
                    StringDecoder._se_v1("").intern().concat(String.valueOf(id)), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                data = Rc4Cipher.crypt(cursor.getBlob(cursor.getColumnIndex(column)), PushConfig.cryptoKey);
            }
        } catch (Exception e) {
            // a failed read yields null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Plain-text counterpart of readBytes: no decryption, and null when the row is absent or the
     * query throws.
     */
    public static String readString(SQLiteDatabase db, int id) {
        String column = StringDecoder._se_v1("").intern();
        String data = null;
        Cursor cursor = null;
        try {
            cursor = db.query(StringDecoder._se_v1("").intern(), new String[]{column},
                    StringDecoder._se_v1("").intern().concat(String.valueOf(id)), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                data = cursor.getString(cursor.getColumnIndex(column));
            }
        } catch (Exception e) {
            // a failed read yields null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Same row layout as writeBytes, but the value column receives a string.
     */
    private static void putStringRow(SQLiteDatabase db, int id, String value) {
        ContentValues cvs = new ContentValues();
        cvs.put(StringDecoder._se_v1("").intern(), id);
        cvs.put(StringDecoder._se_v1("").intern(), value);
        db.replace(StringDecoder._se_v1("").intern(), null, cvs);
    }

    /**
     * Reads the wrapped key row chosen by a fixed clause and argument and unwraps it with a digest
     * of the package name. If that fails and PushConfig.cryptoKey is still null, a key is derived
     * from a digest of deviceSeed, or of a fixed string when deviceSeed is null; a key already set
     * is kept. dataKey then mirrors cryptoKey.
     */
    public static void loadCryptoKey(SQLiteDatabase db) {
        String column = StringDecoder._se_v1("").intern();
        Cursor cursor = null;
        try {
            cursor = db.query(StringDecoder._se_v1("").intern(), new String[]{column}, StringDecoder._se_v1("").intern(),
                    new String[]{StringDecoder._se_v1("").intern()}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                PushConfig.cryptoKey = new String(Rc4Cipher.crypt(cursor.getBlob(cursor.getColumnIndex(column)),
                        PrefsStore.digest(ProcessUtils.appContext.getPackageName())));
            }
        } catch (Exception e) {
            // falls back to the derived key below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (PushConfig.cryptoKey == null) {
            PushConfig.cryptoKey = PrefsStore.digest(PushConfig.deviceSeed != null ? PushConfig.deviceSeed : StringDecoder._se_v1("").intern());
        }
        PushConfig.dataKey = PushConfig.cryptoKey;
        LogUtil.log(logPrefix + StringDecoder._se_v1("").intern());
    }

    /**
     * Restores only client id, endpoint, device id, session id, vendor id, vendor token and brand
     * token. It first sets syncPending so the next restoreAll rewrites these rows, and loads the
     * crypto key before readBytes is called. Empty text rows leave the cached field as is.
     */
    private void restoreFromDatabaseKeys(SQLiteDatabase database) {
        syncPending = true;
        loadCryptoKey(database);
        byte[] clientId = readBytes(database, KEY_CLIENT_ID);
        String placeholder = StringDecoder._se_v1("").intern();
        if (clientId != null) {
            try {
                String text = new String(clientId);
                // The placeholder maps to 0; text that fails Long.parseLong keeps the prior value.
                PushConfig.clientId = text.equals(placeholder) ? 0 : Long.parseLong(text);
            } catch (Exception e) {
                // keeps the previous value
            }
            LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + PushConfig.clientId);
        }
        byte[] endpoint = readBytes(database, KEY_ENDPOINT);
        if (endpoint != null) {
            String text = new String(endpoint);
            if (text.equals(placeholder)) text = null;
            // lastEndpoint and endpoint receive the same value, so they agree right after loading.
            PushConfig.lastEndpoint = text;
            PushConfig.endpoint = text;
            LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + PushConfig.endpoint);
        }
        String deviceId = readString(database, KEY_DEVICE_ID);
        if (!TextUtils.isEmpty(deviceId)) {
            PushConfig.deviceId = deviceId.equals(placeholder) ? null : deviceId;
        }
        String sessionId = readString(database, KEY_SESSION_ID);
        if (!TextUtils.isEmpty(sessionId)) {
            PushConfig.sessionId = sessionId.equals(placeholder) ? null : sessionId;
        }
        String vendorIdValue = readString(database, KEY_VENDOR_ID);
        if (!TextUtils.isEmpty(vendorIdValue)) {
            PushConfig.vendorId = vendorIdValue.equals(placeholder) ? null : vendorIdValue;
        }
        String vendorTokenValue = readString(database, KEY_VENDOR_TOKEN);
        if (!TextUtils.isEmpty(vendorTokenValue)) {
            PushConfig.vendorToken = vendorTokenValue.equals(placeholder) ? null : vendorTokenValue;
        }
        String brandTokenValue = readString(database, KEY_BRAND_TOKEN);
        if (!TextUtils.isEmpty(brandTokenValue)) {
            PushConfig.brandToken = brandTokenValue.equals(placeholder) ? null : brandTokenValue;
        }
    }

    @Override
    public final void restoreAll(SQLiteDatabase database) {
        String placeholder = StringDecoder._se_v1("").intern();
        loadCryptoKey(database);
        Cursor cursor = null;
        try {
            // A failed query leaves cursor null, which skips the scan but still runs the fallback
            // steps after it.
            try {
                cursor = database.query(StringDecoder._se_v1("").intern(),
                        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
                        null, null, null, null, StringDecoder._se_v1("").intern());
            } catch (Exception e) {
                cursor = null;
            }
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // Column 0 holds the key and column 1 the value, matching the order of the
                        // two projected columns.
                        int key = cursor.getInt(0);
                        byte[] data;
                        String text;
                        try {
                            // Keys in this list are stored as encrypted blobs and decoded with the
                            // current crypto key; every other key is read as text. A key written
                            // with writeBytes must appear here as well, or its blob would be read
                            // as a string.
                            if (key == KEY_CLIENT_ID || key == KEY_INSTALL_TOKEN || key == KEY_REGISTER_TOKEN || key == KEY_ENDPOINT ||
                                    key == KEY_CRYPTO_KEY || key == KEY_PRIMARY_ALT_ALIAS || key == KEY_SECONDARY_ALT_ALIAS ||
                                    key == KEY_SECONDARY_ALIAS || key == KEY_PRIMARY_ALIAS ||
                                    key == KEY_PRIMARY_LABEL || key == KEY_SECONDARY_LABEL) {
                                data = cursor.getBlob(1);
                                if (data != null) data = Rc4Cipher.crypt(data, PushConfig.cryptoKey);
                                text = null;
                            } else {
                                text = cursor.getString(1);
                                data = null;
                            }
                        } catch (Throwable t) {
                            // A row whose value column cannot be read is logged and skipped; the
                            // scan moves on to the next row.
                            LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + t.toString());
                            continue;
                        }
                        // A null column value skips the row, so every case below can dereference
                        // data or text without a null check.
                        if (data == null && text == null) continue;
                        switch (key) {
                            // A client id that fails to parse becomes 0 here, whereas
                            // restoreFromDatabaseKeys keeps the previous value.
                            case KEY_CLIENT_ID: {
                                String txt = new String(data);
                                try {
                                    PushConfig.clientId = txt.equals(placeholder) ? 0 : Long.parseLong(txt);
                                } catch (Exception e) {
                                    PushConfig.clientId = 0L;
                                }
                                break;
                            }
                            case KEY_SESSION_ID:
                                if (text.equals(placeholder)) text = null;
                                PushConfig.sessionId = text;
                                break;
                            case KEY_DEVICE_ID:
                                if (text.equals(placeholder)) text = null;
                                PushConfig.deviceId = text;
                                break;
                            case KEY_SERVICE_ENABLED: {
                                // The placeholder means true here; any other text goes through
                                // Boolean.parseBoolean, so "TRUE" gives true and "yes" gives
                                // false.
                                boolean flag = text.equals(placeholder) || Boolean.parseBoolean(text);
                                PushConfig.serviceEnabled = flag;
                                break;
                            }
                            case KEY_LAST_SYNC_TIME:
                                PushConfig.lastSyncTime = text.equals(placeholder) ? 0 : Long.parseLong(text);
                                break;
                            case KEY_LAST_CHECK_TIME:
                                PushConfig.lastCheckTime = text.equals(placeholder) ? 0 : Long.parseLong(text);
                                break;
                            case KEY_LAST_REPORT_TIME:
                                PushConfig.lastReportTime = text.equals(placeholder) ? 0 : Long.parseLong(text);
                                break;
                            case KEY_LAST_REFRESH_TIME:
                                PushConfig.lastRefreshTime = text.equals(placeholder) ? 0 : Long.parseLong(text);
                                break;
                            case KEY_TAGS:
                                if (text.equals(placeholder)) text = null;
                                PushConfig.tags = text;
                                break;
                            case KEY_INSTALL_TOKEN:
                                // The install token has no placeholder check here; the step after
                                // the scan replaces an empty or placeholder token with a random
                                // one.
                                PushConfig.installToken = new String(data);
                                break;
                            case KEY_LOG_ENABLED: {
                                // The placeholder leaves logEnabled at its current value instead
                                // of forcing either state.
                                if (!text.equals(placeholder)) {
                                    boolean isEnabled = Boolean.parseBoolean(text);
                                    PushConfig.logEnabled = isEnabled;
                                }
                                break;
                            }
                            case KEY_LAST_UPDATE_TIME:
                                PushConfig.lastUpdateTime = text.equals(placeholder) ? 0 : Long.parseLong(text);
                                break;
                            case KEY_DEVICE_TAG:
                                if (text.equals(placeholder)) text = null;
                                PushConfig.deviceTag = text;
                                break;
                            case KEY_ALIAS_INDEX:
                                PushConfig.aliasIndex = text.equals(placeholder) ? 0 : Integer.parseInt(text);
                                break;
                            case KEY_REGISTER_TOKEN: {
                                String str = new String(data);
                                if (str.equals(placeholder)) str = null;
                                PushConfig.registerToken = str;
                                break;
                            }
                            case KEY_ENDPOINT: {
                                String str = new String(data);
                                if (str.equals(placeholder)) str = null;
                                PushConfig.lastEndpoint = str;
                                PushConfig.endpoint = str;
                                break;
                            }
                            case KEY_LAST_ACTIVE_TIME:
                                PushConfig.lastActiveTime = text.equals(placeholder) ? 0 : Long.parseLong(text);
                                break;
                            case KEY_PRIMARY_ALT_ALIAS: {
                                String str = new String(data);
                                if (str.equals(placeholder)) str = null;
                                PushConfig.primaryAltAlias = str;
                                LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + PushConfig.primaryAltAlias);
                                break;
                            }
                            case KEY_SECONDARY_ALT_ALIAS: {
                                String str = new String(data);
                                if (str.equals(placeholder)) str = null;
                                PushConfig.secondaryAltAlias = str;
                                LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + PushConfig.secondaryAltAlias);
                                break;
                            }
                            case KEY_SECONDARY_ALIAS: {
                                String str = new String(data);
                                if (str.equals(placeholder)) str = null;
                                PushConfig.secondaryAlias = str;
                                LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + PushConfig.secondaryAlias);
                                break;
                            }
                            case KEY_PRIMARY_ALIAS: {
                                String str = new String(data);
                                if (str.equals(placeholder)) str = null;
                                PushConfig.primaryAlias = str;
                                LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + PushConfig.primaryAlias);
                                break;
                            }
                            case KEY_LAST_REQUEST_TIME:
                                PushConfig.lastRequestTime = text.equals(placeholder) ? 0 : Long.parseLong(text);
                                break;
                            case KEY_WATCHDOG_ENABLED: {
                                // The placeholder and any text other than a case-insensitive
                                // "true" yield false. The result goes into TaskRegistry.Settings,
                                // and the Watchdog is started only for true; nothing here stops it
                                // for false.
                                boolean isEnabled = !text.equals(placeholder) && Boolean.parseBoolean(text);
                                TaskRegistry.Settings.getInstance().enabled = isEnabled;
                                LogUtil.log(StringDecoder._se_v1("").intern() + isEnabled);
                                if (isEnabled) Watchdog.getInstance().start();
                                break;
                            }
                            case KEY_VENDOR_ID:
                                if (text.equals(placeholder)) text = null;
                                PushConfig.vendorId = text;
                                break;
                            case KEY_PUSH_MODE:
                                PushConfig.pushMode = text.equals(placeholder) ? 0 : Integer.parseInt(text);
                                break;
                            case KEY_VENDOR_TOKEN:
                                if (text.equals(placeholder)) text = null;
                                PushConfig.vendorToken = text;
                                break;
                            case KEY_PRIMARY_LABEL: {
                                String str = new String(data);
                                if (str.equals(placeholder)) str = null;
                                PushConfig.primaryLabel = str;
                                LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + PushConfig.primaryLabel);
                                break;
                            }
                            case KEY_SECONDARY_LABEL: {
                                String str = new String(data);
                                if (str.equals(placeholder)) str = null;
                                PushConfig.secondaryLabel = str;
                                LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + PushConfig.secondaryLabel);
                                break;
                            }
                            case KEY_BRAND_TOKEN:
                                if (text.equals(placeholder)) text = null;
                                PushConfig.brandToken = text;
                                break;
                            case KEY_EXTRA_TOKEN:
                                if (placeholder.equals(text)) text = null;
                                PushConfig.extraToken = text;
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    // a malformed row ends the scan
                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        // Runs after the cursor is closed. A zero client id is replaced by k.d() when that returns
        // non-zero, and the id is written back encrypted so the next restore finds it in the
        // table.
        if (PushConfig.clientId == 0) {
            long legacyId = k.d();
            if (legacyId != 0) {
                PushConfig.clientId = legacyId;
                writeBytes(database, KEY_CLIENT_ID, encryptBytes(String.valueOf(legacyId)));
            }
        }
        // A missing endpoint is taken from k.f on PushConfig.identityFile and persisted encrypted
        // the same way.
        if (PushConfig.endpoint == null) {
            String legacyEndpoint = k.f(PushConfig.identityFile);
            if (legacyEndpoint != null) {
                PushConfig.lastEndpoint = legacyEndpoint;
                PushConfig.endpoint = legacyEndpoint;
                writeBytes(database, KEY_ENDPOINT, encryptBytes(legacyEndpoint));
            }
        }
        // If only the client id is known, lastEndpoint becomes a digest of its decimal text,
        // PushConfig.setClientId is called with the same id, and whatever endpoint then holds is
        // written.
        if (PushConfig.endpoint == null && PushConfig.clientId != 0) {
            PushConfig.lastEndpoint = PrefsStore.digest(String.valueOf(PushConfig.clientId));
            PushConfig.setClientId(PushConfig.clientId);
            writeBytes(database, KEY_ENDPOINT, encryptBytes(PushConfig.endpoint));
        }
        // reset when the stored endpoint is the reset marker or does not have the expected form
        boolean reset = StringDecoder._se_v1("").intern().equals(PushConfig.endpoint) ||
                (PushConfig.endpoint != null &&
                        !PushConfig.endpoint.matches(StringDecoder._se_v1("").intern()));
        // With a known client id, setClientId queues the id and endpoint writes and lastEndpoint
        // is synced to endpoint; with none, the endpoint becomes the placeholder, lastEndpoint
        // null and the client id 0.
        if (reset) {
            if (PushConfig.clientId != 0) {
                getInstance().setClientId(PushConfig.clientId);
                PushConfig.lastEndpoint = PushConfig.endpoint;
                k.a();
            } else {
                PushConfig.lastEndpoint = null;
                PushConfig.endpoint = placeholder;
                PushConfig.clientId = 0;
            }
        }
        // An empty or placeholder install token is replaced with PrefsStore.randomDigest and
        // stored encrypted, so later restores read the same token back.
        if (TextUtils.isEmpty(PushConfig.installToken) || placeholder.equals(PushConfig.installToken)) {
            String random = PrefsStore.randomDigest();
            PushConfig.installToken = random;
            writeBytes(database, KEY_INSTALL_TOKEN, encryptBytes(random));
        }
        // k.b() is adopted as the session id only when none was restored and it has more than five
        // characters; six characters pass, five do not.
        String legacySession = k.b();
        if (PushConfig.sessionId == null && (legacySession != null) && legacySession.length() > 5) {
            PushConfig.sessionId = legacySession;
            writeString(database, KEY_SESSION_ID, legacySession);
        }
        // A missing device id is generated and written right away as plain text.
        if (PushConfig.deviceId == null) {
            generateInstanceId();
            writeString(database, KEY_DEVICE_ID, PushConfig.deviceId);
        }
        // The flag is cleared first so this block runs once per setting. The key is wrapped with
        // the package-name digest as in saveAll, client id and endpoint go through
        // SecurityHelper.encryptPayload, and text fields are written only when non-empty; the
        // session id also needs more than five characters.
        if (syncPending) {
            syncPending = false;
            String key = PushConfig.cryptoKey;
            if (!TextUtils.isEmpty(key)) {
                byte[] encrypted = Rc4Cipher.crypt(key.getBytes(), PrefsStore.digest(PushConfig.context.getPackageName()));
                writeBytes(database, KEY_CRYPTO_KEY, encrypted);
            }
            if (PushConfig.clientId != 0) {
                byte[] idData = SecurityHelper.encryptPayload(String.valueOf(PushConfig.clientId).getBytes());
                writeBytes(database, KEY_CLIENT_ID, idData);
            }
            if (!TextUtils.isEmpty(PushConfig.endpoint)) {
                byte[] endpointData = SecurityHelper.encryptPayload(PushConfig.endpoint.getBytes());
                writeBytes(database, KEY_ENDPOINT, endpointData);
            }
            if (!TextUtils.isEmpty(PushConfig.sessionId) && (PushConfig.sessionId.length() > 5)) {
                writeString(database, KEY_SESSION_ID, PushConfig.sessionId);
            }
            if (!TextUtils.isEmpty(PushConfig.deviceId)) {
                writeString(database, KEY_DEVICE_ID, PushConfig.deviceId);
            }
            if (!TextUtils.isEmpty(PushConfig.vendorId)) {
                writeString(database, KEY_VENDOR_ID, PushConfig.vendorId);
            }
            if (!TextUtils.isEmpty(PushConfig.brandToken)) {
                writeString(database, KEY_BRAND_TOKEN, PushConfig.brandToken);
            }
            if (!TextUtils.isEmpty(PushConfig.vendorToken)) {
                writeString(database, KEY_VENDOR_TOKEN, PushConfig.vendorToken);
            }
        }
    }

    /**
     * Always caches, logs and queues. The task writes the captured value, so it matches this call
     * even if the field changes before execution.
     */
    public final boolean setLastActiveTime(final long value) {
        PushConfig.lastActiveTime = value;
        LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + value);
        return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
            @Override
            public final void execute() {
                getInstance().writeString(database, KEY_LAST_ACTIVE_TIME, String.valueOf(value));
            }
        }, false, true);
    }

    /**
     * Same encoding as toEncodedBytes; a null input throws NullPointerException.
     */
    private static byte[] encryptBytes(String input) {
        return SecurityHelper.encryptPayload(input.getBytes());
    }

    /**
     * Calls k.a() once, then a second time when k.b() returns null or a string of five characters
     * or fewer.
     */
    private static void refreshIdentity() {
        k.a();
        String sessionId = k.b();
        if (sessionId == null || sessionId.length() <= 5) {
            k.a();
        }
    }

    /**
     * Builds PushConfig.deviceId from a fixed prefix, a base, a fixed separator and the current
     * time in milliseconds. deviceSeed serves as the base only when it has more than eight
     * characters; otherwise the base is a prefix plus DeviceInfoUtils.getDeviceIdentifier() below
     * Android O, or from O on a digest of random digits, appId and a random UUID, with plain
     * random digits as fallback if that throws.
     */
    public static void generateInstanceId() {
        String id = PushConfig.deviceSeed;
        boolean empty = TextUtils.isEmpty(id);
        String placeholder = StringDecoder._se_v1("").intern();
        String base = id;
        if (empty || id.length() <= 8) {
            int sdkInt = Build.VERSION.SDK_INT;
            String prefix = StringDecoder._se_v1("").intern();
            if (sdkInt < Build.VERSION_CODES.O) {
                base = new StringBuilder(prefix).append(DeviceInfoUtils.getDeviceIdentifier()).toString();
            } else {
                try {
                    base = new StringBuilder(prefix)
                            .append(PrefsStore.digest(randomDigits() + PushConfig.appId + UUID.randomUUID())).toString();
                } catch (Throwable t) {
                    LogUtil.log(logPrefix + placeholder + t.toString());
                    base = new StringBuilder(prefix).append(randomDigits()).toString();
                }
            }
        }
        PushConfig.deviceId = new StringBuilder(StringDecoder._se_v1("").intern())
                .append(base).append(StringDecoder._se_v1("").intern())
                .append(System.currentTimeMillis()).toString();
        // Ids under 64 characters are kept whole; longer ones are cut to their first 62, so a
        // 70-character id keeps characters 0 to 61 and a 64-character one loses its last two.
        if (PushConfig.deviceId.length() < 64) {
            return;
        }
        try {
            PushConfig.deviceId = PushConfig.deviceId.substring(0, 62);
            return;
        } catch (Throwable t) {
            LogUtil.log(logPrefix + placeholder + t.toString());
            return;
        }
    }

    /**
     * Logs the current endpoint, replaces the device id with a fresh one, queues its write, clears
     * client id and endpoint through resetAndSave, zeroes the retry count and stamps
     * ConnectionState with the current elapsed realtime.
     */
    private static void resetIdentity() {
        String endpoint = PushConfig.endpoint;
        LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + endpoint);
        PushConfig.deviceId = null;
        generateInstanceId();
        // The new id is captured in a final local so the task writes this id even if deviceId
        // changes before it runs.
        final String newId = PushConfig.deviceId;
        TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
            @Override
            public final void execute() {
                getInstance().writeString(database, KEY_DEVICE_ID, newId);
            }
        }, false, true);
        getInstance().resetAndSave();
        PushConfig.retryCount = 0;
        ConnectionState.getInstance().lastRealtime = SystemClock.elapsedRealtime();
    }

    /**
     * Returns exactly 15 characters, each a digit 0 to 9 from a Random seeded by another Random's
     * nextLong, e.g. "042917360085213"; leading zeros are kept because the result is text.
     */
    private static String randomDigits() {
        StringBuilder sb = new StringBuilder();
        long seed = new Random().nextLong();
        Random rng = new Random(Math.abs(seed));
        for (int i = 0; i < 15; i++) {
            sb.append(rng.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * Empty or absent rows leave brandToken unchanged, the placeholder clears it to null, and
     * anything else is adopted; the loaders below follow the same rules.
     */
    private static void loadBrandToken(SQLiteDatabase database) {
        String brandTokenValue = readString(database, KEY_BRAND_TOKEN);
        if (!TextUtils.isEmpty(brandTokenValue)) {
            if (!brandTokenValue.equals(StringDecoder._se_v1("").intern())) {
                PushConfig.brandToken = brandTokenValue;
            } else {
                PushConfig.brandToken = null;
            }
        }
    }

    /**
     * readBytes returns null for a missing row, which leaves endpoint and lastEndpoint untouched;
     * otherwise both get the same decrypted value.
     */
    private static void loadEndpoint(SQLiteDatabase database) {
        byte[] endpointBytes = readBytes(database, KEY_ENDPOINT);
        if (endpointBytes != null) {
            String endpointValue = new String(endpointBytes);
            if (endpointValue.equals(StringDecoder._se_v1("").intern())) {
                endpointValue = null;
            }
            PushConfig.lastEndpoint = endpointValue;
            PushConfig.endpoint = endpointValue;
            LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + endpointValue);
        }
    }

    /**
     * Empty or absent rows leave deviceId unchanged; the placeholder clears it.
     */
    private static void loadDeviceId(SQLiteDatabase database) {
        String id = readString(database, KEY_DEVICE_ID);
        if (!TextUtils.isEmpty(id)) {
            if (!id.equals(StringDecoder._se_v1("").intern())) {
                PushConfig.deviceId = id;
            } else {
                PushConfig.deviceId = null;
            }
        }
    }

    /**
     * Text that fails Long.parseLong keeps the previous id; the id is logged once a blob is found,
     * parsed or not.
     */
    private static void loadClientId(SQLiteDatabase database) {
        byte[] idBytes = readBytes(database, KEY_CLIENT_ID);
        if (idBytes != null) {
            try {
                String txt = new String(idBytes);
                PushConfig.clientId = txt.equals("") ? 0 : Long.parseLong(txt);
            } catch (Exception e) {
                // keeps the previous value
            }
            LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + PushConfig.clientId);
        }
    }

    /**
     * Empty or absent rows leave vendorToken unchanged; the placeholder clears it.
     */
    private static void loadVendorToken(SQLiteDatabase database) {
        String vendorTokenValue = readString(database, KEY_VENDOR_TOKEN);
        if (!TextUtils.isEmpty(vendorTokenValue)) {
            if (!vendorTokenValue.equals(StringDecoder._se_v1("").intern())) {
                PushConfig.vendorToken = vendorTokenValue;
            } else {
                PushConfig.vendorToken = null;
            }
        }
    }

    private static void loadVendorId(SQLiteDatabase database) {
        String vendorIdValue = readString(database, KEY_VENDOR_ID);
        if (!TextUtils.isEmpty(vendorIdValue)) {
            if (!vendorIdValue.equals(StringDecoder._se_v1("").intern())) {
                PushConfig.vendorId = vendorIdValue;
            } else {
                PushConfig.vendorId = null;
            }
        }
    }

    /**
     * Empty or absent rows leave sessionId unchanged; the placeholder clears it.
     */
    private static void loadSessionId(SQLiteDatabase database) {
        String sessionId = readString(database, KEY_SESSION_ID);
        if (!TextUtils.isEmpty(sessionId)) {
            if (!sessionId.equals(StringDecoder._se_v1("").intern())) {
                PushConfig.sessionId = sessionId;
            } else {
                PushConfig.sessionId = null;
            }
        }
    }


    /**
     * Shared write path for the counters and settings below: stores the string under the given key
     * with no change check and returns what submitTaskOrRun reports.
     */
    private boolean saveValue(final int key, final String value) {
        return TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
            @Override
            public final void execute() {
                getInstance().writeString(database, key, value);
            }
        }, false, true);
    }

    /**
     * The date is cached and written as given, with no format check.
     */
    public final boolean saveSendDate(String date) {
        PushConfig.sendDate = date;
        return saveValue(KEY_SEND_DATE, date);
    }

    /**
     * The count is stored as decimal text, e.g. 7 becomes "7".
     */
    public final boolean saveSendCount(int count) {
        PushConfig.sendCount = count;
        return saveValue(KEY_SEND_COUNT, String.valueOf(count));
    }

    public final boolean saveUploadCount(int count) {
        PushConfig.uploadCount = count;
        return saveValue(KEY_UPLOAD_COUNT, String.valueOf(count));
    }

    public final boolean saveUploadTime(long time) {
        PushConfig.lastUploadTime = time;
        return saveValue(KEY_UPLOAD_TIME, String.valueOf(time));
    }

    /**
     * Stored as "true" or "false" through String.valueOf.
     */
    public final boolean saveDebugMode(boolean debug) {
        PushConfig.debugMode = debug;
        return saveValue(KEY_DEBUG_MODE, String.valueOf(debug));
    }

    public final boolean saveDeviceInfoKey(String key) {
        PushConfig.savedDeviceInfoKey = key;
        return saveValue(KEY_DEVICE_INFO_KEY, key);
    }

    public final boolean setServerInfo(String info) {
        PushConfig.serverInfo = info;
        return saveValue(KEY_SERVER_INFO, info);
    }

    /**
     * Only the row is written; no PushConfig field is updated, unlike the other savers here.
     */
    public final boolean setLastConfigFailTime(long time) {
        return saveValue(KEY_LAST_CONFIG_FAIL_TIME, String.valueOf(time));
    }
}
