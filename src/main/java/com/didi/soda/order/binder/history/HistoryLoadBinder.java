/*
 * Abstract binder for the loading row at the end of the history list. bind sets the progress bar,
 * the row's click listener and the message from the model's loadState. In state 1 the bar shows
 * and the row is not clickable. In state 2 the bar hides and a tap on the whole row calls
 * onRetryClicked, which a subclass must supply. In state 3 the bar hides and the row is not
 * clickable. Any other loadState leaves the bar and listener as the recycled holder had them.
 */
package com.didi.soda.order.binder.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.soda.customer.R;
import com.didi.soda.order.binder.history.model.HistoryLoadModel;

/**
 * 历史订单列表加载Binder
 */
public abstract class HistoryLoadBinder extends ItemBinder<HistoryLoadModel, HistoryLoadBinder.ViewHolder> {

    @Override
    public void bind(ViewHolder viewHolder, HistoryLoadModel model) {

        // 1: 加载中, 2: 点击重试, 3: 加载结束
        if (model.loadState == 1) {
            viewHolder.mLoading.setVisibility(View.VISIBLE);
            // The listener is cleared because a recycled holder may still carry the retry listener
            // from an earlier state 2 bind.
            viewHolder.itemView.setOnClickListener(null);
        } else if (model.loadState == 2) {
            viewHolder.mLoading.setVisibility(View.GONE);
            // The whole row becomes the retry target, not just the message text.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetryClicked();
                }
            });
        } else if (model.loadState == 3) {
            viewHolder.mLoading.setVisibility(View.GONE);
            viewHolder.itemView.setOnClickListener(null);
        }
        // The message is set for every loadState, including values that match no branch.
        viewHolder.mLoadingMsg.setText(model.message);
    }

    @Override
    public Class<HistoryLoadModel> bindDataType() {
        return HistoryLoadModel.class;
    }

    @Override
    public HistoryLoadBinder.ViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the list attaches the row itself.
        return new HistoryLoadBinder.ViewHolder(inflater.inflate(R.layout.customer_item_history_load, parent, false));
    }

    static class ViewHolder extends ItemViewHolder<HistoryLoadModel> {
        //进度
        ProgressBar mLoading;

        //加载提示语
        TextView mLoadingMsg;

        ViewHolder(View itemView) {
            super(itemView);

            mLoading = itemView.findViewById(R.id.customer_pb_order_history_loading);
            mLoadingMsg = itemView.findViewById(R.id.customer_tv_order_history_loading);
        }
    }

    /**
     * Called from the row's click listener, only while the bound model is in state 2.
     */
    public abstract void onRetryClicked();

}
