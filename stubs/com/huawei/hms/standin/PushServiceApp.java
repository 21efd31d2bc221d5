// Stand-in for the push service app on the device (host program): takes push API requests and answers with an error code.
package com.huawei.hms.standin;

import com.huawei.hms.aaid.constant.ErrorEnum;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.internal.ResponseErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PushServiceApp implements PushClient.PushService {
    public final int versionCode;
    public final int apiLevel;
    /** The requests taken, by transaction id. */
    public final Map<String, String> requests = new LinkedHashMap<>();

    public PushServiceApp(int versionCode, int apiLevel) {
        this.versionCode = versionCode;
        this.apiLevel = apiLevel;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public int getApiLevel() {
        return apiLevel;
    }

    /** Takes a request whose body is a JSON object; anything else is refused as invalid arguments. */
    @Override
    public ResponseErrorCode send(String uri, String request, String transactionId) {
        try {
            new JSONObject(request);
        } catch (JSONException | NullPointerException e) {
            return new ResponseErrorCode(ErrorEnum.ERROR_ARGUMENTS_INVALID.code, "request is not a JSON object");
        }
        requests.put(transactionId, uri + " " + request);
        return new ResponseErrorCode(0, "");
    }
}
