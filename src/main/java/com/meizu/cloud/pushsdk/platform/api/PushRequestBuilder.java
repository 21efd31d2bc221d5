/*
 * Builds, signs, logs and sends HTTP requests for a push service. The constructor fixes one
 * endpoint URL per operation, using one of two hosts. Each request method puts its fields into a
 * LinkedHashMap and copies it. It signs the original map and adds the signature only to the copy,
 * then sends the copy through HttpRequests and returns the result. The URL fields are the only
 * state the methods share. They are final in effect once the constructor returns, so request
 * methods can be called in any order.
 */
package com.meizu.cloud.pushsdk.platform.api;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.result.HttpResult;
import com.meizu.cloud.pushsdk.network.HttpRequests;
import com.meizu.cloud.pushsdk.platform.SignUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PushRequestBuilder {

    private String registerUrl;
    private String unRegisterUrl;
    /**
     * Field initializers run before the constructor body, so this default host is already set when
     * the constructor builds the first set of URLs.
     */
    private String hostPrefix = StringDecoder._se_v1("").intern();
    private String statsUrl;
    private String subscribeUrl;
    private String pushStatsUrl;
    private String booleanFlagUrl;
    private String extraUrl;
    private String tripleUrl;
    private String deleteUrl;
    private String alertUrl;
    private String taggedUrl;
    private String deleteIdUrl;
    private String reportUrl;
    private String feedbackUrl;

    /**
     * Each endpoint is the host prefix plus a per-operation path. On overseas devices the prefix
     * is replaced and every URL is built again.
     */
    public PushRequestBuilder(Context context) {
        registerUrl = hostPrefix + StringDecoder._se_v1("").intern();
        unRegisterUrl = hostPrefix + StringDecoder._se_v1("").intern();
        statsUrl = hostPrefix + StringDecoder._se_v1("").intern();
        subscribeUrl = hostPrefix + StringDecoder._se_v1("").intern();
        pushStatsUrl = hostPrefix + StringDecoder._se_v1("").intern();
        booleanFlagUrl = hostPrefix + StringDecoder._se_v1("").intern();
        extraUrl = hostPrefix + StringDecoder._se_v1("").intern();
        tripleUrl = hostPrefix + StringDecoder._se_v1("").intern();
        deleteUrl = hostPrefix + StringDecoder._se_v1("").intern();
        alertUrl = hostPrefix + StringDecoder._se_v1("").intern();
        taggedUrl = hostPrefix + StringDecoder._se_v1("").intern();
        deleteIdUrl = hostPrefix + StringDecoder._se_v1("").intern();
        reportUrl = hostPrefix + StringDecoder._se_v1("").intern();
        feedbackUrl = hostPrefix + StringDecoder._se_v1("").intern();
        // This call sits in the constructor, so HttpRequests has been initialized by the time any
        // request method of this instance runs.
        HttpRequests.initialize();
        // Overseas devices use another host with the same paths
        if(MzSystemUtils.isOverseas()) {
            // Reassigning hostPrefix alone would leave the URLs unchanged, because each URL string
            // was already concatenated above. That is why every URL field is rebuilt from the new
            // prefix below.
            hostPrefix = StringDecoder._se_v1("").intern();
            registerUrl = hostPrefix + StringDecoder._se_v1("").intern();
            unRegisterUrl = hostPrefix + StringDecoder._se_v1("").intern();
            statsUrl = hostPrefix + StringDecoder._se_v1("").intern();
            subscribeUrl = hostPrefix + StringDecoder._se_v1("").intern();
            pushStatsUrl = hostPrefix + StringDecoder._se_v1("").intern();
            booleanFlagUrl = hostPrefix + StringDecoder._se_v1("").intern();
            extraUrl = hostPrefix + StringDecoder._se_v1("").intern();
            tripleUrl = hostPrefix + StringDecoder._se_v1("").intern();
            deleteUrl = hostPrefix + StringDecoder._se_v1("").intern();
            alertUrl = hostPrefix + StringDecoder._se_v1("").intern();
            taggedUrl = hostPrefix + StringDecoder._se_v1("").intern();
            deleteIdUrl = hostPrefix + StringDecoder._se_v1("").intern();
            reportUrl = hostPrefix + StringDecoder._se_v1("").intern();
            feedbackUrl = hostPrefix + StringDecoder._se_v1("").intern();
        }
    }

    /**
     * Sends appId and pushId with a signature keyed by appSecret as a POST to registerUrl.
     */
    public HttpResult requestRegister(String appId, String appSecret, String pushId) {
        HashMap<String, String> postFields = new LinkedHashMap<String, String>();
        postFields.put(StringDecoder._se_v1("").intern(), appId);
        postFields.put(StringDecoder._se_v1("").intern(), pushId);
        // The copy is taken before signing, so the signature field lands only in the map that is
        // sent. The signature covers exactly the fields added before the copy, and LinkedHashMap
        // keeps their insertion order in the copy.
        HashMap<String, String> postFields2 = new LinkedHashMap<String, String>(postFields);
        String sign = SignUtils.sign(postFields, appSecret);
        postFields2.put(StringDecoder._se_v1("").intern(), sign);
        // The logged text is the map's toString, so it shows the signature and every field value.
        String bodyOfRegister = StringDecoder._se_v1("").intern() + postFields2;
        DebugLogger.i(StringDecoder._se_v1("").intern(), bodyOfRegister);
         // The HttpResult from execute is returned as is; no status or failure is checked here.
         return HttpRequests.post(registerUrl)
                .params(postFields2)
                .build()
                .execute();
    }

    /**
     * flags is sent as its decimal text, so 5 becomes "5". pushStatus picks one of two fixed
     * values. Both fields are added before the copy, so both are covered by the signature.
     */
    public HttpResult requestWithFlags(String appId, String appSecret, String pushId, int flags, boolean pushStatus) {
        HashMap<String, String> postFields = new LinkedHashMap<String, String>();
        postFields.put(StringDecoder._se_v1("").intern(), appId);
        postFields.put(StringDecoder._se_v1("").intern(), pushId);
        postFields.put(StringDecoder._se_v1("").intern(), String.valueOf(flags));
        String pushStatusValue = pushStatus ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        postFields.put(StringDecoder._se_v1("").intern(), pushStatusValue);
        HashMap<String, String> postFields2 = new LinkedHashMap<String, String>(postFields);
        String sign = SignUtils.sign(postFields, appSecret);
        postFields2.put(StringDecoder._se_v1("").intern(), sign);
        // Unlike the register log, this log text starts with the target URL and then the field
        // map.
        String bodyOfPushStatus = pushStatsUrl + StringDecoder._se_v1("").intern() + postFields2;
        DebugLogger.i(StringDecoder._se_v1("").intern(), bodyOfPushStatus);
        return HttpRequests.post(pushStatsUrl)
                .params(postFields2)
                .build()
                .execute();
    }

    /**
     * Sends a multipart upload of imageFile together with appId and packageName. No app secret is
     * taken.
     */
    public HttpResult<String> uploadFile(String appId, String packageName, String pushId, File imageFile) {
        HashMap<String, String> postFields = new LinkedHashMap<String, String>();
        postFields.put(StringDecoder._se_v1("").intern(), appId);
        postFields.put(StringDecoder._se_v1("").intern(), packageName);
        HashMap<String, String> postFields2 = new LinkedHashMap<String, String>(postFields);
        // Uploads are signed with a fixed key instead of the app secret
        String sign = SignUtils.sign(postFields, StringDecoder._se_v1("")
                .intern());
        postFields2.put(StringDecoder._se_v1("").intern(), sign);
        // pushId is added only when it is non-null and non-empty, and only after signing, so the
        // signature never covers it. Without it, the request carries just appId, packageName and
        // the signature.
        if(!TextUtils.isEmpty(pushId)) {
            postFields2.put(StringDecoder._se_v1("").intern(), pushId);
        }
        String bodyOfImageUpload = StringDecoder._se_v1("").intern() + postFields2;
        DebugLogger.i(StringDecoder._se_v1("").intern(), bodyOfImageUpload);
         // The upload URL is a single fixed value rather than hostPrefix plus a path, so the
         // overseas switch in the constructor does not affect it.
         return HttpRequests.upload(StringDecoder._se_v1("").intern())
                .params(postFields2)
                .file(StringDecoder._se_v1("").intern(), imageFile)
                .build()
                .execute();
    }

    /**
     * Sends the caller's extra string, signed together with appId and pushId.
     */
    public HttpResult requestWithExtra(String appId, String appSecret, String pushId, String extra) {
        HashMap<String, String> postFields = new LinkedHashMap<String, String>();
        postFields.put(StringDecoder._se_v1("").intern(), appId);
        postFields.put(StringDecoder._se_v1("").intern(), pushId);
        postFields.put(StringDecoder._se_v1("").intern(), extra);
        // The extra value is inside the signed map, so any change to it changes the signature.
        HashMap<String, String> postFields2 = new LinkedHashMap<String, String>(postFields);
        String sign = SignUtils.sign(postFields, appSecret);
        postFields2.put(StringDecoder._se_v1("").intern(), sign);
        String bodyOfFeedBack = StringDecoder._se_v1("").intern() + postFields2;
        DebugLogger.i(StringDecoder._se_v1("").intern(), bodyOfFeedBack);
        // POST to extraUrl; the sent map is the three fields followed by the signature.
        return HttpRequests.post(extraUrl)
                .params(postFields2)
                .build()
                .execute();
    }

    /**
     * Sends a boolean as one of two fixed strings, signed with appId and pushId.
     */
    public HttpResult requestWithBoolean(String appId, String appSecret, String pushId, boolean subAlias) {
        HashMap<String, String> postFields = new LinkedHashMap<String, String>();
        postFields.put(StringDecoder._se_v1("").intern(), appId);
        postFields.put(StringDecoder._se_v1("").intern(), pushId);
        // True and false map to two different fixed values, so the server receives text, not a
        // Java boolean.
        String booleanValue =  subAlias ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        postFields.put(StringDecoder._se_v1("").intern(), booleanValue);
        HashMap<String, String> postFields2 = new LinkedHashMap<String, String>(postFields);
        String sign = SignUtils.sign(postFields, appSecret);
        postFields2.put(StringDecoder._se_v1("").intern(), sign);
        // As in requestWithFlags, the log line begins with the endpoint URL.
        String bodyOfSubAlias = booleanFlagUrl + StringDecoder._se_v1("").intern() + postFields2;
        DebugLogger.i(StringDecoder._se_v1("").intern(), bodyOfSubAlias);
        return HttpRequests.post(booleanFlagUrl)
                .params(postFields2)
                .build()
                .execute();
    }

    /**
     * Uses the same fields and signing as requestRegister, but the request goes to unRegisterUrl
     * with GET instead of POST.
     */
    public HttpResult requestUnRegister(String appId, String appSecret, String pushId) {
        HashMap<String, String> postFields = new LinkedHashMap<String, String>();
        postFields.put(StringDecoder._se_v1("").intern(), appId);
        postFields.put(StringDecoder._se_v1("").intern(), pushId);
        HashMap<String, String> postFields2 = new LinkedHashMap<String, String>(postFields);
        String sign = SignUtils.sign(postFields, appSecret);
        postFields2.put(StringDecoder._se_v1("").intern(), sign);
        String bodyOfUnRegister = StringDecoder._se_v1("").intern() + postFields2;
        DebugLogger.i(StringDecoder._se_v1("").intern(), bodyOfUnRegister);
        // GET request: the signed fields are passed through params just as the POST requests pass
        // them.
        return HttpRequests.get(unRegisterUrl)
                .params(postFields2)
                .build()
                .execute();
    }

    /**
     * Sends keyWords as a third signed field after appId and pushId.
     */
    public HttpResult requestWithTriple(String appId, String appSecret, String pushId, String keyWords) {
        HashMap<String, String> postFields = new LinkedHashMap<String, String>();
        postFields.put(StringDecoder._se_v1("").intern(), appId);
        postFields.put(StringDecoder._se_v1("").intern(), pushId);
        postFields.put(StringDecoder._se_v1("").intern(), keyWords);
        HashMap<String, String> postFields2 = new LinkedHashMap<String, String>(postFields);
        String sign = SignUtils.sign(postFields, appSecret);
        postFields2.put(StringDecoder._se_v1("").intern(), sign);
        String semanticBody = StringDecoder._se_v1("").intern() + postFields2;
        DebugLogger.i(StringDecoder._se_v1("").intern(), semanticBody);
        // POST to tripleUrl; the keyWords value is covered by the signature.
        return HttpRequests.post(tripleUrl)
                .params(postFields2)
                .build()
                .execute();
    }

    /**
     * No pushId is sent here: the only fields are appId and topic, and the request is a GET.
     */
    public HttpResult requestSubscribe(String appId, String appSecret, String topic) {
        HashMap<String, String> postFields = new LinkedHashMap<String, String>();
        postFields.put(StringDecoder._se_v1("").intern(), appId);
        postFields.put(StringDecoder._se_v1("").intern(), topic);
        HashMap<String, String> postFields2 = new LinkedHashMap<String, String>(postFields);
        // The signature covers appId and topic only, keyed by appSecret.
        String sign = SignUtils.sign(postFields, appSecret);
        postFields2.put(StringDecoder._se_v1("").intern(), sign);
        String bodyOfSubTopic = StringDecoder._se_v1("").intern() + postFields2;
        DebugLogger.i(StringDecoder._se_v1("").intern(), bodyOfSubTopic);
        return HttpRequests.get(subscribeUrl)
                .params(postFields2)
                .build()
                .execute();
    }

    /**
     * Sends appId, appKey, pushId and tag, signed with appKey rather than an app secret.
     */
    public HttpResult requestTagged(String appId, String appKey, String pushId, String tag) {
        HashMap<String, String> postFields = new LinkedHashMap<String, String>();
        postFields.put(StringDecoder._se_v1("").intern(), appId);
        postFields.put(StringDecoder._se_v1("").intern(), appKey);
        postFields.put(StringDecoder._se_v1("").intern(), pushId);
        postFields.put(StringDecoder._se_v1("").intern(), tag);
        // All four fields, appKey included, are in the map before the copy, so the signature
        // covers the key value itself.
        HashMap<String, String> postFields2 = new LinkedHashMap<String, String>(postFields);
        // The signing key is also sent as a field here
        String sign = SignUtils.sign(postFields, appKey);
        postFields2.put(StringDecoder._se_v1("").intern(), sign);
        String bodyOfTagPush = StringDecoder._se_v1("").intern() + postFields2;
        DebugLogger.i(StringDecoder._se_v1("").intern(), bodyOfTagPush);
        // POST to taggedUrl; the sent map holds the four fields followed by the signature.
        return HttpRequests.post(taggedUrl)
                .params(postFields2)
                .build()
                .execute();
    }

    /**
     * Sends only appId and pushId, signed with appSecret, as a POST to deleteUrl.
     */
    public HttpResult requestDelete(String appId, String appSecret, String pushId) {
        HashMap<String, String> postFields = new LinkedHashMap<String, String>();
        postFields.put(StringDecoder._se_v1("").intern(), appId);
        postFields.put(StringDecoder._se_v1("").intern(), pushId);
        HashMap<String, String> postFields2 = new LinkedHashMap<String, String>(postFields);

        // The signature is computed after the copy, so deleteUrl receives the two fields followed
        // by the signature.
        String sign = SignUtils.sign(postFields, appSecret);
        postFields2.put(StringDecoder._se_v1("").intern(), sign);
        String bodyOfDeleteAllPush = StringDecoder._se_v1("").intern() + postFields2;
        DebugLogger.i(StringDecoder._se_v1("").intern(), bodyOfDeleteAllPush);
        return HttpRequests.post(deleteUrl)
                .params(postFields2)
                .build()
                .execute();
    }

    /**
     * Adds mzActivityId as a third signed field, so each activity id produces a different
     * signature.
     */
    public HttpResult requestDeleteWithId(String appId, String appSecret, String pushId, String mzActivityId) {
        HashMap<String, String> postFields = new LinkedHashMap<String, String>();
        postFields.put(StringDecoder._se_v1("").intern(), appId);
        postFields.put(StringDecoder._se_v1("").intern(), pushId);
        postFields.put(StringDecoder._se_v1("").intern(), mzActivityId);
        HashMap<String, String> postFields2 = new LinkedHashMap<String, String>(postFields);
        String sign = SignUtils.sign(postFields, appSecret);
        postFields2.put(StringDecoder._se_v1("").intern(), sign);
        String bodyOfDeleteWithId = StringDecoder._se_v1("").intern() + postFields2;
        DebugLogger.i(StringDecoder._se_v1("").intern(), bodyOfDeleteWithId);
        // POST to deleteIdUrl with appId, pushId, mzActivityId and the signature, in that order.
        return HttpRequests.post(deleteIdUrl)
                .params(postFields2)
                .build()
                .execute();
    }

    /**
     * Sends appId and pushId, signed with appSecret, as a GET to alertUrl.
     */
    public HttpResult requestAlert(String appId, String appSecret, String pushId) {
        Map<String, String> postFields = new LinkedHashMap<String, String>();
        postFields.put(StringDecoder._se_v1("").intern(), appId);
        postFields.put(StringDecoder._se_v1("").intern(), pushId);
        // The original is typed as Map here, but the LinkedHashMap copy constructor still accepts
        // it and keeps the insertion order.
        HashMap<String, String> postFields2 = new LinkedHashMap<String, String>(postFields);
        String sign = SignUtils.sign(postFields, appSecret);
        postFields2.put(StringDecoder._se_v1("").intern(), sign);
        String bodyOfAlert = StringDecoder._se_v1("").intern() + postFields2;
        DebugLogger.i(StringDecoder._se_v1("").intern(), bodyOfAlert);
        // GET, like requestUnRegister and requestSubscribe; the result is returned without
        // inspection.
        return HttpRequests.get(alertUrl)
                .params(postFields2)
                .build()
                .execute();
    }

}
