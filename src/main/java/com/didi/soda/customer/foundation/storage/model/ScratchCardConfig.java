/*
 * The scratch cards already shown, as a comma-separated list of card ids.
 */
package com.didi.soda.customer.foundation.storage.model;

import java.io.Serializable;

public class ScratchCardConfig implements Serializable {

    public String cardIds;

    /** One card per order and driver: "orderId_driverId". */
    public static String buildCardId(String orderId, String driverId) {
        return orderId + "_" + driverId;
    }
}
