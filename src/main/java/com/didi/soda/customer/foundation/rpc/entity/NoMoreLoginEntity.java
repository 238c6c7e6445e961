/*
 * What a list's footer may carry past its last page (LoadMoreModel.noMoreLogin); no code reads a
 * field of it.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class NoMoreLoginEntity implements IEntity {

    private static final long serialVersionUID = 1L;
}
