/*
 * Pairs YES and NO with the codes "Y" and "N", which getValue returns typed as Object.
 */
package com.brirara.android;

enum ChallengeDataEntryMasking implements CodedValue {
    YES("Y"),
    NO("N");

    private final String value;

    private ChallengeDataEntryMasking(String value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

}
