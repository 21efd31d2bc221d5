package com.igexin.push.connect;

import com.igexin.base64.UrlParser;

import org.json.JSONObject;

/** One push server address and what its last check found: the time a connect took, and whether it worked. */
public final class ServerHost {
    private String address;
    public String host;
    public int port;
    /** How long the connect took (ms); Integer.MAX_VALUE when it failed or was not checked. */
    public long timeout = Integer.MAX_VALUE;
    public long expireTime;
    public boolean valid;

    public ServerHost() {
    }

    public ServerHost(String address, int port) {
        setAddress(address);
        this.port = port;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
        this.host = UrlParser.parse(address)[1];
    }

    public long getTimeout() {
        return timeout;
    }

    /** Forgets the last check before a new one. */
    public void reset() {
        timeout = Integer.MAX_VALUE;
        valid = false;
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("address", address);
            json.put("port", port);
            json.put("host", host);
            json.put("timeout", timeout);
            json.put("expireTime", expireTime);
            json.put("valid", valid);
            return json;
        } catch (Exception e) {
            return null;
        }
    }
}
