/*
 * The device security values Dart asks for (channels UniSecurityService.getAndroidDeviceToken and
 * .getAndroidSessionId).
 */
package com.didi.flutter.uni_network.security;

public interface UniSecurityService {

    String getAndroidDeviceToken();

    String getAndroidSessionId();
}
