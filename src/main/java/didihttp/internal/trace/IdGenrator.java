package didihttp.internal.trace;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes request trace ids ("didi-header-rid", recommendation ids): unique in the process and
 * across installs, optionally after a prefix.
 */
public final class IdGenrator {

    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static final String INSTALL = UUID.randomUUID().toString().replace("-", "").substring(0, 12);

    private IdGenrator() {
    }

    public static String generate(String prefix) {
        String id = INSTALL + Long.toHexString(System.currentTimeMillis()) + SEQUENCE.incrementAndGet();
        return prefix == null || prefix.isEmpty() ? id : prefix + id;
    }
}
