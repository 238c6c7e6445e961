/*
 * Binds the shop cards with dishes of type "4" rows that are not the new card (shopWithItemCardNew
 * 0, which BusinessWithDishBinderSSLNew turns down) into HomeBusinessWithDishView, with the same
 * logic as the new card (HomeBusinessWithDishBinderLogic).
 */
package com.didi.soda.search.component.result.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.soda.customer.base.binder.BaseBinder2;
import com.didi.soda.home.topgun.binder.BusinessLogicInterface;
import com.didi.soda.home.topgun.binder.HomeBusinessItemBinder;
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel;
import com.didi.soda.home.topgun.widget.dish.HomeBusinessWithDishView;

public class HomeBusinessWithDishBinder extends BaseBinder2<BusinessLogicInterface, HomeBusinessInfoRvModel, HomeBusinessWithDishBinder.ViewHolder> {

    public ScopeContext scopeContext;

    public HomeBusinessWithDishBinder(ScopeContext scopeContext, HomeBusinessItemBinder.HomeBusinessOmegaInterface businessOmegaInterface) {
        this.scopeContext = scopeContext;
        getBinderLogic().setBusinessOmegaInterface(businessOmegaInterface);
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
        return new ViewHolder(new HomeBusinessWithDishView(viewGroup.getContext()));
    }

    public static class ViewHolder extends ItemViewHolder<HomeBusinessInfoRvModel> {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
