/*
 * Wires HistoryListView's annotated fields and click handlers to views of the inflated layout, and
 * undoes that wiring on unbind. The constructor looks up each required view, casts it to the
 * field's type, and sets debounced click listeners on the back button and the abnormal view. It
 * keeps those two views so unbind can remove the listeners.
 */
package com.didi.soda.order.component.history;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.widget.abnormal.topgun.TopGunAbnormalView;
import com.didi.soda.customer.widget.loading.SodaLoadingView;
import com.didi.soda.customer.widget.text.IconTextView;

public class HistoryListView_ViewBinding implements Unbinder {
  private HistoryListView target;

  private View abnormalView;

  private View pageBackView;

  @UiThread
  public HistoryListView_ViewBinding(final HistoryListView target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is not in the layout, so every
    // listed view must exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.customer_iv_page_back, "field 'mPageBackArea' and method 'onPageCloseClicked'");
    target.mPageBackArea = Utils.castView(view, R.id.customer_iv_page_back, "field 'mPageBackArea'", IconTextView.class);
    pageBackView = view;
    // Debouncing drops rapid repeat clicks, so a double tap does not call onPageCloseClicked
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPageCloseClicked();
      }
    });
    target.mTitleLabel = Utils.findRequiredViewAsType(source, R.id.customer_tv_title_label, "field 'mTitleLabel'", TextView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.customer_custom_order_list_rv, "field 'mRecycler'", NovaRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.customer_custom_abnormal, "field 'mAbnormalView' and method 'onReloadClicked'");
    target.mAbnormalView = Utils.castView(view, R.id.customer_custom_abnormal, "field 'mAbnormalView'", TopGunAbnormalView.class);
    abnormalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReloadClicked();
      }
    });
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.customer_custom_history_loading, "field 'mLoadingView'", SodaLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryListView target = this.target;
    // target is set to null on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPageBackArea = null;
    target.mTitleLabel = null;
    target.mRecycler = null;
    target.mAbnormalView = null;
    target.mLoadingView = null;

    // The listeners are removed so these views no longer hold a reference to the target.
    pageBackView.setOnClickListener(null);
    pageBackView = null;
    abnormalView.setOnClickListener(null);
    abnormalView = null;
  }
}
