package com.didi.global.wallet.service.flutter;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * A native function that Flutter calls by its DRouter alias (see the host ServiceLoader).
 */
public interface IFlutterCallNative {
    /**
     * param holds the Dart arguments, null when they were no map. The answer goes to callBack.
     */
    void call(@Nullable Map<String, Object> param, @Nullable INativeCallFlutter callBack);
}
