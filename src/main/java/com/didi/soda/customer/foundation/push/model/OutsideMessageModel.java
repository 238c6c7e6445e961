/*
 * A gateway push message as the server sends it (JSON): title and text of the notification, the
 * scheme to open on tap, the message id to acknowledge, and the VoIP call data of a call push.
 */
package com.didi.soda.customer.foundation.push.model;

import java.io.Serializable;

public class OutsideMessageModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String content;
    public String scheme;
    public String pId;
    public VoipPushData voipPushData;

    public String getScheme() {
        return scheme;
    }

    @Override
    public String toString() {
        return "OutsideMessageModel{title=" + title + ", content=" + content + ", scheme=" + scheme + ", pId=" + pId + "}";
    }

    public static class VoipPushData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String voipData;
    }
}
