/*
 * Binds one combo group header row in the goods purchase list: its title, the required and
 * completed badges, the optional restriction text, the container background and the
 * expand/collapse control. Each bind first sets the static visibility and background from the
 * model. It then runs `applyAnimation`, which plays at most one pending one-shot animation chosen
 * by `model.animation` and consumes it. `bindExpandControl` runs last and may replace the
 * background. The model is shared mutable state: `isRemindShown` and `isExpanded` are written here
 * so that later rebinds of a recycled holder restore the same look. Expand clicks go through
 * `SelectCallback`, which must return true before the row changes.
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.rfusion.widget.RFIconView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.animation.AnimInterpolators;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.goodsV2.helper.GoodShrinkHelper;
import com.didi.soda.goodsV2.model.GoodsPurchaseContentRvModel;
import com.google.android.material.animation.ArgbEvaluatorCompat;

import jb.SelectCallback;
import mb.ComboContentModel;

/**
 * 子Combo<单品，套餐品>Binder
 */
public class GoodsPurchaseComboContentBinder extends ItemBinder<ComboContentModel, GoodsPurchaseComboContentBinder.ComboViewHolder> {

    /**
     * Called with the model id and the wanted expanded state; the row only flips its own state
     * when this returns true, and a null listener makes clicks do nothing.
     */
    public SelectCallback selectionListener; // 展开/收起选择

    public GoodsPurchaseComboContentBinder(SelectCallback selectionListener) {
        this.selectionListener = selectionListener;
    }


    @Override
    public Class<ComboContentModel> bindDataType() {
        // Links this binder to `ComboContentModel` items, so the adapter routes those items here.
        return ComboContentModel.class;
    }

    @Override
    public void bind(ComboViewHolder holder, ComboContentModel model) {
        // Appending an empty string turns the title into a String, so a null title is shown as the
        // text null rather than an empty view.
        holder.mContentTitle.setText(model.title + "");
        // Top rows get the rounded top background with the divider hidden, and other rows get the
        // square background with the divider shown; `bindExpandControl` may overwrite this
        // background when the shrink switch is open.
        if (model.isTop) {
            holder.mClContainer.setBackground(holder.mClContainer.getContext().getDrawable(R.drawable.customer_shape_bg_content_combo_top));
            holder.mTopLine.setVisibility(View.GONE);
        } else {
            holder.mClContainer.setBackground(getSquareDrawable());
            holder.mTopLine.setVisibility(View.VISIBLE);
        }

        // For required groups the label that is not in use is INVISIBLE rather than GONE, so both
        // labels keep their place and `animateTextSwap` can crossfade them in the same spot. Both
        // non-completed branches show the required label, and non-required rows collapse all three
        // views.
        if (model.isObliged) {
            if (model.isCompleted) {
                holder.mContentIsCompleted.setVisibility(View.VISIBLE);
                holder.mObligedText.setVisibility(View.INVISIBLE);
                holder.mRemindContainer.setVisibility(View.VISIBLE);
            } else if (model.isRemind) {
                holder.mContentIsCompleted.setVisibility(View.INVISIBLE);
                holder.mObligedText.setVisibility(View.VISIBLE);
                holder.mRemindContainer.setVisibility(View.VISIBLE);
            } else {
                holder.mContentIsCompleted.setVisibility(View.INVISIBLE);
                holder.mObligedText.setVisibility(View.VISIBLE);
                holder.mRemindContainer.setVisibility(View.VISIBLE);
            }
        } else {

            holder.mObligedText.setVisibility(View.GONE);
            holder.mContentIsCompleted.setVisibility(View.GONE);
            holder.mRemindContainer.setVisibility(View.GONE);
        }

        // The restriction text shows only when it is non-empty and the group is not yet completed;
        // a completed group hides it even when the text is present.
        if (!TextUtils.isEmpty(model.restrictionText) && !model.isCompleted) {
            holder.mContentNumRestriction.setVisibility(View.VISIBLE);
            holder.mContentNumRestriction.setText(model.restrictionText);
        } else {
            holder.mContentNumRestriction.setVisibility(View.GONE);
        }

        // Runs after the visibility setup above, because `playRemindAnimation` and
        // `applyRestrictionColors` choose their targets from the views' current visibility.
        applyAnimation(holder, model);
        // Runs last so that, when the shrink switch is open, the expanded or collapsed background
        // wins over the one set earlier in this method.
        bindExpandControl(holder, model);
    }

