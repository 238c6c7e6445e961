/*
 * The halves of a native pop-up dialog: its view and its presenter, which a PopDialogComponent
 * joins. The presenter holds the entity the server sent: it fills the view once created, opens
 * the entity's button link, hides the dialog on close, and tracks what the user saw and did.
 */
package com.didi.soda.customer.biz.popdialog.natived;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.didi.app.nova.skeleton.mvp.IPresenter;
import com.didi.app.nova.skeleton.mvp.IView;
import com.didi.soda.customer.biz.scheme.SchemeHelper;
import com.didi.soda.customer.foundation.rpc.entity.NAPopDialogEntity;
import com.didi.soda.customer.foundation.storage.ScratchCardStorage;
import com.didi.soda.customer.foundation.storage.model.ScratchCardConfig;
import com.didi.soda.customer.foundation.tracker.OmegaTracker;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.foundation.util.ServiceLocator;

import java.util.Arrays;
import java.util.Map;

public interface Contract {

    abstract class AbstractPopDialogView extends IView<AbstractPopDialogPresenter> {

        public abstract View getRootView();

        public abstract View getContentView();

        public abstract View getCloseButton();

        public Resources getResources() {
            return getContext().getResources();
        }

        public void showPopDialog(NAPopDialogEntity entity) {
            if (getRootView() != null) {
                getRootView().setVisibility(View.VISIBLE);
            }
        }

        public void hidePopDialog(NAPopDialogEntity entity) {
            if (getRootView() != null) {
                getRootView().setVisibility(View.GONE);
            }
        }

        public void updatePopDialog(NAPopDialogEntity entity) {
        }
    }

    abstract class AbstractPopDialogPresenter extends IPresenter<AbstractPopDialogView> {

        protected final NAPopDialogEntity mEntity;

        protected AbstractPopDialogPresenter(NAPopDialogEntity entity) {
            mEntity = entity;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            getLogicView().updatePopDialog(mEntity);
        }

        /** The button opens the entity's link, then the dialog goes. */
        public void onBtnClick() {
            track("sailing_c_x_pop_btn_ck").build().track();
            if (mEntity.info != null && !TextUtils.isEmpty(mEntity.info.btnUrl)) {
                SchemeHelper.dispatch(mEntity.info.btnUrl, null, null, getScopeContext());
            }
            getLogicView().hidePopDialog(mEntity);
        }

        public void onCloseBtnClick() {
            track("sailing_c_x_pop_close_ck").build().track();
            getLogicView().hidePopDialog(mEntity);
        }

        /**
         * A scratch card covers the coupons of a pop-up that the server sent with one, until the
         * user was shown it once (ScratchCardStorage keeps the cards shown, by uid and pop-up id).
         */
        public boolean needShowScratchCard() {
            ScratchCardConfig shown = ServiceLocator.getService(ScratchCardStorage.class).getData();
            String card = ScratchCardConfig.buildCardId(LoginUtil.getUid(), mEntity.id);
            return mEntity.scratchCard == 1
                    && (shown == null || shown.cardIds == null || !Arrays.asList(shown.cardIds.split(",")).contains(card));
        }

        public void onScratchStart(int redenvelopeType) {
            track("sailing_c_x_pop_scratch_ck").addEventParam("redenvelope_type", redenvelopeType).build().track();
        }

        /** A coupon row was shown to the user. */
        public void onBindAction(String couponId, int couponType, int subCouponType, String batchId, int index,
                                 int redenvelopeType) {
            track("sailing_c_x_pop_coupon_sw").addEventParam("coupon_id", couponId).addEventParam("coupon_type", couponType)
                    .addEventParam("sub_coupon_type", subCouponType).addEventParam("batch_id", batchId)
                    .addEventParam("index", index).addEventParam("redenvelope_type", redenvelopeType).build().track();
        }

        public void onOperationClick(String couponId, int couponType, int subCouponType, int index) {
            track("sailing_c_x_pop_coupon_ck").addEventParam("coupon_id", couponId).addEventParam("coupon_type", couponType)
                    .addEventParam("sub_coupon_type", subCouponType).addEventParam("index", index).build().track();
        }

        public void onDownloadPicSucess() {
        }

        public void onDownloadPicFail(String error) {
            track("tech_sailing_c_pop_image_fail").addEventParam("error", error).build().track();
        }

        public void onPopDialogShow(int redenvelopeType) {
            track("sailing_c_x_pop_sw").addEventParam("redenvelope_type", redenvelopeType).build().track();
        }

        public void onPopDialogShow(Map<String, ?> params) {
            OmegaTracker.Builder builder = track("sailing_c_x_pop_sw");
            for (Map.Entry<String, ?> param : params.entrySet()) {
                builder.addEventParam(param.getKey(), param.getValue());
            }
            builder.build().track();
        }

        protected OmegaTracker.Builder track(String event) {
            return OmegaTracker.Builder.create(event, getScopeContext()).addEventParam("pop_id", mEntity.id);
        }
    }

    /** What a coupon row reports: that it was shown (bind), and that its button was tapped. */
    abstract class NaPopBinderActionListener {
        public abstract void onBindAction(String couponId, int couponType, int subCouponType, String batchId, int index);

        public abstract void onOperationClickAction(String couponId, int couponType, int subCouponType, int index);
    }
}
