/*
 * Builds the map availability delegate for Google or Huawei by loading an adapter class by name
 * and invoking its static getInstance. Any other vendor, a missing class, a failing call or a
 * result that is not an IMapAvailabilityDelegate yields null.
 */
package com.didi.common.map;

import com.didi.common.map.internal.IMapAvailabilityDelegate;
import com.didi.common.map.util.DLog;

import java.lang.reflect.Method;

public class MapApiDelegateFactory {

    public static IMapAvailabilityDelegate create(MapVendor vendor) {
        IMapAvailabilityDelegate delegate = null;
        // A switch on a null enum throws NullPointerException, so vendor must be non-null.
        switch (vendor) {
            case GOOGLE:
                try {
                    Class<?> mClass = Class.forName("com.didi.common.map.adapter.googlemapadapter.util.GoogleApiAvailability");
                    Method method = mClass.getDeclaredMethod("getInstance");
                    // A null receiver works because getInstance is called as a static method; any
                    // exception, including ClassNotFoundException when the adapter is absent, is
                    // logged and leaves delegate null.
                    Object result = method.invoke(null);
                    if (result instanceof IMapAvailabilityDelegate) {
                        delegate = (IMapAvailabilityDelegate) result;
                    }
                } catch (Exception e) {
                    DLog.d("Map", e.toString());
                }
                break;
            case HUAWEI:
                try {
                    Class<?> mClass = Class.forName("com.didi.common.map.adapter.hmsadapter.HmsApiAvailability");
                    Method method = mClass.getDeclaredMethod("getInstance");
                    Object result = method.invoke(null);
                    if (result instanceof IMapAvailabilityDelegate) {
                        delegate = (IMapAvailabilityDelegate) result;
                    }
                } catch (Exception e) {
                    DLog.d("Map", e.toString());
                }
                break;
            default:
                break;
        }
        return delegate;
    }
}
