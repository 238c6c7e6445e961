/*
 * The app's repos, one instance per class, made on first use with the repo's no-argument
 * constructor, so every page that asks for a repo class shares its value and subscribers.
 */
package com.didi.soda.customer.repo;

import java.util.HashMap;
import java.util.Map;

public final class RepoFactory {

    private static final Map<Class<?>, Object> sRepos = new HashMap<>();

    private RepoFactory() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getRepo(Class<T> type) {
        Object repo = sRepos.get(type);
        if (repo == null) {
            try {
                repo = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make repo " + type.getName(), e);
            }
            sRepos.put(type, repo);
        }
        return (T) repo;
    }

    public static <T> T get(Class<T> type) {
        return getRepo(type);
    }

    /** Drops the shared instance; the next getRepo makes a new one. */
    public static synchronized void unregister(Class<?> type) {
        sRepos.remove(type);
    }
}
