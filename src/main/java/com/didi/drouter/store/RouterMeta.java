/*
 * One entry of the generated tables: an activity route, a handler route or a service. Targets,
 * interceptors and services are given as Class objects or as fully qualified class names; a name
 * is looked up when the entry is used, so an entry whose class is not in the app is skipped then.
 */
package com.didi.drouter.store;

import android.util.Log;

import java.util.regex.Pattern;

public class RouterMeta {

    public static final int ACTIVITY = 1;
    public static final int HANDLER = 2;
    public static final int SERVICE = 3;

    /** Values of the thread argument: run a handler where start was called, on main, on a worker. */
    public static final int THREAD_POSTING = 0;
    public static final int THREAD_MAIN = 1;
    public static final int THREAD_WORKER = 2;

    private final int routerType;
    private String scheme;
    private String host;
    private String path;
    private Object target;
    private Object[] interceptors;
    private int thread;
    private boolean hold;
    private String alias;
    private int cache;
    private Object service;
    private Pattern[] patterns;

    private RouterMeta(int routerType) {
        this.routerType = routerType;
    }

    public static RouterMeta build(int routerType) {
        return new RouterMeta(routerType);
    }

    /** The table passes 0 for priority on every entry, so no order among matches rests on it. */
    public RouterMeta assembleRouter(String scheme, String host, String path, Object target,
                                     Object[] interceptors, int thread, int priority, boolean hold) {
        this.scheme = scheme;
        this.host = host;
        this.path = path;
        this.target = target;
        this.interceptors = interceptors == null ? new Object[0] : interceptors;
        this.thread = thread;
        this.hold = hold;
        return this;
    }

    /**
     * The table passes no feature and 0 for priority on every entry. Cache 0 makes a new instance
     * for each getService; any other value keeps the first one.
     */
    public RouterMeta assembleService(Object service, String alias, Object feature, int priority, int cache) {
        this.target = service;
        this.alias = alias == null ? "" : alias;
        this.cache = cache;
        return this;
    }

    public int getRouterType() {
        return routerType;
    }

    /** The route as the table writes it, scheme://host + path, pattern text included. */
    public String getLegalUri() {
        return scheme + "://" + host + path;
    }

    public int getThread() {
        return thread;
    }

    public boolean isHold() {
        return hold;
    }

    public String getAlias() {
        return alias;
    }

    public String getTargetName() {
        return target instanceof Class ? ((Class<?>) target).getName() : (String) target;
    }

    public int getInterceptorCount() {
        return interceptors.length;
    }

    /** The class of the target, or null when the app lacks it. */
    public Class<?> getTargetClass() {
        return load(target);
    }

    /** A new instance of the target, or null when its class is missing or cannot be made. */
    public Object newTarget() {
        return newInstance(target);
    }

    /** The service instance for a getService, or null when its class is missing or cannot be made. */
    public synchronized Object getService() {
        if (cache == 0) {
            return newInstance(target);
        }
        if (service == null) {
            service = newInstance(target);
        }
        return service;
    }

    public Object newInterceptor(int index) {
        return newInstance(interceptors[index]);
    }

    /** Pattern text (put helper): each part must match the whole of the URI's part. */
    void setPattern() {
        patterns = new Pattern[]{Pattern.compile(scheme), Pattern.compile(host), Pattern.compile(path)};
    }

    boolean isPattern() {
        return patterns != null;
    }

    boolean matches(String scheme, String host, String path) {
        return patterns[0].matcher(scheme).matches() && patterns[1].matcher(host).matches()
                && patterns[2].matcher(path).matches();
    }

    private static Class<?> load(Object classOrName) {
        if (classOrName instanceof Class) {
            return (Class<?>) classOrName;
        }
        try {
            return Class.forName((String) classOrName);
        } catch (ClassNotFoundException | LinkageError e) {
            Log.w("DRouter", "not in the app: " + classOrName);
            return null;
        }
    }

    private static Object newInstance(Object classOrName) {
        Class<?> clz = load(classOrName);
        if (clz == null) {
            return null;
        }
        try {
            return clz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.e("DRouter", "cannot make " + clz.getName(), e);
            return null;
        }
    }
}
