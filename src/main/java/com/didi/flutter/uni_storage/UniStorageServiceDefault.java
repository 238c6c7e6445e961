/*
 * Lists the key-value operations Dart can call on the default storage. Integer values travel as
 * long, and the acquire methods return their value directly.
 */
package com.didi.flutter.uni_storage;

public interface UniStorageServiceDefault {
  void putInt(String key, long value);
  void putDouble(String key, double value);
  void putString(String key, String value);
  void putBool(String key, boolean value);
  long acquireInt(String key);
  double acquireDouble(String key);
  String acquireString(String key);
  boolean acquireBool(String key);
  void remove(String key);
  void clear();
}
