/*
 * Renders one purchase-content row of a goods list (title, optional count restriction,
 * required/completed badges and expand chevrons) and animates its badge state. Layouts, drawables
 * and colors are chosen by GlobalContext.isBrazil() at every step. bind() sets visibility from the
 * model's isObliged and isCompleted flags, then either paints a disabled badge or passes the model
 * to dispatchAnimation. dispatchAnimation plays the model's pending animation (remind pulse,
 * required/completed crossfade, color change) and clears it with resetAnimation. bindItemClick
 * runs last because it reads the visibility bind just set, and expand state lives in the model's
 * isExpanded, changed only when the SelectCallback accepts a toggle.
 */
package com.didi.soda.goodsV2.binder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.go_design.R;
import com.didi.go_design.widget.icon.GOIconView;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.soda.customer.animation.AnimInterpolators;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.goodsV2.helper.GoodShrinkHelper;
import com.didi.soda.goodsV2.model.GoodsPurchaseContentRvModel;
import com.google.android.material.animation.ArgbEvaluatorCompat;

import callback.SelectCallback;

/**
 * Item binder for GoodsPurchaseContentRvModel rows; every click listener it installs consults the
 * single selectListener given to the constructor.
 */
public class GoodsPurchaseContentNewSkuBinder extends ItemBinder<GoodsPurchaseContentRvModel, GoodsPurchaseContentNewSkuBinder.ViewHolder> {
    /**
     * Asked on each row click whether the toggle may happen; a null listener or a false return
     * leaves the row's expand state unchanged.
     */
    public SelectCallback selectListener;

