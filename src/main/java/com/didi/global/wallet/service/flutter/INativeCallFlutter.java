package com.didi.global.wallet.service.flutter;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * The reply of a native function to Flutter.
 */
public interface INativeCallFlutter {
    void call(@Nullable Map<String, Object> result);
}
