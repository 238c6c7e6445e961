package com.didi.sdk.logging;

/**
 * A named logger of the common SDK. A message may hold "{}" placeholders, filled in order from
 * args; a Throwable left over after the placeholders is printed with its stack trace.
 */
public interface Logger {

    void verbose(String msg, Object... args);

    void debug(String msg, Object... args);

    void info(String msg, Object... args);

    void warn(String msg, Object... args);

    void error(String msg, Object... args);
}
