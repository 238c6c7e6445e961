/*
 * Binds store cards that show dishes into a RecyclerView using BusinessWithDishViewSSLNew.
 * extraCanBindCondition picks which HomeBusinessInfoRvModel items this binder accepts. create
 * builds a full-width view for an item, and bind passes the model together with the binder logic
 * to that view. The logic object comes from onCreateBinderLogic. It gets the tracking interface
 * once in the constructor and the scope context again on every bind.
 */
package com.didi.soda.search.component.result.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.home.topgun.binder.BusinessLogicInterface;
import com.didi.soda.home.topgun.binder.HomeBusinessItemBinder;
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel;
import com.didi.soda.home.topgun.widget.dish.BusinessWithDishViewSSLNew;

import com.didi.soda.customer.base.binder.BaseBinder;

public class BusinessWithDishBinderSSLNew extends BaseBinder<BusinessLogicInterface, HomeBusinessInfoRvModel, BusinessWithDishBinderSSLNew.ViewHolder> {

    public ScopeContext scopeContext;

    public BusinessWithDishBinderSSLNew(ScopeContext scopeContext, HomeBusinessItemBinder.HomeBusinessOmegaInterface businessOmegaInterface) {
        this.scopeContext = scopeContext;
        // The omega interface is set once here and is shared by every item this binder binds.
        getBinderLogic().setBusinessOmegaInterface(businessOmegaInterface);
    }

    @Override
    public void bind(ViewHolder holder, HomeBusinessInfoRvModel data) {
        // The scope context is reattached on each bind, so the logic holds it whenever an item is
        // bound.
        getBinderLogic().bindScopeContext(scopeContext);
        View mView = holder.itemView;

        // create only makes BusinessWithDishViewSSLNew; an itemView of any other type is skipped
        // and stays unbound.
        if (mView instanceof BusinessWithDishViewSSLNew) {
            ((BusinessWithDishViewSSLNew) mView).bind(data, getBinderLogic());
        }
    }

    @Override
    public boolean extraCanBindCondition(HomeBusinessInfoRvModel model) {
        // All four conditions must hold: a non-null model, a component type of exactly "4", lite
        // mode off, and shopWithItemCardNew equal to 1. For example, a type "4" model with the
        // flag at 0 is rejected here.
        return model != null && TextUtils.equals(model.mComponentType, "4") && !GlobalContext.isLiteMode()
                && model.shopWithItemCardNew == 1;
    }

    @Override
    public Class<HomeBusinessInfoRvModel> bindDataType() {
        return HomeBusinessInfoRvModel.class;
    }

    @NonNull
    @Override
    public BusinessLogicInterface onCreateBinderLogic() {
        return new HomeBusinessWithDishBinderLogic();
    }

    @Override
    public ViewHolder create(LayoutInflater inflater, ViewGroup viewGroup) {
        BusinessWithDishViewSSLNew view = new BusinessWithDishViewSSLNew(viewGroup.getContext());
        // MATCH_PARENT width with WRAP_CONTENT height makes the card span the list and size to its
        // content.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    public static class ViewHolder extends ItemViewHolder<HomeBusinessInfoRvModel> {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
