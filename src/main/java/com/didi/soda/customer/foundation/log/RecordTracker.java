/*
 * One log record of the app: tag, module, category, message and any other named values, written
 * as one line to the app's log when track() is called.
 */
package com.didi.soda.customer.foundation.log;

import java.util.LinkedHashMap;
import java.util.Map;

import logging.AppLogger;

/**
 * The line is fixed when the record is built; each call to track() writes that same line through
 * AppLogger.info.
 */
public final class RecordTracker {

    private final String mTag;
    private final String mLine;

    private RecordTracker(String tag, String line) {
        mTag = tag;
        mLine = line;
    }

    public void track() {
        AppLogger.info(mTag, mLine);
    }

    public static final class Builder {
        /**
         * Every part starts empty, so a part that is never set adds nothing to the line.
         */
        private String mTag = "";
        private String mModule = "";
        private String mCategory = "";
        private String mMessage = "";
        /**
         * Keeps params in insertion order; setting a key again replaces its value but keeps its
         * place.
         */
        private final Map<String, Object> mOtherParams = new LinkedHashMap<>();

        public static Builder create() {
            return new Builder();
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setLogModule(String module) {
            mModule = module;
            return this;
        }

        public Builder setLogCategory(String category) {
            mCategory = category;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setOtherParam(String key, Object value) {
            mOtherParams.put(key, value);
            return this;
        }

        public RecordTracker build() {
            // Module, category and message are joined with no separator, then a space and the
            // map's text. For example, module "pay", category "err", message "x" and param a=1
            // give "payerrx {a=1}"; with no params the line ends in "{}".
            return new RecordTracker(mTag, mModule + mCategory + mMessage + " " + mOtherParams);
        }
    }
}
