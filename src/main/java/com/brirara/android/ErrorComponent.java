/*
 * Names the component where an error arose, each with a one-letter code from getValue and a
 * display label from getHumanReadableValue; for example, ACS gives "A" and "ACS".
 */
package com.brirara.android;

enum ErrorComponent implements CodedValue {

    THREE_DS_SDK("C", "3DS SDK"),
    THREE_DS_SERVER("S", "3DS Server"),
    DS("D", "DS"),
    ACS("A", "ACS");

    private final String value;

    private final String humanReadableValue;

    private ErrorComponent(final String value, final String humanReadableValue) {
        this.value = value;
        this.humanReadableValue = humanReadableValue;
    }

    public String getHumanReadableValue(){
        return this.humanReadableValue;
    }

    @Override
    public String getValue() {
        return value;
    }
}
