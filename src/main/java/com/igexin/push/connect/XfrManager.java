/*
 * Keeps the candidate server hosts for one connection mode and the checkers that probe them. The
 * constructor restores the host list from a cached JSON document when it is recent and every
 * cached address is also in the SDK default list; otherwise it falls back to the defaults. Each
 * host gets a ConnectChecker in entries, keyed by address, and the host list is handed to XfrState
 * through replaceItems. refreshIfStale either launches every check through startAll or schedules
 * HeartbeatTask, and checkers report to the subclass's getHandler(). scheduleSave delays
 * saveToCache by five seconds on a background thread, while saveConfig and handleState persist and
 * move the failure counters and status held in state.
 */
package com.igexin.push.connect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.dispatch.Dispatcher;
import com.igexin.util.log.LogUtil;
import com.igexin.base64.UrlParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the mode and the callback that receives check results. getMode and getHandler
 * are called from this constructor, so subclass implementations must not rely on the subclass's
 * own fields being set yet.
 */
public abstract class XfrManager {
    /**
     * Prefix for every log line written by this class: a decoded string followed by the class
     * name.
     */
    private static final String logTag = new StringBuilder(StringDecoder._se_v1("")
            .intern()).append(XfrManager.class.getName()).toString();
    /**
     * Insertion-ordered map from address to checker. reloadDefaults depends on this order to drop
     * the oldest checkers first and to reuse the rest by position. Guarded by entriesLock.
     */
    public final Map<String, ConnectChecker> entries = new LinkedHashMap<>();
    /**
     * Hosts keyed by address. putItem and clearItems guard it with itemsLock.
     */
    public final Map<String, ServerHost> items = new HashMap<>();
    private final Object itemsLock = new Object();
    private final Object entriesLock = new Object();
    /**
     * Holds the sorted host list, the selection index, the failure counters and the status that
     * saveConfig persists.
     */
    public XfrState state = new XfrState();
    /**
     * Orders host entries by ascending timeout; the long difference is narrowed to int for the
     * result.
     */
    private final Comparator<Map.Entry<String, ServerHost>> orderComparator = new Comparator() {
        private static int compareEntries(Map.Entry<String, ServerHost> first, Map.Entry<String, ServerHost> second) {
            return (int) (first.getValue().getTimeout() - second.getValue().getTimeout());
        }

        @Override
        public final int compare(Object first, Object second) {
            return compareEntries((Map.Entry) first, (Map.Entry) second);
        }
    };
    /**
     * Created lazily by scheduleSave on its own HandlerThread.
     */
    private Handler handler;
    /**
     * Wall-clock millis of the last cache write or check launch; 0 after useDefaults, which makes
     * the cache look old to the staleness checks.
     */
    public long lastUpdateTime;

