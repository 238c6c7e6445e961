/*
 * Lists the supported message versions as enum constants, exposes them as a list or a comma-joined
 * string in declaration order, and checks a version string through EnumLookup.
 */
package com.brirara.android;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

enum MessageVersion implements CodedValue {

    V2_1_0("2.1.0"),
    V2_2_0("2.2.0"),
    V2_3_0("2.3.0");

    private static final String DELIMITER = ",";

    private String stringRepresentation;

    private MessageVersion(String stringRepresentation) {
        this.stringRepresentation = stringRepresentation;
    }

    /**
     * Builds a new list on each call, so callers may change it freely.
     */
    public static List<String> getSupportedVersions() {
        List<String> values = new ArrayList<>();

        for (MessageVersion messageVersionEnum : MessageVersion.values()) {
            values.add(messageVersionEnum.stringRepresentation);
        }
        return values;
    }

    /**
     * Commas go only between entries, giving "2.1.0,2.2.0,2.3.0" with no trailing delimiter.
     */
    public static String getSupportedVersionsString() {
        final StringBuilder builder = new StringBuilder();
        for (final Iterator<String> iterator = getSupportedVersions().iterator();
             iterator.hasNext();) {
            final String version = iterator.next();
            builder.append(version);
            if (iterator.hasNext()) {
                builder.append(DELIMITER);
            }
        }

        return builder.toString();
    }

    public static boolean isSupported(String version) {
        // A version counts as supported when EnumLookup returns a non-null constant for it.
        return EnumLookup.lookup(MessageVersion.class, version) != null;
    }

    @Override
    public String getValue() {
        return stringRepresentation;
    }
}
