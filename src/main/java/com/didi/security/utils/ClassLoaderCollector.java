/*
 * Gathers every class loader reachable from the app and reports them as a JSON string under a time
 * limit. getClassLoaderAll uses the collecting flag to block overlapping calls. It runs
 * collectClassLoaderJson on one shared low-priority daemon thread and waits at most 1200 ms.
 * Collection starts from four root loaders and walks each parent chain and any mLoaders list
 * depth-first. It then adds shared-library loaders and the loaders held in ActivityThread's
 * package table, all into one set that also serves as the visited set. Failures yield "{}" or a
 * partly filled set rather than an exception.
 */
package com.didi.security.utils;

import android.content.Context;
import android.os.Build;
import android.util.ArrayMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassLoaderCollector {

    /**
     * Caps recursion in collectLoaderTree: a loader reached at depth 31 or more below its root is
     * not visited.
     */
    public static final int MAX_DEPTH = 30;
    public static final String THREAD_NAME = "ClassLoaderCollector";
    /**
     * Created lazily by getExecutor and cleared by cleanup, both of which change it while holding
     * the class lock.
     */
    public static volatile ExecutorService executor;
    /**
     * True while a collection is running; it is written only under lock and first read without it
     * as a fast path.
     */
    public static volatile boolean collecting;
    public static final Object lock = new Object();


    public static void collectClassLoaders(Context context, Set<ClassLoader> allLoaders) {
        try {
            // 收集常用的类加载器
            List<ClassLoader> roots = new ArrayList<>();
            // Any of these roots may be null; collectLoaderTree ignores null loaders.
            roots.add(Thread.currentThread().getContextClassLoader());
            roots.add(context.getClassLoader());
            roots.add(ClassLoader.getSystemClassLoader());
            roots.add(ClassLoaderCollector.class.getClassLoader());

            // 遍历所有类加载器
            for (ClassLoader loader : roots) {
                collectLoaderTree(loader, allLoaders,0);
            }

            // 收集共享库类加载器
            collectSharedLibraryLoaders(allLoaders);
            // 从ActivityThread获取APK类加载器
            try {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Field mPackagesField = activityThreadClass.getDeclaredField("mPackages");
                mPackagesField.setAccessible(true);
                Object mPackages = mPackagesField.get(activityThreadClass.getMethod("currentActivityThread").invoke(null));

                if (mPackages != null) {
                    Class<?> packageInfoClass = Class.forName("android.app.ActivityThread$PackageInfo");
                    Field classLoaderField = packageInfoClass.getDeclaredField("mClassLoader");
                    classLoaderField.setAccessible(true);

                    // Expects mPackages to be an ArrayMap whose values carry mClassLoader; any
                    // other type or field layout throws, and the loaders found so far are kept.
                    for (Object packageInfo : ((ArrayMap<?,?>)mPackages).values()) {
                        ClassLoader loader = (ClassLoader)classLoaderField.get(packageInfo);
                        if (loader != null) {
                            collectLoaderTree(loader, allLoaders,0);
                        }
                    }
                }
            } catch (Throwable e) {
                // 静默处理 ActivityThread 反射错误
            }
        } catch (Throwable e) {
            // 静默处理所有错误
        }
    }

    public static void cleanup() {
        synchronized (ClassLoaderCollector.class) {
            if (executor != null && !executor.isShutdown()) {
                executor.shutdownNow();
                executor = null;
            }
        }
    }

    // DFS遍历类加载器树
    public static void collectLoaderTree(ClassLoader loader, Set<ClassLoader> collected,int depth) {
        // The contains check makes the set double as a visited set, and a loader is added before
        // its children, so shared parents and cycles are walked only once.
        if (loader == null || depth > MAX_DEPTH || collected.contains(loader)) {
            return;
        }
        collected.add(loader);

        // 1. 递归父加载器
        try {
            collectLoaderTree(loader.getParent(), collected,depth+1);
        } catch (Throwable e) {
            // 静默处理单个字段访问错误
        }

        // 2. 处理 mLoaders 字段
        try {
            // The field is searched up the class hierarchy because it may be declared on a
            // superclass; only List values are walked, and each ClassLoader element sits one level
            // deeper.
            Field mLoadersField = findDeclaredField(loader.getClass(), "mLoaders");
            if (mLoadersField != null) {
                mLoadersField.setAccessible(true);
                Object value = mLoadersField.get(loader);
                if (value instanceof List) {
                    for (Object elem : (List<?>) value) {
                        if (elem instanceof ClassLoader) {
                            collectLoaderTree((ClassLoader) elem, collected,depth + 1);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // 静默处理单个字段访问错误
        }
    }

    /**
     * 在类的继承链中查找字段（包括父类）
     */
    public static Field findDeclaredField(Class<?> clazz, String fieldName) {
        while (clazz != null) {
            try {
                // Returns the first declaration found from the class upward, or null once the
                // chain passes the top class.
                return clazz.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Android O+ 的共享库加载器收集
     */
    public static void collectSharedLibraryLoaders(Set<ClassLoader> allLoaders) {
        // 仅在 Android O+ 执行
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // 遍历所有已收集的加载器
        HashSet<ClassLoader> loadersCopy = new HashSet<>(allLoaders);
        for (ClassLoader loader : loadersCopy) {
            try {
                // 在继承链中查找字段
                Field sharedLibraryLoadersField = findDeclaredField(loader.getClass(), "sharedLibraryLoaders");
                if (sharedLibraryLoadersField == null) {
                    continue;
                }

                sharedLibraryLoadersField.setAccessible(true);
                Object value = sharedLibraryLoadersField.get(loader);

                if (value instanceof ClassLoader[]) {
                    ClassLoader[] sharedLoaders = (ClassLoader[]) value;
                    for (ClassLoader sharedLoader : sharedLoaders) {
                        if (sharedLoader != null && !allLoaders.contains(sharedLoader)) {
                            // 递归处理共享库加载器的树
                            collectLoaderTree(sharedLoader, allLoaders,0);
                        }
                    }
                }
            } catch (Throwable e) {
                // 静默处理所有错误
            }
        }
    }

    public static ExecutorService getExecutor() {
        // Double-checked creation: the unlocked test skips locking once a live executor exists,
        // and the locked test stops two threads from each creating one.
        if (executor == null || executor.isShutdown()) {
            synchronized (ClassLoaderCollector.class) {
                if (executor == null || executor.isShutdown()) {
                    executor = Executors.newSingleThreadExecutor(runnable -> newDaemonThread(runnable));
                }
            }
        }
        return executor;
    }

    /**
     * 安全获取类加载器名称
     */
    public static String getClassLoaderName(ClassLoader loader) {
        try {
            return loader.getClass().getName();
        } catch (Throwable e) {
            // 静默处理所有错误
            return "unknown";
        }
    }
    public static String getClassLoaderAll(Context context) {
        // 未加锁的快速检查
        if (collecting) {
            return null;
        }
        String result;
        try {
            // The check and the set happen together under lock, so only one caller goes on to
            // collect.
            synchronized(lock) {
                if (collecting) {
                    return null;
                }

                collecting = true;
            }

            Future future = null;
            String jsonResult;
            try {
                ExecutorService service = getExecutor();
                if (service == null) {
                    return "{}";
                }

                Context appContext = context.getApplicationContext();
                future = service.submit(() -> {
                    return collectClassLoaderJson(appContext);
                });

                // Waits at most 1200 ms; on timeout the task is cancelled with interruption and
                // "{}" is returned.
                jsonResult = (String)future.get(1200L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                if (future != null) {
                    future.cancel(true);
                }

                result = "{}";
                return result;
            } catch (InterruptedException | ExecutionException e) {
                Thread.currentThread().interrupt();
                String fallback = "{}";
                return fallback;
            } catch (Throwable e) {
                result = "{}";
                return result;
            }

            result = jsonResult;
            return result;
        } finally {
            // The flag is cleared on every exit, including early returns and exceptions, so a
            // failed or timed-out call does not block later ones.
            synchronized(lock) {
                collecting = false;
            }
        }
    }
    public static String collectClassLoaderJson(Context context) throws Exception {
        try {
            JSONObject result = new JSONObject();
            Set<ClassLoader> allLoaders = new HashSet<>();
            collectClassLoaders(context, allLoaders);

            JSONArray loaderArray = new JSONArray();
            JSONArray classpaths = new JSONArray();

            // 遍历所有类加载器
            for (ClassLoader loader : allLoaders) {
                // Each loader puts its toString and its class name at the same index of the two
                // arrays; HashSet iteration order is unspecified, so the order can differ between
                // runs.
                loaderArray.put(loader.toString());
               classpaths.put(getClassLoaderName(loader));
            }

            result.put("classloader_list",loaderArray);
            result.put("classloader_class_path_list",classpaths);

            return result.toString();
        } catch (Throwable e) {
            return "{}";
        }
    }

    public static Thread newDaemonThread(Runnable runnable) {
        Thread thread = new Thread(runnable, THREAD_NAME);
        // A daemon thread does not keep the process from exiting while a collection is still
        // running.
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }


}