    /**
     * Without multiple hosts configured, defaults are used and the config JSON is ignored. Any
     * parse failure of either document is swallowed and leads to the default path.
     */
    public XfrManager(String xfrCache, String xfrConfig) {
        if (SDKUrlConfig.hasMultipleXfr()) {
            if (TextUtils.isEmpty(xfrCache)) {
                this.useDefaults();
            } else {
                JSONObject cache = null;
                try {
                    cache = new JSONObject(xfrCache);
                } catch (JSONException ignored) {

                }
                if (cache != null && cache.length() != 0) {
                    String ts = StringDecoder._se_v1("").intern();
                    if (cache.has(ts)) {
                        try {
                            this.lastUpdateTime = cache.getLong(ts);
                        } catch (JSONException ignored) {

                        }
                    }
                    // The cached list is used only while its age is below XfrConfig.interval; the
                    // absolute value also treats a timestamp in the future as fresh by its
                    // distance from now.
                    if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) < XfrConfig.interval) {
                        String ks = StringDecoder._se_v1("").intern();
                        JSONArray entries = null;
                        if (cache.has(ks)) {
                            try {
                                entries = cache.getJSONArray(ks);
                            } catch (JSONException ignored) {

                            }
                        }
                        if (entries != null && entries.length() != 0) {
                            List<String> urls = parseUrls(entries);
                            if (urls.isEmpty()) {
                                this.useDefaults();
                            } else {
                                // checked becomes the defaults that also appear in the cache.
                                // Equal sizes mean every cached address is a default. Example:
                                // defaults [a,b,c] and cached [a,c] give checked [a,c], size 2 =
                                // 2, so the cache is loaded; cached [a,d] gives [a], 1 ≠ 2, so
                                // defaults are used.
                                List<String> defaults = loadDefaults();
                                List<String> checked = new ArrayList<>(defaults);
                                checked.retainAll(urls);
                                if (checked.size() == urls.size()) {
                                    LogUtil.log(logTag + StringDecoder._se_v1("")
                                            .intern());
                                    this.loadItems(entries);
                                } else {
                                    LogUtil.log(logTag + StringDecoder._se_v1("")
                                            .intern());
                                    checked.clear();
                                    defaults.clear();
                                    urls.clear();
                                    this.useDefaults();
                                }
                            }
                        } else {
                            this.useDefaults();
                        }
                    } else {
                        this.useDefaults();
                    }
                } else {
                    this.useDefaults();
                }
            }
            if (!TextUtils.isEmpty(xfrConfig)) {
                JSONObject config = null;
                try {
                    config = new JSONObject(xfrConfig);
                } catch (JSONException ignored) {

                }
                if (config != null && config.length() != 0) {
                    String key = StringDecoder._se_v1("").intern();
                    if (config.has(key)) {
                        try {
                            // Restores the persisted failure count; each field is optional and a
                            // wrong type just leaves the current value.
                            this.state.failures = config.getInt(key);
                        } catch (JSONException ignored) {

                        }
                    }
                    key = StringDecoder._se_v1("").intern();
                    if (config.has(key)) {
                        try {
                            this.state.lastFailTime = config.getLong(key);
                        } catch (JSONException ignored) {

                        }
                    }
                    key = StringDecoder._se_v1("").intern();
                    if (config.has(key)) {
                        try {
                            this.state.lastRetryTime = config.getLong(key);
                        } catch (JSONException ignored) {

                        }
                    }
                    key = StringDecoder._se_v1("").intern();
                    if (config.has(key)) {
                        try {
                            this.state.status = XfrState.Status.fromCode(config.getInt(key));
                            // A restored PENDING status sets the dirty flag so the pending state
                            // is acted on later; handleState is what moves PENDING to RESOLVED.
                            if (this.state.status == XfrState.Status.PENDING) {
                                this.state.dirty.set(true);
                            }
                        } catch (JSONException ignored) {

                        }
                    }
                }
            }
        } else {
            this.useDefaults();
        }
    }

    /**
     * Returns null when the address key is absent; other fields are optional. A present field of
     * the wrong type throws JSONException to the caller.
     */
    private static ServerHost parseItem(JSONObject obj) throws JSONException {
        String tag = StringDecoder._se_v1("").intern();
        if (!obj.has(tag)) {
            return null;
        } else {
            ServerHost host = new ServerHost();
            host.setAddress(obj.getString(tag));
            tag = StringDecoder._se_v1("").intern();
            if (obj.has(tag)) {
                host.port = obj.getInt(tag);
            }
            tag = StringDecoder._se_v1("").intern();
            if (obj.has(tag)) {
                host.host = obj.getString(tag);
            }
            tag = StringDecoder._se_v1("").intern();
            if (obj.has(tag)) {
                host.timeout = obj.getLong(tag);
            }
            tag = StringDecoder._se_v1("").intern();
            if (obj.has(tag)) {
                host.expireTime = obj.getLong(tag);
            }
            tag = StringDecoder._se_v1("").intern();
            if (obj.has(tag)) {
                host.valid = obj.getBoolean(tag);
            }
            return host;
        }
    }

    /**
     * The catch sits outside the loop, so the first item without an address or that is not an
     * object ends parsing and only the earlier addresses are returned.
     */
    private static List<String> parseUrls(JSONArray arr) {
        List<String> urls = new ArrayList<>();
        try {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.getJSONObject(i);
                urls.add(item.getString(StringDecoder._se_v1("").intern()));
            }
        } catch (Exception ignored) {

        }
        return urls;
    }

    /**
     * Rebuilds hosts from the SDK default list and writes a decoded value into the alternate slot
     * of ConfigStore for this mode. For the primary mode this happens only when
     * PushConfig.xfrPrimary is set; for other modes, only when PushConfig.xfrSecondary is set.
     */
    private void useDefaults() {
        this.lastUpdateTime = 0L;
        String alias = StringDecoder._se_v1("").intern();
        if (this.isPrimaryMode()) {
            if (PushConfig.xfrPrimary != null) {
                ConfigStore.getInstance().setAltAlias(alias, true);
            }
        } else if (PushConfig.xfrSecondary != null) {
            ConfigStore.getInstance().setAltAlias(alias, false);
        }
        List<String> defaults = loadDefaults();
        List<ServerHost> hosts = new ArrayList<>();
        for (String addr : defaults) {
            // The port is the third element of UrlParser.parse; a non-numeric value throws
            // NumberFormatException out of this method.
            ServerHost host = new ServerHost(addr, Integer.parseInt(UrlParser.parse(addr)[2]));
            // With a single default address no checker is created, so startAll has nothing to
            // probe.
            if (defaults.size() > 1) {
                this.addEntry(host);
            }
            hosts.add(host);
        }
        this.state.replaceItems(hosts);
        defaults.clear();
    }

    private static List<String> loadDefaults() {
        return SDKUrlConfig.getDefaultXfrList();
    }

    /**
     * Creates a checker that reports to getHandler(). It starts as connected only in NORMAL mode.
     * An existing address is overwritten in place and keeps its original position in the
     * LinkedHashMap.
     */
    private void addEntry(ServerHost host) {
        ConnectChecker checker = new ConnectChecker();
        checker.connected = this.getMode() == XfrConfig.Mode.NORMAL;
        checker.setListener(this.getHandler());
        checker.host = host;
        synchronized (this.entriesLock) {
            entries.put(host.getAddress(), checker);
        }
    }

    /**
     * Same restore logic as the first half of the constructor: stale, empty or unparsable caches,
     * and caches with any non-default address, all fall back to useDefaults.
     */
    private void loadCache(String cacheJson) {
        if (TextUtils.isEmpty(cacheJson)) {
            this.useDefaults();
        } else {
            JSONObject cache = null;
            try {
                cache = new JSONObject(cacheJson);
            } catch (JSONException ignored) {

            }
            if (cache != null && cache.length() != 0) {
                String ts = StringDecoder._se_v1("").intern();
                if (cache.has(ts)) {
                    try {
                        this.lastUpdateTime = cache.getLong(ts);
                    } catch (JSONException ignored) {

                    }
                }
                if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) >= XfrConfig.interval) {
                    this.useDefaults();
                } else {
                    String ks = StringDecoder._se_v1("").intern();
                    JSONArray entries = null;
                    if (cache.has(ks)) {
                        try {
                            entries = cache.getJSONArray(ks);
                        } catch (JSONException ignored) {

                        }
                    }
                    if (entries != null && entries.length() != 0) {
                        List<String> urls = parseUrls(entries);
                        if (urls.isEmpty()) {
                            this.useDefaults();
                        } else {
                            List<String> defaults = loadDefaults();
                            List<String> checked = new ArrayList<>(defaults);
                            checked.retainAll(urls);
                            if (checked.size() != urls.size()) {
                                LogUtil.log(logTag + StringDecoder._se_v1("")
                                        .intern());
                                checked.clear();
                                defaults.clear();
                                urls.clear();
                                this.useDefaults();
                            } else {
                                LogUtil.log(logTag + StringDecoder._se_v1("")
                                        .intern());
                                this.loadItems(entries);
                            }
                        }
                    } else {
                        this.useDefaults();
                    }
                }
            } else {
                this.useDefaults();
            }
        }
    }

    /**
     * Parses each cached object into a ServerHost, registers a checker for it and replaces the
     * state host list with the result.
     */
    private void loadItems(JSONArray arr) {
        String validKey = StringDecoder._se_v1("").intern();
        String tsKey = StringDecoder._se_v1("").intern();
        String timeoutKey = StringDecoder._se_v1("").intern();
        String hostKey = StringDecoder._se_v1("").intern();
        String portKey = StringDecoder._se_v1("").intern();
        String failure = StringDecoder._se_v1("").intern();
        String addrKey = StringDecoder._se_v1("").intern();
        List<ServerHost> hosts = new ArrayList<>();
        try {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.getJSONObject(i);
                ServerHost host = null;
                if (item.has(addrKey)) {
                    ServerHost h = new ServerHost();
                    h.setAddress(item.getString(addrKey));
                    if (item.has(portKey)) {
                        h.port = item.getInt(portKey);
                    }
                    if (item.has(hostKey)) {
                        h.host = item.getString(hostKey);
                    }
                    if (item.has(timeoutKey)) {
                        h.timeout = item.getLong(timeoutKey);
                    }
                    if (item.has(tsKey)) {
                        h.expireTime = item.getLong(tsKey);
                    }
                    if (item.has(validKey)) {
                        h.valid = item.getBoolean(validKey);
                    }
                    host = h;
                }
                // host is null only when the address key is missing, so getString below throws;
                // the whole cache is then discarded in favour of defaults.
                if (host != null) {
                    this.items.put(host.getAddress(), host);
                } else {
                    try {
                        String raw = item.getString(addrKey);
                        ServerHost parsed = createItemFromUrl(raw);
                        host = parsed;
                    } catch (Exception e) {
                        LogUtil.log(logTag + failure + e.toString());
                        this.items.clear();
                        this.useDefaults();
                        return;
                    }
                }
                // Hosts that reach here get a checker and join the list handed to state.
                if (host != null) {
                    this.addEntry(host);
                    hosts.add(host);
                }
            }

            // Any exception outside the inner fallback is only logged; state.replaceItems is then
            // skipped while checkers already added remain.
            this.state.replaceItems(hosts);
        } catch (Exception e) {
            LogUtil.log(logTag + failure + e.toString());
        }
    }

    /**
     * Applies the persisted failure count, timestamps and status the same way as the constructor's
     * config branch.
     */
    private void loadConfig(String configJson) {
        if (!TextUtils.isEmpty(configJson)) {
            JSONObject json = null;
            try {
                json = new JSONObject(configJson);
            } catch (JSONException ignored) {

            }
            if (json != null && json.length() != 0) {
                String key = StringDecoder._se_v1("").intern();
                if (json.has(key)) {
                    try {
                        this.state.failures = json.getInt(key);
                    } catch (JSONException ignored) {

                    }
                }
                key = StringDecoder._se_v1("").intern();
                if (json.has(key)) {
                    try {
                        this.state.lastFailTime = json.getLong(key);
                    } catch (JSONException ignored) {

                    }
                }
                key = StringDecoder._se_v1("").intern();
                if (json.has(key)) {
                    try {
                        this.state.lastRetryTime = json.getLong(key);
                    } catch (JSONException ignored) {

                    }
                }
                key = StringDecoder._se_v1("").intern();
                if (json.has(key)) {
                    try {
                        this.state.status = XfrState.Status.fromCode(json.getInt(key));
                        if (this.state.status == XfrState.Status.PENDING) {
                            this.state.dirty.set(true);
                        }
                    } catch (JSONException ignored) {

                    }
                }
            }
        }
    }

    /**
     * Builds a host from a URL string, taking the port from the third element of UrlParser.parse.
     */
    private static ServerHost createItemFromUrl(String url) {
        ServerHost host = new ServerHost();
        String[] result = UrlParser.parse(url);
        host.setAddress(url);
        host.port = Integer.parseInt(result[2]);
        return host;
    }

    /**
     * Writes the same decoded value into both the primary and secondary alternate slots,
     * overwriting any cached host list for both modes.
     */
    public static void clearPersisted() {
        String alias = StringDecoder._se_v1("").intern();
        ConfigStore.getInstance().setAltAlias(alias, true);
        ConfigStore.getInstance().setAltAlias(alias, false);
    }

    public static String getLogTag() {
        return XfrManager.logTag;
    }

    private void clearItems() {
        synchronized (this.itemsLock) {
            this.items.clear();
        }
    }

    /**
     * Same staleness rule as refreshIfStale, but only reports the result instead of launching
     * checks.
     */
    private boolean isExpired() {
        long elapsed = Math.abs(System.currentTimeMillis() - this.lastUpdateTime);
        long ttl = XfrConfig.interval;
        // Stale once elapsed reaches 2 × interval − 3600. Example: with an interval of 600000 ms
        // the threshold is 1196400 ms.
        if (elapsed >= 2L * ttl - 3600L) {
            LogUtil.log(logTag + StringDecoder._se_v1("").intern() + ttl / 1000L + StringDecoder._se_v1("").intern());
            HeartbeatTask.running.set(true);
            return true;
        } else {
            // getAndSet ensures only the first caller schedules the heartbeat while the flag is
            // down. Example: interval 600000 and elapsed 200000 give a delay of 400000; elapsed
            // 900000 gives 300000.
            if (!HeartbeatTask.running.getAndSet(true)) {
                long delay = Math.abs(ttl - elapsed);
                HeartbeatTask.getInstance().scheduleNext(delay, TimeUnit.MILLISECONDS);
                LogUtil.log(logTag + StringDecoder._se_v1("").intern() + delay);
            }
            return false;
        }
    }

    public abstract int getMode();

    public abstract XfrCallback getHandler();

    private boolean isPrimaryMode() {
        return this.getMode() == XfrConfig.Mode.PRIMARY;
    }

    /**
     * Linear scan under the lock; returns null when no key equals addr.
     */
    public final ConnectChecker getEntry(String addr) {
        synchronized (this.entriesLock) {
            for (Map.Entry<String, ConnectChecker> e : this.entries.entrySet()) {
                if (e.getKey().equals(addr)) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    /**
     * After storing the host, the selection index is reset to 0 and the state host list is
     * re-sorted, so the next pick starts from the front of the new order.
     */
    public final void putItem(ServerHost host) {
        synchronized (this.itemsLock) {
            this.items.put(host.getAddress(), host);
        }
        XfrState state = this.state;
        synchronized (state.stateLock) {
            state.index = 0;
            Collections.sort(state.hosts, state.hostComparator);
        }
    }

    /**
     * When the list is stale, the heartbeat flag is set so no delayed run is scheduled, and every
     * check starts now. Otherwise the next heartbeat is scheduled as in isExpired.
     */
    public final void refreshIfStale() {
        boolean stale = false;
        long elapsed = Math.abs(System.currentTimeMillis() - this.lastUpdateTime);
        long ttl = XfrConfig.interval;
        if (elapsed >= 2L * ttl - 3600L) {
            LogUtil.log(logTag + StringDecoder._se_v1("").intern() + ttl / 1000L + StringDecoder._se_v1("").intern());
            HeartbeatTask.running.set(true);
            stale = true;
        } else {
            if (!HeartbeatTask.running.getAndSet(true)) {
                long delay = Math.abs(ttl - elapsed);
                HeartbeatTask.getInstance().scheduleNext(delay, TimeUnit.MILLISECONDS);
                LogUtil.log(logTag + StringDecoder._se_v1("").intern() + delay);
            }
        }
        if (!stale) {
            LogUtil.log(logTag + StringDecoder._se_v1("").intern());
        } else {
            LogUtil.log(logTag + StringDecoder._se_v1("").intern());
            this.startAll();
        }
    }

    /**
     * Clears each listener before stopping, so stopped checkers have no callback until startAll
     * attaches getHandler() again.
     */
    public final void resetEntries() {
        synchronized (this.entriesLock) {
            for (Map.Entry<String, ConnectChecker> e : this.entries.entrySet()) {
                e.getValue().setListener(null);
                e.getValue().stop();
            }
        }
    }

    /**
     * Resets every checker and empties items, then rebuilds hosts from the current defaults while
     * reusing existing checker objects where possible.
     */
    public final void reloadDefaults() {
        this.resetEntries();
        this.clearItems();
        List<String> defaults = SDKUrlConfig.getDefaultXfrList();
        synchronized (this.entriesLock) {
            int prev = this.entries.size();
            // When the default list shrank, the oldest checkers are reset and removed first.
            // Example: three checkers and two defaults remove the first one.
            if (defaults.size() < prev) {
                int diff = prev - defaults.size();
                int idx = 0;
                Iterator<Map.Entry<String, ConnectChecker>> it = this.entries.entrySet().iterator();
                while (it.hasNext() && idx < diff) {
                    Map.Entry<String, ConnectChecker> e = it.next();
                    e.getValue().reset();
                    it.remove();
                    ++idx;
                }
            }
            List<ConnectChecker> list = new ArrayList<>(this.entries.values());
            this.entries.clear();
            List<ServerHost> hosts = new ArrayList<>();
            for (int i = 0; i < defaults.size(); i++) {
                ServerHost host = new ServerHost();
                String url = defaults.get(i);
                String[] parts = UrlParser.parse(url);
                host.setAddress(defaults.get(i));
                host.port = Integer.parseInt(parts[2]);
                // Positions covered by an old checker reuse it with the new host; for example, two
                // old checkers and three defaults reuse two and call addEntry for the third.
                // Reused checkers keep a null listener until startAll.
                if (i < prev) {
                    ConnectChecker checker = list.get(i);
                    checker.host = host;
                    this.entries.put(host.getAddress(), checker);
                } else {
                    this.addEntry(host);
                }

                hosts.add(host);
            }

            this.state.replaceItems(hosts);
        }
    }

    /**
     * Drops every checker and leaves state with only the first default host. The default list must
     * not be empty, or get(0) throws.
     */
    public final void resetToDefault() {
        this.resetEntries();
        this.clearItems();
        List<String> defaults = SDKUrlConfig.getDefaultXfrList();
        synchronized (this.entriesLock) {
            for (Map.Entry<String, ConnectChecker> e : this.entries.entrySet()) {
                e.getValue().reset();
            }

            this.entries.clear();
            List<ServerHost> hosts = new ArrayList<>();
            ServerHost primary = new ServerHost();
            String primaryAddr = defaults.get(0);
            String[] info = UrlParser.parse(primaryAddr);
            primary.setAddress(defaults.get(0));
            primary.port = Integer.parseInt(info[2]);
            hosts.add(primary);
            this.state.replaceItems(hosts);
            hosts.clear();
        }
    }

    /**
     * Stamps lastUpdateTime so the staleness checks restart from now, then reattaches the handler,
     * resets each host and launches one check per checker.
     */
    public final void startAll() {
        this.lastUpdateTime = System.currentTimeMillis();
        synchronized (this.entriesLock) {
            for (Map.Entry<String, ConnectChecker> e : this.entries.entrySet()) {
                e.getValue().setListener(this.getHandler());
                if (e.getValue().host != null) {
                    e.getValue().host.reset();
                }
                ConnectChecker checker = e.getValue();
                // the shared executor is created lazily and submits one check per entry
                synchronized (XfrCallback.class) {
                    // Checkers without a listener are not submitted.
                    if (checker.listener != null) {
                        if (ConnectChecker.executor == null) {
                            // There are no core threads, at most 12 threads and a
                            // SynchronousQueue, so nothing is queued. With the default policy, a
                            // submit while all 12 threads are busy throws
                            // RejectedExecutionException.
                            ConnectChecker.executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
                        }
                        checker.future = ConnectChecker.executor.submit(new ConnectChecker.CheckTask(checker));
                    }
                }
            }
        }
    }

    /**
     * Serializes the timestamp and every checker's host into the alternate ConfigStore slot for
     * this mode. Failures are swallowed, and a failure mid-loop keeps only the hosts added before
     * it.
     */
    public final synchronized void saveToCache() {
        this.lastUpdateTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        JSONArray entries = new JSONArray();
        synchronized (this.entriesLock) {
            try {
                String tsKey = StringDecoder._se_v1("").intern();
                json.put(tsKey, this.lastUpdateTime);
                String entriesKey = StringDecoder._se_v1("").intern();
                // The array is put before it is filled; it is stored by reference, so hosts
                // appended afterwards still appear in the output.
                json.put(entriesKey, entries);
                for (Map.Entry<String, ConnectChecker> e : this.entries.entrySet()) {
                    JSONObject item = e.getValue().host.toJson();
                    if (item != null) {
                        entries.put(item);
                    }

                }
            } catch (Exception ignored) {

            }
        }
        // Non-empty whenever the timestamp was written, so a cache is stored even if the host
        // array stayed empty.
        if (json.length() > 0) {
            if (this.isPrimaryMode()) {
                ConfigStore.getInstance().setAltAlias(json.toString(), true);
            } else {
                ConfigStore.getInstance().setAltAlias(json.toString(), false);
            }
        }
    }

    /**
     * Only PENDING moves on: it becomes RESOLVED, then SessionManager is told and dispatching
     * restarts. Every other status is only logged.
     */
    public final synchronized void handleState() {
        XfrState state = this.state;
        XfrState.Status old = state.status;
        LogUtil.log(XfrState.TAG + StringDecoder._se_v1("").intern() + state.status);
        if (state.status == XfrState.Status.PENDING) {
            state.setStatus(XfrState.Status.RESOLVED);
            SessionManager.instance.onXfrResolved();
            Dispatcher.dispatch(true);
        }
    }

    /**
     * The handler thread is created once per instance under a class-wide lock. Each call removes
     * callbacks carrying the token and posts a save five seconds ahead; intern() makes equal token
     * strings the same object, which Handler's token matching compares by identity.
     */
    public final void scheduleSave() {
        synchronized (XfrManager.class) {
            if (this.handler == null) {
                String threadName = StringDecoder._se_v1("").intern();
                HandlerThread thread = new HandlerThread(threadName);
                thread.start();
                this.handler = new Handler(thread.getLooper());
            }
        }
        this.handler.removeCallbacksAndMessages(StringDecoder._se_v1("").intern());

        this.handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                XfrManager.getLogTag();
                // Throwable is caught so a failing save cannot end the handler thread's looper.
                try {
                    XfrManager.this.saveToCache();
                } catch (Throwable ignored) {
                }
            }
        }, StringDecoder._se_v1("").intern(), SystemClock.uptimeMillis() + 5000L);
    }

    /**
     * Persists the failure count, both timestamps and the numeric status code into this mode's
     * ConfigStore slot, in the shape the constructor's config branch reads back.
     */
    public final synchronized void saveConfig() {
        JSONObject json = new JSONObject();
        try {
            String key = StringDecoder._se_v1("").intern();
            json.put(key, this.state.failures);
            key = StringDecoder._se_v1("").intern();
            json.put(key, this.state.lastFailTime);
            key = StringDecoder._se_v1("").intern();
            json.put(key, this.state.lastRetryTime);
            key = StringDecoder._se_v1("").intern();
            json.put(key, this.state.status.code);
        } catch (Exception ignored) {

        }
        if (json.length() > 0) {
            if (this.isPrimaryMode()) {
                ConfigStore.getInstance().setAlias(json.toString(), true);
            } else {
                ConfigStore.getInstance().setAlias(json.toString(), false);
            }

        }
    }
}
