/*
 * Detects classes present in the running process that are absent from the app's own dex files.
 * analyze walks the app ClassLoader, its parents and every thread's loaders, reading DexFile
 * entries by reflection into a memory set. It subtracts the disk set from DexClassNameStore, and
 * can add a native JVMTI scan when the config enables it. The result lands in DiffResult, whose
 * formatResult turns counts, loader descriptions, capped class lists and AppComponentFactory class
 * names into JSON. All scans share one visited set so each loader is read once, and every
 * reflective step swallows its own failures.
 */
package com.didi.security.wireless.env.repack;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.didi.security.LogUtils;
import com.didi.security.NativeEngine;
import com.didi.security.utils.hidiapi.HiddenApiBypass;
import com.didi.security.wireless.apollo.json.ApolloConfigCenter;
import com.didi.security.wireless.apollo.json.bean.ScanClassConfig;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexFile;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepackageDiffClass {

    /**
     * 两种加载类的来源不一致，差异结果
     * 1. 内存中存在多的类
     *  当使用JVMTI加载方式时，出现注入进来的 classLoader 和 注入进来的class
     */
    public static class DiffResult {
        /**
         * Size of memClasses as set by analyze; stays 0 until analyze runs.
         */
        public int totalMemoryClassesFiltered;
        public int totalDiskClassesFiltered;
        public int injectedClassesSize;
        public int jvmInjectClassesSize;
        /**
         * String forms of every loader seen by the memory scan, plus loader names parsed from the
         * JVMTI results when config.jvmLoader is on.
         */
        public HashSet<String> allClassLoaderInfo = new HashSet<>();
        /**
         * Stays null unless config.jvmEnable is on, so readers must check for null.
         */
        public HashSet<String> jvmInjectClasses;
        /**
         * Starts empty so isCompromised works on a fresh instance; analyze replaces it with the
         * memory-minus-disk difference.
         */
        public HashSet<String> injectedClasses = new HashSet<>();
        public HashSet<String> diskClasses;
        public HashSet<String> memClasses;

        /**
         * Any exception, for example from reading the config, stops filling the object, so the
         * caller may get a partial JSON rather than an error.
         */
        public JSONObject formatResult() {
            JSONObject json = new JSONObject();
            try {
                ScanClassConfig config = ApolloConfigCenter.getInstance().getScanClassConfig();
                json.put("memCount", totalMemoryClassesFiltered);
                json.put("diskCount", totalDiskClassesFiltered);
                json.put("injectCount", injectedClassesSize);
                json.put("jvmInjectCount", jvmInjectClassesSize);
                JSONArray loaders = new JSONArray();
                for (String loaderInfo : allClassLoaderInfo) {
                    loaders.put(loaderInfo);
                }
                json.put("allLoader", loaders);
                // Class lists are written only when their counts are positive, so the "inject" and
                // "injectJvm" keys may be absent.
                if (injectedClassesSize > 0) {
                    JSONArray array = new JSONArray();
                    int count = 0;
                    // Entries are added only while the running count stays below
                    // config.reportCount; iteration order is that of the HashSet.
                    for (String temp : injectedClasses) {
                        ++count;
                        if (count < config.reportCount) {
                            array.put(temp);
                        } else {
                            break;
                        }
                    }
                    json.put("inject", array);
                }
                if (jvmInjectClassesSize > 0) {
                    JSONArray array = new JSONArray();
                    int count = 0;
                    for (String temp : jvmInjectClasses) {
                        ++count;
                        if (count < config.reportCount) {
                            array.put(temp);
                        } else {
                            break;
                        }
                    }
                    json.put("injectJvm", array);
                }
                // Factory names are read fresh on each call, not stored in the result.
                json.put("factory", getAppComponentFactories());
            } catch (Exception ignored) {
                //ignored
            }
            return json;
        }

        /**
         * True when either the reflective difference or the JVMTI list holds at least one class.
         */
        public boolean isCompromised() {
            // jvmInjectClasses 仅在开启JVMTI扫描时才会赋值
            return !(injectedClasses.isEmpty() && (jvmInjectClasses == null || jvmInjectClasses.isEmpty()));
        }

        @Override
        public String toString() {
            return "DiffResult{" +
                    "totalMemoryClassesFiltered=" + totalMemoryClassesFiltered +
                    ", totalDiskClassesFiltered=" + totalDiskClassesFiltered +
                    ", injectedClassesSize=" + injectedClassesSize +
                    ", jvmInjectClassesSize=" + jvmInjectClassesSize +
                    ", allClassLoaderInfo=" + allClassLoaderInfo +
                    ", jvmInjectClasses=" + jvmInjectClasses +
                    ", injectedClasses=" + injectedClasses +
                    ", diskClasses=" + diskClasses +
                    ", memClasses=" + memClasses +
                    '}';
        }
    }

    public static JSONArray getAppComponentFactories() {
        return RepackageDiffClass.collectAppComponentFactories();
    }

    /**
     * Steps must run in this order: the hidden API exemption must come before any reflective field
     * read, and the disk set must exist before the difference and before the JVMTI scan, which
     * receives it.
     */
    public static DiffResult analyze(Context context) {
        long startTime = System.currentTimeMillis();
        DiffResult result = new DiffResult();
        // 解除hidden api限制，以便反射访问内部字段
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            HiddenApiBypass.addHiddenApiExemptions("");
        }
        ScanClassConfig config = ApolloConfigCenter.getInstance().getScanClassConfig();
        List<String> dexClasses = DexClassNameStore.getInstance(context).getAppDexClassNames();
        // A null dex list becomes an empty set, so every filtered memory class would then count as
        // injected.
        final HashSet<String> allDiskClasses = new HashSet<>(dexClasses == null ? new ArrayList<String>() : dexClasses);

        final Pair<HashSet<String>, HashSet<String>> memInfo = scanAllMemoryClasses(context);
        if (memInfo.first != null) {
            result.allClassLoaderInfo.addAll(memInfo.first);
        }
        result.totalMemoryClassesFiltered = memInfo.second.size();
        result.memClasses = memInfo.second;

        result.totalDiskClassesFiltered = allDiskClasses.size();
        result.diskClasses = allDiskClasses;

        // Set difference on a copy, so memClasses keeps the full memory set; e.g. memory {A,B,C}
        // minus disk {A,B} leaves {C}, size 1.
        final HashSet<String> injectedClasses = new HashSet<>(result.memClasses);
        injectedClasses.removeAll(allDiskClasses);

        result.injectedClasses = injectedClasses;
        result.injectedClassesSize = injectedClasses.size();

        // The native scan is optional; when off, jvmInjectClasses stays null and
        // jvmInjectClassesSize stays 0.
        if (config.jvmEnable) {
            Pair<HashSet<String>, HashSet<String>> injectInfo = scanAllMemoryClassesJvmTi(result.diskClasses, config);
            if (injectInfo.first != null) {
                result.allClassLoaderInfo.addAll(injectInfo.first);
            }
            result.jvmInjectClasses = injectInfo.second;
            result.jvmInjectClassesSize = injectInfo.second.size();
        }
        long useTime = System.currentTimeMillis() - startTime;
        // formatResult is called here only for logging; callers still get the DiffResult object.
        LogUtils.logInfo("class diff times: " + useTime + "\n" + result.formatResult());
        LogUtils.logInfo("class diff times: " + useTime + "\n" + config.toString());
        return result;
    }

    /**
     * 添加或者采集 ClassLoader
     *
     * @param loader      ClassLoader实例
     * @param visited     已遍历的ClassLoader集合
     * @param classes     已采集的类名集合
     * @param onlyAddLoad true是仅添加ClassLoader，false是采集模式
     */
    public static void addOrCollectLoader(ClassLoader loader, Set<ClassLoader> visited, Set<String> classes, boolean onlyAddLoad) {
        // Null loaders, as getThreadTargetLoader returns on failure, are silently ignored.
        if (loader != null) {
            if (onlyAddLoad) {
                // Marking the loader visited without scanning means it is still listed in
                // classLoaderInfo, but later collect calls skip it and its parents are not walked.
                visited.add(loader);
            } else {
                collectFromLoader(loader, visited, classes);
            }
        }
    }

    /**
     * Only counts and the per-dex summary reach the report; the two difference sets are computed
     * but only their sizes are written.
     */
    public static JSONObject buildDexDiffReport(HashSet<String> dexNames, JSONArray md5Json) {
        JSONObject report = new JSONObject();
        try {
            // 先准备解析结果列表
            HashSet<String> parserClasses = new HashSet<>();
            JSONArray md5Array = new JSONArray();

            // 输出每个dex的md5和解析到的类
            for (int i = 0; i < md5Json.length(); i++) {
                JSONObject dexJson = md5Json.optJSONObject(i);
                if (dexJson == null) {
                    continue;
                }

                // ====== 输出每个 dex 的 md5 ======
                JSONObject one = new JSONObject();
                one.put("name", dexJson.optString("name"));
                one.put("md5", dexJson.optString("md5"));
                one.put("classCount", dexJson.optInt("classCount"));
                md5Array.put(one);

                // ====== 解析 classes 字段 ======
                JSONArray clsArray = dexJson.optJSONArray("classes");
                if (clsArray != null) {
                    for (int j = 0; j < clsArray.length(); j++) {
                        String cn = clsArray.optString(j, null);
                        // Missing, null and empty class names are dropped so they cannot distort
                        // the difference.
                        if (cn != null && cn.length() > 0) {
                            parserClasses.add(cn);
                        }
                    }
                }
            }

            // ===== 计算差集 =====

            // 1) parser 类总集合 - dexNames = parser 中有但 DexFile 未识别
            HashSet<String> onlyInParser = new HashSet<>(parserClasses);
            onlyInParser.removeAll(dexNames);

            // 2) dexNames - parser 类总集合 = DexFile 有但 parser 未解析识别
            HashSet<String> onlyInDexFile = new HashSet<>(dexNames);
            onlyInDexFile.removeAll(parserClasses);

            // ===== 构建最终报告 =====
            report.put("parserCount", parserClasses.size());
            report.put("rawDiskCount", dexNames.size());
            report.put("onlyInParserCount", onlyInParser.size());
            report.put("onlyInDexFileCount", onlyInDexFile.size());
            report.put("dexSummary", md5Array);

        } catch (Throwable t) {
            try {
                report.put("error", String.valueOf(t));
            } catch (Throwable ignored) {
            }
        }

        return report;
    }


    /**
     * 从指定的ClassLoader收集类名
     *
     * @param loader   ClassLoader实例
     * @param visited  已遍历的ClassLoader集合，防止重复
     * @param diskName 类名集合
     */
    public static void collectFromLoader(ClassLoader loader, Set<ClassLoader> visited, Set<String> diskName) {
        // The visited check guards against loaders reached twice, through a parent chain or
        // through several threads.
        if (loader == null || visited.contains(loader)) {
            return;
        }
        // Added before recursing, so a loader skipped below for its path or for onlyLoader still
        // counts as visited and is reported.
        visited.add(loader);
        // 沿着父加载器向上收集
        collectFromLoader(loader.getParent(), visited, diskName);
        final ScanClassConfig config = ApolloConfigCenter.getInstance().getScanClassConfig();
        // With onlyLoader set, loaders are recorded but no class names are gathered, which leaves
        // the memory set and the difference empty.
        if (config.onlyLoader) {
            return;
        }
        try {
            try {
                // Loaders whose string form quotes a path under the system partitions are skipped,
                // since their classes never appear in the app's dex list.
                if (loader.toString().contains("\"/apex/")
                        || loader.toString().contains("\"/product/")
                        || loader.toString().contains("\"/vendor/")
                        || loader.toString().contains("\"/system/")
                        || loader.toString().contains("\"/system_ext/")
                ) {
                    LogUtils.logInfo("忽略采集的classloader: " + loader.toString());
                    return;
                }
                LogUtils.logInfo("在采集class信息了: " + loader.toString());
            } catch (Exception e) {
                LogUtils.logInfo("采集class信息了错误: " + loader.getClass().getName());
            }
            // Only BaseDexClassLoader exposes pathList.dexElements; other loader types add loaders
            // to visited but contribute no names.
            if (loader instanceof BaseDexClassLoader) {
                Object pathList = getFieldValue(loader, "pathList");
                Object[] dexElements = (Object[]) getFieldValue(pathList, "dexElements");
                // A null pathList or dexElements throws inside the outer try, which logs and ends
                // this loader's scan without affecting the others.
                for (Object element : dexElements) {
                    DexFile dexFile = (DexFile) getFieldValue(element, "dexFile");
                    if (dexFile != null) {
                        Enumeration<String> entries = dexFile.entries();
                        while (entries.hasMoreElements()) {
                            String className = entries.nextElement();
                            // Only names passing the configured filter are kept, matching the rule
                            // used for the disk set so the difference compares like with like.
                            if (DexClassNameStore.isTargetBusinessClass(className,
                                    config.filter)) {
                                diskName.add(className);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.logInfo("collectFromLoader错误: " + e.getLocalizedMessage());
        }
    }

    public static JSONArray collectAppComponentFactories() {
        JSONArray javaNames = new JSONArray();
        // AppComponentFactory exists from API 28, so earlier versions return an empty array.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return javaNames;
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            Object activityThread = currentActivityThreadMethod.invoke(null);
            Field mPackagesField = activityThreadClass.getDeclaredField("mPackages");
            mPackagesField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, WeakReference<Object>> mPackages = (Map<String, WeakReference<Object>>) mPackagesField.get(activityThread);
            // Cleared weak references are skipped, and a LoadedApk lacking the field is ignored
            // without stopping the loop.
            for (WeakReference<Object> weakRef : mPackages.values()) {
                Object loadedApk = weakRef.get();
                if (loadedApk != null) {
                    try {
                        Class<?> loadedApkClass = loadedApk.getClass();
                        Field factoryField = loadedApkClass.getDeclaredField("mAppComponentFactory");
                        factoryField.setAccessible(true);
                        Object factory = factoryField.get(loadedApk);
                        if (factory != null) {
                            javaNames.put(factory.getClass().getName());
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logInfo("getAppComponentFactory异常: " + e.getMessage());
        }
        return javaNames;
    }

    /**
     * 收集线程的类加载器
     *
     * @param visited 已遍历的ClassLoader集合，防止重复
     * @param diskName 类名集合
     */
    public static void collectThreadClassLoaders(Set<ClassLoader> visited, Set<String> diskName) {
        try {
            // One config flag decides for every thread whether its loaders are only recorded or
            // fully scanned.
            boolean threadOnlyLoader = ApolloConfigCenter.getInstance().getScanClassConfig().threadOnlyLoader;
            Set<Thread> allThreads = Thread.getAllStackTraces().keySet();
            for (Thread thread : allThreads) {
                // 获取线程相关的ClassLoader，包括上下文加载器、线程类的加载器、Runnable加载器
                addOrCollectLoader(thread.getContextClassLoader(), visited, diskName, threadOnlyLoader);
                addOrCollectLoader(thread.getClass().getClassLoader(), visited, diskName, threadOnlyLoader);
                addOrCollectLoader(getThreadTargetLoader(thread), visited, diskName, threadOnlyLoader);
            }
        } catch (Exception e) {
            LogUtils.logInfo("getClassLoaderForThread异常: " + e.getMessage());
        }
    }

    /**
     * 获取指定对象的字段值
     *
     * @param obj       目标对象
     * @param fieldName 字段名称
     */
    public static Object getFieldValue(Object obj, String fieldName) throws Exception {
        // 若对象本身或父类中存在该字段，则获取字段值
        Field field = null;
        // A null obj throws here, and callers rely on their own catch; the loop walks up
        // superclasses until the field is found or Object's parent is reached.
        Class<?> clazz = obj.getClass();
        while (clazz != null) {
            try {
                field = clazz.getDeclaredField(fieldName);
                break;
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }
        if (field != null) {
            field.setAccessible(true);
            return field.get(obj);
        }
        // A field absent from the whole hierarchy yields null rather than an exception.
        return null;
    }

    /**
     * 获取线程的目标ClassLoader
     *
     * @param thread 目标线程对象
     */
    public static ClassLoader getThreadTargetLoader(Thread thread) {
        try {
            // Reads the Runnable passed to the Thread constructor; any reflective failure returns
            // null, which addOrCollectLoader ignores.
            Field targetField = Thread.class.getDeclaredField("target");
            targetField.setAccessible(true);
            Object target = targetField.get(thread);
            if (target != null) {
                return target.getClass().getClassLoader();
            }
        } catch (Throwable ignored) {
        }
        return null;
    }


    public static JSONObject getDexInfo(Context context) {
        final List<String> dexClasses = DexClassNameStore.getInstance(context).getAppDexClassNames();
        // Dex hashes come from the installed APK path, and the class list from the same store that
        // analyze uses as its disk set.
        JSONArray md5Json = ApkDexMd5.getDexMd5(context, context.getApplicationInfo().sourceDir);
        HashSet<String> dexNames = new HashSet<String>();
        // A null class list is treated as empty, so every parsed class would count as
        // onlyInParser.
        if(dexClasses!=null) {
            dexNames.addAll(dexClasses);
        }
        return buildDexDiffReport(dexNames, md5Json);
    }

    /**
     * 扫描当前进程中的所有类
     * @param context context
     * @return Pair<HashSet<String>, HashSet<String>> first为所有ClassLoader信息，second为当前进程所有类
     */
    public static Pair<HashSet<String>, HashSet<String>> scanAllMemoryClasses(Context context) {
        HashSet<String> classNameSet = new HashSet<>();
        HashSet<String> classLoaderPathSet = new HashSet<>();
        HashSet<ClassLoader> visited = new HashSet<>();

        // 1. 从App主ClassLoader开始
        ClassLoader appLoader = context.getClassLoader();
        // Scans the app loader and its parent chain first, so the thread scan then skips those
        // loaders through the shared visited set.
        collectFromLoader(appLoader, visited, classNameSet);
        collectThreadClassLoaders(visited, classNameSet);
        // Loader descriptions are collected after both scans, covering loaders that were only
        // recorded as well as those that were scanned.
        for (ClassLoader loader : visited) {
            try {
                classLoaderPathSet.add(loader.toString());
            } catch (Throwable ignored) {

            }
        }
        return new Pair<>(classLoaderPathSet, classNameSet);
    }

    public static Pair<HashSet<String>, HashSet<String>> scanAllMemoryClassesJvmTi(HashSet<String> allDiskClasses, ScanClassConfig config) {
        HashSet<String> jvmInjectClasses = new HashSet<>();
        HashSet<String> allLoader = new HashSet<>();
        // The disk set goes to native code as an array together with the filter, count limit and a
        // 0/1 flag for loader reporting.
        String[] allDiskCN = allDiskClasses.toArray(new String[]{});
        long startTime = System.currentTimeMillis();
        String[] allJvmClass = NativeEngine.getAllClass(allDiskCN, config.filter, config.jvmCount, config.jvmLoader ? 1 : 0);
        long useTime = System.currentTimeMillis() - startTime;
        LogUtils.logInfo("jvmti check end: " + useTime);
        if(allJvmClass!=null) {
            for (String result : allJvmClass) {
                // A null element ends reading, so only the filled prefix of the returned array is
                // used.
                if(result == null) {
                    break;
                }
                if(config.jvmLoader) {
                    // With loader reporting on, an entry such as "Foo|L" splits into two parts and
                    // "L" is recorded as a loader; the whole entry is still stored as the class.
                    String[] temp = result.split("\\|");
                    if(2 == temp.length) {
                        allLoader.add(temp[1]);
                    }
                }
                jvmInjectClasses.add(result);
            }
        }
        return new Pair<>(allLoader, jvmInjectClasses);
    }
}
