/*
 * The parent of the soda manager contracts (address, business and cart) that
 * CustomerManagerLoader gives out.
 */
package com.didi.soda.manager.base;

public interface BaseManager {
}
