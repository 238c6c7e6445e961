/*
 * Names where an ad exposure came from: the network, the global cart, or anything else.
 */
package com.didi.soda.home.topgun.binder.model;

public enum AdExposureFrom {

    NETWORK,
    GLOBALCART,
    OTHER
    ;

}
