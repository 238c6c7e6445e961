/*
 * Stand-in for the Flutter embedding's io.flutter.Log: the engine's log, written to Android's.
 */
package io.flutter;

public final class Log {

    private Log() {
    }

    public static void v(String tag, String message) {
        android.util.Log.v(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
