/*
 * A horizontally scrolling RecyclerView that shows banner cards and reports clicks and exposures
 * through one BannerClickListener. setDataList copies the list and installs MinRvBannerNewAdapter
 * or MinRvBannerAdapter, depending on the global style. It then resets scroll state and registers
 * itemExposeListener with exposeUtil, whose visibility callbacks become onBannerPageSelected. The
 * adapters hold this view weakly and read bannerClickListener from it at click time, so a listener
 * set after setDataList still takes effect.
 */
package com.didi.soda.customer.binder.minbanner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.nova.assembly.ui.banner.BannerClickListener;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.binder.model.banner.BannerRvModel;
import com.didi.soda.customer.foundation.util.CustomeRvExposeUtil;

import java.util.ArrayList;
import java.util.List;

public class MinRvBanner extends RecyclerView {

    public static final String TAG = "MinRvBanner";

    /**
     * Read at event time by both adapters and by itemExposeListener; while it is null, clicks and
     * exposures are dropped.
     */
    public BannerClickListener bannerClickListener;

    public final List<BannerRvModel.BannerItemRvModel> dataList = new ArrayList<>();

    public CustomeRvExposeUtil exposeUtil = new CustomeRvExposeUtil();

    public MinRvBanner(Context context) {
        this(context, null);
    }

    public MinRvBanner(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinRvBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(layoutManager);
        // The list's own size is declared independent of adapter content, and nested scrolling is
        // off so its scrolls are not shared with a parent.
        setHasFixedSize(true);
        setNestedScrollingEnabled(false);
    }

    public void setBannerClickListener(BannerClickListener listener) {
        bannerClickListener = listener;
    }

    public void setDataList(Context context,ScopeContext scopeContext, List<BannerRvModel.BannerItemRvModel> list) {
        // A null or empty list returns at once, leaving the earlier data, adapter and listeners in
        // place.
        if (list == null || list.isEmpty()) {
            return;
        }
        dataList.clear();
        dataList.addAll(list);
        if (GlobalContext.isNewStyle()){
            // Each call builds a new adapter from the caller's list and does not update the old
            // one.
            MinRvBannerNewAdapter adapter = new MinRvBannerNewAdapter(this, context,scopeContext,list);
            setAdapter(adapter);
        } else {
            MinRvBannerAdapter adapter = new MinRvBannerAdapter(this, context,scopeContext,list);
            setAdapter(adapter);
        }
        // Every scroll listener and the fling listener from earlier calls are removed before
        // exposure tracking is registered again, so nothing from a previous data set carries over.
        clearOnScrollListeners();
        setOnFlingListener(null);
        if (getLayoutManager().isSmoothScrolling()) {
            stopScroll();
        }
        exposeUtil.setItemExposeListener(this, itemExposeListener);
    }

    public CustomeRvExposeUtil.OnItemExposeListener itemExposeListener = new CustomeRvExposeUtil.OnItemExposeListener() {
        @Override
        public void onItemViewVisible(int position) {
            if (bannerClickListener != null) {
                bannerClickListener.onBannerPageSelected(position);
            }
        }
    };
}
