/*
 * Builds config requests and passes them to ConfigFetcher.fetch, returning whatever that call
 * returns, while callbacks report the outcome. fetchConfig uses the SdkInfo's own URL when it is
 * set, or else a URL formatted from the server ServerManager gives. It passes only the data map on
 * to ResponseCallback. fetchWithFallback uses Config's appId and gtcId. On an IOException it asks
 * ServerManager to switch away from the server it used and calls itself again while switching
 * succeeds. When a request completes, it confirms that server.
 */
package com.getui.gtc.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.Config;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.util.log.Logger2;

import java.io.IOException;
import java.util.Map;

public final class ConfigRequester {
   public static Map<String, String> fetchConfig(SdkInfo info, final ConfigRequester.ResponseCallback callback) {
      // Looked up even when a custom URL is set, though only the default URL uses it.
      String server = ServerManager.getServer(H3fbe2a2e._se_v1("").intern());
      String url;
      if (TextUtils.isEmpty(info.getPsUrl())) {
         url = String.format(H3fbe2a2e._se_v1("").intern(), server);
      } else {
         url = info.getPsUrl();
      }

      RequestBuilder request = (new RequestBuilder.Builder()).url(url).module(info.getModuleName()).cid(info.getCid()).version(info.getVersion()).appId(info.getAppid()).create().callback(new RequestCallback() {
         @Override
         public final void onSuccess(String message) {
            StringBuilder logText = new StringBuilder();
            String prefix = H3fbe2a2e._se_v1("").intern();
            logText.append(prefix);
            logText.append(message);
            Logger2.log(logText.toString());
         }

         @Override
         public final void onError(Exception e) {
         }

         @Override
         public final void onComplete(Map<String, String> response, Map<String, String> data) {
            // The callback fires only when response is null and data is not; a non-null response
            // passes nothing on.
            if (response == null) {
               if (data == null) {
                  return;
               }
               if (callback != null) {
                  callback.onResult(data);
               }
            }

         }
      }).build();
      return ConfigFetcher.fetch(GtcProvider.context(), request);
   }

   public static Map<String, String> fetchWithFallback(final RequestCallback callback) {
      // Final, so each callback of this attempt refers to the server it actually used, even after
      // switchServer changes the current one.
      final String server = ServerManager.getServer(H3fbe2a2e._se_v1("").intern());
      String urlFormat = H3fbe2a2e._se_v1("").intern();
      RequestBuilder request = (new RequestBuilder.Builder()).module(H3fbe2a2e._se_v1("").intern()).url(String.format(urlFormat, server)).appId(Config.appId).cid(Config.gtcId).version(H3fbe2a2e._se_v1("").intern()).create().callback(new RequestCallback() {
         @Override
         public final void onSuccess(String message) {
            StringBuilder logText = new StringBuilder();
            String prefix = H3fbe2a2e._se_v1("").intern();
            logText.append(prefix);
            logText.append(message);
            Logger2.log(logText.toString());
            if (callback != null) {
               callback.onSuccess(message);
            }

         }

         @Override
         public final void onError(Exception e) {
            // on a network failure, move to the next server and try again
            if (e instanceof IOException) {
               String serverKey = H3fbe2a2e._se_v1("").intern();
               // Only IOExceptions lead to a retry, and only while switchServer returns true.
               // Other errors reach neither the retry nor the caller's callback.
               if (ServerManager.switchServer(serverKey, server)) {
                  StringBuilder logText = new StringBuilder();
                  String prefix = H3fbe2a2e._se_v1("").intern();
                  logText.append(prefix);
                  logText.append(server);
                  String separator = H3fbe2a2e._se_v1("").intern();
                  logText.append(separator);
                  logText.append(ServerManager.getServer(serverKey));
                  Logger2.log(logText.toString());
                  // The map this call returns is dropped, because the first caller already has the
                  // first attempt's result; later outcomes reach the caller only through callback.
                  ConfigRequester.fetchWithFallback(callback);
               }
            }

         }

         @Override
         public final void onComplete(Map<String, String> response, Map<String, String> data) {
            String serverKey = H3fbe2a2e._se_v1("").intern();
            // The server is confirmed before the caller's onComplete runs.
            ServerManager.confirmServer(serverKey, server);
            if (callback != null) {
               callback.onComplete(response, data);
            }

         }
      }).build();
      return ConfigFetcher.fetch(GtcProvider.context(), request);
   }

   public interface ResponseCallback {
      void onResult(Map<String, String> result);
   }
}
