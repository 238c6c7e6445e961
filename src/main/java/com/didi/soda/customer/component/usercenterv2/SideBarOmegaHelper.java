/*
 * Sends the side bar's tracking events: banner clicks and impressions, member check and switch,
 * function-button clicks, saving-note click and impression, and a summary of which common entries
 * are present. Each method opens an OmegaTracker.Builder with a fixed event name, adds its
 * parameters, then builds and tracks in one chain, so nothing is kept between calls. The only
 * instance state is actionPool: runOnceActions hands actions to it and resetActions resets it.
 * trackSavingNoteOnce does not use the pool; it goes through the static OnceActionUtil.runOnce
 * instead.
 */
package com.didi.soda.customer.component.usercenterv2;

import androidx.annotation.Nullable;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.soda.customer.binder.model.banner.BannerRvModel;
import com.didi.soda.customer.foundation.tracker.OmegaTracker;
import com.didi.soda.customer.foundation.util.OnceActionUtil;
import com.didi.soda.customer.foundation.util.StringUtils;

import java.util.List;
import java.util.Map;

public class SideBarOmegaHelper {
    /**
     * Public and not final, so callers may replace it or set it to null; runOnceActions and
     * resetActions both check for null and then do nothing.
     */
    public OnceActionUtil.ActionPool actionPool = new OnceActionUtil.ActionPool();

    /**
     * Nothing is sent when the model or its list is null or pos is at or past the list size.
     * Example: a three-item list with pos 1 sends banner_num 3 and banner_order_num 1.
     */
    public void trackBannerClick(BannerRvModel model, int pos) {
        if (model != null && model.mItemList != null) {
            if (pos < model.mItemList.size()) {
                BannerRvModel.BannerItemRvModel itemModel = model.mItemList.get(pos);
                // banner_num and absolute_position come from the whole banner model, the remaining
                // parameters from the item at pos.
                OmegaTracker.Builder.create("sailing_c_x_sidebar_banner_ck").addEventParam("banner_num", model.mItemList.size())
                        .addEventParam("banner_order_num", pos)
                        .addEventParam("activity_id", itemModel.mActivityId)
                        .addEventParam("activity_type", itemModel.actType)
                        .addEventParam("activity_url", itemModel.mUrl)
                        .addEventParam("trace_id", itemModel.mRecId)
                        .addEventParam("absolute_position", model.mAbsoluteIndex)
                        .addEventParam("resource_id", itemModel.mResourceId)
                        .build().track();
            }

        }

    }

    /**
     * Uses the same guards as trackBannerClick but adds a skip for cached items, and sends the
     * item URL as banner_url rather than activity_url.
     */
    public void trackBannerShow(BannerRvModel model, final int pos) {
        if (model == null || model.mItemList == null || pos >= model.mItemList.size()) return;
        final BannerRvModel.BannerItemRvModel itemModel = model.mItemList.get(pos);
        // Only a null isCached lets the impression through; any non-null value returns early
        // without looking at what it holds.
        if (itemModel.isCached != null) {
            return;
        }

        OmegaTracker.Builder.create("sailing_c_x_sidebar_banner_sw").addEventParam("banner_num", model.mItemList.size())
                .addEventParam("banner_order_num", pos)
                .addEventParam("activity_id", itemModel.mActivityId)
                .addEventParam("activity_type", itemModel.actType)
                .addEventParam("banner_url", itemModel.mUrl)
                .addEventParam("trace_id", itemModel.mRecId)
                .addEventParam("absolute_position", model.mAbsoluteIndex)
                .addEventParam("resource_id", itemModel.mResourceId)
                .build().track();

    }

    /**
     * Static, so it can be called without a helper instance.
     */
    public static void trackMemberCheck(String activityId, int state) {
        // An id that StringUtils treats as empty is sent as "", so the activity_id parameter is
        // always sent.
        if (StringUtils.isEmpty(activityId)) {
            activityId = "";
        }
        OmegaTracker.Builder.create("sailing_c_x_me_member_ck").addEventParam("activity_id", activityId)
                .addEventParam("state", state)
                .build().track();
    }

    /**
     * Same parameter handling as trackMemberCheck, under the switch event name.
     */
    public static void trackMemberSwitch(String activityId, int state) {
        // An id that StringUtils treats as empty is sent as "", so the activity_id parameter is
        // always sent.
        if (StringUtils.isEmpty(activityId)) {
            activityId = "";
        }
        OmegaTracker.Builder.create("sailing_c_x_me_member_sw").addEventParam("activity_id", activityId)
                .addEventParam("state", state)
                .build().track();
    }

    /**
     * The varargs array is handed to the pool as a single call; with a null pool the actions are
     * dropped.
     */
    public final void runOnceActions(OnceActionUtil.AbstractOnceAction... actions) {
        if (this.actionPool != null) {
            this.actionPool.doAction(actions);
        }
    }

    /**
     * Passes null params, so only button_type is sent.
     */
    public void trackFunctionClick(String id) {
        trackFunctionClickWithParams(id, null);
    }

    public void trackFunctionClickWithParams(String id, @Nullable Map<String, Object> params) {
        OmegaTracker.Builder builder = OmegaTracker.Builder.create("sailing_c_x_sidebar_function_ck").addEventParam("button_type", id);
        // A null map adds nothing; otherwise every entry is added after button_type.
        if (params != null) {
            builder.addAllEventParam(params);
        }
        builder.build().track();
    }

    public void trackSavingNoteClick() {
        OmegaTracker.Builder.create("sailing_c_x_saving_note_ck").build().track();
    }

    /**
     * id and action go to the AbstractOnceAction constructor; whether run executes is left to
     * OnceActionUtil.runOnce. The impression event itself carries no parameters.
     */
    public void trackSavingNoteOnce(String id, final String action) {
        OnceActionUtil.runOnce(new OnceActionUtil.AbstractOnceAction(id, action) {
            @Override
            public void run() {
                OmegaTracker.Builder.create("sailing_c_x_saving_note_sw").build().track();
            }
        });
    }

    /**
     * Each flag is sent as 1 or 2, but is_r_coupon is reversed: true gives 2 where the other flags
     * give 1. Example: isRcoupon true and cashLoan true send is_r_coupon 2 and has_cash_loan 1.
     * The ScopeContext is given to the builder, and enableGuideParam is applied before building.
     */
    public void trackCommonSwitch(ScopeContext context, String buttonLst, boolean isRcoupon,
                                  boolean orderProcess, boolean cashLoan, boolean creditCard, boolean mobileCharge) {
        OmegaTracker.Builder.create("sailing_c_x_sidebar_common_sw", context).addEventParam("activity_list", buttonLst)
                .addEventParam("is_r_coupon", isRcoupon ? 2 : 1)
                .addEventParam("has_order_process", orderProcess ? 1 : 2)
                .addEventParam("has_cash_loan", cashLoan ? 1 : 2)
                .addEventParam("credit_card", creditCard ? 1 : 2)
                .addEventParam("mobile_charge", mobileCharge ? 1 : 2)
                .enableGuideParam().build().track();
    }

    /**
     * Safe to call with a null pool; it then does nothing.
     */
    public void resetActions() {
        if (this.actionPool != null) {
            this.actionPool.reset();
        }
    }
}
