/*
 * Binds GoodsComboItem rows of a RecyclerView into a combo option header. Each row shows a title,
 * a count restriction text, a required badge (mObligedText) or a completed indicator, a background
 * chosen by top/sub position and required state, and a shrink arrow. bind() first sets the static
 * visibilities from the item's flags. For enabled items it then lets applyContentAnimation consume
 * the item's one-shot contentAnimation value, which plays a remind pulse, a required/completed
 * cross-fade or a style switch, and clears it so a rebind does not replay it. bindShrinkAndClick
 * runs last because it reads the visibilities bind() just set. Clicks are forwarded to the shared
 * selectCallback, and the item's isShrunk flag flips only when that callback returns true.
 */
package com.didi.soda.goodsV2.binder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.go_design.widget.icon.GOIconView;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.animation.AnimationInterpolators;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.goodsV2.helper.GoodShrinkHelper;
import com.didi.soda.goodsV2.helper.GoodsDataHelper;
import com.didi.soda.goodsV2.model.GoodsPurchaseContentRvModel;
import com.google.android.material.animation.ArgbEvaluatorCompat;

import callback.ItemSelectCallback;
import model.GoodsComboItem;

/**
 * <pre>
 * 商品详情
 */
public class GoodsPurchaseComboContentNewSkuBinder extends ItemBinder<GoodsComboItem, GoodsPurchaseComboContentNewSkuBinder.ComboViewHolder> {

    /**
     * 选项点击
     */
    public ItemSelectCallback selectCallback;

    /**
     * The callback may be null; the click handler checks for null and then ignores clicks, so no
     * row ever toggles.
     */
    public GoodsPurchaseComboContentNewSkuBinder(ItemSelectCallback itemSelectCallback) {
        super();
        this.selectCallback = itemSelectCallback;
    }

    @Override
    public Class<GoodsComboItem> bindDataType() {
        // Tells ItemBinder which data class this binder handles, so only GoodsComboItem rows are
        // routed here.
        return GoodsComboItem.class;
    }

