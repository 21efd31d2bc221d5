/*
 * Returns a module's stored configuration at once and queues a job on the shared schedule thread.
 * The job posts the request fields as JSON to the request URL, turns the reply's top-level fields
 * into a string map, saves it through ConfigManager and reports each step to the request's
 * callback.
 */
package com.getui.gtc.request;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.dyc.ConfigManager;
import com.getui.gtc.net.HttpClientHolder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 模块配置：立即返回已保存的配置，并在后台向服务器拉取新配置、保存后回调
 */
public final class ConfigFetcher {

    public static Map<String, String> fetch(Context context, final RequestBuilder request) {
        if (context != null) {
            // A non-null context replaces the shared context that the ConfigManager preferences
            // use.
            GtcProvider.setContext(context);
        }
        // Read before the job is queued, so onComplete gets the config as it was before this
        // fetch.
        final Map<String, String> stored = ConfigManager.getInstance().getConfig(request.module);
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {
                RequestCallback callback = request.callback;
                try {
                    JSONObject json = new JSONObject();
                    json.put("module", request.module);
                    json.put("cid", request.cid);
                    json.put("version", request.version);
                    json.put("appId", request.appId);
                    Response response = HttpClientHolder.httpClient.newCall(new Request.Builder()
                            .url(request.url)
                            .method("POST")
                            .body(RequestBody.create(MediaType.parse("application/json"), json.toString()))
                            .build()).execute();
                    // The raw body reaches onSuccess before parsing, so onSuccess can run and then
                    // be followed by onError if parsing fails.
                    String body = response.body().string();
                    if (callback != null) {
                        callback.onSuccess(body);
                    }
                    JSONObject result = new JSONObject(body);
                    Map<String, String> config = new HashMap<>();
                    Iterator<String> keys = result.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Each value becomes its string form; a nested object keeps its JSON text.
                        config.put(key, result.getString(key));
                    }
                    // Saving notifies every registered callback before onComplete runs.
                    ConfigManager.getInstance().saveConfig(request.module, config);
                    if (callback != null) {
                        callback.onComplete(stored, config);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        });
        return stored;
    }
}
