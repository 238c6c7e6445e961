/*
 * getLogger builds a tag from module and name, then returns the LogcatLogger cached under that
 * tag, creating it on first use. Each of the logger's five level methods maps to an
 * android.util.Log priority and hands the text from format to Log.println. format does not depend
 * on any logger instance, so code in the same package can call it directly.
 */
package com.didi.sdk.logging;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one {@link Logger} per name (and module); each writes to logcat under the tag
 * "module:name" (just the name without a module).
 */
public final class LoggerFactory {

    private static final Map<String, Logger> LOGGERS = new ConcurrentHashMap<>();

    private LoggerFactory() {
    }

    public static Logger getLogger(String name) {
        return getLogger(name, null);
    }

    public static Logger getLogger(String name, String module) {
        // A null or empty module gives the name alone, and String.valueOf turns a null name into
        // "null". For example, name "Pay" with module "cashier" gives the tag "cashier:Pay".
        String tag = module == null || module.isEmpty() ? String.valueOf(name) : module + ":" + name;
        Logger logger = LOGGERS.get(tag);
        if (logger == null) {
            logger = new LogcatLogger(tag);
            // putIfAbsent settles a race: if two threads create a logger for the same tag at once,
            // both get the one stored first and the other is dropped.
            Logger old = LOGGERS.putIfAbsent(tag, logger);
            if (old != null) {
                logger = old;
            }
        }
        return logger;
    }

    /**
     * Only the simple class name is used, so two classes with the same simple name in different
     * packages share one logger.
     */
    public static Logger getLogger(Class<?> clazz) {
        return getLogger(clazz.getSimpleName(), null);
    }

    private static final class LogcatLogger implements Logger {
        private final String tag;

        LogcatLogger(String tag) {
            this.tag = tag;
        }

        @Override public void verbose(String msg, Object... args) { print(Log.VERBOSE, msg, args); }
        @Override public void debug(String msg, Object... args) { print(Log.DEBUG, msg, args); }
        @Override public void info(String msg, Object... args) { print(Log.INFO, msg, args); }
        @Override public void warn(String msg, Object... args) { print(Log.WARN, msg, args); }
        @Override public void error(String msg, Object... args) { print(Log.ERROR, msg, args); }

        private void print(int priority, String msg, Object... args) {
            Log.println(priority, tag, format(msg, args));
        }
    }

    /** "a {} c {}" with (b, d) gives "a b c d"; a Throwable past the placeholders adds its trace. */
    static String format(String msg, Object... args) {
        // A null msg becomes the text "null".
        String text = String.valueOf(msg);
        if (args == null || args.length == 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int used = 0;
        // Each round copies the text up to the next "{}" and appends the next argument in its
        // place. The loop stops when the arguments run out or no "{}" remains, so surplus
        // placeholders stay in the text as written. For example, "a {} c {}" with only (b) gives
        // "a b c {}".
        while (used < args.length) {
            int at = text.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(text, from, at).append(args[used++]);
            from = at + 2;
        }
        sb.append(text.substring(from));
        // Arguments left over after the placeholders are dropped unless they are Throwables, whose
        // stack traces are appended, each on a new line. A Throwable that filled a placeholder
        // appears only as its toString.
        for (; used < args.length; used++) {
            if (args[used] instanceof Throwable) {
                sb.append('\n').append(Log.getStackTraceString((Throwable) args[used]));
            }
        }
        return sb.toString();
    }
}
