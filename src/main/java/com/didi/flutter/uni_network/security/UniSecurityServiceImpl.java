/*
 * Answers both UniSecurityService queries by delegating, on every call, to the DeviceTokenWrapper
 * singleton; this class holds no state of its own.
 */
package com.didi.flutter.uni_network.security;

import com.didi.security.uuid.adapter.DeviceTokenWrapper;

public  class UniSecurityServiceImpl implements  UniSecurityService {

    @Override
    public String getAndroidDeviceToken(){
        return DeviceTokenWrapper.getInstance().getDeviceToken();
    }
    @Override
    public   String getAndroidSessionId(){
        return  DeviceTokenWrapper.getInstance().getSessionId();
    }
}
