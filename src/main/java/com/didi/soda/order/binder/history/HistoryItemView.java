/*
 * Renders one order card in the history list and turns taps into events. updateView calls bindItem
 * on every bind. bindItem fills the texts from the HistoryItemModel and picks the time text and
 * state color by whether the order is finished. It then stops any running countdown and restarts
 * it when the item qualifies, shows or hides the add-comment button, and hides the button
 * container when no button is visible. A tap on the card or on add-comment sends an Omega tracker
 * event and then posts a HistoryItemLogicModel to the HistoryItemLogicRepo held by the item's
 * presenter. Bottom heights and the number format are read from resources once per instance, on
 * the first bind.
 */
package com.didi.soda.order.binder.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.soda.customer.R;
import com.didi.soda.customer.base.binder.BaseItemView;
import com.didi.soda.customer.foundation.tracker.OmegaTracker;
import com.didi.soda.customer.foundation.util.locale.LocalizationUtils;
import com.didi.soda.customer.widget.countdown.CountDownTextView;
import com.didi.soda.order.binder.history.model.HistoryItemModel;

/**
 * Description: 历史列表--独立模块
 */
public class HistoryItemView extends BaseItemView {

    public static class ViewHolder extends ItemViewHolder<HistoryItemModel> {

        /**
         * Every view lookup happens once per holder, so each bind only works with cached
         * references.
         */
        ViewHolder(View itemView) {
            super(itemView);
            mItemType = itemView.findViewById(R.id.customer_tv_item_type);
            mItemState = itemView.findViewById(R.id.customer_tv_item_state);
            mItemTime = itemView.findViewById(R.id.customer_tv_time);
            mItemShopName = itemView.findViewById(R.id.customer_tv_shop_name);
            mItemName = itemView.findViewById(R.id.customer_tv_item_name);
            mItemNum = itemView.findViewById(R.id.customer_tv_item_num);
            mItemTotalPrice = itemView.findViewById(R.id.customer_tv_total_price);
            mItemBuyAgain = itemView.findViewById(R.id.customer_tv_buy_again);
            mBottomHolder = itemView.findViewById(R.id.customer_view_bottom_holder);
            // The explicit cast throws ClassCastException unless the layout declares
            // customer_tv_order_time as a CountDownTextView.
            mOrderCountTime = (CountDownTextView) itemView.findViewById(R.id.customer_tv_order_time);
            mAddComment = itemView.findViewById(R.id.customer_tv_add_comment);
            mButtonConntainer = itemView.findViewById(R.id.customer_ll_btn_container);
        }

        //类型
        TextView mItemType;

        //订单状态
        TextView mItemState;

        //时间
        TextView mItemTime;

        //店铺名称
        TextView mItemShopName;

        //产品名称
        TextView mItemName;

        //产品数量
        TextView mItemNum;

        //总金额
        TextView mItemTotalPrice;

        //再来一单
        TextView mItemBuyAgain;

        //底部区域
        View mBottomHolder;

        // 订单倒计时
        CountDownTextView mOrderCountTime;

        // 按钮容器
        LinearLayout mButtonConntainer;
        //添加评价按钮
        TextView mAddComment;
    }

    /**
     * Guards loadDimensions so the resources are read on the first bind only.
     */
    boolean mResLoaded = false;

    int mBottomHeight = 0;

    int mBottomHeightBuyAgain = 0;

    /**
     * Item count format; it is empty until the first bind, and String.format with an empty format
     * returns an empty string.
     */
    String mNumFormat = "";

    /**
     * The cast throws ClassCastException for any holder type other than this class's ViewHolder.
     */
    @Override
    protected void updateView(@NonNull ItemViewHolder viewHolder) {
        bindItem((ViewHolder) viewHolder);
    }

