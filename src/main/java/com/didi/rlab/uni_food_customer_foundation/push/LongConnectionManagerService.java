/*
 * Dart's long-connection subscription: listen to the long connection's messages for an account,
 * or stop listening.
 */
package com.didi.rlab.uni_food_customer_foundation.push;

public interface LongConnectionManagerService {

    void registerMessageListener(String account, String token);

    void unRegisterMessageListener(String account);
}
