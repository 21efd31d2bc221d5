package com.huawei.updatesdk.support.engine.factory.bean;

import com.huawei.updatesdk.strings.lookup.ReflectUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A request to the update server: its method, the server URL (one for all requests) and a JSON body made of
 * the request's fields.
 */
public abstract class Request {
    public static volatile String serverUrl;

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public abstract String getMethod();

    public String getUrl() {
        return serverUrl;
    }

    public String getRequestBody() throws IllegalAccessException, JSONException {
        JSONObject body = new JSONObject();
        for (Field field : ReflectUtils.getAllFields(getClass())) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(this);
            if (value != null) {
                body.put(field.getName(), value);
            }
        }
        return body.toString();
    }
}
