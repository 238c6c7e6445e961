/*
 * Offers the same key-value operations as the default service, but every call also names a region,
 * and clear takes only a region. UniStoragePlugin exposes it to Dart through
 * UniStorageServiceRegionRegister.
 */
package com.didi.flutter.uni_storage;

public interface UniStorageServiceRegion {
  void putInt(String region, String key, long value);
  void putDouble(String region, String key, double value);
  void putString(String region, String key, String value);
  void putBool(String region, String key, boolean value);
  long acquireInt(String region, String key);
  double acquireDouble(String region, String key);
  String acquireString(String region, String key);
  boolean acquireBool(String region, String key);
  void remove(String region, String key);
  void clear(String region);
}
