/*
 * Holds small helpers for the collector. They run tasks so that failures are swallowed, delay work
 * or limit it in time on extra threads, and list the app's granted dangerous permissions. They
 * also find the visible Activity by reflection, check the manifest and system-app flags, and hash
 * a string to hex. Most methods catch Throwable and fall back to a neutral value such as "[]",
 * null, false or a caller-supplied default, so callers get a result instead of an exception. The
 * delay helpers form a chain: seconds become milliseconds, a new thread starts, and sleepThenRun
 * sleeps on that thread before running the task.
 */
package com.didi.security.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.didichuxing.security.safecollector.WsgSecInfo;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

public class Utils {

    /**
     * Blocks the calling thread for sleepMS. If the sleep is interrupted, the task is skipped, and
     * any exception the task throws is discarded.
     */
    public static void sleepThenRun(long sleepMS, @NonNull Runnable runnable){
        try {
            Thread.sleep(sleepMS);
            runnable.run();
        } catch (Throwable ignored) {
            
        }
    }

    /**
     * Any exception or error thrown by the task is discarded, so the caller always continues.
     */
    public static void runSafe(@NonNull Runnable runnable){
        try {
            runnable.run();
        } catch (Throwable ignored) {
            
        }
    }
    
    /**
     * Builds a JSON array string of this app's requested permissions that are both dangerous and
     * currently granted, with the leading prefix removed. For example, a granted
     * "android.permission.CAMERA" becomes "CAMERA". Returns "[]" if anything outside the loop
     * fails.
     */
    public static String getGrantedPermissions(@NonNull Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            JSONArray permissions = new JSONArray();
            
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions != null) {
                for (String permission : requestedPermissions) {
                    try {
                        // A permission the system does not define throws NameNotFoundException.
                        // That entry alone is skipped, so the loop goes on with the rest.
                        PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);

                        // Masks protectionLevel to its base level and counts it only when that
                        // base level equals PROTECTION_DANGEROUS; extra flag bits are ignored.
                        if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                            int perState = ContextCompat.checkSelfPermission(context, permission);
                            if (perState == PackageManager.PERMISSION_GRANTED) {
                                // replaceFirst treats its first argument as a regular expression,
                                // so each dot matches any character, and only the first match is
                                // removed.
                                String permissionNoPrefix = permission.replaceFirst("android.permission.", "");
                                permissions.put(permissionNoPrefix);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException ignored) {
                        
                    }
                }
            }
            return permissions.toString();
        }catch(Throwable ignored){return "[]";}
    }
    @NonNull
    public static List<PackageInfo> getInstalledApps(@NonNull Context context) {
        return new ArrayList<>();
    }

    /**
     * Walks the activity records of this process's ActivityThread through hidden fields and
     * returns the Activity of the first record not marked paused. Map iteration order decides
     * which one wins when several are unpaused. Returns null when none is unpaused or when the
     * reflection fails.
     */
    public static Activity getTopActivity() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for(Object activityRecord: activities.values()){
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if(!pausedField.getBoolean(activityRecord)){
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity)activityField.get(activityRecord) ;

                }
            }
        } catch (Throwable ignored) {
            
        }
        return null;
    }
    /**
     * True only when the package name read through WsgSecInfo equals the fixed name below; a null
     * context gives false without querying.
     */
    public static boolean isDriver(Context context) {
        if(context==null){
            return false;
        }
        String pN= WsgSecInfo.packageName(context);
        return TextUtils.equals(pN,"com.sdu.didi.gsui");
    }

    /**
     * Reports only whether the manifest requests the permission, by a linear scan, and says
     * nothing about whether it is granted. A null name, null list or lookup failure gives false.
     */
    public static boolean isPermissionDeclared(@NonNull Context context, String permissionName) {
        try {
            if (permissionName == null) return false;
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = info.requestedPermissions;
            if (requestedPermissions == null) return false;
            for (String requestedPermission : requestedPermissions) {
                if (permissionName.equals(requestedPermission)) return true;
            }
        } catch (Throwable ignored) {

        }
        return false;
    }

    /**
     * True when either the system flag or the updated-system flag is set; null info or null
     * applicationInfo gives false.
     */
    public static boolean isSystemApp(PackageInfo packageInfo) {
        boolean isSystemApp = false;  
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                   ||(packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
                isSystemApp= true;
            else
                isSystemApp= false;  
        }
        return isSystemApp;
    }


    /**
     * Hashes the UTF-8 bytes and writes each digest byte as two lowercase hex digits, giving a
     * 32-character string. Returns null only when MD5 is unavailable.
     */
    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes(StandardCharsets.UTF_8));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps a negative byte such as -1 to 255, giving "ff" instead of
                // the sign-extended "ffffffff".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Pads single-digit values, so byte 0x0A becomes "0a" and every byte takes exactly
                // two characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Each call starts a new thread that sleeps and then runs r once. The caller does not wait,
     * and failures on either thread are swallowed.
     */
    public static void runSafeOnceDelayedMS(@NonNull Runnable r, long delayMS){
        try{
            new Thread(()-> Utils.sleepThenRun(delayMS,r)).start();
        }catch (Throwable ignored){

        }
    }
    public static void runSafeOnceDelayedS(@NonNull Runnable r, long delayS){
        // Converts seconds to milliseconds, so a delay of 3 becomes 3000.
        Utils.runSafeOnceDelayedMS(r,1000L*delayS);
    }
    /**
     * Runs the callable on a fresh single-thread executor and waits up to the given time. Returns
     * defaultVal on timeout, on an exception from the callable, or if the wait is interrupted.
     */
    public static  <T> T runWithTimeout(@NonNull Callable<T> callable, long time, @NonNull TimeUnit unit, T defaultVal) {
        ExecutorService el=Executors.newSingleThreadExecutor();
        Future<T> future = el.submit(callable);
        try {
            return future.get(time, unit);
        }catch (TimeoutException e){
            // Cancelling with interruption lets a callable that is still running notice the
            // interrupt and stop.
            future.cancel(true);
        }catch (Throwable ignore){

        } finally {
            // Shuts the executor down on every path so that its thread does not outlive this call.
            el.shutdownNow();
        }
        return defaultVal;
    }
    public static <T> T runWithTimeoutMs(@NonNull Callable<T> callable, long timeoutMs, T defaultVal){
        return runWithTimeout(callable,timeoutMs, TimeUnit.MILLISECONDS,defaultVal);
    }
    /**
     * A null service is ignored. Wrapping the task in runSafe discards its exceptions, and a
     * rejected submit is swallowed as well.
     */
    public static void safeSubmit(ExecutorService service, Runnable task) {
        if (service == null) return;
        try {
            service.submit(() -> Utils.runSafe(task));
        } catch (Throwable ignored) {
        }
    }

}
