/*
 * A map vendor's availability check (Google Play services, HMS), loaded by
 * MapApiDelegateFactory from the vendor adapter when it is on the class path.
 */
package com.didi.common.map.internal;

public interface IMapAvailabilityDelegate {
}
