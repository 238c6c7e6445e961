/*
 * Supplies the host app's extra data (JSON text) that goes with every scene request.
 */
package com.didi.security.external;

public interface INewtonExtraDataListener {
    String getExtraData();
}
