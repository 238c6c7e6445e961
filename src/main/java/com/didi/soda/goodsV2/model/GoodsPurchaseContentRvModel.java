/*
 * One content group row of the SKU page: its title, whether it must be completed (isObliged) and
 * is (isCompleted), the text of how many may be picked, and the one-shot animation the next bind
 * plays (a reminder when the user adds before completing it, the switch when it becomes complete
 * or incomplete).
 */
package com.didi.soda.goodsV2.model;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;

public class GoodsPurchaseContentRvModel implements RecyclerModel {

    public String contentId;
    public String title;
    public boolean isObliged;
    public boolean isCompleted;
    public boolean isEnabled = true;
    public boolean isExpanded = true;
    public String numRestriction;
    public GoodsContentAnimation animation = GoodsContentAnimation.ANIMATION_NONE;
    public boolean isReminded;
    /** Set once the required group was completed, so a later reminder shakes the count, not the tag. */
    public boolean obligedDone;

    public void resetAnimation() {
        animation = GoodsContentAnimation.ANIMATION_NONE;
    }

    public enum GoodsContentAnimation {
        ANIMATION_NONE, ANIMATION_REMIND, ANIMATION_SATISFIED, ANIMATION_UNSATISFIED, ANIMATION_ITEM_SELECTED,
        ANIMATION_CHANGE_RED
    }
}
