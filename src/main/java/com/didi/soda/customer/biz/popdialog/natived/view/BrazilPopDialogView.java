/*
 * Drives a native coupon pop-up that can hide its coupon list under a scratch card.
 * updatePopDialog stores the template type and fills the coupon grid. It then sizes the scratch
 * overlay and loads the skin image, and only a successful load shows the dialog through
 * showPopDialogIfValid. While the scratch card is visible, a mask and touch-eating listeners block
 * input, and coupon bind actions wait in pendingBindParams. Scratch completion plays a two-stage
 * celebration, sends the queued binds and then removes the overlay. Hiding shrinks the dialog
 * toward an entrance view's centre when one is found, and otherwise falls back to the default
 * hide.
 */
package com.didi.soda.customer.biz.popdialog.natived.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.app.nova.skeleton.image.ImageRequestListener;
import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.go_design.R;
import com.didi.go_design.widget.button.GOButton;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.biz.popdialog.natived.Contract;
import com.didi.soda.customer.biz.popdialog.natived.NaPopCouponModelMapper;
import com.didi.soda.customer.biz.popdialog.natived.PopDialogAnimateHelper;
import com.didi.soda.customer.biz.popdialog.natived.model.NAPopCouponRvModel;
import com.didi.soda.customer.foundation.rpc.entity.CouponEntity;
import com.didi.soda.customer.foundation.rpc.entity.NAPopDialogEntity;
import com.didi.soda.customer.foundation.storage.ScratchCardStorage;
import com.didi.soda.customer.foundation.storage.model.ScratchCardConfig;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.foundation.util.ServiceLocator;
import com.didi.soda.customer.foundation.util.CollectionUtils;
import com.didi.soda.customer.foundation.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import viewfinder.PopDialogEntranceFinder;

import transform.RoundedCornerTransform;

import couponadapter.CouponRvAdapter;

import logging.AppLogger;

/**
 * [巴西 native 弹层样式实现]
 */
public class BrazilPopDialogView extends Contract.AbstractPopDialogView {
    public static final String TAG = "CouponPopDialogView";
    /**
     * View references are all looked up in onCreate, so they are null until it has run.
     */
    public View rootView;
    public ImageView popImage;
    public RecyclerView couponRecycler;


    public ConstraintLayout couponParent;
    public ConstraintLayout contentLayout;
    public ImageView bottomOval;

    /**
     * 刮刮卡逻辑相关
     */
    public ViewGroup scratchCardContainer;
    public PopDialogScratchCardView scratchCard;
    public GOButton popButton;
    public ImageView closeButton;


    public LottieAnimationView scratchCardGuide;
    public LottieAnimationView celebrateAnimation;
    public GOTextView celebrateText;
    public GOTextView celebrateSmallText;

    /**
     * Button text kept from the entity so onScratchComplete can swap it in for the scratch-time
     * label.
     */
    public String btnText;

    public View maskView;


    //弹层组件中心点坐标
    public int centerX, centerY;

    /**
     * Set only by updateCenterPosition when the entrance view has a usable rectangle; centerX and
     * centerY mean nothing while it is false.
     */
    public boolean hasCenter = false;
    /**
     * Stays -1 until updatePopDialog copies the entity's template type; onStartScratch reports -1
     * unchanged in that case.
     */
    public int templateType = -1;

    /**
     * Bind actions raised while the scratch card is shown; flushed and cleared on scratch
     * completion, and cleared again on every update so a new entity never sends an older entity's
     * binds.
     */
    public final List<OnBindActionParams> pendingBindParams = new ArrayList<>();

    /**
     * Snapshot of one onBindAction call, holding every argument the presenter needs, so it can be
     * replayed later.
     */
    public static class OnBindActionParams {
        String couponId;
        int couponType;
        int subCouponType;
        String batchId;
        int index;
        int redenvelopeType;

        public OnBindActionParams(String couponId, int couponType,
                                  int subCouponType, String batchId,
                                  int index, int redenvelopeType) {
            this.couponId = couponId;
            this.couponType = couponType;
            this.subCouponType = subCouponType;
            this.batchId = batchId;
            this.index = index;
            this.redenvelopeType = redenvelopeType;
        }
    }


