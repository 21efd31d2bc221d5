/*
 * Looks up a device identifier through whichever vendor-specific channel suits the running device.
 * A static initializer hashes the upper-cased manufacturer name, confirms the match with equals,
 * and builds one IdSupplier into the shared supplier field, or leaves it null. Each supplier
 * reaches the value by one of three routes: binding a remote service and sending a raw Binder
 * transaction through IdServiceProxy, querying a content provider, or calling a method on a class
 * loaded by reflection. appContext must be set, isSupported checked and connect called before
 * getOaid is read, and results are cached in static fields so later reads skip the remote call.
 */
package com.getui.gtc.dim.device;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceIdHelper {

    public static boolean initialized = false;
    /**
     * getOaid returns null while this is false, even when a supplier exists.
     */
    public static boolean ready = false;
    public static ThreadPoolExecutor executor;
    /**
     * Must be set before isSupported or getOaid return anything but false or null.
     */
    public static Context appContext;
    /**
     * Assigned once by the static initializer below; stays null when no manufacturer case matches.
     */
    public static final IdSupplier supplier;
    private Marker helper = null;
    private volatile static DeviceIdHelper instance = null;

    /**
     * Contract each route implements: isSupported probes whether the channel exists, connect
     * prepares it, and getOaid returns the value or null. For the service-based suppliers connect
     * must come before getOaid, since only connect creates their connector.
     */
    public interface IdSupplier {

        boolean isSupported(Context context);

        String getOaid(Context context);

        boolean connect(Context context);
    }

    public interface Marker {
    }

    public static class BaseSupplier implements IdSupplier {
        /**
         * Shared by every BaseSupplier subclass with a count of one, so the first
         * onServiceConnected releases it and any later await returns at once.
         */
        private static final CountDownLatch latch = new CountDownLatch(1);
        private static boolean supported = false;
        private static boolean checked = false;
        /**
         * Static, so one cached value serves all BaseSupplier subclasses; getOaid stops calling
         * the service once it holds a non-empty string.
         */
        private static String cachedOaid = null;
        private String serviceName = null;
        private String serviceKey = null;
        private String packageName = null;
        private String action = null;
        private ServiceConnector connector = null;

        /**
         * pkg is required by connect; service, act and key may be null. A null service name
         * targets the package only, a null action sets none, and key becomes the Binder interface
         * descriptor.
         */
        public BaseSupplier(String pkg, String service, String act, String key) {
            packageName = pkg;
            serviceName = service;
            action = act;
            serviceKey = key;
        }

        /**
         * Hook read by getOaid; the null default makes queryString leave this argument out of the
         * parcel. SignatureIdSupplier supplies a real value.
         */
        public String getPackageName(Context context) {
            return null;
        }

        public String getSignature(Context context) {
            return null;
        }

        public String getAction() {
            return null;
        }

        /**
         * Used as the Binder transaction code; some subclasses return 2 instead.
         */
        public int getType() {
            return 1;
        }

        @Override
        public boolean isSupported(Context context) {
            // Returns the stored answer once an earlier pre-P call has recorded one.
            if (checked) {
                return supported;
            }
            boolean found = false;
            if (context != null && !TextUtils.isEmpty(packageName)) {
                PackageInfo pi;
                try {
                    pi = context.getPackageManager().getPackageInfo(packageName, 0);
                    // on P and later the result is returned without being cached
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        return pi != null && pi.getLongVersionCode() >= 1;
                    }
                } catch (Throwable ignore) {
                    // An uninstalled package makes getPackageInfo throw and lands here; false is
                    // returned but checked stays false, so the next call probes again.
                    return false;
                }
                // Before P, versionCode > 0 is the same threshold as getLongVersionCode() >= 1
                // above: version 0 counts as absent and version 1 as present.
                if (pi != null && pi.versionCode > 0) {
                    found = true;
                }
            }
            supported = found;
            checked = true;
            return supported;
        }

        @Override
        public boolean connect(Context context) {
            // Without a target package no intent can be built, so nothing is bound.
            if (context == null || TextUtils.isEmpty(packageName)) {
                return false;
            }

            // The connector is created lazily and kept, so once a proxy exists a later connect
            // returns true without binding again.
            if (connector == null) {
                connector = new ServiceConnector(serviceKey, latch);
            }

            Intent intent = new Intent();
            // An explicit component when a service class is known; otherwise only the package
            // restricts which service the system resolves.
            if (TextUtils.isEmpty(serviceName)) {
                intent.setPackage(packageName);
            } else {
                intent.setComponent(new ComponentName(packageName, serviceName));
            }
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }

            // Blocks the calling thread up to one second and returns bindService's own result, not
            // whether a proxy was obtained.
            return connector.bindAndWait(context, intent);
        }

        @Override
        public String getOaid(Context context) {
            // Only an empty cache triggers a remote query; connector is null until connect has
            // run, in which case the null or empty cache is returned.
            if (TextUtils.isEmpty(cachedOaid)) {
                if (connector != null) {
                    IdServiceProxy proxy = connector.proxy;
                    if (proxy != null) {
                        try {
                            // Passes the subclass hooks; with the defaults only the interface
                            // token goes into the parcel, and getType picks the transaction code.
                            cachedOaid = proxy.queryString(getPackageName(context), getSignature(context),
                                    getAction(), getType());
                            // Once a non-empty value is cached the binding is released, since the
                            // service is not queried again while the static cache holds it.
                            if (!TextUtils.isEmpty(cachedOaid) && connector != null) {
                                context.unbindService(connector);
                            }
                        } catch (Throwable ignore) {
                        }
                        return cachedOaid;
                    }
                }
            }
            return cachedOaid;
        }
    }

    /**
     * Bridges the asynchronous ServiceConnection callback to a synchronous call:
     * onServiceConnected stores the binder and releases the latch, and bindAndWait then wraps that
     * binder in an IdServiceProxy.
     */
    public static final class ServiceConnector implements ServiceConnection {

        private String descriptor;
        private CountDownLatch latch;
        public IdServiceProxy proxy;
        private IBinder binder;

        public ServiceConnector(String key, CountDownLatch latch) {
            this.descriptor = key;
            this.latch = latch;
        }

        public final boolean bindAndWait(Context context, Intent intent) {
            if (context == null) {
                return false;
            }
            // A proxy from an earlier bind is reused; onServiceDisconnected clears it so the next
            // call binds again.
            if (proxy != null) {
                return true;
            }

            try {
                boolean ret = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                // wait up to one second for onServiceConnected
                latch.await(1, TimeUnit.SECONDS);
                // If the callback did not arrive within the wait, binder is still null and
                // asInterface returns null, leaving proxy unset while ret may still be true.
                proxy = IdServiceProxy.asInterface(binder, descriptor);
                return ret;
            } catch (Throwable th) {
                return false;
            }
        }

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                binder = iBinder;
                latch.countDown();
            } catch (Throwable ignore) {
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            // Dropping both references makes bindAndWait bind again and makes getOaid skip the
            // query until then.
            proxy = null;
            binder = null;
        }
    }

    /**
     * Reads the value from a content provider addressed by authority and path; subclasses may fill
     * the projection field before getOaid.
     */
    public static class ProviderSupplier implements IdSupplier {
        private String path = null;
        private String authority = null;
        /**
         * Static, so one value is shared with every ProviderSupplier subclass; a failed query
         * resets it to null.
         */
        private static String cachedOaid = null;
        /**
         * Static while checked is per instance; ContentProviderIdSupplier also writes it directly.
         */
        public static boolean providerFound = false;
        public boolean checked = false;
        public String[] projection;

        public ProviderSupplier(String authority, String segment) {
            this.authority = authority;
            this.path = segment;
        }

        @Override
        public boolean isSupported(Context context) {
            // The resolve result is recorded once, so later calls skip the package manager.
            if (checked) {
                return providerFound;
            }
            if (context == null) {
                return false;
            }
            try {
                PackageManager pm = context.getPackageManager();
                // resolveContentProvider returns null when no installed provider claims the
                // authority.
                providerFound = pm != null && pm.resolveContentProvider(authority, 0) != null;
            } catch (Throwable e) {
                providerFound = false;
            }
            checked = true;
            return providerFound;
        }

        @Override
        public final boolean connect(Context context) {
            // Nothing to set up, because each getOaid opens its own query.
            return true;
        }

        @Override
        public String getOaid(Context context) {
            if (TextUtils.isEmpty(cachedOaid)) {
                Cursor cs = null;
                try {
                    // The URI is a decoded prefix, the authority, a decoded separator and the
                    // path, joined in that order.
                    Uri uri = Uri.parse(StringDecoder._se_v1("").intern()
                            + authority + StringDecoder._se_v1("").intern() + path);
                    // projection is passed in the selection-arguments position; it is null unless
                    // a subclass sets it.
                    cs = context.getContentResolver().query(uri, null, null, projection, null);
                    if (cs != null) {
                        // On an empty cursor moveToFirst fails and getString throws; a missing
                        // column gives index -1 and also throws. Both land in the catch and leave
                        // the cache null.
                        cs.moveToFirst();
                        cachedOaid = cs.getString(
                                cs.getColumnIndex(StringDecoder._se_v1("").intern()));
                    }
                } catch (Throwable ignore) {
                    cachedOaid = null;
                } finally {
                    // The cursor is closed on every path, including after an exception.
                    if (cs != null) {
                        cs.close();
                    }
                }
            }

            return cachedOaid;
        }
    }

    /**
     * Binds by package only, with no service class, plus an action and a descriptor; keeps the
     * default transaction code 1.
     */
    public static final class ServiceIdSupplier extends BaseSupplier {
        public ServiceIdSupplier() {
            super(StringDecoder._se_v1("").intern(),
                    null,
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Explicit component plus an action, and transaction code 2 instead of the default 1.
     */
    public static final class TypedServiceSupplier extends BaseSupplier {
        public TypedServiceSupplier() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }

        @Override
        public final int getType() {
            return 2;
        }
    }

    /**
     * Explicit component without an action, using transaction code 1.
     */
    public static final class BasicServiceSupplier extends BaseSupplier {
        public BasicServiceSupplier() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    null,
                    StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Explicit component without an action, using transaction code 1.
     */
    public static final class PlainServiceSupplier extends BaseSupplier {
        public PlainServiceSupplier() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    null,
                    StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Client side of the remote interface: marshals arguments by hand and calls transact on the
     * raw binder.
     */
    public static final class IdServiceProxy implements IInterface {
        private IBinder binder;
        private String descriptor;

        private IdServiceProxy(IBinder iBinder, String key) {
            this.binder = iBinder;
            this.descriptor = key;
        }

        public static IdServiceProxy asInterface(IBinder iBinder, String descriptor) {
            if (iBinder == null) {
                return null;
            }

            // Within the same process queryLocalInterface can hand back the service's own object;
            // any other result, including null from a remote binder, is wrapped in a new proxy.
            IInterface is = iBinder.queryLocalInterface(descriptor);
            return is instanceof IdServiceProxy ? (IdServiceProxy) is : new IdServiceProxy(iBinder, descriptor);
        }

        @Override
        public final IBinder asBinder() {
            return this.binder;
        }

        /**
         * Writes the descriptor token and then only the non-empty arguments, in the order package,
         * signature, action, so the remote side sees fewer strings when hooks return null. type is
         * the transaction code.
         */
        public final String queryString(String packageName, String signature, String action, int type) {
            String result = "";
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                if (!TextUtils.isEmpty(packageName)) {
                    data.writeString(packageName);
                }
                if (!TextUtils.isEmpty(signature)) {
                    data.writeString(signature);
                }
                if (!TextUtils.isEmpty(action)) {
                    data.writeString(action);
                }
                binder.transact(type, data, reply, 0);
                // readException rethrows an exception reported by the service, which sends control
                // to the catch and yields an empty string.
                reply.readException();
                // readString may yield null when the service wrote none; getOaid treats null and
                // empty alike.
                result = reply.readString();
            } catch (Throwable ignore) {
                try {
                    data.recycle();
                    reply.recycle();
                } catch (Exception ignored) {
                }
                // Any failure, including a null binder, yields an empty string rather than null.
                result = "";
            }

            return result;
        }
    }

    /**
     * Adds the calling app's package name, a digest of its first signing certificate and a fixed
     * action to the transaction.
     */
    public static final class SignatureIdSupplier extends BaseSupplier {
        private String cachedSignature = null;
        private String cachedPackageName = null;

        public SignatureIdSupplier() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }

        @Override
        public final String getPackageName(Context context) {
            if (TextUtils.isEmpty(cachedPackageName)) {
                // Cached after the first call, as the context's package name does not change while
                // the process runs.
                cachedPackageName = context.getPackageName();
            }

            return cachedPackageName;
        }

        @Override
        @SuppressLint("PackageManagerGetSignatures")
        public final String getSignature(Context context) {
            if (TextUtils.isEmpty(cachedSignature)) {
                try {
                    cachedPackageName = getPackageName(context);
                    // GET_SIGNATURES asks the package manager for this app's signing certificates.
                    Signature[] ss = context.getPackageManager().getPackageInfo(cachedPackageName,
                            PackageManager.GET_SIGNATURES).signatures;
                    if (ss != null && ss.length > 0) {
                        // Only the first certificate is hashed, using the digest algorithm named
                        // by the decoded string.
                        byte[] buf = ss[0].toByteArray();
                        MessageDigest digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
                        buf = digest.digest(buf);
                        StringBuilder sb = new StringBuilder();

                        // two lowercase hex digits per byte
                        for (byte b : buf) {
                            // OR-ing 0x100 forces three hex digits so substring keeps a leading
                            // zero: byte 0x0A gives 0x10A, "10a", then "0a"; byte -1 masks to
                            // 0xFF, gives 0x1FF, then "ff".
                            sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                        }
                        cachedSignature = sb.toString();
                    }
                } catch (Throwable ignore) {
                }
            }

            // Stays null if the lookup failed or no certificate was returned, so queryString then
            // omits it.
            return cachedSignature;
        }

        @Override
        public final String getAction() {
            return StringDecoder._se_v1("").intern();
        }
    }

    /**
     * Accepts the provider either when its authority resolves or, failing that, when a status
     * query returns an expected value.
     */
    public static final class ContentProviderIdSupplier extends ProviderSupplier {
        public ContentProviderIdSupplier() {
            super(StringDecoder._se_v1("").intern(), "");
        }

        @Override
        public final boolean isSupported(Context context) {
            // The base check records checked, so when the authority did not resolve this fallback
            // query runs again on each later call.
            if (!super.isSupported(context)) {
                boolean isImpl = false;
                Uri uri = Uri.parse(StringDecoder._se_v1("").intern());
                Cursor c = null;
                try {
                    c = context.getContentResolver().query(uri, null, null,
                            new String[]{StringDecoder._se_v1("").intern()}, null);
                    // A null cursor means nothing answered the status URI; false is returned
                    // without updating providerFound.
                    if (c == null) {
                        return false;
                    }
                    c.moveToFirst();
                    int idx = c.getColumnIndex(StringDecoder._se_v1("").intern());
                    if (idx >= 0) {
                        String ret = c.getString(idx);
                        // An empty status string counts as unsupported without recording it.
                        if (TextUtils.isEmpty(ret)) {
                            return isImpl;
                        }

                        // Only an exact match with the decoded value marks the provider as
                        // implemented.
                        isImpl = StringDecoder._se_v1("").intern().equals(ret);
                    }
                    providerFound = isImpl;
                } catch (Throwable ignore) {
                    // Any failure during the query records unsupported.
                    providerFound = false;
                    return isImpl;
                }
            } else {
                providerFound = true;
            }
            checked = true;
            return providerFound;
        }

        @Override
        public final String getOaid(Context context) {
            // Sets the argument array before each read so the inherited query carries it.
            projection = new String[]{StringDecoder._se_v1("").intern()};
            return super.getOaid(context);
        }
    }

    /**
     * Uses the plain ProviderSupplier behavior with its own authority and path and no extra
     * arguments.
     */
    public static final class ProviderIdSupplier extends ProviderSupplier {
        public ProviderIdSupplier() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Explicit component without an action; it differs from the plain shape only by using
     * transaction code 2.
     */
    public static final class VersionTwoServiceSupplier extends BaseSupplier {
        public VersionTwoServiceSupplier() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    null,
                    StringDecoder._se_v1("").intern());
        }

        @Override
        public final int getType() {
            return 2;
        }
    }

    // pick the supplier implementation by device manufacturer
    static {
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        // 65535 is the char value meaning no manufacturer matched; it hits no case in the second
        // switch, so supplier stays null.
        char index = 65535;
        // Switching on hashCode narrows the candidates quickly, and each case still checks equals
        // because different names can share a hash.
        switch (manufacturer.hashCode()) {
            case -2053026509:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 0;
                }
                break;
            case -1706170181:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 2;
                }
                break;
            case -1712043046:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 1;
                }
                break;
            case -1134767290:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 3;
                }
                break;
            case 2255112:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 6;
                }
                break;
            case 2432928:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 7;
                }
                break;
            case 2634924:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 8;
                }
                break;
            case 68924490:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 9;
                }
                break;
            case 73239724:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 10;
                }
                break;
            case 77852109:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 11;
                }
                break;
            case 89198:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 4;
                }
                break;
            case 1670208650:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 12;
                }
                break;
            case 1972178256:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 13;
                }
                break;
            case 2018896:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 5;
                }
                break;
            case 2141820391:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 14;
                }
                break;
        }

        IdSupplier impl = null;

        // Several manufacturers map to the same supplier type; for example, indexes 0 and 4 both
        // use PlainServiceSupplier.
        switch (index) {
            case 0:
            case 4:
                impl = new PlainServiceSupplier();
                break;
            case 1:
                impl = new BasicServiceSupplier();
                break;
            case 2:
            case 3:
            case 11:
                impl = new ReflectionIdSupplier();
                break;
            case 5:
                impl = new TypedServiceSupplier();
                break;
            case 6:
            case 8:
                impl = new ProviderIdSupplier();
                break;
            case 7:
                impl = new SignatureIdSupplier();
                break;
            case 9:
            case 13:
            case 14:
                impl = new ServiceIdSupplier();
                break;
            case 10:
                impl = new ContentProviderIdSupplier();
                break;
            case 12:
                impl = new VersionTwoServiceSupplier();
        }

        // A null value here makes isSupported return false and getOaid return null for the life of
        // the class.
        supplier = impl;
    }

    /**
     * Double-checked locking: the volatile field lets threads that see a non-null instance skip
     * the lock, and the second null check stops two threads that both passed the first from
     * creating two instances.
     */
    public static DeviceIdHelper getInstance() {
        if (instance == null) {
            synchronized (DeviceIdHelper.class) {
                if (instance == null) {
                    instance = new DeviceIdHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Delegates to the selected supplier; a missing context or supplier, or any exception, gives
     * false.
     */
    public static boolean isSupported() {
        try {
            if (appContext == null) {
                return false;
            }
            IdSupplier provider = supplier;
            if (provider == null) {
                return false;
            }
            return provider.isSupported(appContext);
        } catch (Throwable ignore) {
        }

        return false;
    }

    public static String getOaid() {
        try {
            if (appContext == null) {
                return null;
            }

            IdSupplier provider = supplier;
            // BaseSupplier subclasses also need connect to have run first, or their getOaid
            // returns the empty cache.
            if (provider == null || !ready) {
                return null;
            }
            return provider.getOaid(appContext);
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * Loads a class by its decoded name and calls one of its methods with the context; isSupported
     * must run first because it is what stores the class.
     */
    public static final class ReflectionIdSupplier implements IdSupplier {
        private static String cachedOaid = null;
        private Class clazz = null;

        @SuppressLint("PrivateApi")
        @Override
        public final boolean isSupported(Context context) {
            try {
                // Runs on every call, refreshing the class reference; Class.forName throws when
                // the class is absent, giving false.
                clazz = Class.forName(StringDecoder._se_v1("").intern());
                return true;
            } catch (Throwable ignore) {
            }
            return false;
        }

        @Override
        public final boolean connect(Context context) {
            return true;
        }

        @Override
        public final String getOaid(Context context) {
            if (TextUtils.isEmpty(cachedOaid)) {
                try {
                    // If isSupported never succeeded clazz is null, the call throws and the cache
                    // becomes null.
                    Object provider = clazz.newInstance();
                    Method m = clazz.getMethod(StringDecoder._se_v1("").intern(), Context.class);
                    // Objects.toString turns a null return into null rather than the text "null".
                    cachedOaid = Objects.toString(m.invoke(provider, context), null);
                } catch (Throwable th) {
                    cachedOaid = null;
                }
            }
            return cachedOaid;
        }
    }

}
