/*
 * Marks a data object that the soda RPC layer reads from or writes to JSON (Gson) and that pages
 * pass along in bundles, hence Serializable.
 */
package com.didi.soda.customer.foundation.rpc.entity;

import java.io.Serializable;

public interface IEntity extends Serializable {
}
