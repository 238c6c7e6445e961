/*
 * Collects device and app environment signals for risk checks: debugger and tracer state, install
 * source, mock-location permission, VPN use, ringtone settings, ARC system features, DRM security
 * level, SELinux mode and screen lock. Each method is a standalone static query. Most of them turn
 * failures into a default value, false, or the exception's message, so callers get a value instead
 * of an exception. isAppBeingDebugged combines three of the debugger checks into "1" or "0".
 */
package com.didi.security.utils;

import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaDrm;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.UUID;

import org.json.JSONObject;

public class EnvRiskCollector {


    /**
     * Fixed DRM scheme identifier that getSecurityLevel passes to MediaDrm.
     */
    public static final UUID DRM_SCHEME_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);


    public static boolean isBeingTraced() {
        try {
            File file = new File("/proc/self/status");
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                // A line such as "TracerPid:\t1234" splits on whitespace into the tag and the id
                // at index 1; any id other than "0" means this process is being traced.
                if (line.startsWith("TracerPid:")) {
                    String tracerPidStr = line.split("\\s+")[1];
                    reader.close();
                    return !"0".equals(tracerPidStr);
                }
            }
            reader.close();
        } catch (Throwable e) {
            // 忽略读取错误
        }
        // Reached when no TracerPid line exists or the read fails; both cases report not traced.
        return false;
    }


    public static boolean isWaitingForDebugger() {
        try {
            return android.os.Debug.waitingForDebugger();
        } catch (Throwable ignore) {
            return false;
        }
    }


    public static boolean isDebuggerConnected() {
        try {
            return android.os.Debug.isDebuggerConnected();
        } catch (Throwable unused) {
            return false;
        }
    }


    public static boolean isDebuggerConnectedReflect() {
        try {
            Class<?> debugClass = Class.forName("android.os.Debug");
            Method isDebuggerConnectedMethod = debugClass.getMethod("isDebuggerConnected");
            isDebuggerConnectedMethod.setAccessible(true);
            // Gives the same answer as isDebuggerConnected, but through reflection; any reflective
            // failure reads as false.
            return (Boolean) isDebuggerConnectedMethod.invoke(null); // 静态方法，无参数，直接 null
        } catch (Throwable e) {
            return false;
        }
    }


    public static String getPackageSource(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InstallSourceInfo installSourceInfo = packageManager.getInstallSourceInfo(context.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    installSourceInfo.getPackageSource();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Codes 0 to 4 map to names, and any other code falls through to the default
                    // string; below API 33 the method always returns that default.
                    int packageSource = installSourceInfo.getPackageSource();
                    if (packageSource == 1){
                        return "PACKAGE_SOURCE_OTHER";
                    }else if(packageSource == 2){
                        return "PACKAGE_SOURCE_STORE";
                    }else if(packageSource == 3){
                        return "PACKAGE_SOURCE_LOCAL_FILE";
                    }else if(packageSource == 4){
                        return "PACKAGE_SOURCE_DOWNLOADED_FILE";
                    }else if(packageSource == 0){
                        return "PACKAGE_SOURCE_UNSPECIFIED";
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions, for example when the package is not found, are printed and end in the
            // default string.
            e.printStackTrace();
        }
        return "PackageInstaller.PACKAGE_SOURCE_UNSPECIFIED";
    }


    public static String getInstallSource(Context context) {

        if(context==null){
            return "";
        }
        String sourcePackage = "";

        try {

            PackageManager packageManager = context.getPackageManager();

            // On API 33 and later, a known package-source code is returned by name; an unknown
            // code or null info falls through to the installer-name lookup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                InstallSourceInfo installSourceInfo = packageManager.getInstallSourceInfo(context.getPackageName());
                if (installSourceInfo != null) {
                    int packageSource = installSourceInfo.getPackageSource();
                    if (packageSource == 1){
                        return "PACKAGE_SOURCE_OTHER";
                    }else if(packageSource == 2){
                        return "PACKAGE_SOURCE_STORE";
                    }else if(packageSource == 3){
                        return "PACKAGE_SOURCE_LOCAL_FILE";
                    }else if(packageSource == 4){
                        return "PACKAGE_SOURCE_DOWNLOADED_FILE";
                    }else if(packageSource == 0){
                        return "PACKAGE_SOURCE_UNSPECIFIED";
                    }
                }
            }

            // Falls back to the installer package name, or keeps "" when none is recorded.
            String installerPackageName = packageManager.getInstallerPackageName(context.getPackageName());

            if (installerPackageName != null) {
                sourcePackage = installerPackageName;

            }
        } catch (Throwable e) {

            // Errors return the exception's message instead of a package name, and that message
            // may itself be null.
            return e.getMessage();
        }
        return sourcePackage;
    }


    public static String getCurrentApplicationName(Context context) {
        if(context==null){
            return "error : context is null";
        }
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // ApplicationInfo.name is the Application class declared in the manifest, so this is
            // null when none is declared; a lookup failure returns the exception's message.
            appName = appInfo == null ? "" : appInfo.name;
        } catch (Exception e) {
            return e.getMessage();
        }
        return appName;
    }

    public static boolean checkMockLocationPermission(Context context) {
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int uid = context.getApplicationInfo().uid;
            String packageName = context.getPackageName();
            // If app ops already allow mock locations for this app, the result is true. Otherwise
            // the code tries to add a GPS test provider as a second probe, and success counts as
            // allowed.
            int opMode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_MOCK_LOCATION, uid, packageName);
            if (opMode == AppOpsManager.MODE_ALLOWED) {
                return true;
            } else {
                boolean isAllowed = true;
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                try {
                    locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, false, false, false, true, true, true, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
                } catch (Exception e) {
                    isAllowed = false;
                }
                locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
                return isAllowed;
            }
        } catch (Exception e) {
            // Any other failure, including a missing service, reads as false.
            return false;
        }
    }

    public static boolean checkVpnStatus(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service, no active network or no capabilities all read as no VPN.
            if (connectivityManager == null) return false;

            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) return false;

            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static String getSystemRingtoneInfo(Context context) {
        try {
            JSONObject info= new JSONObject();
            // Reads the titles of the default ringtone, alarm and notification sounds in turn,
            // then the ringer mode as an int. If any of these lookups throws, only the exception's
            // message is returned.
            Ringtone ringtone = RingtoneManager.getRingtone(context,RingtoneManager.getActualDefaultRingtoneUri(context,RingtoneManager.TYPE_RINGTONE));
            String callRingtoneName = ringtone.getTitle(context);
            info.put("callRingtoneName",callRingtoneName);

            ringtone = RingtoneManager.getRingtone(context,RingtoneManager.getActualDefaultRingtoneUri(context,RingtoneManager.TYPE_ALARM));
            String alarmRingtoneName = ringtone.getTitle(context);
            info.put("alarmRingtoneName",alarmRingtoneName);

            ringtone = RingtoneManager.getRingtone(context,RingtoneManager.getActualDefaultRingtoneUri(context,RingtoneManager.TYPE_NOTIFICATION));
            String notificationRingtoneName = ringtone.getTitle(context);
            info.put("notificationRingtoneName",notificationRingtoneName);

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            info.put("ringerMode",audioManager.getRingerMode());

            return info.toString();
        }catch (Throwable e){
            return e.getMessage();
        }
    }

    public static boolean isRunningOnChromeBook(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        // 通过 ARC 相关系统特性判断是否运行在 Chromebook 上
        boolean hasChromeBookSystemFeature = packageManager.hasSystemFeature("org.chromium.arc");
        boolean isDeviceManagementSupport = packageManager.hasSystemFeature("org.chromium.arc.device_management");
        return hasChromeBookSystemFeature || isDeviceManagementSupport;
    }
    /**
     * 获取drm security level
     */
    public static String getSecurityLevel(){
        String securityLevel = null;
        try {
            // Any failure to create the MediaDrm or read the property, such as an unsupported
            // scheme, leaves the result null.
            MediaDrm mediaDrm = new MediaDrm(EnvRiskCollector.DRM_SCHEME_UUID);
            try {
                securityLevel = mediaDrm.getPropertyString("securityLevel");
            } finally {
                mediaDrm.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return securityLevel;
    }

    public static String getSelinuxMode(){
        try{
            Class<?> selinuxClass = Class.forName("android.os.SELinux");
            Method isSELinuxEnabledMethod = selinuxClass.getMethod("isSELinuxEnabled");
            // Both methods are reached through reflection; if the class or a method is not
            // reachable, the exception's toString is returned in place of a mode.
            boolean isEnabled = (boolean)isSELinuxEnabledMethod.invoke(null);
            if (isEnabled) {
                Method isSELinuxEnforcedMethod = selinuxClass.getMethod("isSELinuxEnforced");
                return (boolean)isSELinuxEnforcedMethod.invoke(null) ? "Enforcing" : "Permissive";
            } else {
                return "Disabled";
            }
        }catch (Exception e){
            return e.toString();
        }
    }

    public static String getSelinuxModeByCmd(){
        try {
            // Runs getenforce and keeps only its first output line, trimmed; no output gives
            // "Unknown".
            Process process = Runtime.getRuntime().exec("getenforce");
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = reader.readLine();
                reader.close();
                process.waitFor();
                return line != null ? line.trim() : "Unknown";
            } finally {
                process.destroy();
            }
        }catch (Exception e){
            return e.toString();
        }
    }


    public static String getSelinuxModeFromFile(){
        try {
            File selinuxDir = new File("/sys/fs/selinux");
            if (!selinuxDir.exists()) {
                return "Disabled";
            }

            FileReader reader = new FileReader("/sys/fs/selinux/enforce");
            int state = reader.read();
            reader.close();

            // The enforce file's first character is read as an int: '1' is Enforcing and '0' is
            // Permissive. Anything else, including -1 for an empty file, is Unknown.
            return state == '1' ? "Enforcing" : state == '0' ? "Permissive" : "Unknown";
        }catch (Exception e){
            return e.toString();
        }
    }


    public static String hasLockPassword(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null) {
            return "0";
        }
        // Returns "1" only when isDeviceSecure is true; otherwise, or when the service is missing,
        // it returns "0".
        if(keyguardManager.isDeviceSecure()){
            return "1";
        }else {
            return "0";
        }
    }

    public static String isAppBeingDebugged() {
        // Evaluation stops at the first true result, so /proc/self/status is read only when both
        // debugger checks are false.
        return isDebuggerConnected() || isWaitingForDebugger() || isBeingTraced() ? "1" : "0";
    }

}
