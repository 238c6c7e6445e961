package com.brirara.android;

import java.lang.reflect.Method;
import java.util.List;

/**
 * A device Attribute represents a single attribute, its gathering method, its possible values along with a reason
 * code that can explain why the value cannot be read.
 */
public class Attribute {


    public final String name;
    public final AttrGatheringMethod gatheringMethod;
    public final Method method;

    /**
     * Stays null until the attribute has been gathered.
     */
    public Value value;

    public Attribute(String name, AttrGatheringMethod gatheringMethod, Method method) {
        this.name = name;
        this.gatheringMethod = gatheringMethod;
        this.method = method;
    }

    public String getName() {
        return name;
    }

    public Value getValue() {
        return value;
    }

    public enum ReturnType {
        BOOLEAN, STRING, LIST
    }

    /**
     * We use Value to wrap the value of a given attribute. If the attribute returns multiple
     * values, the Value will contain a List. Otherwise it will simply contain the value
     * as a String.
     */
    public static class Value {

        private List<String> list;
        private String string;

        private NoValueReason reason;

        /**
         * Any rawValue that is not a List is cast to String, so other types fail here. A null
         * rawValue leaves both fields null, so hasValue() is false and getRawValue() returns null.
         */
        public Value(Object rawValue) {
            if (rawValue instanceof List) {
                this.list = (List<String>) rawValue;
            } else {
                this.string = (String) rawValue;
            }
        }

        /**
         * These codes are returned by getRawValue() in place of a value when the attribute could
         * not be read.
         */
        public enum NoValueReason {
            MARKET_OR_REGIONAL_RESTRICTION("RE01"),

            NOT_SUPPORTED_BY_PLATFORM_VERSION("RE02"),

            PERMISSION_NOT_GRANTED("RE03"),

            VALUE_IS_NULL_OR_BLANK("RE04");

            private String code;

            NoValueReason(String code) {
                this.code = code;
            }

            public String getCode() {
                return code;
            }
        }

        /**
         * Leaves list and string null, so hasValue() is false for every reason-only Value.
         */
        public Value(NoValueReason reason) {
            this.reason = reason;
        }


        public String getString() {
            return string;
        }

        /**
         * Whether the reading was successful
         */
        public boolean hasValue() {
            return string != null || list != null;
        }

        /**
         * If reading was successful, will return a String or List, otherwise
         * will return a reason code
         */
        public Object getRawValue() {
            // A reason wins over any value, and a list wins over a string.
            if (reason != null) {
                return reason.getCode();
            } else if (list != null) {
                return list;
            } else {
                return string;
            }
        }
    }

}