    /**
     * 更新中心点坐标
     */
    public final void updateCenterPosition() {
        /**
         * 拿到坐标，把弹框缩放到入口坐标位置
         */
        ViewParent middleContainer = rootView.getParent();
        // The entrance view is searched inside rootView's grandparent; if either parent is not a
        // View, container stays null.
        View container = null;
        if (middleContainer instanceof View) {
            ViewParent rootContainer = middleContainer.getParent();
            if (rootContainer instanceof View) {
                container = PopDialogEntranceFinder.findEntranceView((View) rootContainer);
            }
        }
        // With no container the rectangle stays all zero, so the check below leaves hasCenter
        // untouched.
        Rect rect = new Rect();
        if (container != null) {
            container.getGlobalVisibleRect(rect);
        }
        if (rect.left != 0 && rect.right != 0) {
            hasCenter = true;
            // Midpoint of the visible rectangle in screen coordinates, e.g. left 100, top 200,
            // right 300, bottom 260 gives centre (200, 230).
            centerX = (rect.left + rect.right) / 2;
            centerY = (rect.top + rect.bottom) / 2;
        }
    }

    @Override
    @Nullable
    public View getContentView() {
        return contentLayout;
    }

    @Override
    @Nullable
    public View getRootView() {
        return rootView;
    }

    @Override
    public void hidePopDialog(NAPopDialogEntity entity) {
        updateCenterPosition();
        // Because && binds tighter than ||, the default hide runs when the button URL is non-empty
        // and lacks "homePage", or when no entrance centre was found; only the remaining case
        // animates toward the entrance.
        if (!TextUtils.isEmpty(entity.info.btnUrl.trim()) && !entity.info.btnUrl.trim().contains("homePage") || !this.hasCenter) {
            super.hidePopDialog(entity);
        } else {
            // Mask is shown first so taps cannot reach the dialog while it shrinks to the point.
            maskView.setVisibility(View.VISIBLE);
            PopDialogAnimateHelper.animateHideToPoint(this, centerX, centerY);
        }
        if (GlobalContext.hasPopDialogListener()) {
            GlobalContext.getPopDialogListener().onPopDialogHide();
        }
    }

