/*
 * The rider part of a rating ask. The client reads none of it: it hands it on, as the server sent
 * it, to the rating page, so every field is kept by name.
 */
package com.didi.soda.customer.foundation.rpc.entity.order;

import com.didi.soda.customer.foundation.rpc.entity.IEntity;

import java.util.HashMap;

public class RiderEvaluationEntity extends HashMap<String, Object> implements IEntity {

    private static final long serialVersionUID = 1744052993315286049L;
}
