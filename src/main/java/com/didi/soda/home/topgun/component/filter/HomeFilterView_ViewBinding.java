/*
 * Binds the four HomeFilterView fields to views found in the inflated layout and clears them again
 * on unbind. The constructor fails when any of the ids is missing or, for the typed fields,
 * belongs to another view class.
 */
package com.didi.soda.home.topgun.component.filter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.didi.soda.customer.R;
import com.didi.soda.home.topgun.component.filter.panel.FilterPanelLayout;

public class HomeFilterView_ViewBinding implements Unbinder {
  private HomeFilterView target;

  @UiThread
  public HomeFilterView_ViewBinding(HomeFilterView target, View source) {
    this.target = target;

    target.mHeaderFloatContainer = Utils.findRequiredViewAsType(source, R.id.customer_ll_home_header_float, "field 'mHeaderFloatContainer'", LinearLayout.class);
    target.mFilterPanel = Utils.findRequiredViewAsType(source, R.id.customer_ll_home_filter_container, "field 'mFilterPanel'", FilterPanelLayout.class);
    // The shadow field is a plain View, so no type check is made.
    target.mShadowView = Utils.findRequiredView(source, R.id.customer_home_filter_shadow, "field 'mShadowView'");
    target.mShimmerContainer = Utils.findRequiredViewAsType(source, R.id.customer_fl_home_filter_shimmer_container, "field 'mShimmerContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFilterView target = this.target;
    // Only one unbind is allowed: the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderFloatContainer = null;
    target.mFilterPanel = null;
    target.mShadowView = null;
    target.mShimmerContainer = null;
  }
}
