/*
 * Read-only holder of four SIP call fields. It has no setters or constructor, so each field stays
 * null until it is filled by name from outside the class.
 */
package com.didichuxing.mlcp.drtc.models;

/**
 * SIP 外呼参数，由网页传入的 "drtcSIPModel" 按字段名填写（均为文本）
 */
public class DRTCSIPModel {

    private String uid;
    private String caller;
    private String callee;
    private String associate_data;

    public String getUid() {
        return uid;
    }

    public String getCaller() {
        return caller;
    }

    public String getCallee() {
        return callee;
    }

    public String getAssociate_data() {
        return associate_data;
    }
}