    @Override
    public ComboViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        // The view is not attached to the parent here, because the RecyclerView adds item views
        // itself.
        View view = inflater.inflate(R.layout.customer_binder_goods_purchase_combo_content, parent, false);
        return new ComboViewHolder(view);
    }



    /**
     * Loads a new square background from the app-wide context and returns null when that context
     * is unavailable; `setBackground(null)` then leaves the row with no background.
     */
    public final Drawable getSquareDrawable() {
        Context context = GlobalContext.getContext();
        if (context == null) {
            return null;
        }
        Drawable drawable = context.getDrawable(R.drawable.customer_shape_bg_sub_combo_square_white);
        return drawable;
    }

    /**
     * Crossfades the required label and the completed label, each fade lasting 100 ms, so a swap
     * takes 200 ms in total. Going to complete, the required label fades 1→0 and then the
     * completed label fades 0→1. Going back runs the reverse order. The view that ends hidden gets
     * its alpha reset to 1, so later binds that only switch visibility show it fully opaque.
     */
    public final void animateTextSwap(ComboViewHolder holder, boolean toComplete) {
        final View finalObligedText = holder.mObligedText;
        final View finalCompleteText = holder.mContentIsCompleted;

        if (finalObligedText == null || finalCompleteText == null) {
            return;
        }

        AnimatorSet swapAnimatorSet = new AnimatorSet();
        ObjectAnimator completeTextToTop;
        ObjectAnimator obligedTextToBottom;
        if (toComplete) {
            // The restriction text turns grey at once rather than with the fade.
            holder.mContentNumRestriction.setTextColor(holder.mContentNumRestriction.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_gery_3_60_999999));
            completeTextToTop = ObjectAnimator.ofFloat(finalCompleteText, View.ALPHA, 0, 1);
            obligedTextToBottom = ObjectAnimator.ofFloat(finalObligedText, View.ALPHA, 1, 0);

            swapAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The completed label is made visible at alpha 0 when the set starts, so it
                    // does not flash at full opacity during the 100 ms while the required label is
                    // still fading out.
                    finalCompleteText.setVisibility(View.VISIBLE);
                    finalCompleteText.setAlpha(0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hiding the label and then restoring its alpha leaves it ready to show at
                    // full opacity on a later bind.
                    finalObligedText.setVisibility(View.INVISIBLE);
                    finalObligedText.setAlpha(1f);
                }
            });
            // `play(a).after(b)` starts the completed fade-in only once the required fade-out
            // ends.
            swapAnimatorSet.play(completeTextToTop).after(obligedTextToBottom);

        } else {
            // 取消选中 变回Obliged
            completeTextToTop = ObjectAnimator.ofFloat(finalCompleteText, View.ALPHA, 1, 0);
            // The reverse direction: the completed label fades out 1→0 and the required label
            // fades back in 0→1.
            obligedTextToBottom = ObjectAnimator.ofFloat(finalObligedText, View.ALPHA, 0, 1);

            swapAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    finalObligedText.setVisibility(View.VISIBLE);
                    finalObligedText.setAlpha(0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finalCompleteText.setVisibility(View.INVISIBLE);
                    finalCompleteText.setAlpha(1f);
                    // Resets the required label to the default background, so a red remind
                    // background from an earlier remind does not remain after un-completing.
                    finalObligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_v2);
                }
            });
            // `play(a).before(b)` fades the completed label out first, then fades the required
            // label in.
            swapAnimatorSet.play(completeTextToTop).before(obligedTextToBottom);
        }
        completeTextToTop.setDuration(100);
        obligedTextToBottom.setDuration(100);
        // An interpolator set on an AnimatorSet is applied to each of its child animations.
        swapAnimatorSet.setInterpolator(AnimInterpolators.getInterpolator());
        swapAnimatorSet.start();
    }

    /**
     * With the shrink switch closed, the method returns before it shows the icon, sets a click
     * listener or changes the background, so the background from `bind` stays.
     */
    public final void bindExpandControl(ComboViewHolder holder, ComboContentModel model) {
        if (!GoodShrinkHelper.INSTANCE.isOpen()) {
            return;
        }
        holder.mShrinkIcon.setVisibility(View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is computed from the model rather than from the icon. If the
                // callback refuses, or there is no listener, the model, icon and background all
                // stay unchanged.
                boolean willExpand = !model.isExpanded;
                if (selectionListener != null && selectionListener.call(model.id, willExpand)) {
                    model.isExpanded = willExpand;
                    updateShrinkIcon(holder, willExpand);
                    updateContainerBackground(holder, model, willExpand);
                }
            }
        });
        // Applied on every bind so that a recycled holder matches the stored `isExpanded` state,
        // not the state of the item it showed before.
        updateShrinkIcon(holder, model.isExpanded);
        updateContainerBackground(holder, model, model.isExpanded);
    }

    /**
     * Each pending animation also sets `isRemindShown`: true after a remind and false after any
     * other animation. ANIMATION_NONE instead redraws the required label's static background from
     * that flag and returns before `consumeAnimation`.
     */
    public final void applyAnimation(ComboViewHolder holder, ComboContentModel model) {
        GoodsPurchaseContentRvModel.GoodsContentAnimation animation = model.animation;

        // 如果当前item的 action为none
        if (animation == GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_NONE) {

            // 是否已经执行推红+改颜色 动画
            if (model.isRemindShown ) {
                // A remind has already played for this row, so the red remind background is kept
                // when the holder is rebound.
                holder.mObligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_remind_v2);
            } else {
                holder.mObligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_v2);
            }

            return;
        }

        if (animation == GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_REMIND) {
            // `isRemindShown` is passed as the third argument. When a remind has already played,
            // the label jumps straight to the remind background on each frame instead of tweening
            // from grey to red.
            playRemindAnimation(holder, model.isColorAnimate, model.isRemindShown);
            model.isRemindShown = true;
        } else if (animation == GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_SATISFIED) {
            // Required-to-completed crossfade.
            animateTextSwap(holder, true);
            model.isRemindShown = false;
        } else if (animation == GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_UNSATISFIED) {
            // Completed-to-required crossfade.
            animateTextSwap(holder, false);
            model.isRemindShown = false;
        } else if (animation == GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_ITEM_SELECTED) {
            // 切换单品时 立即变回黑色 无动画
            holder.mObligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_v2);
            // Switching the chosen item resets the required label to the default background at
            // once, without animation.
            model.isRemindShown = false;
        } else if (animation == GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_CHANGE_RED) {
            // Sets the final colors with no motion, using the same target rules as the remind
            // animation.
            applyRestrictionColors(holder, model.isColorAnimate);
            model.isRemindShown = false;
        }
        // Clears the pending animation so that a later rebind of this row does not replay it.
        model.consumeAnimation();
    }
    /**
     * 提醒动画（缩放、左右抖动）
     */
    public final void playRemindAnimation(ComboViewHolder holder, boolean isColorAnimate, boolean isDoColorAnimate) {
        // Scales the chosen target up to 1.2 and back down. A shake and a grey-to-red tween run
        // only when the required label is the target.
        final TextView obligedText = holder.mObligedText;
        final TextView restriction = holder.mContentNumRestriction;

        // At most one target animates. The required label wins when it is visible and
        // `isColorAnimate` is false; otherwise the restriction text animates if it is visible. For
        // example, a visible label with `isColorAnimate` true and visible restriction text gives
        // restriction only.
        final boolean needObligedAnim = obligedText != null && obligedText.getVisibility() == View.VISIBLE && !isColorAnimate;
        final boolean needRestrictionAnim = restriction != null && restriction.getVisibility() == View.VISIBLE && !needObligedAnim;
        // When neither view qualifies, nothing is started and no colors change.
        if (needRestrictionAnim || needObligedAnim) {
            ValueAnimator scaleUpAnimator1 = ValueAnimator.ofFloat(1, 1.2f);
            scaleUpAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) ((ValueAnimator) animation).getAnimatedValue();
                    if (needObligedAnim) {
                        obligedText.setScaleX(value);
                        obligedText.setScaleY(value);
                        // When the remind was already shown, the remind drawable is applied on
                        // every frame, so no color tween runs.
                        if (isDoColorAnimate) {
                            obligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_remind_v2);
                        } else {
                            // The fraction goes from 0 to 1 over the 200 ms scale-up, and the
                            // background blends from grey to alert red. A new rounded
                            // GradientDrawable is built on each frame with the blended color.
                            float fraction = animation.getAnimatedFraction();

                            int color = ArgbEvaluatorCompat.getInstance().evaluate(fraction,
                                    ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_grey2_1_a100),
                                    ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_alert_red_100_FF4E45));

                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setColor(color);
                            gradientDrawable.setCornerRadius(ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_30));
                            obligedText.setBackground(gradientDrawable);
                        }
                    }
                    if (needRestrictionAnim) {
                        restriction.setScaleX(value);
                        restriction.setScaleY(value);
                    }
                }
            });

            // Returns the scale from 1.2 to 1 over 200 ms, with no color change.
            ValueAnimator scaleDownAnimator = ValueAnimator.ofFloat(1.2f, 1);
            scaleDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) ((ValueAnimator) animation).getAnimatedValue();
                    if (needObligedAnim) {
                        obligedText.setScaleX(value);
                        obligedText.setScaleY(value);
                    }
                    if (needRestrictionAnim) {
                        restriction.setScaleX(value);
                        restriction.setScaleY(value);
                    }
                }
            });
            scaleUpAnimator1.setDuration(200);
            scaleDownAnimator.setDuration(200);

            // Horizontal shake of the required label. The five keyframes give four equal steps of
            // 150 ms each over 600 ms: 0 to -40, then 60, then -20, then back to 0 px.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, -40, 60, -20, 0).setDuration(600);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) ((ValueAnimator) animation).getAnimatedValue();
                    obligedText.setTranslationX(value);
                }
            });
            AnimatorSet relocateAnimationSet = new AnimatorSet();
            // Required label: scale-up 200 ms, shake 600 ms and scale-down 200 ms in sequence,
            // about 1 s in all. Restriction text: no shake; the scale-down is chained after the
            // scale-up with a 300 ms delay.
            if (needObligedAnim) {
                relocateAnimationSet.playSequentially(scaleUpAnimator1, valueAnimator, scaleDownAnimator);
            } else {
                relocateAnimationSet.play(scaleDownAnimator).after(300).after(scaleUpAnimator1);
            }
            relocateAnimationSet.play(scaleDownAnimator).after(300).after(scaleUpAnimator1);
            if (needRestrictionAnim) {
                // 让红色“还可以选择xx次”从左上角出现 要Y轴scale为0，不能边框为0，防止宽度变化
                restriction.setPivotX(0);
                restriction.setScaleY(0);
            }
            // The start callback sets the starting background and, for the restriction target,
            // turns the text red. The end callback sets the final state: after a required-label
            // remind the label has the red remind background and the restriction text is grey;
            // after a restriction remind the text stays red and the label keeps the default
            // background.
            relocateAnimationSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (needObligedAnim && isDoColorAnimate) {
                        obligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_remind_v2);
                    } else {
                        obligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_v2);
                    }
                    if (needRestrictionAnim) {
                        restriction.setTextColor(restriction.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_alert_red_100_FF4E45));
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (needObligedAnim) {
                        obligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_remind_v2);
                        restriction.setTextColor(restriction.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_v2_grey1_3_a60));
                    }
                    if (needRestrictionAnim) {
                        restriction.setTextColor(restriction.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_alert_red_100_FF4E45));
                        obligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_v2);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Applies the shared interpolator to each child, so the scale, shake and color tweens
            // all follow the same easing.
            relocateAnimationSet.setInterpolator(AnimInterpolators.getInterpolator());
            relocateAnimationSet.start();
        }
    }

    /**
     * Uses the same target choice as `playRemindAnimation`. When the required label is the target,
     * the label goes back to the default background and the restriction text turns grey. When the
     * restriction text is the target, it turns red and the label keeps the default background.
     */
    public final void applyRestrictionColors(ComboViewHolder holder, boolean isDoColorAnimate) {
        final TextView obligedText = holder.mObligedText;
        final TextView restriction = holder.mContentNumRestriction;

        boolean needObligedAnim = obligedText != null && obligedText.getVisibility() == View.VISIBLE && !isDoColorAnimate;
        boolean needRestrictionAnim = restriction != null && restriction.getVisibility() == View.VISIBLE && !needObligedAnim;
        if (needObligedAnim) {
            obligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_v2);
            restriction.setTextColor(restriction.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_v2_grey1_3_a60));
        }
        if (needRestrictionAnim) {
            restriction.setTextColor(restriction.getContext().getResources().getColor(com.didi.rfusion.R.color.rf_color_alert_red_100_FF4E45));
            obligedText.setBackgroundResource(R.drawable.customer_shape_bg_content_obliged_v2);
        }

    }

    /**
     * 根据 {@code expand} 标记，更新展开/收起的图标
     *
     * @param holder 持有收起展开图标的 Holder 实例
     * @param expand  标记收起或者展开
     */
    public final void updateShrinkIcon(ComboViewHolder holder, boolean expand) {
        // Expanded shows the pickup glyph and collapsed shows the spread glyph; only the icon text
        // changes, not the view.
        if (expand) {
            holder.mShrinkIcon.setText(ResourceUtils.getString(com.didi.rfusion.R.string.rf_icon_v3_small_outlined_pickup));
        } else {
            holder.mShrinkIcon.setText(ResourceUtils.getString(com.didi.rfusion.R.string.rf_icon_v3_small_outlined_spread));
        }
    }
    /**
     * The expanded backgrounds apply only when the model is expandable and `expand` is true; in
     * every other case the same backgrounds and divider rules as `bind` are used. The expanded
     * branch does not touch the divider, so it keeps its last visibility.
     */
    public final void updateContainerBackground(ComboViewHolder holder, ComboContentModel model, boolean expand) {
        if (model.isExpandable && expand) {
            if (model.isTop) {
                holder.mClContainer
                        .setBackground(holder.mClContainer.getContext().getDrawable(R.drawable.customer_shape_bg_content_combo));
            } else {
                holder.mClContainer
                        .setBackground(holder.mClContainer.getContext().getDrawable(R.drawable.customer_shape_bg_content_combo_bottom));
            }
        } else {
            if (model.isTop) {
                holder.mClContainer
                        .setBackground(holder.mClContainer.getContext().getDrawable(R.drawable.customer_shape_bg_content_combo_top));
                holder.mTopLine.setVisibility(View.GONE);
            } else {
                holder.mClContainer.setBackground(getSquareDrawable());
                holder.mTopLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up each child view once at creation, so binds reuse the cached references instead of
     * searching the view tree.
     */
    public static class ComboViewHolder extends ItemViewHolder<ComboContentModel> {

        /**
         * These fields have package access so the outer binder can set them directly.
         */
        TextView mContentTitle;
        TextView mContentNumRestriction;
        TextView mObligedText;
        TextView mContentIsCompleted;
        FrameLayout mRemindContainer;
        ConstraintLayout mClContainer;
        View mTopLine;
        RFIconView mShrinkIcon;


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
        }
    }
}
