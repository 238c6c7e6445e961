/*
 * Finds live instances of a given class in the running process, and reads the file location a
 * class was loaded from. On API 29 and 30, choose asks the runtime for instances through a
 * reflectively obtained method. On newer releases it asks a native routine for candidate objects
 * and filters them by type. Both the reflective lookup and getFileLocation first call
 * passApiCheck. Its success is cached in a static flag, and the reflective method is looked up
 * once and cached. Below API 29 neither path runs, and choose returns an empty list.
 */
package com.didi.security.utils;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.annotation.Keep;

import com.didi.security.LogUtils;
import com.didi.security.NativeEngine;
import com.didi.security.utils.hidiapi.HiddenApiBypass;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

@Keep
public class ChooseUtils {
    // Types and fields for accessing hidden APIs through reflection.
    private static volatile Method getInstancesOfClassesMethod;
    /**
     * Set to true only after passApiCheck completes, and reset to false on failure, so a later
     * call retries.
     */
    private static volatile boolean isInitHidiApiByPass = false;


    public static String getFileLocation(Class<?> clas) {
        passApiCheck();
        try {
            Class<?> dexCacheClass = Class.forName("java.lang.DexCache");
            // Reads the private dexCache field of the Class object and then that object's location
            // field; a missing field or refused access yields null.
            Field dexCacheField = Class.class.getDeclaredField("dexCache");
            dexCacheField.setAccessible(true);

            Field locationField = dexCacheClass.getDeclaredField("location");
            locationField.setAccessible(true);
               return (String) locationField.get(dexCacheField.get(clas));
        } catch (Throwable e) {
        }
        return null;
    }


    @TargetApi(Build.VERSION_CODES.P)
    private static Object[][] getInstancesOfClasses(Class<?>[] classes, boolean assignable) {
        try {
            // Null means init has not run, failed, or ran below API 28, so no heap query is
            // possible.
            if (getInstancesOfClassesMethod == null) {
                return null;
            }
            return (Object[][]) getInstancesOfClassesMethod.invoke(null, classes, assignable);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Initializes fields and classes accessed through reflection.
     */
    private static void init() {
        try {
            if (getInstancesOfClassesMethod != null) {
                return;
            }
            passApiCheck();
            Class<?> VMDebug = Class.forName("dalvik.system.VMDebug");

            // The lookup is only attempted on API 28 and later; on older releases the cached
            // method stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getInstancesOfClassesMethod = VMDebug.getDeclaredMethod("getInstancesOfClasses", Class[].class, boolean.class);
            }

            LogUtils.logInfo("getInstancesOfClasses success ");
        } catch (Throwable e) {
            // Turns null when init failed
            getInstancesOfClassesMethod = null;
        }
    }

    public static void passApiCheck() {
        try {
            if (isInitHidiApiByPass) {
                return;
            }

            // < Android 9 无需设置
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                isInitHidiApiByPass = true;
                return;
            }
            // addHiddenApiExemptions 参数为空 即可
            HiddenApiBypass.addHiddenApiExemptions("");
            isInitHidiApiByPass = true;
        } catch (Throwable t) {
            isInitHidiApiByPass = false;
            LogUtils.logInfo("ChooseUtils passApiCheck error " + t);
        }
    }



    public static <T> ArrayList<T> choose(Class<T> clazz) {
        return choose(clazz, false);
    }

    public static <T> ArrayList<T> choose(Class<T> clazz, boolean subtypeOf) {
        ArrayList<T> retList = new ArrayList<T>();
        try {
            // The reflective query is tried only on API 29 and 30; other releases skip this block
            // entirely.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                try {
                    init();
                    Object[][] instances = getInstancesOfClasses(new Class<?>[]{clazz}, subtypeOf);
                    if (instances != null) {
                        retList = new ArrayList<T>();
                        for (Object[] result : instances) {
                            // The query returns one inner array per requested class, so with the
                            // single class passed here there is one array, and its elements are
                            // appended.
                            retList.addAll(Arrays.asList((T[]) result));
                        }
                    }
                } catch (Throwable t) {
                    return retList;
                }
            }
            // 只要在没有反射的可用的时候才去遍历jvm heap，否则会很耗时
            if (retList.isEmpty() && getInstancesOfClassesMethod == null && Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                try {
                    Object[] instances = NativeEngine.ChooseJvm(clazz);//nativeChoose
                    if (instances != null) {
                        for (Object element : instances) {
                            // Null entries are dropped; other objects are kept only if they belong
                            // to clazz, and mismatches are logged by class name.
                            if (element != null && (subtypeOf ? clazz.isAssignableFrom(element.getClass()) : clazz
                                    .isInstance(element))) {
                                retList.add(clazz.cast(element));
                            }else {
                                if(element!=null){
                                    LogUtils.logInfo("choose get obj clazz-> "+element.getClass().getName()+" need clazz "+clazz.getName());
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    LogUtils.logInfo("ChooseJvm error  "+e);
                }
            }
        } catch (Throwable t) {
            LogUtils.logInfo("choose get obj choose error " + t.getMessage());
            // An outer failure returns null rather than an empty list, so callers must handle both
            // results.
            return null;
        }
        return retList;
    }


}
