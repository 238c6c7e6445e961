/*
 * What the home's order-card row does with its events: a tap on a card, a card coming into view
 * as the carousel's page, and a tap on a card's order button. The binder hands the logic its scope
 * once, before any row binds.
 */
package com.didi.soda.home.topgun.binder.orderlist;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.soda.customer.base.binder.BaseBinderLogic;
import com.didi.soda.customer.base.binder.BinderLogicModel;
import com.didi.soda.home.topgun.binder.model.HomeOrderCardListRvModel;

public abstract class OrderCardBinderLogic extends BaseBinderLogic<BinderLogicModel> {

    protected ScopeContext mScopeContext;

    public void bindScope(ScopeContext scopeContext) {
        mScopeContext = scopeContext;
    }

    @Override
    public Class<BinderLogicModel> bindLogicRepoType() {
        return BinderLogicModel.class;
    }

    public abstract void handleBannerClick(HomeOrderCardListRvModel model, int position);

    public abstract void handleBannerPageSelected(HomeOrderCardListRvModel model, int position);

    public abstract void handleOrderButtonClick(HomeOrderCardListRvModel model, int position, ScopeContext scopeContext);
}
