/*
 * How the long connection connects: the server's address and port, the app id, the user's role,
 * phone and token that it joins with.
 */
package com.didi.foundation.sdk.liveconnection;

import android.content.Context;

/**
 * A plain mutable holder with no checks; any field left unset stays null, or 0 for role and port.
 */
public class Option {

    /**
     * Held as given, so whatever Context is passed stays referenced for as long as this Option
     * lives.
     */
    private Context context;
    private String phone;
    private String token;
    private int role;
    private String ip;
    private int port;
    private String appId;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        // Taken as given with no range check; the default of 0 stands if it is never set.
        this.port = port;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