    @NonNull
    @Override
    public View inflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing true attaches the inflated layout to parent, so the returned view is parent
        // itself rather than the layout's root.
        return inflater.inflate(com.didi.soda.customer.R.layout.customer_dialog_coupon_pop_brazil, parent, true);
    }

    @Override
    @Nullable
    public View getCloseButton() {
        return closeButton;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        rootView = getView().findViewById(com.didi.soda.customer.R.id.customer_ll_pop_root);
        popImage = getView().findViewById(com.didi.soda.customer.R.id.customer_iv_pop_image);
        couponRecycler = getView().findViewById(com.didi.soda.customer.R.id.customer_lv_coupon);
        scratchCardContainer = getView().findViewById(com.didi.soda.customer.R.id.customer_scratch_card_container);
        scratchCard = getView().findViewById(com.didi.soda.customer.R.id.customer_scratch_card);
        scratchCardGuide = getView().findViewById(com.didi.soda.customer.R.id.customer_scratch_card_guide);
        popButton = getView().findViewById(com.didi.soda.customer.R.id.customer_tv_pop_btn);
        closeButton = getView().findViewById(com.didi.soda.customer.R.id.customer_iv_pop_close);
        couponParent = getView().findViewById(com.didi.soda.customer.R.id.customer_ll_coupon_parent);
        contentLayout = getView().findViewById(com.didi.soda.customer.R.id.customer_cl_coupon_pop_content);
        bottomOval = getView().findViewById(com.didi.soda.customer.R.id.customer_coupon_bottom_oval);
        celebrateAnimation = getView().findViewById(com.didi.soda.customer.R.id.customer_scratch_card_celebrate);
        celebrateSmallText = getView().findViewById(com.didi.soda.customer.R.id.customer_scratch_card_celebrate_small_txt);
        celebrateText = getView().findViewById(com.didi.soda.customer.R.id.customer_scratch_card_celebrate_txt);
        maskView = getView().findViewById(com.didi.soda.customer.R.id.customer_pop_mask);
        // While the scratch card is on screen the button finishes the scratch instead of acting as
        // the dialog's normal button.
        popButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scratchCard.isShown()) {
                    scratchCard.scheduleFinish();
                } else {
                    getPresenter().onBtnClick();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onCloseBtnClick();
            }
        });

        if (GlobalContext.hasPopDialogListener()) {
            GlobalContext.getPopDialogListener().onPopDialogCreate();
        }

        // Scratching stays off and the mask stays up until the guide animation ends; its end
        // listener turns scratching on and drops the mask.
        scratchCard.setScratchEnabled(false);
        maskView.setVisibility(View.VISIBLE);
        scratchCardGuide.setAnimation(com.didi.soda.customer.R.raw.customer_lottie_scratch_card_guide);
        scratchCardGuide.setScaleX(0.75f);
        scratchCardGuide.setScaleY(0.75f);
        scratchCardGuide.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                scratchCardGuide.setVisibility(View.GONE);
                scratchCard.setScratchEnabled(true);
                maskView.setVisibility(View.GONE);
            }
        });

        // Returning true consumes every touch, so while the mask is visible no gesture reaches the
        // views beneath it.
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Same for the scratch container: touches on it never fall through to the coupon list it
        // covers.
        scratchCardContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        scratchCard.setCallback(new PopDialogScratchCardView.Callback() {
            @Override
            public void onScratchComplete() {
                // Mask goes up again so the celebration cannot be interrupted; the second
                // celebration stage takes it down.
                maskView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(btnText)) {
                    popButton.setText(btnText);
                }
                celebrateAnimation.setVisibility(View.VISIBLE);
                celebrateAnimation.setScaleType(ImageView.ScaleType.CENTER_CROP);
                celebrateAnimation.playAnimation();
                PopDialogAnimateHelper.animateCelebrateText(celebrateSmallText);
                PopDialogAnimateHelper.animateCelebrateText(celebrateText);

                // Coupons bound during scratching are sent only now, in the order they were
                // queued, and then cleared so none is sent twice.
                for (OnBindActionParams params : pendingBindParams) {
                    getPresenter().onBindAction(params.couponId, params.couponType, params.subCouponType, params.batchId,
                            params.index, params.redenvelopeType);
                }
                pendingBindParams.clear();
            }

            @Override
            public void onStartScratch() {
                // 未设置样式时原样上报 -1
                int type = templateType;
                if (type != -1) {
                    // Maps the stored template type for reporting: 11 becomes 2 and any other set
                    // value becomes 1, so 10 is reported as 1.
                    type = type == 11 ? 2 : 1;
                }
                getPresenter().onScratchStart(type);
            }
        });

        celebrateAnimation.setAnimation(com.didi.soda.customer.R.raw.customer_lottie_scratch_card_celebrate_first);
        // Two-stage celebration: when the first clip ends, this listener removes itself before
        // loading the second clip. The second clip's end then cannot restart the chain, and it
        // hides the mask, the scratch overlay and both texts.
        celebrateAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                celebrateAnimation.removeAnimatorListener(this);
                celebrateAnimation.setAnimation(com.didi.soda.customer.R.raw.customer_lottie_scratch_card_celebrate_second);
                celebrateAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        maskView.setVisibility(View.GONE);
                        scratchCardContainer.setVisibility(View.GONE);
                        celebrateAnimation.setVisibility(View.GONE);
                        celebrateSmallText.setVisibility(View.GONE);
                        celebrateText.setVisibility(View.GONE);
                    }
                });
                celebrateAnimation.playAnimation();
            }
        });
        // Both celebration texts start hidden and are revealed only by animateCelebrateText after
        // scratching.
        celebrateSmallText.setVisibility(View.GONE);
        celebrateText.setVisibility(View.GONE);
    }

    @Override
    public void showPopDialog(NAPopDialogEntity entity) {
        // The entity id is appended to the stored scratch-card record for the current user before
        // the guide plays, so the record is written each time a scratch card is shown.
        if (getPresenter().needShowScratchCard()) {
            ScratchCardStorage storage = ServiceLocator.getService(ScratchCardStorage.class);
            ScratchCardConfig data = storage.getData();
            storage.setData(ScratchCardStorage.appendScratchCardId(LoginUtil.getUid(), entity.id, data));
            scratchCardGuide.playAnimation();
        } else {
            // Without a scratch card every scratch-related view and the mask are removed, so the
            // dialog accepts touches at once.
            scratchCardGuide.setVisibility(View.GONE);
            scratchCardContainer.setVisibility(View.GONE);
            scratchCard.setVisibility(View.GONE);
            celebrateAnimation.setVisibility(View.GONE);
            celebrateSmallText.setVisibility(View.GONE);
            celebrateText.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
        }
        super.showPopDialog(entity);
    }

    @Override
    public void updatePopDialog(NAPopDialogEntity entity) {
        // The parent's update runs first; nothing below runs without a context or entity info.
        super.updatePopDialog(entity);
        if (getContext() == null || entity == null || entity.info == null) {
            return;
        }
        pendingBindParams.clear();
        templateType = entity.info.templateType;
        // Binding comes before rendering because bindCouponList, through updateLayoutForCount,
        // sets the pop button's top margin that renderPopDialog reads back as its bottom margin.
        bindCouponList(entity, templateType);
        renderPopDialog(entity, templateType);
    }

    public final void bindCouponList(NAPopDialogEntity entity, int templateType) {
        // An empty or null coupon list leaves the recycler with whatever adapter and layout it had
        // before.
        if (!CollectionUtils.isEmpty(entity.info.couponList)) {
            updateLayoutForCount(entity.info.couponList.size(), templateType);
            List<NAPopCouponRvModel> couponRvModels = convertCouponModels(entity.info.couponList);
            // The method can run on every update, so the spacing decoration is added only once to
            // avoid stacking offsets.
            if (couponRecycler.getItemDecorationCount() == 0) {
                couponRecycler.addItemDecoration(new ListSpaceDecorator());
            }
            // Two columns for template type 11, one column for any other type.
            couponRecycler.setLayoutManager(new GridLayoutManager(getContext(), templateType == 11 ? 2 : 1));
            CouponRvAdapter adapter = new CouponRvAdapter(templateType, couponRvModels, new Contract.NaPopBinderActionListener() {
                @Override
                public void onBindAction(String couponId, int couponType,
                                         int subCouponType, String batchId,
                                         int index) {
                    int redenvelopeType = templateType == 11 ? 2 : 1;
                    // While the scratch card hides the coupons, the bind is queued with its
                    // envelope type; otherwise it goes to the presenter immediately.
                    if (scratchCard.isShown()) {
                        pendingBindParams.add(new OnBindActionParams(couponId, couponType,
                                subCouponType, batchId, index, redenvelopeType));
                    } else {
                        getPresenter().onBindAction(couponId, couponType, subCouponType, batchId, index, redenvelopeType);
                    }
                }

                @Override
                public void onOperationClickAction(String couponId, int couponType, int subCouponType, int index) {
                    getPresenter().onOperationClick(couponId, couponType, subCouponType, index);
                }
            });
            couponRecycler.setAdapter(adapter);
        }
    }

    public final void renderPopDialog(@NotNull NAPopDialogEntity entity, int templateType) {
        int width = getResources().getDimensionPixelOffset(R.dimen.go_dimen_614);
        int height = getResources().getDimensionPixelOffset(R.dimen.go_dimen_1050);
        // During scratching the button shows a fixed string resource; otherwise it shows the
        // entity's text, or is hidden when that text is empty.
        if (getPresenter().needShowScratchCard()) {
            popButton.setVisibility(View.VISIBLE);
            popButton.setText(getResources().getString(com.didi.soda.customer.R.string.FoodC_show_ZuKL_VwKy));
        } else {
            if (TextUtils.isEmpty(entity.info.btnText)) {
                popButton.setVisibility(View.GONE);
            } else {
                popButton.setVisibility(View.VISIBLE);
                popButton.setText(entity.info.btnText);
            }
        }

        // Measuring with an exact width and an unspecified height gives the content's natural
        // height, which sizes the rounded-corner transform below.
        int spec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int hspec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentLayout.measure(spec, hspec);
        int contentHeight = contentLayout.getMeasuredHeight();
        int bottomMargin = 0;
        ViewGroup.LayoutParams layoutParams3 = popButton.getLayoutParams();
        if (layoutParams3 instanceof ViewGroup.MarginLayoutParams) {
            // The pop button's top margin is either go_dimen_32 or zero, as set by
            // updateLayoutForCount.
            bottomMargin = ((ViewGroup.MarginLayoutParams) layoutParams3).topMargin;
        }
        ViewGroup.LayoutParams layoutParams1 = scratchCardContainer.getLayoutParams();
        // Overlay height is the recycler's measured height minus go_dimen_30 plus that margin. For
        // example, 500 px, a 45 px dimension and a 48 px margin give 503 px; the guide animation
        // below gets the same height.
        layoutParams1.height = couponRecycler.getMeasuredHeight() - getResources().getDimensionPixelOffset(R.dimen.go_dimen_30) + bottomMargin;
        scratchCardContainer.setLayoutParams(layoutParams1);
        ViewGroup.LayoutParams layoutParams2 = scratchCardGuide.getLayoutParams();
        layoutParams2.height = couponRecycler.getMeasuredHeight() - getResources().getDimensionPixelOffset(R.dimen.go_dimen_30) + bottomMargin;
        scratchCardGuide.setLayoutParams(layoutParams2);

        if (!TextUtils.isEmpty(entity.scratchCardEffectText)) {
            celebrateText.setText(entity.scratchCardEffectText);
        }

        // Only a non-empty text replaces btnText, so an entity without button text keeps the
        // previously stored one.
        if (!TextUtils.isEmpty(entity.info.btnText)) {
            btnText = entity.info.btnText;
        }

        // INVISIBLE keeps the layout measured but unseen until the skin image arrives; the image
        // callbacks decide whether it is shown or removed.
        rootView.setVisibility(View.INVISIBLE);
        FlyImageLoader
                .loadImage(getScopeContext(), entity.info.skinUrl)
                .diskCacheStrategy(FlyImageLoader.DISK_CACHE_STRATEGY)
                .override(width, height)
                .transform(new RoundedCornerTransform(width, contentHeight, DisplayUtils.dip2px(getContext(), 20f)))
                .dontAnimate()
                .listener(new ImageRequestListener() {
                    @Override
                    public boolean onException(Exception e, boolean isFirstRequest) {
                        // The error string stays empty when no exception object is given, and
                        // nothing is logged in that case.
                        String error = "";
                        if (e != null) {
                            error = e.getMessage() + ",getCause = " + (e.getCause() != null ? e.getCause().getMessage() : "null");
                            AppLogger.e(TAG, "down load image fail = " + error);
                        }
                        getPresenter().onDownloadPicFail(error);
                        // A failed skin load removes the whole dialog rather than showing it
                        // without its image.
                        rootView.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object o, boolean isFromCache, boolean isFirstResource) {
                        AppLogger.e(TAG, "download onSuccess");
                        getPresenter().onDownloadPicSucess();
                        // The dialog is shown only after the image is ready, and then the show is
                        // reported as 2 for template type 11 and 1 otherwise.
                        showPopDialogIfValid(entity);

                        if (templateType == 11) {
                            getPresenter().onPopDialogShow(2);
                        } else {
                            getPresenter().onPopDialogShow(1);
                        }
                        return false;
                    }
                })
                .into(popImage);
    }

    /**
     * Null or empty input yields an empty list, and null entries are skipped, so [a, null, b]
     * gives two models and indexes can shift against the source list.
     */
    public final List<NAPopCouponRvModel> convertCouponModels(List<CouponEntity> couponList) {
        List<NAPopCouponRvModel> models = new ArrayList<>();
        if (couponList == null || couponList.isEmpty()) {
            return models;
        }
        for (int i = 0; i < couponList.size(); i++) {
            CouponEntity entity = couponList.get(i);
            if (entity != null) {
                models.add(NaPopCouponModelMapper.mapCouponEntityToRvModel(entity));
            }
        }
        return models;
    }

    public final void updateLayoutForCount(int count, int templateType) {
        //父容器高度小于 go_dimen_1000 + go_dimen_500 时视为低矮屏幕

        boolean isLowStatus = false;
        // Height is read from rootView's grandparent. If either parent is not a View the screen
        // counts as normal, and an unmeasured grandparent reports 0 and so counts as low.
        ViewParent parentParams = rootView.getParent();

        if (parentParams instanceof View) {
            ViewParent rootParent = parentParams.getParent();
            if (rootParent instanceof View) {
                int height = ((View) rootParent).getMeasuredHeight();

                int visualComponentHeight = getResources().getDimensionPixelOffset(R.dimen.go_dimen_1000) + getResources().getDimensionPixelOffset(R.dimen.go_dimen_500);
                if (height < visualComponentHeight) {
                    isLowStatus = true;
                }

            }
        }
        boolean showOval = true;
        if (templateType == 10) {
            // Oval thresholds: template 10 shows it above 3 coupons, or above 2 on a low screen;
            // other templates need above 6, or above 4 on a low screen. For example, 3 coupons in
            // template 10 show no oval normally but show it on a low screen.
            showOval = isLowStatus ? count > 2 : count > 3;
        } else {
            showOval = isLowStatus ? count > 4 : count > 6;
        }
        if (showOval) {
            bottomOval.setVisibility(View.VISIBLE);
        } else {
            bottomOval.setVisibility(View.GONE);
        }
        // The recycler's max height depends on template and oval: go_dimen_630 or go_dimen_602 for
        // template 10, and go_dimen_578 or go_dimen_548 otherwise. It applies only when the
        // recycler sits in a ConstraintLayout.
        ViewGroup.LayoutParams layoutParams = couponRecycler.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            if (templateType == 10) {
                if (showOval) {
                    ((ConstraintLayout.LayoutParams) layoutParams).matchConstraintMaxHeight = getResources().getDimensionPixelOffset(R.dimen.go_dimen_630);
                } else {
                    ((ConstraintLayout.LayoutParams) layoutParams).matchConstraintMaxHeight = getResources().getDimensionPixelOffset(R.dimen.go_dimen_602);
                }
            } else {
                if (showOval) {
                    ((ConstraintLayout.LayoutParams) layoutParams).matchConstraintMaxHeight = getResources().getDimensionPixelOffset(R.dimen.go_dimen_578);
                } else {
                    ((ConstraintLayout.LayoutParams) layoutParams).matchConstraintMaxHeight = getResources().getDimensionPixelOffset(R.dimen.go_dimen_548);
                }
            }
            //低矮屏幕时最大高度再减掉 go_dimen_80
            if (isLowStatus) {
                ((ConstraintLayout.LayoutParams) layoutParams).matchConstraintMaxHeight -= getResources().getDimensionPixelOffset(R.dimen.go_dimen_80);
            }
        }

        // The button gets a go_dimen_32 gap under the list only when the oval is shown, and no gap
        // otherwise.
        ViewGroup.LayoutParams popButtonParams = popButton.getLayoutParams();
        if (popButtonParams instanceof ViewGroup.MarginLayoutParams) {
            if (showOval) {
                ((ViewGroup.MarginLayoutParams) popButtonParams).topMargin = getResources().getDimensionPixelOffset(R.dimen.go_dimen_32);
            } else {
                ((ViewGroup.MarginLayoutParams) popButtonParams).topMargin = getResources().getDimensionPixelOffset(R.dimen.go_dimen_0);
            }
        }
    }

    public final void showPopDialogIfValid(NAPopDialogEntity entity) {
        if (entity == null || entity.info == null) {
            return;
        }

        // A translucent backdrop and a clickable root stop taps from passing through to the screen
        // below before the dialog is shown.
        rootView.setBackgroundColor(getResources().getColor(com.didi.rfusion.R.color.rf_color_gery_12_0_7F000000));
        rootView.setClickable(true);
        // Calls this class's showPopDialog, so the scratch-card branch and the storage write run
        // here.
        showPopDialog(entity);
    }

    /**
     * Spacing for the coupon grid: wider bottom gap on the last row, and side gaps that leave a
     * narrower gutter between columns.
     */
    public class ListSpaceDecorator extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildLayoutPosition(view);
            // Without an adapter or items, and with any layout manager other than a grid, outRect
            // keeps the parent's offsets.
            int itemCount = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
            if (itemCount == 0) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (!(layoutManager instanceof GridLayoutManager)) {
                return;
            }
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();

            if (spanCount == 1) {
                // Single column: only the last item gets the larger bottom gap, and every item
                // gets go_dimen_32 on both sides.
                if (position == itemCount - 1) {
                    outRect.bottom = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_40);
                } else {
                    outRect.bottom = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20);
                }
                outRect.left = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32);
                outRect.right = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32);
            } else {
                // Item count rounded up to a full row, e.g. 5 items in 2 columns give 6.
                int tmp = (int) (Math.ceil(1d * itemCount / spanCount) * spanCount);

                // Positions within one span of that total get the larger gap. With 5 items and 2
                // columns, position 4 (distance 2) does and position 3 (distance 3) does not. With
                // 4 items, positions 2 and 3 both do.
                if (Math.abs(tmp - position) <= spanCount) {
                    outRect.bottom = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_40);
                } else {
                    outRect.bottom = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20);
                }

                // Items whose position leaves remainder 1 (the right column when there are two)
                // take the small gap on their left, and all others take it on their right. With
                // two columns that leaves a gutter of twice go_dimen_10 between them.
                if (position % spanCount == 1) {
                    outRect.left = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_10);
                    outRect.right = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32);
                } else {
                    outRect.left = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32);
                    outRect.right = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_10);
                }
            }
        }
    }
}
