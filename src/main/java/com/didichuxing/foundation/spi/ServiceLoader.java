/*
 * Loads the providers of a service interface. Providers are the classes named, one a line, in the
 * resource META-INF/services/<interface name>; each is a @ServiceProvider class. They are
 * created once per process through their no-argument constructor and handed out in order of
 * descending priority.
 */
package com.didichuxing.foundation.spi;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each loader holds a fixed list of provider instances built by load and sorted there; instances
 * come from the shared INSTANCES cache, so two loaders for the same service hand out the same
 * objects.
 */
public final class ServiceLoader<S> implements Iterable<S> {

    /**
     * Process-wide cache from provider class to its single instance, filled by instance() and
     * never cleared, so a class loaded many times or listed under several services is constructed
     * once.
     */
    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    private final List<S> mProviders;

    private ServiceLoader(List<S> providers) {
        mProviders = providers;
    }

    public static <S> ServiceLoader<S> load(Class<S> service) {
        return load(service, null);
    }

    /**
     * With a non-empty alias, only the providers whose @ServiceProvider alias equals it.
     */
    public static <S> ServiceLoader<S> load(Class<S> service, String alias) {
        // Candidate classes in discovery order; the contains() check below keeps a class that
        // several resource files list from appearing twice.
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = ServiceLoader.class.getClassLoader();
        try {
            // getResources returns every resource of that name on the class path, so the provider
            // lists of several jars are merged.
            Enumeration<URL> files = loader.getResources("META-INF/services/" + service.getName());
            while (files.hasMoreElements()) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                        files.nextElement().openStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Cuts everything after the first '#' and trims: "com.x.Impl # note"
                        // becomes "com.x.Impl", and a line holding only a comment becomes empty
                        // and is skipped.
                        line = line.split("#", 2)[0].trim();
                        if (line.isEmpty()) {
                            continue;
                        }
                        Class<?> clazz;
                        try {
                            // initialize=false leaves static initialisation to the moment
                            // instance() actually constructs the class.
                            clazz = Class.forName(line, false, loader);
                        } catch (ClassNotFoundException e) {
                            // A listed provider that this build leaves out is no provider.
                            continue;
                        }
                        ServiceProvider provider = clazz.getAnnotation(ServiceProvider.class);
                        // A class that does not implement the service is skipped silently, and so
                        // is one without @ServiceProvider whenever an alias is asked for, since it
                        // has no alias that could match.
                        if (service.isAssignableFrom(clazz) && !classes.contains(clazz)
                                && (alias == null || alias.isEmpty()
                                || (provider != null && alias.equals(provider.alias())))) {
                            classes.add(clazz);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A failure reading any listed file aborts the whole load instead of returning a
            // partial list.
            throw new IllegalStateException("cannot read the providers of " + service.getName(), e);
        }
        // Comparing b before a gives descending order; Collections.sort is stable, so equal
        // priorities keep discovery order, e.g. A=0, B=5, C=5 found in that order end up as B, C,
        // A.
        Collections.sort(classes, (a, b) -> Integer.compare(priority(b), priority(a)));
        List<S> providers = new ArrayList<>();
        for (Class<?> clazz : classes) {
            // Construction happens only after filtering and sorting, so rejected classes are never
            // instantiated; a failing constructor makes load throw IllegalStateException.
            providers.add(service.cast(instance(clazz)));
        }
        return new ServiceLoader<>(providers);
    }

    private static int priority(Class<?> clazz) {
        ServiceProvider provider = clazz.getAnnotation(ServiceProvider.class);
        // A class without the annotation counts as priority 0, the same as the annotation's
        // default.
        return provider == null ? 0 : provider.priority();
    }

    private static Object instance(Class<?> clazz) {
        // Double-checked locking: the unlocked get keeps the common path lock-free, and the second
        // get under the lock stops two threads from both constructing the same class.
        Object instance = INSTANCES.get(clazz);
        if (instance == null) {
            synchronized (INSTANCES) {
                instance = INSTANCES.get(clazz);
                if (instance == null) {
                    try {
                        java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
                        // Lets a private no-argument constructor be used as well.
                        constructor.setAccessible(true);
                        instance = constructor.newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot create " + clazz.getName(), e);
                    }
                    // Stored only after construction succeeds, so a class that failed is tried
                    // again on the next load.
                    INSTANCES.put(clazz, instance);
                }
            }
        }
        return instance;
    }

    /**
     * The provider with the highest priority, or null when there is none.
     */
    public S get() {
        return mProviders.isEmpty() ? null : mProviders.get(0);
    }

    @Override
    public Iterator<S> iterator() {
        // A read-only view, so callers cannot remove providers through the iterator.
        return Collections.unmodifiableList(mProviders).iterator();
    }
}
