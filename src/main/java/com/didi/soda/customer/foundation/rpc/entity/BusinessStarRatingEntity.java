/*
 * A shop's star rating as the server sends it inside the shop info; no screen reads its fields.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class BusinessStarRatingEntity implements IEntity {

    private static final long serialVersionUID = 1848950637887174156L;
}
