/*
 * Integer codes that select the VoIP call UI variant and the local user's role in a ride or food
 * order.
 */
package com.didichuxing.comp.telecom.core;

public class GlobalVoipBizConstant {

    public static final int VOIP_UI_TYPE_GLOBAL = 1;

    public static final int VOIP_UI_TYPE_99 = 2;

    public static final int VOIP_USER_TYPE_RIDE_DRIVER = 1;

    public static final int VOIP_USER_TYPE_RIDE_PASSENGER = 2;

    /**
     * Unlike the ride codes, the two food codes are not final.
     */
    public static int VOIP_USER_TYPE_FOOD_DELIVERYMAN = 3;

    public static int VOIP_USER_TYPE_FOOD_CUSTOMER = 4;

}
