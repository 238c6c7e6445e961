/*
 * The multi-level page's view: the choice's name, the list of its content groups and their
 * sub-choices (the SKU page's group and choice rows, whose taps go to the presenter) and the
 * confirm button.
 */
package com.didi.soda.goodsV2.component.multilevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.didi.app.nova.support.view.recyclerview.view.INovaRecyclerView;
import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerView;
import com.didi.soda.goodsV2.binder.GoodsPurchaseContentNewSkuBinder;
import com.didi.soda.goodsV2.binder.GoodsPurchaseSelectAmountSubItemNewSkuBinder;
import com.didi.soda.goodsV2.binder.GoodsPurchaseSubItemNewSkuBinder;

/**
 * Every tap on the confirm button or on a row is forwarded to the presenter; the view itself keeps
 * only the title and list references needed by setTitle and scrollToContent.
 */
public class GoodsMultiLevelNewSkuView extends AbstractCustomerRecyclerView<GoodsMultiLevelNewSkuPresenter> {

    private TextView mTitle;
    private NovaRecyclerView mRecyclerView;

    @NonNull
    @Override
    public View inflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // With attachToRoot true, inflate returns the container itself, so the lookups below
        // search the whole container for these ids.
        View root = inflater.inflate(R.layout.customer_component_goods_multi_level, container, true);
        mTitle = root.findViewById(R.id.customer_tv_goods_multi_level_title);
        mRecyclerView = root.findViewById(R.id.customer_rv_goods_multi_level);
        // getPresenter() is called only when the button is tapped, so the presenter does not have
        // to be attached yet while the view inflates.
        root.findViewById(R.id.customer_tv_goods_multi_level_confirm).setOnClickListener(v -> getPresenter().onConfirmClick());
        return root;
    }

    @Override
    protected INovaRecyclerView generateNovaRecyclerView() {
        // This uses mRecyclerView as set in inflateView, so it only works once inflateView has
        // run.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return mRecyclerView;
    }

    @Override
    protected void initItemBinders() {
        // The callback passes on the presenter's boolean, which decides whether the tapped group
        // folds or unfolds.
        registerBinder(new GoodsPurchaseContentNewSkuBinder((contentId, expand) -> getPresenter().onContentExpand(contentId, expand)));
        registerBinder(new GoodsPurchaseSubItemNewSkuBinder(getPresenter(), getScopeContext()));
        registerBinder(new GoodsPurchaseSelectAmountSubItemNewSkuBinder(getPresenter(), getScopeContext()));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * The jump is not animated, and the position counts every row shown in the list, title rows
     * and choice rows alike.
     */
    public void scrollToContent(int position) {
        mRecyclerView.scrollToPosition(position);
    }
}
