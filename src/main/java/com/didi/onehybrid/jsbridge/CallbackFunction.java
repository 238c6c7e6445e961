package com.didi.onehybrid.jsbridge;

/**
 * Answers one bridge call: the arguments go back to the page's callback (JSONObjects and maps as
 * objects, strings quoted, numbers and booleans as they are).
 */
public interface CallbackFunction {
    void onCallBack(Object... args);
}
