/*
 * Subclasses declare the reply's fields. fill walks all inherited fields through ReflectUtils and
 * copies the matching JSON values, going down through fromJsonArray for lists of beans, and toJson
 * does the reverse. The transient fields hold the transport outcome set by the caller, so they are
 * never read from or written to JSON. f and d combine the status, the HTTP code and rtnCode into
 * the success test and the code reported upward.
 */
package com.huawei.updatesdk.support.engine.factory.bean;

import com.huawei.updatesdk.strings.lookup.ReflectUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A response of the update server. Status: 0 answered (or 5xx), 1 connect/IO/invalid, 2 timeout, 3 no network,
 * 5 parameter error, 6 index error. The reply's JSON fields fill the bean's fields of the same name.
 */
public class BaseBean {
    public enum ErrorCode {
        NO_NETWORK, INVALID_RESPONSE, PARAM_ERROR, CONNECT_FAILED, ACCESS_ERROR, INDEX_ERROR, INTERRUPTED, IO_ERROR
    }

    public transient int status;
    public transient int httpCode;
    public transient ErrorCode errorCode;
    public transient String errorMessage;
    public int rtnCode;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    /** Whether the server answered and its reply code is 0. */
    public boolean f() {
        // Success needs all three: status 0, a 2xx HTTP code (204 / 100 is 2) and rtnCode 0. A 500
        // reply with status 0 fails here because 500 / 100 is 5.
        return status == 0 && httpCode / 100 == 2 && rtnCode == 0;
    }

    /** The code handed to the caller: the reply code when the server answered, else the status. */
    public int d() {
        // For example, status 0 with rtnCode 3 reports 3, while a timeout (status 2) reports 2
        // whatever rtnCode holds.
        return status == 0 ? rtnCode : status;
    }

    public void fromJson(JSONObject json) throws IllegalAccessException, JSONException, InstantiationException {
        fill(this, json);
    }

    /** Sets the object's instance fields (not transient) from the JSON values of the same names. */
    public static void fill(Object target, JSONObject json)
        throws IllegalAccessException, JSONException, InstantiationException {
        for (Field field : ReflectUtils.getAllFields(target.getClass())) {
            // Static and transient fields are skipped, and a field with no JSON key keeps its
            // current value, so defaults survive a partial reply. JSON keys with no matching field
            // are ignored.
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
                || !json.has(field.getName())) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            // Only int, long, boolean, String and List fields are filled; a field of any other
            // type, such as a nested bean, is left as it was. The typed getters throw
            // JSONException when a value cannot be converted.
            if (type == int.class) {
                field.setInt(target, json.getInt(field.getName()));
            } else if (type == long.class) {
                field.setLong(target, json.getLong(field.getName()));
            } else if (type == boolean.class) {
                field.setBoolean(target, json.getBoolean(field.getName()));
            } else if (type == String.class) {
                field.set(target, json.getString(field.getName()));
            } else if (List.class.isAssignableFrom(type)) {
                // The element class comes from the field's generic type, so List<c> builds c
                // objects while List<String> keeps the raw values.
                field.set(target, fromJsonArray(json.getJSONArray(field.getName()), ReflectUtils.getElementClass(field)));
            }
        }
    }

    public static List<Object> fromJsonArray(JSONArray array, Class elementClass)
        throws IllegalAccessException, JSONException, InstantiationException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object item = array.get(i);
            // A JSON object becomes a new instance of the element class, filled recursively, which
            // needs a public no-argument constructor. Anything else, including objects when the
            // element class is unknown, Object or String, is added as the raw JSON value.
            if (item instanceof JSONObject && elementClass != null && elementClass != Object.class
                && elementClass != String.class) {
                Object element = elementClass.newInstance();
                fill(element, (JSONObject) item);
                list.add(element);
            } else {
                list.add(item);
            }
        }
        return list;
    }

    public String toJson() throws IllegalAccessException, JSONException {
        JSONObject json = new JSONObject();
        for (Field field : ReflectUtils.getAllFields(getClass())) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(this);
            // Null fields are left out instead of being written as JSON null.
            if (value != null) {
                json.put(field.getName(), value);
            }
        }
        return json.toString();
    }
}
