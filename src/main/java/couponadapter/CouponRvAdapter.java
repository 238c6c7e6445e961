/*
 * The coupon rows of the Brazil pop-up (template 10 as a list, 11 as a two-column grid): each row
 * is a coupon item view; binding a row reports it to the listener as shown.
 */
package couponadapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.soda.customer.biz.popdialog.natived.Contract;
import com.didi.soda.customer.biz.popdialog.natived.model.NAPopCouponRvModel;
import com.didi.soda.customer.biz.popdialog.natived.view.NewCouponTemplateItemView;

import java.util.List;

public class CouponRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept as passed in, not copied, so later changes to it change the rows.
     */
    private final List<NAPopCouponRvModel> mModels;
    private final Contract.NaPopBinderActionListener mListener;

    /**
     * templateType is not kept: the list and grid templates get the same rows here.
     */
    public CouponRvAdapter(int templateType, List<NAPopCouponRvModel> models, Contract.NaPopBinderActionListener listener) {
        mModels = models;
        mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is one view type: each row is a new coupon item view, full width and as tall as
        // its content.
        NewCouponTemplateItemView item = new NewCouponTemplateItemView(parent.getContext());
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NAPopCouponRvModel model = mModels.get(position);
        NewCouponTemplateItemView item = (NewCouponTemplateItemView) holder.itemView;
        // The listener is set again on each bind, because a recycled row view may be reused at any
        // position.
        item.setClickListener(mListener);
        item.bind(model, position);
        // This report fires on every bind, so a row that scrolls back into view is reported again.
        mListener.onBindAction(model.getCouponId(), model.getCouponTypeInt(), -1, model.getBatchId(), position);
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size.
        return mModels.size();
    }
}
