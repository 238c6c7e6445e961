/*
 * The SKU page's choice rows: what a row asks of its group (room for one more choice, clearing a
 * single choice, the reminder, a choice made or undone) goes to the page's presenter.
 */
package com.didi.soda.goodsV2.binder;

import subitem.SubItemActionListener;

public class GoodsPurchaseSubItemNewSkuBinder extends AbstractGoodsPurchaseSubItemNewSkuBinder {

    private final SubItemActionListener mListener;

    public GoodsPurchaseSubItemNewSkuBinder(SubItemActionListener listener) {
        super(null);
        mListener = listener;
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
