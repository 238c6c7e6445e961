/*
 * Carries the call credentials and server domain for a VOIP session, filled through setters, and
 * assembles the signaling server address from them.
 */
package com.didichuxing.mlcp.drtc.models;

import com.didichuxing.mlcp.drtc.utils.OmegaHelper;

public class DRTCVOIPModel {

    private String country;
    private String sessionId;
    private String domain;
    private String expireTimeStamp;
    private String token;

    public String getCountry() {
        return country;
    }

    public String getDomain() {
        return domain;
    }

    public String getExpireTimeStamp() {
        return expireTimeStamp;
    }

    /**
     * Joins the domain, the remotely configured domain path, and a query of appId, callId (the
     * session id), token, country and city id. Each call reads the remote options again, and an
     * unset field appears as the text "null".
     */
    public String getFullSvrString(String appId) {
        return domain + DRTCApolloOptions.getDrtcApolloOptions().getDomainPath() + "?appId=" + appId + "&callId=" + sessionId + "&token=" + token + "&country=" + country + "&cityId=" + OmegaHelper.getCityID();
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setExpireTimeStamp(String expireTimeStamp) {
        this.expireTimeStamp = expireTimeStamp;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