    protected void bindItem(@NonNull final ViewHolder holder) {
        // Must run first, because mNumFormat and mBottomHeight are read further down in this
        // method.
        loadDimensions(getContext());

        // The listeners set below capture this item, and each bind replaces them, so a recycled
        // card never reports the order it showed before.
        final HistoryItemModel item = holder.getItem();
        //跳转详情页
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked first, and then the view-order request is posted to the
                // repo.
                trackOrderClick(item.orderId, item.orderStatus);
                ((HistoryItemLogicRepo) ((HistoryItemPresenter) getItemPresenter()).getLogicRepo()).setValue(
                        HistoryItemLogicRepo.HistoryItemLogicModel.newViewOrder(item.orderId));
            }
        });

        //订单状态
        holder.mItemState.setText(item.orderStateText);
        //产品名称
        holder.mItemName.setText(item.itemName);
        //店铺名称
        holder.mItemShopName.setText(item.shopName);
        //产品数量
        holder.mItemNum.setText(String.format(mNumFormat, item.itemNum));
        //总金额
        holder.mItemTotalPrice.setText(LocalizationUtils.CurrencyUtils.getCurrencyDisplay(
                item.totalPrice, item.currency, item.priceDisplay, "order"));
        //订单时间文案
        if (item.isFinished()) {
            // A finished order shows finishedTimeText with the state in customer_color_66; any
            // other order shows timeText with customer_color_FF7A45.
            holder.mItemTime.setText(item.finishedTimeText);
            holder.mItemState.setTextColor(getContext().getResources().getColor(R.color.customer_color_66));
        } else {
            holder.mItemTime.setText(item.timeText);
            holder.mItemState.setTextColor(getContext().getResources().getColor(R.color.customer_color_FF7A45));
        }

        //再来一单
        holder.mItemBuyAgain.setVisibility(View.GONE);
        // The bottom spacer is reset to mBottomHeight on every bind, so a recycled card does not
        // keep a height set for another item.
        ViewGroup.LayoutParams bottomLp = holder.mBottomHolder.getLayoutParams();
        bottomLp.height = mBottomHeight;
        holder.mBottomHolder.setLayoutParams(bottomLp);

        //重置订单倒计时
        resetCountdown(holder);

        // 订单状态为500且有剩余时间时显示倒计时
        if (item.orderStatus == 500 && item.countdownTime > 0) {
            // The reset just above stops any countdown left from the previous item on this
            // recycled holder, so the isCounting check inside startCountdown does not skip the new
            // item's time.
            startCountdown(holder, item.orderId, item.countdownTime);
            // Measures "00:00" with the view's own paint, so the countdown is at least as wide as
            // a four-digit time.
            holder.mOrderCountTime.setMinimumWidth(measureTextWidth(holder.mOrderCountTime, "00:00"));
            // Replaces the time text chosen above while the countdown runs.
            holder.mItemTime.setText(item.waitingTimeText);
        }

        // 添加评价
        if (((HistoryItemModel)holder.getItem()).showAddComment) {
            // The listener is set on every bind, so the posted request carries the order id of the
            // item bound now.
            holder.mAddComment.setVisibility(View.VISIBLE);
            holder.mAddComment.setOnClickListener(v -> onAddCommentClicked(item, v));

            // Clearing the flag after tracking sends the exposure event once per model, even when
            // the same item is bound again, for example after scrolling back.
            if (((HistoryItemModel)holder.getItem()).needTrackAddComment) {
                trackEvaluationSwitch(item.orderId, item.orderStatus);
                ((HistoryItemModel)holder.getItem()).needTrackAddComment = false;
            }
        } else {
            holder.mAddComment.setVisibility(View.GONE);
            // The listener is cleared with the hiding, so a hidden button left from an earlier
            // bind posts nothing.
            holder.mAddComment.setOnClickListener(null);
        }
        // Buy-again is set GONE earlier in every bind, so in practice the container's visibility
        // follows the add-comment button.
        if (holder.mAddComment.getVisibility() == View.GONE &&
                holder.mItemBuyAgain.getVisibility() == View.GONE) {
            holder.mButtonConntainer.setVisibility(View.GONE);
        } else {
            holder.mButtonConntainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the click event, then posts an addComment request for this order to the repo.
     */
    private void onAddCommentClicked(HistoryItemModel item, View v) {
        trackEvaluationEntrance(item.orderId, item.orderStatus);
        ((HistoryItemLogicRepo) ((HistoryItemPresenter) getItemPresenter()).getLogicRepo()).setValue(
                HistoryItemLogicRepo.HistoryItemLogicModel.newAddComment(item.orderId));
    }


    private int measureTextWidth(TextView textView, String text) {
        // measureText returns a float width in pixels, and rounding turns 41.6 into 42.
        return Math.round(textView.getPaint().measureText(text));
    }

    /**
     * 启动订单的倒计时(已在倒计时则不处理)
     *
     * @param holder    外层View容器
     * @param orderId   订单ID
     * @param countdown 倒计时
     */
    private void startCountdown(ViewHolder holder, String orderId, long countdown) {
        // If a countdown is already running, it is left alone rather than restarted with the new
        // value.
        if (!holder.mOrderCountTime.isCounting()) {
            holder.mOrderCountTime.startCountDown(countdown);
        }
    }

    /**
     * 重置订单倒计时(如果正在倒计时则暂停，等待重新启动)
     *
     * @param holder 外层View容器
     */
    private void resetCountdown(ViewHolder holder) {
        // Does nothing when the view is missing or idle; otherwise it stops the countdown and then
        // resets it, in that order.
        if (holder.mOrderCountTime != null && holder.mOrderCountTime.isCounting()) {
            holder.mOrderCountTime.stopCountDown();
            holder.mOrderCountTime.resetCountDown();
        }
    }

    /**
     * 显示订单完成态
     *
     * @param holder 外层View容器
     * @param item   订单实体
     */
    private void bindCompletedState(ViewHolder holder, HistoryItemModel item) {
        HistoryItemModel model = item;
        //订单完成时间文案
        holder.mItemTime.setText(model.timeText);
        //再来一单
        holder.mItemBuyAgain.setVisibility(View.GONE);
        ViewGroup.LayoutParams bottomLp = holder.mBottomHolder.getLayoutParams();
        bottomLp.height = mBottomHeight;
        holder.mBottomHolder.setLayoutParams(bottomLp);
    }

    /**
     * 显示再来一单
     *
     * @param holder 外层View容器
     * @param item   订单实体
     */
    private void bindBuyAgainState(ViewHolder holder, HistoryItemModel item) {
        HistoryItemModel model = (HistoryItemModel) item;
        //订单时间文案
        holder.mItemTime.setText(model.finishedTimeText);
        //再来一单
        holder.mItemBuyAgain.setVisibility(View.VISIBLE);
        holder.mItemBuyAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ViewGroup.LayoutParams bottomLp = holder.mBottomHolder.getLayoutParams();
        bottomLp.height = mBottomHeightBuyAgain;
        holder.mBottomHolder.setLayoutParams(bottomLp);
    }

    private void loadDimensions(Context context) {
        if (!mResLoaded) {
            mResLoaded = true;
            // Spacer height applied on every bind, read in pixels from customer_43px and truncated
            // to an int.
            mBottomHeight = (int) context.getResources().getDimension(R.dimen.customer_43px);
            mBottomHeightBuyAgain = (int) context.getResources().getDimension(R.dimen.customer_40px);
            // Format string applied to itemNum in bindItem.
            mNumFormat = context.getResources().getString(R.string.customer_history_num_format);
        }
    }

    /**
     * Sends the card click event with the order id and its status code.
     */
    private void trackOrderClick(String orderId, int orderStatus) {
        OmegaTracker.Builder
                .create("sailing_c_x_myorder_order_ck")
                .addEventParam("order_id", orderId)
                .addEventParam("order_status", orderStatus)
                .build()
                .track();
    }

    /**
     * Called on an add-comment click; sends the same parameters as trackEvaluationSwitch, but
     * under the click event name.
     */
    public void trackEvaluationEntrance(String orderId, int orderStatus) {
        OmegaTracker.Builder.create("sailing_c_x_evaluation_entrance_ck")
                .addEventParam("order_id", orderId)
                .addEventParam("order_status", orderStatus)
                .addEventParam("evaluation_from", 2)
                .addEventParam("evaluation_status", 1)
                .build().track();
    }

    /**
     * Exposure event for the add-comment button, sent from bindItem at most once per model through
     * needTrackAddComment.
     */
    public void trackEvaluationSwitch(String orderId, int orderStatus) {
        OmegaTracker.Builder.create("sailing_c_x_evaluation_entrance_sw")
                .addEventParam("order_id", orderId)
                .addEventParam("order_status", orderStatus)
                .addEventParam("evaluation_from", 2)
                .addEventParam("evaluation_status", 1)
                .build().track();
    }
}
