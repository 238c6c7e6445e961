/*
 * Gives each message kind its short code from getValue; for example, A_REQ is "AReq" and ERROR is
 * "Erro".
 */
package com.brirara.android;

enum MessageType implements CodedValue {
    A_REQ("AReq"),
    A_RES("ARes"),
    C_REQ("CReq"),
    C_RES("CRes"),
    P_REQ("PReq"),
    P_RES("PRes"),
    R_REQ("RReq"),
    R_RES("RRes"),
    ERROR("Erro");


    private final String value;

    private MessageType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return this.value;
    }
}
