/*
 * Stamps a container's tag, id and creation time onto two targets: the view's tags and the Flutter
 * route-argument map. A Builder collects the values, and build() copies them into the appender.
 * process() then writes to whichever targets are non-null, so either one may be left out. Values
 * never set on the Builder reach both targets as null, or as 0 for the time.
 */
package com.didi.flutter.nacho;

import android.view.View;

import java.util.Map;

public class ParamsAppender {
  /**
   * These keys are public and non-final, so reassigning one changes the map key used by every
   * later process() call.
   */
  public static String containerTagKey = "container_tag";
  public static String containerIdKey = "container_id";
  public static String containerCreateTimeKey = "container_create_time";

  public String containerTag;
  public String containerId;
  public long containerCreateTime;
  public Map flutterRouteArguments;
  public View view;

  private ParamsAppender(Builder builder) {
    view = builder.view;
    flutterRouteArguments = builder.flutterRouteArguments;
    containerCreateTime = builder.containerCreateTime;
    containerTag = builder.containerTag;
    containerId = builder.containerId;
  }

  public void process() {
    if(view != null) {
      view.setTag(R.id.nacho_container_tag, containerTag);
      view.setTag(R.id.nacho_container_id, containerId);
      // The long is boxed, so this tag holds a Long.
      view.setTag(R.id.nacho_container_create_time, containerCreateTime);
    }

    // This is the caller's own map instance, so the puts change the route arguments in place; an
    // unmodifiable map throws UnsupportedOperationException here.
    if(this.flutterRouteArguments != null) {
      flutterRouteArguments.put(containerCreateTimeKey, containerCreateTime);
      flutterRouteArguments.put(containerTagKey, containerTag);
      flutterRouteArguments.put(containerIdKey, containerId);
    }
  }

  public static class Builder {
    private String containerTag;
    private String containerId;
    private long containerCreateTime;
    private Map flutterRouteArguments;
    private View view;

    public ParamsAppender build() {
      return new ParamsAppender(this);
    }

    public Builder setContainerCreateTime(long containerCreateTime) {
      this.containerCreateTime = containerCreateTime;
      return this;
    }

    public Builder setContainerId(String containerId) {
      this.containerId = containerId;
      return this;
    }

    public Builder setContainerTag(String containerTag) {
      this.containerTag = containerTag;
      return this;
    }

    public Builder setFlutterRouteArguments(Map flutterRouteArguments) {
      this.flutterRouteArguments = flutterRouteArguments;
      return this;
    }

    public Builder setView(View view) {
      this.view = view;
      return this;
    }
  }
}
