/*
 * Binds a SubKingKongModel into a horizontally scrolling row backed by
 * SubNewSSLKingKongItemAdapter, and is eligible only when CustomerApolloUtil.getKingKongStyle()
 * returns 1. On each bind it refreshes tag state through SubKingKongTagHelper when the payload's
 * trace id changes. It then pushes the items into the row adapter, scrolls back to the start and
 * forwards the click listener. It also registers a visibility observer, which routes visible
 * positions through the binder logic to SubKingKongOmegaHelper exposure tracking. The listener set
 * with setOnItemClickListener2 reaches the cells only on the next bind.
 */
package com.didi.soda.home.kingkong.sub;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.scheme.SchemeHelper;
import com.didi.soda.customer.foundation.crash.ExceptionKind;
import com.didi.soda.customer.foundation.util.CustomerApolloUtil;
import com.didi.soda.customer.foundation.util.SchemeBuilder;
import com.didi.soda.customer.foundation.util.ItemVisibilityTracker;
import com.didi.soda.datasource.parser.FeedPayload;
import com.didi.soda.home.manager.SubKingKongOmegaHelper;
import com.didi.soda.home.topgun.widget.HorizontalRecyclerView;

import logging.AppLogger;

import com.didi.soda.customer.base.binder.BaseBinder;
import com.didi.soda.customer.base.binder.BaseBinderLogic;
import com.didi.soda.customer.base.binder.BinderLogicModel;

import reporting.ExceptionReporter;

public class SubNewSSLKingKongBinder extends BaseBinder<SubNewSSLKingKongBinder.AbstractSubNewSSLKingKongBinderLogic, SubKingKongModel, SubNewSSLKingKongBinder.ViewHolder> {

    public ScopeContext scopeContext;

    public SubNewSSLKingKongBinder(ScopeContext scopeContext) {
        this.scopeContext = scopeContext;
    }

    /**
     * Used as the log tag when openScheme fails.
     */
    public String logTag = getClass().getName();
    @Nullable
    public String lastTraceId;
    public SubNewSSLKingKongItemAdapter.OnItemClickListener onItemClickListener;
    public int lastPosition = 0;

    @Override
    public Class<SubKingKongModel> bindDataType() {
        return SubKingKongModel.class;
    }

    /**
     * The position indexes into the model's item list, so a position outside that list throws
     * IndexOutOfBoundsException.
     */
    private void notifyItemVisible(SubKingKongModel model, int position) {
        getBinderLogic().onItemViewVisible(model.getItems().get(position), position);
    }

    /**
     * Returns quietly for a null item or url. Parsing or dispatch failures are logged with the url
     * and reported instead of being thrown to the caller.
     */
    public void openScheme(SecondaryKingKongItemModel item, String from, ScopeContext scopeContext) {
        if (item == null || item.getUrl() == null) {
            return;
        }

        try {
            SchemeHelper.dispatch(SchemeBuilder.create(item.getUrl()).build(), from, "", scopeContext, false);
        } catch (Exception e) {
            AppLogger.e(logTag, "url parsed error, url is " + item.getUrl());
            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED);
        }
    }

    @Override
    public void bind(ViewHolder viewHolder, SubKingKongModel model) {
        if (model == null || model.getItems() == null) {
            return;
        }
        FeedPayload payload = model.getPayload();
        String newTraceId = null;
        if (payload != null) {
            newTraceId = payload.mTraceId;
        }
        // TextUtils.equals treats two nulls as equal. On the first bind without a payload, both
        // values are null, so no refresh happens.
        if (!TextUtils.equals(newTraceId, lastTraceId)) {
            lastTraceId = newTraceId;
            SubKingKongTagHelper.refresh(model.getItems());
        }
        if (viewHolder != null && ViewHolder.getItemAdapter(viewHolder) != null) {
            // The adapter gets the item view's context, which it then uses to compute cell widths.
            ViewHolder.getItemAdapter(viewHolder).setData(model.getItems(), viewHolder.itemView.getContext());
        }
        // Resets the horizontal offset so a recycled row does not keep the previous model's scroll
        // position.
        ViewHolder.getRecyclerView(viewHolder).scrollToPosition(0);

        // Forwarded on every bind, so the adapter always uses the binder's current listener.
        viewHolder.setOnItemClickListener(onItemClickListener);
        // A new tracker is created on each bind. The lambda captures this model, so reported
        // positions index into the items just bound.
        new ItemVisibilityTracker().track(ViewHolder.getRecyclerView(viewHolder), position -> this.notifyItemVisible(model, position));
    }

    @Override
    public ViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(R.layout.customer_binder_new_king_kong_ssl,
                viewGroup, false), scopeContext);
    }

    @Override
    @NonNull
    public AbstractSubNewSSLKingKongBinderLogic onCreateBinderLogic() {
        return new SubNewSSLKingKongBinderLogicImpl();
    }

    /**
     * The data is not inspected. Eligibility depends only on the remote style value.
     */
    @Override
    public boolean extraCanBindCondition(SubKingKongModel data) {
        return CustomerApolloUtil.getKingKongStyle() == 1;
    }

    /**
     * Builds one row adapter per holder and attaches it to a horizontal LinearLayoutManager. Fixed
     * size is enabled and nested scrolling is disabled so the row does not take part in the
     * parent's scrolling.
     */
    public static class ViewHolder extends ItemViewHolder<SubKingKongModel> {
        private final HorizontalRecyclerView mRv;
        private final SubNewSSLKingKongItemAdapter mItemAdapter;

        public ViewHolder(View itemView, ScopeContext scopeContext) {
            super(itemView);
            mItemAdapter = new SubNewSSLKingKongItemAdapter(scopeContext);
            mRv = (HorizontalRecyclerView) findViewById(R.id.customer_rv_scroll_topic);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRv.setLayoutManager(linearLayoutManager);
            mRv.setAdapter(mItemAdapter);
            mRv.setHasFixedSize(true);
            mRv.setNestedScrollingEnabled(false);
        }

        public static SubNewSSLKingKongItemAdapter getItemAdapter(ViewHolder holder) {
            return holder.mItemAdapter;
        }

        public static HorizontalRecyclerView getRecyclerView(ViewHolder holder) {
            return holder.mRv;
        }

        public void setOnItemClickListener(SubNewSSLKingKongItemAdapter.OnItemClickListener OnItemClickListener) {
            mItemAdapter.setOnItemClickListener(OnItemClickListener);
        }
    }

    public abstract static class AbstractSubNewSSLKingKongBinderLogic extends BaseBinderLogic<BinderLogicModel> {
        public abstract void onItemViewVisible(SecondaryKingKongItemModel item, int position);
    }

    public static class SubNewSSLKingKongBinderLogicImpl extends AbstractSubNewSSLKingKongBinderLogic {
        @Override
        public Class<BinderLogicModel> bindLogicRepoType() {
            return BinderLogicModel.class;
        }

        @Override
        public void onItemViewVisible(SecondaryKingKongItemModel item, int position) {
            SubKingKongOmegaHelper.trackItemExpose(item, position);
        }
    }

    public void setOnItemClickListener2(SubNewSSLKingKongItemAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
