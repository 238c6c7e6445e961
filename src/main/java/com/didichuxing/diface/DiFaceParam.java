/*
 * One face recognition request: the face session the server opened (sessionId, bizCode), the
 * user's token, the caller's device data JSON and, for some products, the business source.
 */
package com.didichuxing.diface;

public class DiFaceParam {
    private String sessionId;
    private int bizCode;
    private String token;
    private String data;
    private String bizSource;

    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public int getBizCode() { return bizCode; }
    public void setBizCode(int bizCode) { this.bizCode = bizCode; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getBizSource() { return bizSource; }
    public void setBizSource(String bizSource) { this.bizSource = bizSource; }
}
