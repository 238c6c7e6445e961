/*
 * Where a shop page opens (the item it scrolls to) and the reminder shown there, as the server sends it inside the shop info.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class AnchorInfoEntity implements IEntity {

    private static final long serialVersionUID = -1867703681745520454L;

    public static class Reminder implements IEntity {

        private static final long serialVersionUID = 2317749011093442853L;
    }
}
