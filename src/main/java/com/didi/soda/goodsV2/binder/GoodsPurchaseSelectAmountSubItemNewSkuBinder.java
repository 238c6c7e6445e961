/*
 * The SKU page's rows of a group whose choices each take an amount (a stepper): what a row asks of
 * its group (room for one more, a changed amount, a shown tag) goes to the page's presenter; a
 * multi-level choice opens its page over the page of the given scope.
 */
package com.didi.soda.goodsV2.binder;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.soda.goodsV2.binder.logic.SubItemBinderLogic;

import subitem.SubItemActionListener;

public class GoodsPurchaseSelectAmountSubItemNewSkuBinder extends AbstractGoodsSelectAmountSubItemNewSkuBinder {

    private final SubItemActionListener mListener;
    private final ScopeContext mScopeContext;

    public GoodsPurchaseSelectAmountSubItemNewSkuBinder(SubItemActionListener listener, ScopeContext scopeContext) {
        super(null);
        mListener = listener;
        mScopeContext = scopeContext;
    }

    @Override
    public SubItemBinderLogic onCreateBinderLogic() {
        return new SubItemBinderLogic(mScopeContext);
    }

    @Override
    public boolean canSubItemSelected(String contentId) {
        return mListener.canSubItemSelected(contentId);
    }

    @Override
    public void resetSelectionState(String contentId, boolean isMultiLevel) {
        mListener.resetSelectionState(contentId, isMultiLevel);
    }

    @Override
    public void showRemindAnimation(String contentId) {
        mListener.showRemindAnimation(contentId);
    }

    @Override
    public void onSelectionStateChanged(String contentId, String subItemId, boolean selected, boolean fromUser) {
        mListener.onSelectionStateChanged(contentId, subItemId, selected, fromUser);
    }

    @Override
    public void onGoMultiLevelPageEvent() {
        mListener.onGoMultiLevelPageEvent();
    }

    @Override
    public void trackRecommondTagShow(String contentId, String subItemId) {
        mListener.trackRecommondTagShow(contentId, subItemId);
    }
}
