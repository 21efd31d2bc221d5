/*
 * Holds the static checks the push runtime uses to decide whether and how to run. One group
 * verifies the app's manifest and throws on misconfiguration. Another holds device, time and
 * network predicates driven by rule strings in SdkConfig, which are split on separators and
 * matched against Build fields, installed packages or input text. A third group writes Wi-Fi and
 * screen state into PushConfig. Several helpers read the shared PushConfig.context instead of
 * taking a Context, so that field must be set before they run. Many predicates catch every
 * Throwable and fall back to a fixed answer, and debuggable is the only class state.
 */
package com.igexin.push.util;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.LogUtil;
import com.igexin.util.log.user.LogHandler;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConstants;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.bean.DependencyNode;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushActivity;
import com.igexin.sdk.PushReceiver;
import com.igexin.sdk.PushService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static; the only mutable state is the lazily filled debuggable cache.
 */
public class PushEnvChecker {

    /**
     * Prefix prepended to every log line written by this class.
     */
    private static final String TAG = "";
    /**
     * Tri-state cache: null means not yet computed, 1 means debuggable, -1 means not, so an
     * Integer is used where a boolean could not mark the uncomputed state.
     */
    private static Integer debuggable;

    /**
     * Resolve the fully-qualified service class name registered for the given action.
     */
    private static String findServiceName(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Restricting the intent to the app's own package means only services declared by this app
        // can match the action.
        intent.setPackage(context.getPackageName());

        try {
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
            // The first match with a non-empty class name wins and later matches are ignored; null
            // is returned when nothing matches or the query throws.
            for (ResolveInfo resolveInfo : services) {
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                if (serviceInfo != null && !TextUtils.isEmpty(serviceInfo.name)) {
                    return resolveInfo.serviceInfo.name;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Recursively remove a node and its dependencies from the graph.
     */
    private static void removeWithDependencies(Map<String, DependencyNode> graph, String key) {
        // The key must be present in the graph, because node is dereferenced without a null check.
        // Removing it before walking its dependencies means a recursive visit that reaches this
        // key again finds null and skips it.
        DependencyNode node = graph.get(key);
        graph.remove(key);
        List<String> dependencies = node.dependencies;
        for (String dep : dependencies) {
            DependencyNode depNode = graph.get(dep);
            if (depNode != null) {
                // refCount counts the remaining nodes that depend on depNode. When it reaches zero
                // nothing left points at it, so it is peeled off too. Example: with A depending on
                // B and B on C, each dependency has refCount 1; removing A drops B to 0 and
                // removes B, which drops C to 0 and removes C.
                depNode.refCount--;
                if (depNode.refCount == 0) {
                    removeWithDependencies(graph, dep);
                }
            }
        }
    }

    /**
     * Return true only if none of the configured packages is installed and no configured probe succeeds.
     */
    public static boolean isEnvironmentSuspicious() {
        // The first decoded value is the separator used to split both probe lists; the second is
        // compared with each config field to detect an unset list.
        String tag = StringDecoder._se_v1("").intern();
        String empty = StringDecoder._se_v1("").intern();

        try {
            // An unset package list ends the check early as not suspicious.
            if (empty.equals(SdkConfig.probePackages)) return false;

            String[] probePackages = SdkConfig.probePackages.split(tag);
            // Finding any one configured package installed is enough to answer false.
            for (String packageName : probePackages) {
                if (isPackageInstalled(packageName)) {
                    return false;
                }
            }

            // Reaching this line means no configured package was installed, yet an unset probe
            // list still yields false.
            if (empty.equals(SdkConfig.probeValues)) return false;

            String[] probeArgs = SdkConfig.probeValues.split(tag);
            // The probe is a public method taking one String, looked up by name on a configured
            // class; a missing class or method throws and lands in the catch below.
            Class<?> probeClass = Class.forName(StringDecoder._se_v1("").intern());
            Method probeMethod = probeClass.getMethod(StringDecoder._se_v1("").intern(), String.class);
            probeMethod.setAccessible(true);

            // The answer is true only when every probe argument fails canInvokeWithArg. Example:
            // with two probe values for which the method returns null and throws nothing, both
            // checks fail and the method returns true.
            for (String arg : probeArgs) {
                if (canInvokeWithArg(probeClass, probeMethod, arg)) {
                    return false;
                }
            }
            return true;
        } catch (Throwable ignored) {
        }
        // Any failure during lookup or splitting reports not suspicious rather than suspicious.
        return false;
    }

    /**
     * Return true if current hour falls within quiet hours window configured in settings.
     */
    public static boolean isInQuietHours(long currentTimeMs) {
        // A zero duration turns quiet hours off entirely.
        if (SdkConfig.quietDuration == 0) return false;
        Date date = new Date(currentTimeMs);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The hour is taken from the default Calendar, so it follows the device's default time
        // zone.
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int windowEnd = SdkConfig.quietStartHour + SdkConfig.quietDuration;
        // Wraps an end hour that runs past midnight. Example: start 22 with duration 8 gives 30,
        // which becomes 6. Only one day is subtracted, so durations of 24 or more are not reduced
        // further.
        if (windowEnd >= 24) {
            windowEnd -= 24;
        }
        int windowStart = SdkConfig.quietStartHour;

        // Same-day window with an exclusive end. Example: start 1 and duration 5 give end 6, so
        // hours 1 through 5 match.
        if (windowStart < windowEnd) {
            return currentHour >= windowStart && currentHour < windowEnd;
        } else if (windowStart > windowEnd) {
            return (currentHour >= 0 && currentHour < windowEnd)
                    || (currentHour >= windowStart && currentHour < 24);
        }
        // Equal start and end, as with a duration of exactly 24, is treated as no window and never
        // matches.
        return false;
    }

    /**
     * Return true if the app is marked debuggable; cached after first computation.
     */
    public static boolean isDebuggable(Context context) {
        // The flag is read only from the first Context passed in; later calls return the cached
        // value whatever Context they pass. The cache is not synchronized, but concurrent first
        // calls compute the same value.
        if (debuggable == null) {
            boolean debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            debuggable = debug ? 1 : -1;
        }
        return debuggable > 0;
    }

    /**
     * Check that an Activity class is declared and uses the translucent no-title theme.
     */
    public static boolean isActivityRegistered(Context context, Class<?> activityClass) {
        try {
            if (context == null) {
                Log.e(TAG, StringDecoder._se_v1("").intern());
                return false;
            }
            PackageManager packageManager = context.getPackageManager();
            // An explicit Intent for the class resolves only if the activity is declared in the
            // manifest, so an empty result means it is missing.
            List<ResolveInfo> matches = packageManager.queryIntentActivities(new Intent(context, activityClass), 0);
            if (matches == null || matches.size() <= 0) {
                Log.e(TAG, new StringBuilder(StringDecoder._se_v1("").intern())
                        .append(activityClass.getName())
                        .append(StringDecoder._se_v1("").intern()).toString());
                return false;
            }

            // If the component cannot be found, getActivityInfo throws NameNotFoundException,
            // which the catch below turns into false.
            ActivityInfo activityInfo = packageManager.getActivityInfo(
                    new ComponentName(context.getPackageName(), activityClass.getName()),
                    PackageManager.GET_META_DATA);
            // The theme resource id must equal Theme_Translucent_NoTitleBar exactly; a custom
            // theme that merely inherits from it fails this check.
            if (activityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                Log.e(TAG, activityClass.getName() + StringDecoder._se_v1("").intern());
                return false;
            }
            return true;
        } catch (Throwable err) {
            // Any failure is logged and the method reports false.
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + err.toString());
        }
        return false;
    }

    /**
     * Return true if at least one service resolves for the intent.
     */
    public static boolean isServiceResolvable(Intent intent, Context context) {
        if (context == null) {
            return false;
        }
        try {
            // One or more resolving services is enough; errors from the query are logged and
            // reported as false.
            List<ResolveInfo> matches = context.getPackageManager().queryIntentServices(intent, 0);
            if (matches != null && matches.size() > 0) {
                return true;
            }
        } catch (Throwable err) {
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + err.toString());
        }
        return false;
    }

    /**
     * Return true if invoking the method with the given argument throws or returns non-null.
     */
    private static boolean canInvokeWithArg(Class<?> clazz, Method method, String arg) {
        Object result;
        try {
            // clazz is passed as the receiver, which Method.invoke ignores when the method is
            // static.
            result = method.invoke(clazz, arg);
        } catch (Exception e) {
            // The sense is inverted from a plain success test: an Exception counts as true. Errors
            // are not caught here and propagate to the caller.
            return true;
        }
        return result != null;
    }

    /**
     * Return true if the package declares a launch Activity intent.
     */
    public static boolean hasLaunchIntent(String packageName) {
        try {
            // Uses the shared PushConfig.context; if it is unset, the resulting exception is
            // caught and the answer is false.
            PackageManager packageManager = PushConfig.context.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Return true if at least one activity resolves for the intent.
     */
    public static boolean hasActivityForIntent(Intent intent, Context context) {
        // Null arguments short-circuit to false before the package manager is queried.
        if (intent == null || context == null) {
            return false;
        }
        try {
            List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, 0);
            if (matches != null && matches.size() > 0) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Verify that the given service, or the configured default service, is declared.
     */
    private static <T extends Service> boolean checkServiceRegistered(String tag, Context context,
                                                                      Class<T> serviceClass) {
        try {
            // With no class given, the check falls back to the service named by
            // PushConstants.DEFAULT_MODE_NAME. Class.forName throws if that class is absent, which
            // the catch below turns into false.
            if (serviceClass == null) {
                Class<?> defaultService = Class.forName(PushConstants.DEFAULT_MODE_NAME);
                if (!isServiceResolvable(new Intent(context, defaultService), context)) {
                    Log.e(tag, StringDecoder._se_v1("").intern());
                    return false;
                }
            }
            // The default service class gets its own log message when it is not declared.
            if (serviceClass != null && PushConstants.DEFAULT_MODE_NAME.equals(serviceClass.getName())
                    && !isServiceResolvable(new Intent(context, serviceClass), context)) {
                Log.e(tag, StringDecoder._se_v1("").intern());
                return false;
            }
            // Any other given class that does not resolve is logged together with its name. A
            // default class that already passed is simply checked again here.
            if (serviceClass != null &&
                    !isServiceResolvable(new Intent(context, serviceClass), context)) {
                Log.e(tag, new StringBuilder(StringDecoder._se_v1("").intern())
                        .append(serviceClass.getName())
                        .append(StringDecoder._se_v1("").intern()).toString());
                return false;
            }

            // Loading the class by name makes a class that is declared but cannot load fail
            // through the catch. A null serviceClass whose default service resolved falls through
            // to true.
            if (serviceClass != null) Class.forName(serviceClass.getName());
            return true;
        } catch (Throwable err) {
            // Errors go both to the Android log and to LogUtil before returning false.
            Log.e(TAG, err.toString());
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + err.toString());
        }
        return false;
    }

    /**
     * Evaluate a configuration dependency graph for cycles.
     */
    public static boolean parseDependencyGraph(JSONObject config) {
        // Field names are read once up front because they are reused for every entry in the loop.
        String keyTypeFourExtra = StringDecoder._se_v1("").intern();
        String keyTypeFive = StringDecoder._se_v1("").intern();
        String keyTypeThreeExtra = StringDecoder._se_v1("").intern();
        String keyTypeFour = StringDecoder._se_v1("").intern();
        String keyTypeThree = StringDecoder._se_v1("").intern();
        String keyTypeTwo = StringDecoder._se_v1("").intern();
        String keyDependsList = StringDecoder._se_v1("").intern();
        String keyType = StringDecoder._se_v1("").intern();
        String keyId = StringDecoder._se_v1("").intern();

        Map<String, DependencyNode> nodes;
        JSONArray entries;
        try {
            nodes = new HashMap<>();
            // A missing or malformed top-level array is logged and reported as false.
            entries = config.getJSONArray(StringDecoder._se_v1("").intern());
        } catch (Throwable err) {
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + err.toString());
            return false;
        }

        // Any entry that is not a JSONObject, or whose fields have the wrong type, throws and
        // aborts the whole parse with false.
        for (int index = 0; index < entries.length(); index++) {
            try {
                JSONObject entry = (JSONObject) entries.get(index);
                DependencyNode node = new DependencyNode();
                String nodeId;
                // Entries without an id are skipped and never enter the graph.
                if (entry.has(keyId)) {
                    nodeId = entry.getString(keyId);
                    if (nodes.containsKey(node.id)) {
                        return true;
                    }
                    node.id = nodeId;
                } else {
                    continue;
                }
                List<String> dependencies = new ArrayList<>();
                // Which fields hold dependency ids depends on the entry's type; most branches read
                // one or two type-specific fields plus the shared keyDependency field.
                if (entry.has(keyType)) {
                    String type = entry.getString(keyType);
                    String keyDependency = StringDecoder._se_v1("").intern();

                    // For the first type, each nested object in the list can contribute its own
                    // keyDependency, and the entry's own keyDependency is added as well.
                    if (StringDecoder._se_v1("").intern().equals(type)) {
                        if (entry.has(keyDependsList)) {
                            JSONArray nested = entry.getJSONArray(keyDependsList);
                            for (int j = 0; j < nested.length(); j++) {
                                if (((JSONObject) nested.get(j)).has(keyDependency)) {
                                    dependencies.add(((JSONObject) nested.get(j)).getString(keyDependency));
                                }
                            }
                        }
                        if (entry.has(keyDependency)) {
                            dependencies.add(entry.getString(keyDependency));
                        }
                    } else if (StringDecoder._se_v1("").intern().equals(type)) {
                        if (entry.has(keyTypeTwo)) {
                            dependencies.add(entry.getString(keyTypeTwo));
                        }
                        if (entry.has(keyDependency)) {
                            dependencies.add(entry.getString(keyDependency));
                        }
                    } else if (StringDecoder._se_v1("").intern().equals(type)) {
                        if (entry.has(keyTypeThree)) {
                            dependencies.add(entry.getString(keyTypeThree));
                        }
                        if (entry.has(keyTypeThreeExtra)) {
                            dependencies.add(entry.getString(keyTypeThreeExtra));
                        }
                    } else if (StringDecoder._se_v1("").intern().equals(type)) {
                        if (entry.has(keyTypeFour)) {
                            dependencies.add(entry.getString(keyTypeFour));
                        }
                        if (entry.has(keyTypeFourExtra)) {
                            dependencies.add(entry.getString(keyTypeFourExtra));
                        }
                        if (entry.has(keyDependency)) {
                            dependencies.add(entry.getString(keyDependency));
                        }
                    } else if (StringDecoder._se_v1("").intern().equals(type)) {
                        if (entry.has(keyTypeFive)) {
                            dependencies.add(entry.getString(keyTypeFive));
                        }
                        if (entry.has(keyDependency)) {
                            dependencies.add(entry.getString(keyDependency));
                        }
                    } else if (!StringDecoder._se_v1("").intern().equals(type)) {
                        if (entry.has(keyDependency)) {
                            dependencies.add(entry.getString(keyDependency));
                        }
                    }
                } else {
                    // Entries without a type are not added to the graph
                    continue;
                }
                node.dependencies = dependencies;
                // Nodes are keyed by id, so a later entry with the same id replaces the earlier
                // one in the map.
                nodes.put(node.id, node);
            } catch (Throwable err) {
                LogUtil.log(TAG + StringDecoder._se_v1("").intern() + err.toString());
                return false;
            }
        }

        try {
            // freeNodes starts as every node; any node that another node depends on is dropped,
            // leaving only nodes nothing depends on.
            List<DependencyNode> freeNodes = new ArrayList<>(nodes.values());
            for (Map.Entry<String, DependencyNode> entry : nodes.entrySet()) {
                List<String> dependencies = entry.getValue().dependencies;
                if (dependencies == null) {
                    continue;
                }
                // Ids that name no node in the graph are ignored. A dependency listed twice bumps
                // refCount twice, and removeWithDependencies decrements it twice in the same way.
                for (String dep : dependencies) {
                    DependencyNode parent = nodes.get(dep);
                    if (parent != null) {
                        parent.refCount++;
                        if (freeNodes.contains(parent)) {
                            freeNodes.remove(parent);
                        }
                    }
                }
            }

            // Peeling from the free nodes removes everything reachable without a cycle. Nodes on a
            // cycle, or reachable only through one, never drop to refCount zero and stay in the
            // map.
            for (DependencyNode node : freeNodes) {
                removeWithDependencies(nodes, node.id);
            }

            // Leftover nodes mean a cycle and yield true. Example: with A depending on B and B on
            // A, both have refCount 1, there are no free nodes, so both remain and the result is
            // true. With only A depending on B, A is free, removing it frees B, the map empties,
            // and the result is false.
            if (nodes.size() > 0) {
                LogUtil.log(TAG + StringDecoder._se_v1("").intern());
                return true;
            }
            return false;
        } catch (Throwable err) {
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + err.toString());
            return false;
        }
    }

    /**
     * Expression evaluator with two boolean flags and a textual condition.
     */
    private static boolean evaluateCondition(boolean flagA, boolean flagB, String condition) {
        // A null or empty condition never matches.
        if (TextUtils.isEmpty(condition)) {
            return false;
        }

        boolean result = false;
        // The condition selects one of four modes: flagA alone, both flags (two accepted
        // spellings), either flag, or flagB alone. Any unrecognized condition yields false.
        if (condition.equals(StringDecoder._se_v1("").intern())) {
            result = flagA;
        } else if (condition.equals(StringDecoder._se_v1("").intern())
                || condition.equals(StringDecoder._se_v1("").intern())) {
            result = flagA && flagB;
        } else if (condition.equals(StringDecoder._se_v1("").intern())) {
            result = flagA || flagB;
        } else if (condition.equals(StringDecoder._se_v1("").intern())) {
            result = flagB;
        }
        return result;
    }

    /**
     * Return true if current time is beyond the configured expiry cutoff.
     */
    public static boolean isExpired() {
        long currentTime = System.currentTimeMillis();
        // Strictly greater, so the exact expiry millisecond still counts as not expired;
        // expireTime must be in epoch milliseconds to compare with currentTimeMillis.
        return currentTime > SdkConfig.expireTime;
    }

    /**
     * Reflectively query a boolean flag of the NotificationManager; true if the call fails.
     */
    public static boolean queryNotificationFlag(Context context) {
        try {
            // Resolving the service is followed by a reflective no-argument call on
            // NotificationManager. Any failure, including a missing method or a null result that
            // cannot be unboxed, falls through to the default of true.
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(StringDecoder._se_v1("").intern());
            Method getMethod = NotificationManager.class.getDeclaredMethod(StringDecoder._se_v1("").intern());
            return (Boolean) getMethod.invoke(notificationManager);
        } catch (Throwable ignored) {
        }
        return true;
    }

    /**
     * Return true if the string starts with any configured prefix in SdkConfig.prefixList.
     */
    public static boolean startsWithAnyPrefix(String value) {
        try {
            // Either an empty list or the designated unset value disables prefix matching.
            if (TextUtils.isEmpty(SdkConfig.prefixList)
                    || StringDecoder._se_v1("").intern().equals(SdkConfig.prefixList)) {
                return false;
            }
            // String.split treats the separator as a regular expression and drops trailing empty
            // strings, so a list made only of separators yields no prefixes and the next check
            // returns false.
            List<String> prefixes = Arrays.asList(SdkConfig.prefixList.split(StringDecoder._se_v1("").intern()));
            if (prefixes.isEmpty()) {
                return false;
            }
            for (String prefix : prefixes) {
                // An empty prefix, produced by a leading or doubled separator, matches every
                // value. A null value throws and is caught as false.
                if (value.startsWith(prefix)) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Verify AndroidManifest declares all required components and permissions.
     */
    public static void verifyManifest(Context context) throws GetuiPushException {
        if (context == null) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        Context appContext = context.getApplicationContext();
        // Every check below runs only in debuggable builds; release builds return immediately
        // without verifying anything.
        if (!isDebuggable(appContext)) {
            return;
        }

        File nativeLibraryFile = new File(appContext.getApplicationInfo().nativeLibraryDir,
                StringDecoder._se_v1("").intern());
        // A missing native library is reported through LogHandler with its full path before
        // throwing.
        if (!nativeLibraryFile.exists()) {
            String message = new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(nativeLibraryFile.getAbsolutePath())
                    .append(StringDecoder._se_v1("").intern())
                    .toString();
            LogHandler.getInstance().log(StringDecoder._se_v1("").intern() + TAG
                    + StringDecoder._se_v1("").intern() + message);
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }

        try {
            ApplicationInfo applicationInfo = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            // Manifest meta-data must exist, and at least one of the two keys checked next must
            // carry a non-empty value.
            if (applicationInfo == null || applicationInfo.metaData == null) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
            if (TextUtils.isEmpty(applicationInfo.metaData.getString(StringDecoder._se_v1("").intern()))
                    && TextUtils.isEmpty(applicationInfo.metaData.getString(StringDecoder._se_v1("").intern()))) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        List<ResolveInfo> serviceIntents = appContext.getPackageManager()
                .queryIntentServices(new Intent(appContext, PushService.class), 0);
        if (serviceIntents == null || serviceIntents.size() == 0) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        // Only the first resolving entry is inspected. The same process-name suffix is required of
        // this service, both activities and the service checked at the end.
        ServiceInfo serviceInfo = serviceIntents.get(0).serviceInfo;
        String processSuffix = StringDecoder._se_v1("").intern();
        if (serviceInfo != null && !serviceInfo.processName.endsWith(processSuffix)) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }

        List<ResolveInfo> gActivityIntents = appContext.getPackageManager()
                .queryIntentActivities(new Intent(appContext, GActivity.class), 0);
        if (gActivityIntents == null || gActivityIntents.size() == 0) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        // A null activityInfo skips these three checks. Otherwise GActivity must run in the
        // suffixed process, use the exact translucent theme and be exported.
        ActivityInfo gActivityInfo = gActivityIntents.get(0).activityInfo;
        if (gActivityInfo != null) {
            if (!gActivityInfo.processName.endsWith(processSuffix)) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
            if (gActivityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
            if (!gActivityInfo.exported) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
        }

        List<ResolveInfo> pushActivityIntents = appContext.getPackageManager()
                .queryIntentActivities(new Intent(appContext, PushActivity.class), 0);
        if (pushActivityIntents == null || pushActivityIntents.size() == 0) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        // PushActivity gets the same process and theme checks as GActivity, but it is not required
        // to be exported.
        ActivityInfo pushActivityInfo = pushActivityIntents.get(0).activityInfo;
        if (pushActivityInfo != null) {
            if (!pushActivityInfo.processName.endsWith(processSuffix)) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
            if (pushActivityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
        }

        List<ResolveInfo> receiverIntents = appContext.getPackageManager()
                .queryBroadcastReceivers(new Intent(appContext, PushReceiver.class), 0);
        // PushReceiver only has to be declared; nothing else about it is checked.
        if (receiverIntents == null || receiverIntents.size() == 0) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }

        try {
            PackageInfo packageInfo = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo != null) {
                String[] requestedPermissions = packageInfo.requestedPermissions;
                // An app requesting no permissions at all fails before the individual checks. Each
                // of the six required permissions is then tested in turn, and the first missing
                // one throws.
                if (requestedPermissions == null || requestedPermissions.length == 0) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }

                List<String> permissionList = Arrays.asList(requestedPermissions);
                if (!permissionList.contains(StringDecoder._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
                if (!permissionList.contains(StringDecoder._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
                if (!permissionList.contains(StringDecoder._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
                if (!permissionList.contains(StringDecoder._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
                if (!permissionList.contains(StringDecoder._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
                if (!permissionList.contains(StringDecoder._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // Only the first element of the result from PackageUtils2.findServiceByClass is used; it
        // must be non-null to pass.
        ServiceInfo pushServiceInfo = (ServiceInfo) PackageUtils2.findServiceByClass(appContext, PushService.class).first;
        if (pushServiceInfo == null) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        if (!pushServiceInfo.processName.endsWith(processSuffix)) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        // The service must be exported and must not be protected by a permission.
        if (!pushServiceInfo.exported) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        if (!TextUtils.isEmpty(pushServiceInfo.permission)) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        // GTIntentService has to be declared in the manifest, or verification fails.
        if ((ServiceInfo) PackageUtils2.findServiceByClass(appContext, GTIntentService.class).first == null) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Return true if currently connected to Wi-Fi.
     */
    public static boolean isWifiConnected() {
        // Reads the shared PushConfig.context without a catch, so exceptions from an unset context
        // propagate to the caller.
        ConnectivityManager connectivityManager = (ConnectivityManager) PushConfig.context
                .getSystemService(StringDecoder._se_v1("").intern());
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            // Only the active network counts; a Wi-Fi network that exists but is not the active
            // one gives false.
            return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    /**
     * Check if the input contains any configured keyword from SdkConfig.keywordList.
     */
    public static boolean containsAnyKeyword(String input) {
        try {
            // Empty input, an empty list or the designated unset value yields false.
            if (TextUtils.isEmpty(input) || TextUtils.isEmpty(SdkConfig.keywordList)
                    || StringDecoder._se_v1("").intern().equals(SdkConfig.keywordList)) {
                return false;
            }
            List<String> keywords = new ArrayList<>();
            // The split parts are copied into a growable list; as with prefixes, a list made only
            // of separators yields nothing.
            List<String> addedItems = Arrays.asList(SdkConfig.keywordList.split(StringDecoder._se_v1("").intern()));
            keywords.addAll(addedItems);
            if (keywords.isEmpty()) {
                return false;
            }
            for (String keyword : keywords) {
                // This is substring matching, so an empty keyword from a doubled separator matches
                // any non-empty input.
                if (input.contains(keyword)) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Update PushConfig.wifiState based on Wi-Fi network state.
     */
    public static void updateNetworkState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) PushConfig.context
                .getSystemService(StringDecoder._se_v1("").intern());
        // Unlike isWifiConnected, this reads the Wi-Fi network itself rather than the active
        // network, so a Wi-Fi link can count even when another network is active.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiState = networkInfo != null ? networkInfo.getState() : null;
        // CONNECTING counts as available, so wifiState can be 1 before the link is usable; any
        // other state, or no Wi-Fi info, writes 0.
        if (wifiState == NetworkInfo.State.CONNECTED
                || wifiState == NetworkInfo.State.CONNECTING) {
            PushConfig.wifiState = 1;
        } else {
            PushConfig.wifiState = 0;
        }
    }

    /**
     * Return true if AndroidManifest declares a non-empty <meta-data> entry.
     */
    private static boolean hasMetaData(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // True only when meta-data exists and the one key checked holds a non-empty string;
            // any lookup failure yields false.
            if (applicationInfo != null && applicationInfo.metaData != null
                    && !TextUtils.isEmpty(applicationInfo.metaData.getString(StringDecoder._se_v1("").intern()))) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Match the current device brand, SDK version, and model tokens against rules in SdkConfig.deviceRules.
     */
    public static boolean matchesDeviceRule(String condition) {
        // This secondary separator splits both the flag pair and the brand keyword list inside
        // each rule.
        String ruleSeparatorsB = StringDecoder._se_v1("").intern();
        try {
            // With no rules configured, execution skips to the final return true, so the default
            // is to match.
            if (!TextUtils.isEmpty(SdkConfig.deviceRules)
                    && !StringDecoder._se_v1("").intern().equalsIgnoreCase(SdkConfig.deviceRules)) {
                String[] rules = SdkConfig.deviceRules.split(StringDecoder._se_v1("").intern());
                if (rules.length > 0) {
                    String brand = Build.BRAND;
                    int sdkInt = Build.VERSION.SDK_INT;
                    String normalizedBrand = DeviceInfoUtils.getNormalizedBrand().toLowerCase();
                    for (String rule : rules) {
                        // A rule must split into exactly four parts: brand name, minimum SDK
                        // level, brand keyword list and a flag pair; anything else is skipped.
                        String[] parts = rule.split(StringDecoder._se_v1("").intern());
                        if (parts.length == 4) {
                            String ruleBrandName = parts[0];
                            // A non-numeric SDK field throws, and the catch turns the whole call
                            // into false even if a later rule would have matched.
                            int ruleSdkInt = Integer.parseInt(parts[1]);
                            String ruleBrandNameSep = parts[2];
                            String[] sdkBounds = parts[3].split(ruleSeparatorsB);
                            // The brand comparison ignores case and the SDK bound is inclusive, so
                            // a device at level 28 matches a rule with minimum 26.
                            if (brand.equalsIgnoreCase(ruleBrandName) && sdkInt >= ruleSdkInt
                                    && sdkBounds.length == 2) {
                                // Boolean.parseBoolean yields true only for the text true in any
                                // case; anything else is false.
                                boolean caseA = Boolean.parseBoolean(sdkBounds[0]);
                                boolean caseB = Boolean.parseBoolean(sdkBounds[1]);
                                // A designated keyword value matches any normalized brand. The
                                // first rule that gets this far decides the result.
                                if (StringDecoder._se_v1("").intern().equals(ruleBrandNameSep)) {
                                    return evaluateCondition(caseA, caseB, condition);
                                }
                                String[] keywords = ruleBrandNameSep.split(ruleSeparatorsB);
                                if (keywords.length > 0) {
                                    for (String key : keywords) {
                                        // Otherwise the lowercased normalized brand must contain
                                        // one of the lowercased keywords. Example: with flags true
                                        // and false and a condition asking for both,
                                        // evaluateCondition returns false.
                                        if (normalizedBrand.contains(key.toLowerCase())) {
                                            return evaluateCondition(caseA, caseB, condition);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached when no rule fully matched, or when none were configured, so an unmatched
            // device passes.
            return true;
        } catch (Throwable error) {
        }
        // Any exception during parsing makes the result false.
        return false;
    }

    /**
     * Update PushConfig.screenState with current screen on/off state.
     */
    public static void updateScreenState() {
        PowerManager powerManager = (PowerManager) PushConfig.context
                .getSystemService(StringDecoder._se_v1("").intern());
        // Writes 1 when the screen is on and 0 otherwise into the shared PushConfig.screenState.
        if (powerManager.isScreenOn()) {
            PushConfig.screenState = 1;
        } else {
            PushConfig.screenState = 0;
        }
    }

    /**
     * Verify native library presence in native library directory.
     */
    private static boolean checkNativeLibrary(Context context) {
        // Runs the same library-file test as verifyManifest, but logs and returns false instead of
        // throwing.
        File nativeLibraryFile = new File(context.getApplicationInfo().nativeLibraryDir,
                StringDecoder._se_v1("").intern());
        if (!nativeLibraryFile.exists()) {
            String message = new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(nativeLibraryFile.getAbsolutePath())
                    .append(StringDecoder._se_v1("").intern())
                    .toString();
            LogHandler.getInstance().log(StringDecoder._se_v1("").intern() + TAG
                    + StringDecoder._se_v1("").intern() + message);
            return false;
        }
        return true;
    }

    /**
     * Return true if the package is installed on the device.
     */
    private static boolean isPackageInstalled(String packageName) {
        try {
            // getPackageInfo throws when the package is absent, which this method reports as not
            // installed.
            PushConfig.context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Reports true only when the active network is in the CONNECTED state. The network type is
     * looked up only to label the log line, and every failure is logged and yields false.
     */
    public static boolean isNetworkConnected() {
        boolean result = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) PushConfig.context
                    .getSystemService(StringDecoder._se_v1("").intern());
            // A null ConnectivityManager is logged and reported as not connected.
            if (connectivityManager == null) {
                LogUtil.log(TAG + StringDecoder._se_v1("").intern());
                return result;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + networkInfo);
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                String networkType;
                // The type label, mobile, Wi-Fi or other, appears only in the log message below.
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkType = StringDecoder._se_v1("").intern();
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = StringDecoder._se_v1("").intern();
                } else {
                    networkType = StringDecoder._se_v1("").intern();
                }
                LogUtil.log(TAG + networkType + StringDecoder._se_v1("").intern());
                result = true;
            } else {
                LogUtil.log(TAG + StringDecoder._se_v1("").intern());
            }
        } catch (Throwable err) {
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + err.toString());
        }
        return result;
    }

    /**
     * Return true if current time has reached the fixed cutoff timestamp.
     */
    public static boolean isPastCutoffDate() {
        long currentTime = System.currentTimeMillis();
        // The comparison is inclusive, so the cutoff millisecond itself counts as reached.
        return currentTime >= 1182566108138L;
    }

    /**
     * Check whether the current OS API level falls within the configured range for the current brand.
     */
    public static boolean matchesOsVersionRange() {
        String rangeDelimiter = StringDecoder._se_v1("").intern();
        String brandDelimiter = StringDecoder._se_v1("").intern();
        String ruleData = SdkConfig.brandSdkRanges;
        // With no ranges configured, no brand matches.
        if (TextUtils.isEmpty(ruleData)) {
            return false;
        }
        try {
            String[] ruleSets = ruleData.split(StringDecoder._se_v1("").intern());
            for (String ruleSet : ruleSets) {
                // A rule set is used only if it contains both delimiters. The brand is the text
                // before the first brand delimiter, and the rest is split on the range delimiter.
                if (ruleSet.contains(brandDelimiter) && ruleSet.contains(rangeDelimiter)) {
                    String brand = ruleSet.substring(0, ruleSet.indexOf(brandDelimiter));
                    String[] rangeParts = ruleSet.substring(ruleSet.indexOf(brandDelimiter) + 1)
                            .split(rangeDelimiter);
                    // Exactly two bounds are needed, and both ends are inclusive. Example: bounds
                    // 21 and 28 with a matching brand and SDK level 28 give true.
                    if (rangeParts.length == 2) {
                        // A non-numeric bound throws, and the catch turns the whole scan into
                        // false, even when a later rule set would match.
                        int fromVersion = Integer.parseInt(rangeParts[0]);
                        int toVersion = Integer.parseInt(rangeParts[1]);
                        if (Build.BRAND.equalsIgnoreCase(brand)
                                && Build.VERSION.SDK_INT >= fromVersion
                                && Build.VERSION.SDK_INT <= toVersion) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }
}
