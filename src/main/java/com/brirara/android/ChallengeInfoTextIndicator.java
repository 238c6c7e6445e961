/*
 * Pairs whether challenge information text is displayed with the codes "Y" and "N" from getValue.
 */
package com.brirara.android;

enum ChallengeInfoTextIndicator implements CodedValue {
    DISPLAY("Y"),
    DO_NOT_DISPLAY("N");

    private final String value;

    ChallengeInfoTextIndicator(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
