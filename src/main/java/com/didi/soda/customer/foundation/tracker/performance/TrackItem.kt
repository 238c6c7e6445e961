/*
 * Pairs a string tag with a long interval as an RPC entity.
 */
package com.didi.soda.customer.foundation.tracker.performance

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class TrackItem(val tag: String, val interval: Long) : IEntity
