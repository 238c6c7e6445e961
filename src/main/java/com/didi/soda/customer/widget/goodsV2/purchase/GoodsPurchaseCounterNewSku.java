/*
 * Builds a plus/minus quantity counter for one goods item. Construction inflates one of two
 * layouts, picked by the Brazil check, and keeps the subtract button, add button and count label.
 * bind then shows the item's amount and, if the item is for sale and its store is purchasable,
 * forwards clicks to the listener with enabled or disabled icons; otherwise it greys everything
 * and removes the click handlers.
 */
package com.didi.soda.customer.widget.goodsV2.purchase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.soda.business.manager.BusinessDataHelper;
import com.didi.soda.customer.R;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.widget.goodsV2.PurchaseActionListener;
import com.didi.soda.goods.contract.GoodsItemState;

import goodsmodel.GoodsPurchaseItem;

import databinding.PurchaseCounterBinding;
import databinding.PurchaseCounterBrBinding;

public class GoodsPurchaseCounterNewSku extends FrameLayout {
    public ImageView subtractView;
    public ImageView addButton;
    public TextView countView;

    public GoodsPurchaseCounterNewSku(@NonNull Context context) {
        super(context);
        init();
    }

    public GoodsPurchaseCounterNewSku(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodsPurchaseCounterNewSku(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Every constructor calls this; inflating with attach set to true adds the layout as a child
     * of this frame and fills the three view fields before bind can use them.
     */
    public final void init() {
        if (GlobalContext.isBrazil()) {
            PurchaseCounterBrBinding binding = PurchaseCounterBrBinding.inflate(LayoutInflater.from(getContext()), this, true);
            subtractView = binding.subtractButton;
            addButton = binding.addButton;
            countView = binding.countText;
        } else {
            PurchaseCounterBinding binding = PurchaseCounterBinding.inflate(LayoutInflater.from(getContext()), this, true);
            subtractView = binding.subtractButton;
            addButton = binding.addButton;
            countView = binding.countText;
        }
    }

    public void bind(final GoodsPurchaseItem item, final PurchaseActionListener listener) {

        // The subtract handler is set before the sale-state check because the not-for-sale branch
        // below clears it again. Without that clearing, a reused counter would keep a stale
        // handler.
        subtractView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubtract(item.amountModel.goodsId, null);
                }
            }
        });

        countView.setText(String.valueOf(item.amountModel.getAmount()));
        // Both conditions must hold. An item that is for sale in a closed or unpurchasable store
        // falls to the disabled branch.
        if (item.amountModel.goodsItemState == GoodsItemState.FOR_SALE && BusinessDataHelper.isPurchasable(item.businessInfo)) {
            addButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdd(item.amountModel.goodsId, null, null);
                    }
                }
            });

            // At the minimum amount, only the icon changes to disabled. The click handler set
            // above stays attached, so the listener still gets onSubtract and has to handle that
            // case itself.
            if (item.amountModel.isAtMinimum()) {
                subtractView.setImageResource(R.drawable.customer_ic_purchase_subtract_disable_v2);
            } else {
                subtractView.setImageResource(R.drawable.customer_ic_purchase_subtract_v2);
            }
            // Reaching either the maximum count or the stock limit greys the add icon, but onAdd
            // still reaches the listener on click.
            if (item.amountModel.reachedMaxCount() || item.amountModel.reachedStockLimit()) {
                addButton.setImageResource(R.drawable.customer_ic_purchase_add_disable_v2);
            } else {
                addButton.setImageResource(R.drawable.customer_ic_purchase_add_v2);
            }
            if (GlobalContext.isBrazil()) {
                countView.setTextColor(ResourceUtils.getColor(com.didi.go_design.R.color.go_alias_color_content_primary));
            } else {
                countView.setTextColor(ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_grey2_1_a100));
            }
        } else {
            // Both icons and the count text take the disabled look whatever the current amount is.
            subtractView.setImageResource(R.drawable.customer_ic_purchase_subtract_disable_v2);
            addButton.setImageResource(R.drawable.customer_ic_purchase_add_disable_v2);
            if (GlobalContext.isBrazil()) {
                countView.setTextColor(ResourceUtils.getColor(com.didi.go_design.R.color.go_alias_color_content_disabled));
            } else {
                countView.setTextColor(ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_neutral_5_20));
            }

            // Removing the handlers stops a view that was once bound to a sellable item from
            // forwarding clicks after it is rebound to one that cannot be bought.
            addButton.setOnClickListener(null);
            subtractView.setOnClickListener(null);
        }
    }
}
