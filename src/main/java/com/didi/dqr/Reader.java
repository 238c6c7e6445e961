/*
 * A DQR reader: decodes one code from a black-and-white frame; reset() drops what it kept of the last one.
 */
package com.didi.dqr;

public interface Reader {
    Result decode(BinaryBitmap image) throws Exception;

    void reset();
}
