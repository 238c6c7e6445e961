/*
 * A header given by its name and value.
 */
package com.didichuxing.foundation.net.http;

/**
 * An immutable name and value pair whose toString gives the wire form "name: value", for example
 * "Accept: text/html"; neither part is checked or trimmed.
 */
public class SimpleHttpHeader implements HttpHeader {

    private final String mName;
    private final String mValue;

    public SimpleHttpHeader(String name, String value) {
        mName = name;
        mValue = value;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mName + ": " + mValue;
    }
}