    public GoodsPurchaseContentNewSkuBinder(SelectCallback selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public Class<GoodsPurchaseContentRvModel> bindDataType() {
        return GoodsPurchaseContentRvModel.class;
    }

    @Override
    public void bind(ViewHolder viewHolder, GoodsPurchaseContentRvModel model) {
        viewHolder.mContentTitle.setText(model.title);
        // Required rows keep both badges in the layout with INVISIBLE rather than GONE, so
        // animateCompletedSwitch can later swap them by alpha and visibility alone while each
        // keeps its space.
        if (model.isObliged) {
            if (model.isCompleted) {
                viewHolder.mContentIsCompleted.setVisibility(View.VISIBLE);
                viewHolder.completedContainer.setVisibility(View.VISIBLE);
                viewHolder.mObligedText.setVisibility(View.INVISIBLE);
                viewHolder.obligedContainer.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.mContentIsCompleted.setVisibility(View.INVISIBLE);
                viewHolder.completedContainer.setVisibility(View.INVISIBLE);
                viewHolder.mObligedText.setVisibility(View.VISIBLE);
                viewHolder.obligedContainer.setVisibility(View.VISIBLE);
            }
            viewHolder.mRemindContainer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mObligedText.setVisibility(View.GONE);
            viewHolder.obligedContainer.setVisibility(View.GONE);
            viewHolder.mContentIsCompleted.setVisibility(View.GONE);
            viewHolder.completedContainer.setVisibility(View.GONE);
            viewHolder.mRemindContainer.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty treats null as empty, so a null or "" numRestriction hides the
        // restriction view entirely.
        if (!TextUtils.isEmpty(model.numRestriction)) {
            viewHolder.mContentNumRestriction.setVisibility(View.VISIBLE);
            // Each bind resets the restriction color, which undoes any red set by animateRemind or
            // animateChangeRed on a recycled view.
            if(GlobalContext.isBrazil()){
                viewHolder.mContentNumRestriction
                        .setTextColor(viewHolder.mContentNumRestriction.getContext().getResources().getColor(R.color.go_alias_color_content_secondary));
            } else {
                viewHolder.mContentNumRestriction
                        .setTextColor(viewHolder.mContentNumRestriction.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_v2_grey1_3_a60));

            }
            viewHolder.mContentNumRestriction.setText(model.numRestriction);
        } else {
            viewHolder.mContentNumRestriction.setVisibility(View.GONE);
        }
        // Disabled rows get a static badge background and skip dispatchAnimation, so
        // resetAnimation is not called and the model keeps its pending animation until a bind with
        // isEnabled true.
        if (!model.isEnabled) {
            if(GlobalContext.isBrazil()){
                viewHolder.obligedContainer.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_v2_br);
                viewHolder.mObligedText.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_content_primary));
                viewHolder.iconObliged.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_content_primary));
            } else {
                // Outside the isBrazil() branch only the background changes; the badge text colors
                // are left as they are.
                viewHolder.obligedContainer.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_disable_d2d2d9);
            }

        } else {
            dispatchAnimation(viewHolder, model);
        }
        // Must stay after the visibility block, because the shrink icon decision reads the
        // container visibility just set.
        bindItemClick(viewHolder, model);
    }

    @Override
    public ViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view;
        if (GlobalContext.isBrazil()) {
            view = inflater
                    .inflate(
                    com.didi.soda.customer.R.layout.customer_binder_goods_purchase_content_new_sku_br, parent, false);
        } else {
            view = inflater
                    .inflate(com.didi.soda.customer.R.layout.customer_binder_goods_purchase_content_new_sku, parent, false);
        }

        return new ViewHolder(view);
    }

    /**
     * Crossfades obligedContainer and completedContainer, each fade lasting 100 ms, so one switch
     * takes 200 ms in total. For toCompleted, the required badge fades 1 to 0 first, then the
     * completed badge fades 0 to 1; the reverse order is used when going back.
     */
    public final void animateCompletedSwitch(final ViewHolder viewHolder, boolean toCompleted) {
        final View finalObligedText = viewHolder.obligedContainer;
        final View finalCompleteText = viewHolder.completedContainer;
        // Returns before any color change when either container is missing from the layout.
        if (finalObligedText == null || finalCompleteText == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator completedAnimator;
        ObjectAnimator obligedAnimator;
        if (toCompleted) {
            // Going to completed resets the restriction color and sets typeface 0, undoing the red
            // text and typeface 2 that the remind and change-red paths apply.
            if(GlobalContext.isBrazil()){
                viewHolder.mContentNumRestriction
                        .setTextColor(viewHolder.mContentNumRestriction.getContext().getResources().getColor(R.color.go_alias_color_content_secondary));
            } else {
                viewHolder.mContentNumRestriction
                        .setTextColor(viewHolder.mContentNumRestriction.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_gery_3_60_999999));
            }
            viewHolder.mContentNumRestriction.setTypeface(0);
            completedAnimator = ObjectAnimator.ofFloat(finalCompleteText, View.ALPHA, 0f, 1f);
            obligedAnimator = ObjectAnimator.ofFloat(finalObligedText, View.ALPHA, 1f, 0f);
            // The incoming badge is made VISIBLE at alpha 0 when the set starts, so it does not
            // flash at full opacity before its fade begins.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    finalCompleteText.setVisibility(View.VISIBLE);
                    finalCompleteText.setAlpha(0f);
                }

                // The outgoing badge is hidden and its alpha restored to 1, so a later bind that
                // only toggles visibility shows it fully opaque.
                @Override
                public void onAnimationEnd(Animator animation) {
                    finalObligedText.setVisibility(View.INVISIBLE);
                    finalObligedText.setAlpha(1f);
                }
            });
            // after() makes the required badge's fade-out run first, so the two badges are never
            // both fully shown.
            set.play(completedAnimator).after(obligedAnimator);
        } else {
            completedAnimator = ObjectAnimator.ofFloat(finalCompleteText, View.ALPHA, 1f, 0f);
            obligedAnimator = ObjectAnimator.ofFloat(finalObligedText, View.ALPHA, 0f, 1f);
            // Same start and end handling as above, with the roles of the two badges swapped.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    finalObligedText.setVisibility(View.VISIBLE);
                    finalObligedText.setAlpha(0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finalCompleteText.setVisibility(View.INVISIBLE);
                    finalCompleteText.setAlpha(1f);
                    if(GlobalContext.isBrazil()){
                        finalObligedText.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_v2_br);
                        viewHolder.mObligedText.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_content_primary));
                        viewHolder.iconObliged.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_content_primary));
                    } else {
                        finalObligedText.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_v2);
                    }
                }
            });
            // before() fades the completed badge out first, then fades the required badge in.
            set.play(completedAnimator).before(obligedAnimator);
        }
        completedAnimator.setDuration(100L);
        obligedAnimator.setDuration(100L);
        // The set's interpolator is applied to both child fades.
        set.setInterpolator(AnimInterpolators.getInterpolator());
        set.start();
    }

    /**
     * Installs the row click toggle and draws the current expand state; when
     * GoodShrinkHelper.INSTANCE.isOpen() is false it returns at once, leaving no listener and the
     * chevrons untouched.
     */
    public final void bindItemClick(ViewHolder viewHolder, final GoodsPurchaseContentRvModel item) {
        if (!GoodShrinkHelper.INSTANCE.isOpen()) {
            return;
        }

        // The standalone chevron shows only when neither badge container is VISIBLE. After bind
        // that means optional rows, because a required row always has exactly one of the two
        // containers visible.
        if (viewHolder.completedContainer.getVisibility() != View.VISIBLE
                && viewHolder.obligedContainer.getVisibility()  != View.VISIBLE) {
            viewHolder.mShrinkIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mShrinkIcon.setVisibility(View.GONE);
        }

        // Final copy so the anonymous listener can reach the holder it was bound with.
        final  ViewHolder holder = viewHolder;
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: isExpanded false gives toExpand true; the callback receives contentId
                // and true, and only if it returns true are isExpanded set and the expanded
                // background and down chevrons drawn.
                boolean toExpand = !item.isExpanded;
                if (selectListener != null && selectListener.call(item.contentId, toExpand)) {
                    item.isExpanded = toExpand;
                    updateExpandState(holder, toExpand);
                }
            }
        });
        // Draws from the model on every bind, so a recycled view never keeps the previous row's
        // expand look.
        updateExpandState(viewHolder, item.isExpanded);
    }

    /**
     * Applies the pending content animation of the model.
     */
    public final void dispatchAnimation(final ViewHolder viewHolder, GoodsPurchaseContentRvModel info) {
        // Each kind also updates isReminded, which the next REMIND reads as isDoColorAnimate. The
        // first remind blends the badge color from grey to red; later ones set the red drawable
        // directly, and any other kind clears the flag again.
        GoodsPurchaseContentRvModel.GoodsContentAnimation animation = info.animation;
        // NONE plays nothing: it repaints the static badge in red or normal style according to
        // isReminded and returns before resetAnimation.
        if (animation == GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_NONE) {
            if(info.isReminded){
                if(GlobalContext.isBrazil()){
                    viewHolder.obligedContainer.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_remind_v2_br);
                    viewHolder.mObligedText.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_foreground_negative));
                    viewHolder.iconObliged.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_foreground_negative));
                } else {
                    viewHolder.obligedContainer.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_remind_v2);
                }

            } else {
                if(GlobalContext.isBrazil()){
                    viewHolder.obligedContainer.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_v2_br);
                    viewHolder.mObligedText.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_content_primary));
                    viewHolder.iconObliged.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_content_primary));
                } else {
                    viewHolder.obligedContainer.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_v2);

                }

            }
            return;
        }
        if (animation == GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_REMIND) {
            // obligedDone is passed as isReset, so a finished requirement moves the pulse from the
            // badge to the restriction text.
            animateRemind(viewHolder, info.obligedDone, info.isReminded);
            // Set after the call, so this remind still used the color blend and the next one will
            // not.
            info.isReminded = true;
        } else if (animation == GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_SATISFIED) {
            animateCompletedSwitch(viewHolder, true);
            info.isReminded = false;
        } else if (animation == GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_UNSATISFIED) {
            animateCompletedSwitch(viewHolder, false);
            info.isReminded = false;
        } else if (animation == GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_ITEM_SELECTED) {
            // A selection restores the normal badge look at once, with no animation.
            if(GlobalContext.isBrazil()){
                viewHolder.obligedContainer.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_v2_br);
                viewHolder.mObligedText.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_content_primary));
                viewHolder.iconObliged.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_content_primary));
            } else {
                viewHolder.obligedContainer.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_v2);
            }
            info.isReminded = false;
        } else if (animation == GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_CHANGE_RED) {
            animateChangeRed(viewHolder, info.obligedDone);
            info.isReminded = false;
        }
        // Reached for every kind except NONE, including any kind none of the branches match, so
        // the model is told its pending animation was consumed.
        info.resetAnimation();
    }

    /**
     * Pulses either the required badge or the restriction text, never both. The badge is chosen
     * when it is VISIBLE and isReset is false; otherwise the restriction is chosen if it is
     * VISIBLE, and with neither the method returns.
     */
    public final void animateRemind(final ViewHolder viewHolder, boolean isReset, final boolean isDoColorAnimate) {
        final View obligedText = viewHolder.obligedContainer;
        final GOTextView restriction = viewHolder.mContentNumRestriction;
        final boolean needObligedAnim =
                obligedText != null && obligedText.getVisibility() == View.VISIBLE && !isReset;
        final boolean needRestrictionAnim = restriction != null
                && restriction.getVisibility() == View.VISIBLE && !needObligedAnim;
        if (!needObligedAnim && !needRestrictionAnim) {
            return;
        }
        // Forward scales from 1 to 1.2 and back returns from 1.2 to 1, each over 200 ms, driving
        // whichever target was chosen.
        ValueAnimator forward = ValueAnimator.ofFloat(1f, 1.2f);
        forward.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                if (needObligedAnim) {
                    obligedText.setScaleX(scale);
                    obligedText.setScaleY(scale);
                    // On a first remind the background is rebuilt on every frame as a
                    // GradientDrawable whose color blends grey to red by animated fraction. At
                    // fraction 0.5 it is halfway between the two colors, with corners from
                    // rf_dimen_30.
                    if (!isDoColorAnimate) {
                        float fraction = animation.getAnimatedFraction();
                        GradientDrawable drawable = new GradientDrawable();
                        int color;
                        if(GlobalContext.isBrazil()){
                            color = ArgbEvaluatorCompat.getInstance().evaluate(
                                    fraction,
                                    ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_grey2_1_a100),
                                    ResourceUtils.getColor(R.color.go_alias_color_background_negative)
                            );
                            viewHolder.mObligedText.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_foreground_negative));
                            viewHolder.iconObliged.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_foreground_negative));
                        } else {
                            color = ArgbEvaluatorCompat.getInstance().evaluate(
                                    fraction,
                                    ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_grey2_1_a100),
                                    ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_alert_red_100_FF4E45)

                            );
                        }

                        drawable.setColor(color);
                        drawable.setCornerRadius(
                                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_30));
                        obligedText.setBackground(drawable);
                    } else if(GlobalContext.isBrazil()){
                        obligedText.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_remind_v2_br);
                        viewHolder.mObligedText.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_foreground_negative));
                        viewHolder.iconObliged.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_foreground_negative));
                    } else {
                        obligedText.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_remind_v2);
                    }

                }
                if (needRestrictionAnim) {
                    restriction.setScaleX(scale);
                    restriction.setScaleY(scale);
                }
            }
        });
        ValueAnimator back = ValueAnimator.ofFloat(1.2f, 1f);
        back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                // Back only scales; the color reached at the end of forward stays.
                if (needObligedAnim) {
                    obligedText.setScaleX(scale);
                    obligedText.setScaleY(scale);
                }
                if (needRestrictionAnim) {
                    restriction.setScaleX(scale);
                    restriction.setScaleY(scale);
                }
            }
        });
        forward.setDuration(200L);
        back.setDuration(200L);
        // Shifts the badge horizontally through 0, -20, 30, -10 and 0 px over 600 ms, ending at 0
        // so it settles in place. It only runs in the badge sequence, so obligedText is never null
        // here.
        ValueAnimator shake = ValueAnimator.ofInt(0, -20, 30, -10, 0)
                .setDuration(600L);
        shake.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = (int) animation.getAnimatedValue();
                obligedText.setTranslationX(offset);
            }
        });
        AnimatorSet set = new AnimatorSet();
        // The badge sequence is forward 200 ms, shake 600 ms, then back 200 ms, 1000 ms in all.
        if (needObligedAnim) {
            set.playSequentially(forward, shake, back);
        } else {
            // after(300L) adds a 300 ms delay that starts together with forward, so back begins at
            // 300 ms, after forward's 200 ms, and holds at 1.2 for 100 ms before shrinking.
            set.play(back).after(300L)
                    .after(forward);
        }
        if (needRestrictionAnim) {
            // A left pivot makes the restriction text scale outward from its left edge.
            restriction.setPivotX(0);
            restriction.setScaleY(0);
        }
        // Final copy of the choice for the listener below.
        final boolean obligedAnimFlag = needObligedAnim;
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // When the badge animates and was already reminded, it turns red at the start;
                // otherwise it starts from the normal look, and the forward listener blends it
                // toward red on a first remind.
                if (obligedAnimFlag && isDoColorAnimate) {
                    if(GlobalContext.isBrazil()){
                        obligedText.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_remind_v2_br);
                        viewHolder.mObligedText.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_foreground_negative));
                        viewHolder.iconObliged.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_foreground_negative));
                    } else {
                        obligedText.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_remind_v2);
                    }

                } else {
                    if(GlobalContext.isBrazil()){
                        obligedText.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_v2_br);
                        viewHolder.mObligedText.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_content_primary));
                        viewHolder.iconObliged.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_content_primary));
                    } else {
                        obligedText.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_v2);
                    }
                }
                // In the restriction path the text turns red with typeface 2 as the pulse begins.
                if (needRestrictionAnim) {
                    restriction
                            .setTextColor(restriction.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_alert_red_100_FF4E45));
                    restriction.setTypeface(2);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The badge path ends with the red remind look and resets the restriction text to
                // grey with typeface 0.
                if (obligedAnimFlag) {
                    if(GlobalContext.isBrazil()){
                        obligedText.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_remind_v2_br);
                        viewHolder.mObligedText.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_foreground_negative));
                        viewHolder.iconObliged.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_foreground_negative));
                    } else {
                        obligedText.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_remind_v2);
                    }
                    restriction
                            .setTextColor(restriction.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_v2_grey1_3_a60));
                    restriction.setTypeface(0);
                }
                // The restriction path keeps the red text and typeface 2, and leaves the badge in
                // its normal look.
                if (needRestrictionAnim) {
                    restriction
                            .setTextColor(restriction.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_alert_red_100_FF4E45));
                    restriction.setTypeface(2);

                    if(GlobalContext.isBrazil()){
                        obligedText.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_v2_br);
                        viewHolder.mObligedText.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_content_primary));
                        viewHolder.iconObliged.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_content_primary));
                    } else {

                        obligedText.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_v2);
                    }
                }
            }

            // Cancellation applies no end styling, so a cancelled set keeps whatever colors its
            // last frame set.
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // One interpolator shapes every child of the set, including the shake keyframes.
        set.setInterpolator(AnimInterpolators.getInterpolator());
        set.start();
    }

    /**
     * Applies the end colors at once with no animator, choosing its target by the same rule as
     * animateRemind, with hasDoneObliged in place of isReset.
     */
    public final void animateChangeRed(ViewHolder viewHolder, boolean hasDoneObliged) {
        View obligedText = viewHolder.obligedContainer;
        GOTextView restriction = viewHolder.mContentNumRestriction;
        boolean needObligedAnim =
                obligedText != null && obligedText.getVisibility() == View.VISIBLE && !hasDoneObliged;
        boolean needRestrictionAnim = restriction != null
                && restriction.getVisibility() == View.VISIBLE && !needObligedAnim;
        // Badge target: the badge returns to its normal look and the restriction text to grey with
        // typeface 0.
        if (needObligedAnim) {
            if(GlobalContext.isBrazil()){
                obligedText.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_v2_br);
                viewHolder.mObligedText.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_content_primary));
                viewHolder.iconObliged.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_content_primary));
            } else {
                obligedText.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_v2);
            }
            restriction
                    .setTextColor(restriction.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_v2_grey1_3_a60));
            restriction.setTypeface(0);
        }
        // Restriction target: the text turns red with typeface 2, and the badge is set to its
        // normal look.
        if (needRestrictionAnim) {
            restriction
                    .setTextColor(restriction.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_alert_red_100_FF4E45));
            restriction.setTypeface(2);
            if(GlobalContext.isBrazil()){
                obligedText.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_v2_br);
                viewHolder.mObligedText.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_content_primary));
                viewHolder.iconObliged.setTextColor(viewHolder.mObligedText.getContext().getResources().getColor(R.color.go_alias_color_content_primary));
            } else {
                obligedText.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_obliged_v2);
            }

        }
    }

    /**
     * Expanded rows get the combo background and down chevrons, collapsed rows the content
     * background and up chevrons. All three icons change together, so whichever one is visible
     * points the right way.
     */
    public final void updateExpandState(ViewHolder holder, boolean expand) {
        if (expand) {
            if(GlobalContext.isBrazil()){
                holder.itemView
                        .setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_subitem_combo_top_round_new_sku_br);
            } else {
                holder.itemView
                        .setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_subitem_combo_top_round_new_sku);
            }
            // The standalone and both badge chevrons are set alike, even though bindItemClick
            // shows at most one.
            holder.mShrinkIcon.setText(ResourceUtils.getString(R.string.go_icon_down7_outlined));
            holder.iconCompleted.setText(ResourceUtils.getString(R.string.go_icon_down7_outlined));
            holder.iconObliged.setText(ResourceUtils.getString(R.string.go_icon_down7_outlined));
        } else {
            if(GlobalContext.isBrazil()){
                holder.itemView
                        .setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_top_round_new_sku_br);
            } else {
                holder.itemView
                        .setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_content_top_round_new_sku);
            }

            holder.iconCompleted.setText(ResourceUtils.getString(R.string.go_icon_up7_outlined));
            holder.iconObliged.setText(ResourceUtils.getString(R.string.go_icon_up7_outlined));
            holder.mShrinkIcon.setText(ResourceUtils.getString(R.string.go_icon_up7_outlined));

        }
    }

    /**
     * Looks up every child view by id once, when the row view is created; the binder reads and
     * writes these package-private fields directly.
     */
    public static class ViewHolder extends ItemViewHolder<GoodsPurchaseContentRvModel> {

        TextView mContentTitle;

        /**
         * The restriction text that the remind and change-red paths recolor and pulse.
         */
        GOTextView mContentNumRestriction;

        TextView mObligedText;

        TextView mContentIsCompleted;

        /**
         * Shown for required rows and gone for optional ones.
         */
        FrameLayout mRemindContainer;

        /**
         * mShrinkIcon is the standalone chevron for rows without badges; iconCompleted and
         * iconObliged are the chevrons whose text updateExpandState sets along with it.
         */
        GOIconView mShrinkIcon;
        GOIconView iconCompleted;
        GOIconView iconObliged;

        /**
         * completedContainer and obligedContainer are the views the animations fade and scale, and
         * whose visibility bindItemClick reads.
         */
        LinearLayout completedContainer;

        LinearLayout obligedContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            mContentTitle = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_content_title);
            mContentNumRestriction = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_content_num_restriction);
            mObligedText = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_content_is_obliged);
            mContentIsCompleted = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_content_is_completed);
            mRemindContainer = itemView.findViewById(com.didi.soda.customer.R.id.customer_fl_remind_container);
            mShrinkIcon = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_exp_shrink_icon);
            iconCompleted = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_exp_shrink_icon_completed);
            iconObliged = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_exp_shrink_icon_obliged);
            completedContainer = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_content_is_completed_container);
            obligedContainer = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_content_is_obliged_container);
        }
    }
}