    @Override
    public ComboViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view;
        // Picks one of two layouts by region; ComboViewHolder looks up the same ids in both.
        if (GlobalContext.isBrazil()) {
            view = inflater.inflate(R.layout.customer_binder_goods_purchase_combo_content_new_sku_br, parent, false);
        } else {
            view = inflater.inflate(R.layout.customer_binder_goods_purchase_combo_content_new_sku, parent, false);
        }
        return new ComboViewHolder(view);
    }

    @Override
    public void bind(ComboViewHolder holder, GoodsComboItem item) {
        // Stores item.tag on the row view so it can be read back from the view alone.
        holder.itemView.setTag(item.tag);
        // String concatenation turns a null title into the literal text "null" instead of passing
        // null to setText.
        holder.mContentTitle.setText(item.title + "");

        // A top item gets the top-shape background (required or not) and hides the divider line; a
        // sub item shows the divider and gets its background from getSubComboBackground.
        // updateBottomMargin may overwrite this background later when the shrink feature is open.
        if (item.isTopItem) {
            if (GoodsDataHelper.isRequired(item)) {
                holder.mClContainer.setBackground(holder.mClContainer.getContext().getDrawable(R.drawable.customer_shape_bg_content_combo_top_new_sku_required));
            } else {
                holder.mClContainer.setBackground(holder.mClContainer.getContext().getDrawable(R.drawable.customer_shape_bg_content_combo_top_new_sku));
            }
            holder.mTopLine.setVisibility(View.GONE);
        } else {
            holder.mClContainer.setBackground(getSubComboBackground(holder.itemView.getContext(), item));
            holder.mTopLine.setVisibility(View.VISIBLE);
        }

        // For obliged items, INVISIBLE keeps the badge and completed views' space reserved, so
        // animateCompletionSwitch can fade one into the other without a relayout. For non-obliged
        // items GONE removes them entirely. With hideIndicators set, everything is hidden but the
        // remind container is GONE.
        if (item.isObliged) {
            if (item.hideIndicators) {
                holder.mContentIsCompleted.setVisibility(View.INVISIBLE);
                holder.completedContainer.setVisibility(View.INVISIBLE);
                holder.mObligedText.setVisibility(View.INVISIBLE);
                holder.mRemindContainer.setVisibility(View.GONE);
            } else {
                if (item.isCompleted) {
                    holder.mContentIsCompleted.setVisibility(View.VISIBLE);
                    holder.completedContainer.setVisibility(View.VISIBLE);
                    holder.mObligedText.setVisibility(View.INVISIBLE);
                    holder.mRemindContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.mContentIsCompleted.setVisibility(View.INVISIBLE);
                    holder.completedContainer.setVisibility(View.INVISIBLE);
                    holder.mObligedText.setVisibility(View.VISIBLE);
                    holder.mRemindContainer.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.mObligedText.setVisibility(View.GONE);
            holder.mContentIsCompleted.setVisibility(View.GONE);
            holder.completedContainer.setVisibility(View.GONE);
            holder.mRemindContainer.setVisibility(View.GONE);
        }

        // The restriction is reset to grey and typeface 0 on every bind. A recycled view may still
        // carry the red text and typeface 2 set by playRemindAnimation or applyRedAlertStyle.
        if (TextUtils.isEmpty(item.numRestriction) || item.hideIndicators) {
            holder.mContentNumRestriction.setVisibility(View.GONE);
        } else {
            holder.mContentNumRestriction.setVisibility(View.VISIBLE);
            holder.mContentNumRestriction.setTextColor(holder.mContentNumRestriction.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_v2_grey1_3_a60));
            holder.mContentNumRestriction.setTypeface(0);
            holder.mContentNumRestriction.setText(item.numRestriction);
        }

        // Disabled items get the disabled badge background and never reach applyContentAnimation,
        // so their pending contentAnimation stays uncleared until they are bound while enabled.
        if (!item.isEnabled) {
            holder.mObligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_disable_d2d2d9);
        } else {
            holder.mObligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_v2);
            applyContentAnimation(holder, item);
        }

        // Must run after the visibility setup above, since it hides the shrink icon whenever the
        // badge or the completed container is visible.
        bindShrinkAndClick(holder, item);
    }

    /**
     * Cross-fades between the required badge and the completed container in two sequential 100 ms
     * steps, 200 ms in total. When satisfied, the badge fades out and then the completed view
     * fades in; otherwise the completed view fades out and then the badge fades in. The listeners
     * make the incoming view VISIBLE at alpha 0 at start, so it does not flash at full opacity
     * while waiting. At the end they hide the outgoing view and restore its alpha to 1, so a later
     * static bind shows it normally.
     */
    public final void animateCompletionSwitch(final ComboViewHolder holder, boolean satisfied) {
        final View targetObliged = holder.mObligedText;
        final View targetComplete = holder.completedContainer;
        if (targetObliged == null || targetComplete == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator completeIn;
        ObjectAnimator obligedOut;
        if (satisfied) {
            //数量限制文字恢复为灰色常规字重
            holder.mContentNumRestriction.setTextColor(
                    holder.mContentNumRestriction.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_gery_3_60_999999));
            holder.mContentNumRestriction.setTypeface(0);
            //完成态图标渐显动画，0->1，时长100ms
            completeIn = ObjectAnimator.ofFloat(targetComplete, View.ALPHA, 0f, 1f);
            //勾选必选信息动画，1->0，时长100ms
            obligedOut = ObjectAnimator.ofFloat(targetObliged, View.ALPHA, 1f, 0f);
            //完成态切换动画结束后，将勾选必选信息设置为INVISIBLE
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    targetObliged.setVisibility(View.INVISIBLE);
                    targetObliged.setAlpha(1f);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    targetComplete.setVisibility(View.VISIBLE);
                    targetComplete.setAlpha(0f);
                }
            });
            // play(completeIn).after(obligedOut) starts the badge fade-out first and the completed
            // fade-in only when it ends.
            animatorSet.play(completeIn).after(obligedOut);
        } else {
            //完成态图标渐隐动画，1->0，时长100ms
            completeIn = ObjectAnimator.ofFloat(targetComplete, View.ALPHA, 1f, 0f);
            //勾选必选信息动画，0->1，时长100ms
            obligedOut = ObjectAnimator.ofFloat(targetObliged, View.ALPHA, 0f, 1f);
            //勾选必选信息动画在结束时对配图完成态容器设置为INVISIBLE
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    targetComplete.setVisibility(View.INVISIBLE);
                    targetComplete.setAlpha(1f);
                    targetObliged.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_v2);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    targetObliged.setVisibility(View.VISIBLE);
                    targetObliged.setAlpha(0f);
                }
            });
            // Here completeIn fades the completed view out, and before() makes it run ahead of the
            // badge fade-in.
            animatorSet.play(completeIn).before(obligedOut);
        }
        //两者动画时长都为100ms
        completeIn.setDuration(100);
        obligedOut.setDuration(100);
        //配图切换动画整体的插值器
        animatorSet.setInterpolator(AnimationInterpolators.getInterpolator());
        animatorSet.start();
    }

    /**
     * Returns null for a null context, which setBackground treats as clearing the background.
     * Otherwise it returns the required or plain sub-item drawable, following
     * GoodsDataHelper.isRequired.
     */
    public final Drawable getSubComboBackground(Context context, GoodsComboItem item) {
        if (context == null) {
            return null;
        }
        if (GoodsDataHelper.isRequired(item)) {
            return context.getDrawable(R.drawable.customer_shape_bg_sub_combo_square_new_sku_required);
        } else {
            return context.getDrawable(R.drawable.customer_shape_bg_sub_combo_square_new_sku);
        }
    }

    /**
     * 绑定收缩图标和点击事件
     *
     * @param holder viewHolder
     * @param item   数据源
     */
    public final void bindShrinkAndClick(ComboViewHolder holder, GoodsComboItem item) {
        // When the shrink feature is off, this returns before setting the icon, the click listener
        // or the bottom margin.
        if (!GoodShrinkHelper.instance.isOpen()) {
            return;
        }
        // Only one of the shrink icon and the state indicators is shown; the icon appears only
        // when both the badge and the completed container are hidden.
        if (holder.completedContainer.getVisibility() == View.VISIBLE || holder.mObligedText.getVisibility() == View.VISIBLE) {
            holder.mShrinkIcon.setVisibility(View.GONE);
        } else {
            holder.mShrinkIcon.setVisibility(View.VISIBLE);
        }
        // In the region variant, an item whose shrink is disabled shows neither arrow, whatever
        // the check above chose.
        if (GlobalContext.isBrazil() && item.isShrinkDisabled()) {
            holder.mShrinkIcon.setVisibility(View.GONE);
            holder.mIconCompleted.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is committed to the item and the arrow only if the callback
                // accepts it by returning true. The bottom margin and background are not touched
                // here; they follow on the next bind, through updateBottomMargin.
                boolean shrink = !item.isShrunk;
                if (selectCallback != null && selectCallback.call(item.itemId, shrink)) {
                    item.isShrunk = shrink;
                    updateShrinkIcon(holder, shrink);
                }
            }
        });
        // Syncs the arrow and the margin with the stored isShrunk, so a recycled view never keeps
        // the previous item's state.
        updateShrinkIcon(holder, item.isShrunk);
        updateBottomMargin(holder, item, item.isShrunk);
    }

    /**
     * 处理单个配置项的状态配图
     */
    public final void applyContentAnimation(ComboViewHolder holder, GoodsComboItem item) {
        // ANIMATION_NONE only picks the badge background from isReminded and returns early,
        // skipping clearAnimation. The other cases play their effect once and then clear the
        // value. isReminded carries the red remind look across rebinds: REMIND sets it true and
        // every other effect resets it to false. For example, a REMIND bind followed by a NONE
        // bind still shows the remind background.
        if (item.contentAnimation == GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_NONE) {
            if (item.isReminded) {
                holder.mObligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_remind_v2);
            } else {
                holder.mObligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_v2);
            }
            return;
        } else if (item.contentAnimation == GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_REMIND) {
            // isReminded is passed before being set, as doColorAnimate. The first remind therefore
            // animates the badge from grey to red, and later reminds jump straight to the remind
            // drawable.
            playRemindAnimation(holder, item.isSatisfied, item.isReminded);
            item.isReminded = true;
        } else if (item.contentAnimation == GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_SATISFIED) {
            animateCompletionSwitch(holder, true);
            item.isReminded = false;
        } else if (item.contentAnimation == GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_UNSATISFIED) {
            animateCompletionSwitch(holder, false);
            item.isReminded = false;
        } else if (item.contentAnimation == GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_ITEM_SELECTED) {
            holder.mObligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_v2);
            item.isReminded = false;
        } else if (item.contentAnimation == GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_CHANGE_RED) {
            applyRedAlertStyle(holder, item.isSatisfied);
            item.isReminded = false;
        }

        // Resets the one-shot value so that rebinding the same item, for example on scroll, does
        // not replay the effect.
        item.clearAnimation();
    }

    /**
     * Pulses exactly one target. The badge is chosen when it is visible and the item is not
     * satisfied; otherwise the restriction text is chosen when it is visible; if neither applies,
     * nothing plays. The badge path scales up for 200 ms, shakes for 600 ms and scales back for
     * 200 ms. The restriction path only scales and turns red.
     */
    public final void playRemindAnimation(final ComboViewHolder holder, final boolean itemComSatisfied, final boolean doColorAnimate) {
        final TextView obligedText = holder.mObligedText;
        final GOTextView restriction = holder.mContentNumRestriction;
        final boolean needObligedAnim = obligedText != null
                && obligedText.getVisibility() == View.VISIBLE && !itemComSatisfied;
        final boolean needRestrictionAnim = restriction != null
                && restriction.getVisibility() == View.VISIBLE && !needObligedAnim;
        if (!needObligedAnim && !needRestrictionAnim) {
            return;
        }
        // Scales from 1.0 to 1.2 over 200 ms. The same listener drives the badge's color change
        // while it grows.
        ValueAnimator scaleUp = ValueAnimator.ofFloat(1.0f, 1.2f);
        scaleUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (needObligedAnim) {
                    //勾选必选缩放放大
                    obligedText.setScaleX(value);
                    obligedText.setScaleY(value);
                    //背景由灰变红
                    if (!doColorAnimate) {
                        float animatedFraction = animation.getAnimatedFraction();
                        int color = ArgbEvaluatorCompat.getInstance().evaluate(
                                animatedFraction,
                                ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_grey2_1_a100),
                                ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_alert_red_100_FF4E45));
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setColor(color);
                        gradientDrawable.setCornerRadius(ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_30));
                        obligedText.setBackground(gradientDrawable);
                    } else {
                        // Already reminded: the red remind drawable is applied directly instead of
                        // the fade.
                        obligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_remind_v2);

                    }
                }
                if (needRestrictionAnim) {
                    //数量限制缩放放大
                    restriction.setScaleX(value);
                    restriction.setScaleY(value);
                }
            }
        });
        // Returns the target from 1.2 to its normal scale of 1.0 over 200 ms.
        ValueAnimator scaleDown = ValueAnimator.ofFloat(1.2f, 1.0f);
        scaleDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (needObligedAnim) {
                    //恢复原大小
                    obligedText.setScaleX(value);
                    obligedText.setScaleY(value);

                }
                if (needRestrictionAnim) {
                    //恢复原大小
                    restriction.setScaleX(value);
                    restriction.setScaleY(value);
                }
            }
        });
        scaleUp.setDuration(200);
        scaleDown.setDuration(200);

        // Five key values over 600 ms are spaced evenly, so the offsets 0, -20, 30, -10, 0 px are
        // reached every 150 ms. This moves only the badge, horizontally.
        ValueAnimator shakeAnimator = ValueAnimator.ofInt(0, -20, 30, -10, 0).
                setDuration(600);
        shakeAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(
                            ValueAnimator animation) {
                        // The Integer value is widened to float for setTranslationX.
                        float value = (Integer) animation.getAnimatedValue();
                        //勾选必选左右震动
                        obligedText.setTranslationX(value);
                    }
                });

        AnimatorSet animatorSet = new AnimatorSet();
        // Badge path: playSequentially runs scale up (200 ms), shake (600 ms) and scale down (200
        // ms), about 1000 ms in total.
        if (needObligedAnim) {
            //两个动画播放的时候，抖一抖需要排在缩放之后
            animatorSet.playSequentially(scaleUp, shakeAnimator, scaleDown);
        } else {
            //如果没有抖动动画，恢复到原大小时加了300ms的延时
            animatorSet.play(scaleDown).after(300).after(scaleUp);
        }
        animatorSet.play(scaleDown).after(300).after(scaleUp);
        if (needRestrictionAnim) {
            restriction.setPivotX(0.0f);
            restriction.setScaleY(0.0f);
        }
        animatorSet.setInterpolator(AnimationInterpolators.getInterpolator());
        // At start, the badge gets the remind drawable only when it is the target and was already
        // reminded; otherwise it gets the default drawable. On the restriction path the text turns
        // red with typeface 2.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (needObligedAnim && doColorAnimate) {
                    obligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_remind_v2);
                } else {
                    obligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_v2);
                }
                if (needRestrictionAnim) {
                    restriction.setTextColor(restriction.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_alert_red_100_FF4E45));
                    restriction.setTypeface(2);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On the badge path the per-frame GradientDrawable is replaced by the remind
                // drawable, and the restriction goes back to grey and typeface 0. On the
                // restriction path the red style is kept and the badge background is reset.
                if (needObligedAnim) {
                    // 复位背景（去除颜色渐变过程设置的背景）
                    obligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_remind_v2);
                    restriction.setTextColor(restriction.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_v2_grey1_3_a60));
                    restriction.setTypeface(0);
                }
                if (needRestrictionAnim) {
                    restriction.setTextColor(restriction.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_alert_red_100_FF4E45));
                    restriction.setTypeface(2);
                    obligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_v2);
                }
            }

            // Cancel does nothing, so a cancelled set leaves the views at their last frame's
            // scale, translation and background.
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * 根据必选状态切换勾选必选标记与数量限制的样式
     *
     * @param itemSatisfied 当前值是否满足了必选值
     */
    public final void applyRedAlertStyle(final ComboViewHolder holder, final boolean itemSatisfied) {
        final TextView obligedText = holder.mObligedText;
        final GOTextView restriction = holder.mContentNumRestriction;
        boolean needObligedAnim = obligedText != null
                && obligedText.getVisibility() == View.VISIBLE && !itemSatisfied;
        final boolean needRestrictionAnim = restriction != null
                && restriction.getVisibility() == View.VISIBLE && !needObligedAnim;
        if (needObligedAnim) {
            obligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_v2);
            restriction.setTextColor(restriction.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_v2_grey1_3_a60));
            restriction.setTypeface(0);
        }
        if (needRestrictionAnim) {
            restriction.setTextColor(restriction.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_alert_red_100_FF4E45));
            restriction.setTypeface(2);
            obligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_v2);
        }
    }

    /**
     * Receives item.isShrunk. True shows the down arrow and false shows the up arrow. Both icon
     * views are updated, so whichever one the layout shows agrees with the state.
     */
    public final void updateShrinkIcon(ComboViewHolder holder, boolean mExpend) {
        if (mExpend) {
            holder.mShrinkIcon.setText(ResourceUtils.getString(com.didi.go_design.R.string.go_icon_down7_outlined));
            holder.mIconCompleted.setText(ResourceUtils.getString(com.didi.go_design.R.string.go_icon_down7_outlined));
        } else {
            holder.mShrinkIcon.setText(ResourceUtils.getString(com.didi.go_design.R.string.go_icon_up7_outlined));
            holder.mIconCompleted.setText(ResourceUtils.getString(com.didi.go_design.R.string.go_icon_up7_outlined));
        }
    }

    /**
     * In the region variant, an item whose shrink is disabled is always treated as false. When
     * true, the row gets the top-round background and a go_dimen_40 bottom margin. When false, it
     * gets the combo top background and a go_dimen_0 margin. This replaces the background bind()
     * chose by top/sub position.
     */
    public final void updateBottomMargin(ComboViewHolder holder, GoodsComboItem model, boolean mExpend) {

        boolean expended = GlobalContext.isBrazil() && model.isShrinkDisabled() ? false : mExpend;
        int bottomMM;
        if (expended) {
            if (GoodsDataHelper.isRequired(model)) {
                holder.mClContainer.setBackground(holder.mClContainer.getContext().getDrawable(R.drawable.customer_shape_bg_subitem_combo_top_round_new_sku_required_br));
            } else {
                holder.mClContainer.setBackground(holder.mClContainer.getContext().getDrawable(R.drawable.customer_shape_bg_subitem_combo_top_round_new_sku));
            }
            bottomMM = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40);
        } else {
            if (GoodsDataHelper.isRequired(model)) {
                holder.mClContainer.setBackground(holder.mClContainer.getContext().getDrawable(R.drawable.customer_shape_bg_content_combo_top_new_sku_required));
            } else {
                holder.mClContainer.setBackground(holder.mClContainer.getContext().getDrawable(R.drawable.customer_shape_bg_content_combo_top_new_sku));
            }
            bottomMM = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_0);
        }

        // The margin is written only when the row sits in a RecyclerView and has its layout
        // params. setLayoutParams is called again so the view re-lays out with the new margin.
        if (holder.itemView.getLayoutParams() != null &&
                holder.itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.bottomMargin = bottomMM;
            holder.itemView.setLayoutParams(layoutParams);
        }

    }

    /**
     * Looks up all child views once per view holder, from either layout. bind() uses most of these
     * fields without null checks, so both layouts need every id.
     */
    public static class ComboViewHolder extends ItemViewHolder<GoodsComboItem> {

        TextView mContentTitle;
        GOTextView mContentNumRestriction;
        TextView mObligedText;
        TextView mContentIsCompleted;
        /**
         * Toggled together with mContentIsCompleted in bind(); only this container is faded by
         * animateCompletionSwitch and checked by bindShrinkAndClick.
         */
        LinearLayout completedContainer;
        FrameLayout mRemindContainer;
        ConstraintLayout mClContainer;
        View mTopLine;
        GOIconView mShrinkIcon;
        GOIconView mIconCompleted;

        public ComboViewHolder(View itemView) {
            super(itemView);
            mContentTitle = itemView.findViewById(R.id.customer_tv_content_title);
            mContentNumRestriction = itemView.findViewById(R.id.customer_tv_content_num_restriction);
            mObligedText = itemView.findViewById(R.id.customer_tv_content_is_obliged);
            mContentIsCompleted = itemView.findViewById(R.id.customer_tv_content_is_completed);
            mRemindContainer = itemView.findViewById(R.id.customer_fl_remind_container);
            mClContainer = itemView.findViewById(R.id.cl_container);
            mTopLine = itemView.findViewById(R.id.v_topLine);
            mShrinkIcon = itemView.findViewById(R.id.customer_tv_exp_shrink_icon);
            mIconCompleted = itemView.findViewById(R.id.customer_tv_exp_shrink_icon_completed);
            completedContainer = itemView.findViewById(R.id.customer_tv_content_is_completed_container);
        }
    }
}
