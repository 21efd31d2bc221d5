/*
 * Requests one string value from a config server and returns it, either synchronously through
 * fetch or on a background queue through fetchAsync. fetch builds a JSON body whose nested data
 * object holds the previous value when one is given, up to three values read from DimManager, the
 * app id, the package name and a constant. It sends the body through the shared HttpClientHolder
 * client with RSA-based request encryption. The reply must carry a zero code, and its data object
 * then yields the result under the same key used for the previous value. An IOException makes
 * fetch move to the next server of its group and try again.
 */
package com.getui.gtc.net;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.constants.Config;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.dimconfig.DimConfigLoader;
import com.getui.gtc.util.log.Logger2;

import java.io.IOException;

import org.json.JSONObject;

public final class ConfigFetcher {

    /**
     * Receives the value produced by fetchAsync, and is called only after a fetch succeeds.
     */
    public interface ResultCallback {

        void onResult(String jsonString);
    }

    /**
     * Each pass of the loop picks the current server of the group and rebuilds the whole request,
     * so a server switch in the catch block takes effect on the next pass. The loop ends only by
     * returning the reply value or by rethrowing, which happens when the failure is not an
     * IOException or when switchServer declines to move on.
     */
    public static String fetch(String oldId) throws Exception {
        String dataKey;
        String schemeId;
        String serverGroup;
        String server;

        // dataKey names both the nested object in the request and the object read back from the
        // reply, so it is set once before the loop.
        dataKey = StringDecoder.decodeString("").intern();
        while (true) {
            serverGroup = StringDecoder.decodeString("").intern();
            server = ServerManager.getServer(serverGroup);
            try {
                JSONObject json = new JSONObject();
                schemeId = StringDecoder.decodeString("").intern();
                json.put(schemeId, StringDecoder.decodeString("").intern());
                JSONObject json2 = new JSONObject();
                json.put(dataKey, json2);
                // A null or empty oldId is left out of the request rather than sent as an empty
                // field. resultKey is still kept, because the reply is read with the same key at
                // the end.
                boolean noOldId = false;
                if (TextUtils.isEmpty(oldId)) {
                    noOldId = true;
                }
                String resultKey = StringDecoder.decodeString("").intern();
                if (!noOldId) {
                    json2.put(resultKey, oldId);
                }

                // called for its initialisation side effect
                DimConfigLoader.InstanceHolder.getInstance();
                // Expired cached values are accepted as a fallback, and an empty result means the
                // field is simply left out. The two later lookups follow the same pattern.
                String dimValue =
                        (String) DimManager.getInstance()
                                .get(new DimRequest.Builder()
                                        .key(StringDecoder.decodeString("").intern())
                                        .useExpiredCacheForReserve(true)
                                        .build()
                                );
                if (!TextUtils.isEmpty(dimValue)) {
                    schemeId = StringDecoder.decodeString("").intern();
                    json2.put(schemeId, dimValue);
                }

                schemeId = StringDecoder.decodeString("").intern();
                json2.put(schemeId, Config.appId);

                schemeId = StringDecoder.decodeString("").intern();
                json2.put(schemeId, GtcProvider.context().getPackageName());

                schemeId = StringDecoder.decodeString("").intern();
                json2.put(schemeId, StringDecoder.decodeString("").intern());

                DimConfigLoader.InstanceHolder.getInstance();
                dimValue =
                        (String) DimManager.getInstance()
                                .get(new DimRequest.Builder()
                                        .key(StringDecoder.decodeString("").intern())
                                        .useExpiredCacheForReserve(true)
                                        .build()
                                );
                if (!TextUtils.isEmpty(dimValue)) {
                    schemeId = StringDecoder.decodeString("").intern();
                    json2.put(schemeId, dimValue);
                }

                DimConfigLoader.InstanceHolder.getInstance();
                dimValue =
                        (String) DimManager.getInstance()
                                .get(new DimRequest.Builder()
                                        .key(StringDecoder.decodeString("").intern())
                                        .useExpiredCacheForReserve(true)
                                        .build()
                                );
                if (!TextUtils.isEmpty(dimValue)) {
                    schemeId = StringDecoder.decodeString("").intern();
                    json2.put(schemeId, dimValue);
                }

                // dimValue is reused here, first for the serialized request body and later for the
                // reply text.
                dimValue = json.toString();
                // The call runs synchronously, so fetch blocks the calling thread for the whole
                // round trip.
                Response response = HttpClientHolder.httpClient
                        .newCall(new Request.Builder()
                                .url(String.format(
                                        StringDecoder.decodeString("").intern(),
                                        server))
                                .method(StringDecoder.decodeString("").intern())
                                .body(RequestBody.create(
                                        MediaType.parse(
                                                StringDecoder.decodeString("").intern()),
                                        dimValue))
                                .cryptInterceptor(
                                        new PtRASCryptoInterceptor(Config.rsaPublicKey, Config.rsaKeyId))
                                .tag(StringDecoder.decodeString("").intern())
                                .build())
                        .execute();

                dimValue = response.body().string();

                // A reply that lacks the code, the message, the data object or the result key
                // raises a JSONException. The catch block rethrows it, since it is not an
                // IOException.
                json = new JSONObject(dimValue);
                int code = json.getInt(
                        StringDecoder.decodeString("").intern());

                String msg = json.getString(
                        StringDecoder.decodeString("").intern());
                // A nonzero code turns the server's message into the thrown exception, and that
                // exception is rethrown without switching servers.
                if (code != 0) {
                    throw new Exception(msg);
                }
                return json
                        .getJSONObject(dataKey)
                        .getString(resultKey);
            } catch (Throwable e) {
                // Only an IOException leads to a retry. The IllegalStateException that the
                // HttpClientHolder interceptor throws when there is no network goes straight to
                // the caller. When switchServer returns true, the old and new servers are logged
                // and the loop runs again.
                if (e instanceof IOException
                        && ServerManager.switchServer(serverGroup, server)) {
                    Logger2.logInfo(new StringBuilder(
                            StringDecoder.decodeString("").intern()).append(server).append(
                            StringDecoder.decodeString("").intern()).append(
                            ServerManager.getServer(serverGroup)).toString());
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * Schedules fetch on the ScheduleQueue and returns at once; callback may be null.
     */
    public static void fetchAsync(
            String oldId,
            ResultCallback callback
    ) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public final void run() {
                try {
                    String json = ConfigFetcher.fetch(oldId);
                    if (callback != null) {
                        callback.onResult(json);
                    }
                } catch (Throwable e) {
                    // Every failure ends here: only its message is logged and callback is not
                    // invoked, so a caller waiting on it receives nothing.
                    Logger2.logInfo(
                            new StringBuilder(StringDecoder.decodeString("").intern())
                            .append(e.getMessage())
                            .toString()
                    );
                }
            }
        });
    }
}
