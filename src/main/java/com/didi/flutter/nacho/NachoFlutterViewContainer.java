/*
 * A FrameLayout that hosts the Flutter view built by NachoViewContainerDelegate and answers the
 * delegate's host queries from values read out of a Bundle. Every constructor ends in
 * initFromBundle, which fills engineId, initialRoute and extraParams and then adds the view
 * returned by delegate.create() as a child. The engine is looked up by id through Nacho, rendering
 * uses a surface, and the delegate is destroyed when the container is detached from its window;
 * attached again, the container builds a new delegate and view in place of the destroyed ones.
 */
package com.didi.flutter.nacho;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;

public class NachoFlutterViewContainer extends FrameLayout implements NachoViewContainerDelegate.Host {
  public static final String PARAM_KEY_ROUTE_PATH = "PARAM_KEY_ROUTE_PATH";
  public static final String PARAM_KEY_EXTRA_PARAMS = "param_key_extra_params";
  public static final String PARAM_KEY_ENGINE_ID = "PARAM_KEY_ENGINE_ID";

  public NachoViewContainerDelegate delegate;
  public String initialRoute;
  public BundleMapData extraParams;
  public String engineId;

  /**
   * The bundle must be non-null, since initFromBundle reads from it directly.
   */
  public NachoFlutterViewContainer(@NonNull Context context, Bundle bundle) {
    super(context);
    initFromBundle(bundle);
  }

  /**
   * Layout inflation passes an empty Bundle, so the engine id becomes "_NACHO_ENGINE", the route
   * is empty and extraParams is null.
   */
  public NachoFlutterViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initFromBundle(new Bundle());
  }

  public NachoFlutterViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initFromBundle(new Bundle());
  }

  public final void initFromBundle(Bundle bundle) {
    engineId = bundle.getString(PARAM_KEY_ENGINE_ID, "_NACHO_ENGINE");
    initialRoute = bundle.getString(PARAM_KEY_ROUTE_PATH, "");
    delegate = new NachoViewContainerDelegate(this);
    // getSerializable yields null when the key is absent, and getExtParams then returns null too.
    extraParams = (BundleMapData) bundle.getSerializable(PARAM_KEY_EXTRA_PARAMS);
    // Runs last, so the id, route and extra params are already set for any host getter the
    // delegate reads while it creates its view.
    addView(delegate.create());
  }

  @Nullable
  @Override
  public FlutterEngine provideFlutterEngine(@NonNull Context context) {
    return Nacho.getInstance().getEngine(engineId);
  }

  @NonNull
  @Override
  public String getDartEntrypointFunctionName() {
    return null;
  }

  @Override
  public String getCurEngineId() {
    return engineId;
  }

  @Nullable
  @Override
  public String getInitialRoute() {
    return initialRoute;
  }

  @Override
  public void onFlutterSurfaceViewCreated(@NonNull FlutterSurfaceView flutterSurfaceView) {

  }

  @Override
  public void onFlutterTextureViewCreated(@NonNull FlutterTextureView flutterTextureView) {

  }

  @Override
  public RenderMode getRenderMode() {
    return RenderMode.surface;
  }

  @Override
  public HashMap<String, String> getExtParams() {
    return this.extraParams != null ? this.extraParams.getExtraParams() : null;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (this.delegate.host == null) {
      removeAllViews();
      this.delegate = new NachoViewContainerDelegate(this);
      addView(this.delegate.create());
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (this.delegate != null) {
      this.delegate.destroy();
    }
  }

}
