/*
 * Binds ReceiptHeaderModel items in a RecyclerView. create inflates the receipt header layout, the
 * ViewHolder looks up the title TextView once and sets it to the medium font through
 * IToolsService, and bind passes the item view and that TextView to the subclass's onBind.
 */
package com.didi.soda.order.binder.receipt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.soda.customer.R;
import com.didi.soda.customer.service.IToolsService;
import com.didi.soda.customer.foundation.util.ServiceLocator;

import receipt.ReceiptHeaderModel;

public abstract class AbstractOrderReceiptHeaderBinder extends ItemBinder<ReceiptHeaderModel, AbstractOrderReceiptHeaderBinder.ViewHolder> {

    @Override
    public Class<ReceiptHeaderModel> bindDataType() {
        return ReceiptHeaderModel.class;
    }

    @Override
    public void bind(ViewHolder holder, ReceiptHeaderModel model) {
        // The model is not forwarded, so onBind cannot read ReceiptHeaderModel fields and must
        // fill the title from other sources.
        onBind(holder.itemView, ViewHolder.getReceiptTitle(holder));
    }

    public abstract void onBind(View itemView, TextView receiptTitleTv);

    @Override
    public ViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        // The inflater comes from the parent's context rather than the supplied inflater;
        // attachToRoot is false because the RecyclerView attaches the view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_binder_receipt_header, parent, false));
    }

    public static class ViewHolder extends ItemViewHolder<ReceiptHeaderModel> {

        private TextView mReceiptTitleTv;

        public ViewHolder(View itemView) {
            super(itemView);
            // findViewById yields null if the layout lacks this id, and the setFont call on the
            // next line would then receive null.
            mReceiptTitleTv = itemView.findViewById(R.id.customer_tv_send_receipt);
            ServiceLocator.getService(IToolsService.class).setFont(mReceiptTitleTv, IToolsService.FontType.MEDIUM);
        }

        /**
         * A static accessor taking the holder, used by bind to reach the private title field.
         */
        public static TextView getReceiptTitle(ViewHolder viewHolder) {
            return viewHolder.mReceiptTitleTv;
        }
    }

}
