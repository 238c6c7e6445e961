/*
 * What the app keeps about orders: the ids of the orders whose dish card was already shared.
 */
package com.didi.soda.customer.foundation.storage.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderConfig implements Serializable {

    public ArrayList<String> orderIdList = new ArrayList<>();
}
