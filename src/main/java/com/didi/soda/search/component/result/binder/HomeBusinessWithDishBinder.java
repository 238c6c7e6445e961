/*
 * Binds the shop cards with dishes of type "4" rows that are not the new card (shopWithItemCardNew
 * 0, which BusinessWithDishBinderSSLNew turns down) into HomeBusinessWithDishView, with the new
 * card's model and logic (HomeBusinessWithDishBinderLogic).
 */
package com.didi.soda.search.component.result.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.soda.home.topgun.binder.HomeBusinessItemBinder;
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel;
import com.didi.soda.home.topgun.widget.dish.HomeBusinessWithDishView;

public class HomeBusinessWithDishBinder extends BusinessWithDishBinderSSLNew {

    public HomeBusinessWithDishBinder(ScopeContext scopeContext, HomeBusinessItemBinder.HomeBusinessOmegaInterface businessOmegaInterface) {
        super(scopeContext, businessOmegaInterface);
    }

    @Override
    public void bind(ViewHolder holder, HomeBusinessInfoRvModel data) {
        getBinderLogic().bindScopeContext(scopeContext);
        ((HomeBusinessWithDishView) holder.itemView).bindModel(data, getBinderLogic());
    }

    @Override
    public boolean extraCanBindCondition(HomeBusinessInfoRvModel model) {
        return model != null && TextUtils.equals(model.mComponentType, "4") && model.shopWithItemCardNew == 0;
    }

    @Override
    public ViewHolder create(LayoutInflater inflater, ViewGroup viewGroup) {
        return new ViewHolder(new HomeBusinessWithDishView(viewGroup.getContext()));
    }
}
