/*
 * Names the VOIP call states: NONE plus four states with no data.
 */
package com.didi.onefloat.globalcsvoipfloat.enums

enum class VoipStatus {
    NONE,
    CONNECTING,
    END_OF_CALL,
    CONNECTION_FAIL,
    CONNECTED;
}
