/*
 * Exposes device, app, network and root-status queries through one process-wide object that
 * implements ISystemUtil by forwarding each call to an ISystemUtil component taken from
 * ServiceProviderManager. The first getInstance call builds the helper, and its constructor looks
 * up the component a single time. Every later call reuses that one delegate, so callers never
 * touch the service registry directly.
 */
package com.didi.commoninterfacelib.config;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.didi.commoninterfacelib.ServiceProviderManager;

public class SystemConfigHelper implements ISystemUtil {

    /**
     * Assigned only in the constructor and read by every forwarding method.
     */
    private ISystemUtil delegate;
    /**
     * Stays null until the first getInstance call and is never cleared afterwards.
     */
    private static SystemConfigHelper instance;

    /**
     * The constructor is private, so getInstance is the only way to obtain a helper.
     */
    private SystemConfigHelper() {
        // If this lookup yields null, every forwarding method below throws NullPointerException
        // when it is first called.
        delegate = ServiceProviderManager.getInstance()
                .getComponent(ISystemUtil.class);
    }

    /**
     * The first call creates the helper and stores it, and later calls return that same object, so
     * the component lookup runs once.
     */
    public static SystemConfigHelper getInstance() {
        if (null == instance) {
            instance = new SystemConfigHelper();
        }
        return instance;
    }

    @Override
    public String getModel() {
        return delegate.getModel();
    }

    @Override
    public String getVersion() {
        return delegate.getVersion();
    }

    @Override
    public String getDeviceTime() {
        return delegate.getDeviceTime();
    }

    @Override
    public String getIMEI() {
        return delegate.getIMEI();
    }

    /**
     * The async variants go to their own delegate methods and are not derived from the synchronous
     * ones, so the two can differ in result or timing.
     */
    @Override
    public String getIMEIAsync() {
        return delegate.getIMEIAsync();
    }

    @Override
    public String getIMSI() {
        return delegate.getIMSI();
    }

    @Override
    public String getCPUSerialno() {
        return delegate.getCPUSerialno();
    }

    @Override
    public String getCPUSerialnoAsync() {
        return delegate.getCPUSerialnoAsync();
    }

    @Override
    public String getAndroidID() {
        return delegate.getAndroidID();
    }

    @Override
    public String getMacSerialno() {
        return delegate.getMacSerialno();
    }

    @Override
    public String getMacSerialnoAsync() {
        return delegate.getMacSerialnoAsync();
    }

    @Override
    public int getScreenWidth() {
        return delegate.getScreenWidth();
    }

    @Override
    public int getScreenHeight() {
        return delegate.getScreenHeight();
    }

    @Override
    public int getScreenDpi() {
        return delegate.getScreenDpi();
    }

    @Override
    public String getVersionName() {
        return delegate.getVersionName();
    }

    @Override
    public String getVersionName(Context context) {
        return delegate.getVersionName();
    }

    @Override
    public String getChannelId() {
        return delegate.getChannelId();
    }

    @Override
    public String getAllInstalledPkg() {
        return delegate.getAllInstalledPkg();
    }

    @Override
    public PackageInfo getPackageApkInfo(String packageName) {
        // The package name is passed through unchanged, and the returned PackageInfo comes
        // straight from the delegate.
        return delegate.getPackageApkInfo(packageName);
    }

    @Override
    public boolean needDownOrUpdate(String packageName, int versionCode) {
        return delegate.needDownOrUpdate(packageName, versionCode);
    }

    @Override
    public String getNetworkType() {
        return delegate.getNetworkType();
    }

    @Override
    public boolean isWifiEnabled() {
        return delegate.isWifiEnabled();
    }

    @Override
    public boolean isGpsEnabled() {
        return delegate.isGpsEnabled();
    }

    @Override
    public String getLastModifiedMD5Str() {
        return delegate.getLastModifiedMD5Str();
    }

    @Override
    public String getLastModifiedMD5StrAsync() {
        return delegate.getLastModifiedMD5StrAsync();
    }

    @Override
    public String getPhoneNumber() {
        return delegate.getPhoneNumber();
    }

    @Override
    public boolean isRoot() {
        return delegate.isRoot();
    }

    @Override
    public boolean isRootAsync() {
        return delegate.isRootAsync();
    }

}
