package com.igexin.push.core.a.handler;

import org.json.JSONObject;

/** Handles one action of a JSON message the server sends; returns whether it was taken. */
public abstract class BaseHandler {
    public abstract boolean handle(Object obj, JSONObject json);
}
