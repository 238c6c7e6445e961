/*
 * Binds a header row of the history list, showing a title with margins chosen per row. create
 * reads five margin dimensions from resources, only on its first call per binder instance, and
 * then inflates the header layout. bind sets the title text and picks the title's top margin from
 * the model. A headerType of 1 gets the first-header top margin; any other value gets the compact
 * or the default top margin, depending on isCompact. The dimension fields are shared by every
 * holder this binder creates, so they stay 0 until create has run at least once.
 */
package com.didi.soda.order.binder.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.soda.customer.R;
import com.didi.soda.order.binder.history.model.HistoryHeaderModel;

/**
 * Description:历史列表--标题栏
 */
public class HistoryHeaderBinder extends ItemBinder<HistoryHeaderModel, HistoryHeaderBinder.ViewHolder> {

    /**
     * Set before the reads, so loadDimensions reads resources once per binder instance rather than
     * once per created holder.
     */
    boolean mResLoaded = false;

    /**
     * Top margin in pixels for a header whose headerType is 1, read from customer_53px; 0 until
     * loaded.
     */
    int mTopMarginFirst = 0;

    /**
     * Top margin for a non-compact header that is not headerType 1, read from customer_40px.
     */
    int mTopMarginDefault = 0;

    /**
     * Top margin for a compact header that is not headerType 1, read from customer_28px.
     */
    int mTopMarginCompact = 0;

    int mLeftMargin = 0;

    int mBottomMargin = 0;

    @Override
    public void bind(ViewHolder viewHolder, HistoryHeaderModel model) {
        //进行ui的绑定
        bindHeader(viewHolder, model);
    }

    @Override
    public ViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        //创建独立的viewHolder
        return createViewHolder(inflater, parent);
    }

    @Override
    public Class<HistoryHeaderModel> bindDataType() {
        //绑定本模块对应的HistoryHeaderModel类型
        return HistoryHeaderModel.class;

    }

    /**
     * 进行ui的绑定
     *
     * @param holder 绑定的Item中视图集合
     * @param model  UI需要的数据
     */
    public void bindHeader(ViewHolder holder, HistoryHeaderModel model) {
        // A headerType of 1 takes the first margin whatever isCompact holds.
        if (model.headerType == 1) {
            applyFirstMargin(holder);
        } else {
            applyMargin(holder, model);
        }
        holder.mTvItemTitle.setText(model.title);
    }

    /**
     * 创建独立的viewHolder
     *
     * @param inflater 用于加载布局
     * @param parent   对应的父布局，向该布局下添加
     * @return 返回创建的ViewHolder
     */
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Runs before any bind can happen on a holder from this binder, so the margin fields are
        // filled by the time applyMargin reads them.
        loadDimensions(parent.getContext());
        // attachToRoot is false because the list attaches item views itself; parent is still
        // passed so the layout's params are generated for it.
        ViewHolder vh = new ViewHolder(inflater.inflate(R.layout.customer_item_order_list_header, parent, false));
        return vh;
    }

    private void applyFirstMargin(ViewHolder holder) {
        // The cast throws ClassCastException unless the title's parent in
        // customer_item_order_list_header is a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.mTvItemTitle.getLayoutParams();
        // The right margin is always 0, and the left and bottom margins are the same for every
        // header type.
        lp.setMargins(mLeftMargin, mTopMarginFirst, 0, mBottomMargin);
        // Setting the params back requests a layout, so a recycled holder takes the margins of the
        // model it is now bound to.
        holder.mTvItemTitle.setLayoutParams(lp);
    }

    private void applyMargin(ViewHolder holder, HistoryHeaderModel model) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.mTvItemTitle.getLayoutParams();
        // For example, isCompact true takes the customer_28px top margin and false takes
        // customer_40px; left and bottom stay unchanged.
        if (model.isCompact) {
            lp.setMargins(mLeftMargin, mTopMarginCompact, 0, mBottomMargin);
        } else {
            lp.setMargins(mLeftMargin, mTopMarginDefault, 0, mBottomMargin);
        }
        holder.mTvItemTitle.setLayoutParams(lp);
    }

    private void loadDimensions(Context context) {
        if (!mResLoaded) {
            mResLoaded = true;
            // getDimension returns pixels as a float, and the int cast truncates, so 52.9 becomes
            // 52.
            mTopMarginFirst = (int) context.getResources().getDimension(R.dimen.customer_53px);
            mTopMarginDefault = (int) context.getResources().getDimension(R.dimen.customer_40px);
            mTopMarginCompact = (int) context.getResources().getDimension(R.dimen.customer_28px);
            mLeftMargin = (int) context.getResources().getDimension(R.dimen.customer_32px);
            mBottomMargin = (int) context.getResources().getDimension(R.dimen.customer_16px);
        }
    }

    /**
     * Looks up the title view once per holder, so bind only touches the cached reference.
     */
    public static class ViewHolder extends ItemViewHolder<HistoryHeaderModel> {

        //标题
        TextView mTvItemTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvItemTitle = itemView.findViewById(R.id.customer_tv_item_title);
        }
    }

}
