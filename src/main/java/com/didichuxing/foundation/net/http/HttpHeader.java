/*
 * One header line of an HTTP request or response.
 */
package com.didichuxing.foundation.net.http;

public interface HttpHeader {

    String getName();

    String getValue();
}
