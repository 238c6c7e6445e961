/*
 * The tip the address bar shows about the selected address (e.g. that it is far from where the
 * user is): its text and its kind.
 */
package com.didi.soda.address.manager;

import java.io.Serializable;

public class AddressTipInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String tipContent;
    public int tipType;
}
