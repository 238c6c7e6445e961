/*
 * Contract for a page container that has a page id and an active state, binds to and detaches from
 * a Flutter engine, and is told when it becomes visible or hidden.
 */
package com.didi.flutter.nacho.refactor;

import android.os.SystemClock;

/**
 * @description Nacho容器
 */
public interface INachoContainer {

  public static final String ENGINE_ID = "_engine_id";

  String getPageId();

  /**
   * Built from the simple class name, uptime in milliseconds and the hashCode in hex, e.g.
   * "Foo@12345@1a2b".
   */
  default String genPageId() {
    return getClass().getSimpleName() + "@" + SystemClock.uptimeMillis() + "@" + Integer
        .toHexString(hashCode());
  }

  /**
   * A null identifier gives a tag ending in "@".
   */
  default String genPageTag(String pageIdentifier) {
    return getClass().getSimpleName() + "@" + (pageIdentifier == null ? "" : pageIdentifier);
  }

  boolean isActive();

  /**
   * 容器绑定引擎
   */
  void attachFromEngineManual();


  /**
   * 容器detach引擎
   */
  void detachFromEngineIfNeeded(boolean userCreateFlutterFragmentProxy);

  /**
   * 容器detach引擎
   */
  void detachFromEngineFromWindow(boolean userCreateFlutterFragmentProxy);

  /**
   * 修复生命周期异常
   */
  public void fixFlutterLifeCycle();

  void onInVisible();

  void onVisible();
}
