/*
 * A quantity stepper that lays out a subtract icon on the left, a count label in the centre and an
 * add icon on the right, and expands between a collapsed and an expanded width. init reads styled
 * attributes over built-in defaults, builds the child views and wraps both icons in click areas
 * whose taps reach the shared StepperClickListener. bind and bindWithListener apply a
 * StepperData's add-enabled flag and count, then release the data. updateCount snaps the width at
 * once and cancels any running animation, while startAnimation and reverseAnimation drive a lazily
 * built animator whose updates go through setWidthAndAlpha.
 */
package com.didi.soda.customer.widget.goodsV2.stepper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.rfusion.R;
import com.didi.soda.customer.animation.AnimInterpolators;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.service.IToolsService;
import com.didi.soda.customer.foundation.util.ServiceLocator;
import com.didi.soda.customer.widget.goodsV2.ClickAreaBuilder;

public class GoodsQuantityAnimNewSkuStepper extends RelativeLayout {

    /**
     * Duration in milliseconds given to widthAnimator, for both forward and reverse runs.
     */
    public static final int ANIM_DURATION = 300;

    // 控件
    public ImageView subtractIcon ;
    public TextView countText;
    public ImageView addIcon;

    public ClickAreaBuilder addClickArea;
    public ClickAreaBuilder subtractClickArea;

    /**
     * Cached from getLayoutParams on the first setWidthAndAlpha call and then reused, with only
     * its width field changed.
     */
    public ViewGroup.LayoutParams layoutParams;

    /**
     * Collapsed and expanded widths in pixels, defaulting to 22dp and 110dp; they are also the
     * animator's start and end values.
     */
    public int minWidth;
    public int maxWidth;
    /**
     * Drawables for the add icon, chosen by setAddEnabled depending on whether adding is allowed.
     */
    public int addIconRes;
    public int addDisableIconRes;

    /**
     * Called by updateCount so the caller can rearrange a price layout: reset when the count drops
     * to zero or below, update when it is positive.
     */
    public interface AdjustStepperToPriceListener {
        /**
         * 修改StepperLayout 到 泡泡价前的状态
         */
        void resetStepperToPriceLayout();

        /**
         * 修改StepperLayout 到 泡泡价后的状态
         */
        void updateStepperToPriceLayout();
    }

    /**
     * Created on first start or reverse and kept; updateCount cancels it so a running animation
     * cannot overwrite a width that was just snapped.
     */
    public ObjectAnimator widthAnimator;
    public StepperClickListener goodsStepperListener;


    public GoodsQuantityAnimNewSkuStepper(Context context) {
        super(context);
        init(context, null);
    }

    public GoodsQuantityAnimNewSkuStepper(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Defaults are set first and then overridden by any matching XML attribute, so a missing
     * attribute keeps its default.
     */
    public final void init(Context context, AttributeSet attrs) {
        int defaultTextSize = DisplayUtils.dip2px(getContext(), 18);
        int defaultTextColor = ResourceUtils.getColor(R.color.rf_color_gery_2_40_666666);
        int defaultSubIconRes = com.didi.soda.customer.R.drawable.customer_stepper_sub_icon_new_sku;
        addIconRes = com.didi.soda.customer.R.drawable.customer_stepper_add_icon_new_sku;
        addDisableIconRes = com.didi.soda.customer.R.drawable.customer_stepper_add_icon_disable_new_sku;
        minWidth = DisplayUtils.dip2px(getContext(), 22);
        maxWidth = DisplayUtils.dip2px(getContext(), 110);

        // attrs is null when the one-argument constructor is used, which leaves every default in
        // place.
        if (attrs != null) {
            TypedArray typedArray =
                    context.obtainStyledAttributes(attrs, com.didi.soda.customer.R.styleable.GoodsQuantityAnimStepper);
            defaultTextSize = typedArray
                    .getDimensionPixelSize(com.didi.soda.customer.R.styleable.GoodsQuantityAnimStepper_stepperTextSize,
                                           defaultTextSize);
            defaultTextColor = typedArray
                    .getColor(com.didi.soda.customer.R.styleable.GoodsQuantityAnimStepper_stepperTextColor,
                              defaultTextColor);
            defaultSubIconRes = typedArray
                    .getResourceId(com.didi.soda.customer.R.styleable.GoodsQuantityAnimStepper_stepperSubBackground,
                                   defaultSubIconRes);
            addIconRes = typedArray
                    .getResourceId(com.didi.soda.customer.R.styleable.GoodsQuantityAnimStepper_stepperAddBackground,
                                   addIconRes);
            addDisableIconRes = typedArray.getResourceId(
                                                        com.didi.soda.customer.R.styleable.GoodsQuantityAnimStepper_stepperAddDisableBackground,
                                                        addDisableIconRes);
            minWidth = typedArray
                    .getDimensionPixelSize(com.didi.soda.customer.R.styleable.GoodsQuantityAnimStepper_stepperMinWidth,
                                           minWidth);
            maxWidth = typedArray
                    .getDimensionPixelSize(com.didi.soda.customer.R.styleable.GoodsQuantityAnimStepper_stepperMaxWidth,
                                           maxWidth);
            typedArray.recycle();
        }

        // Must run before the steps below, because it creates the icon and text views they
        // configure.
        initView(context);

        // Both icons get the same square size, and each click area uses that size as its touch
        // area.
        int btnWidth = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40);
        LayoutParams subtractBtnLayoutParams = new LayoutParams(btnWidth, btnWidth);
        // 居左
        subtractBtnLayoutParams.addRule(ALIGN_PARENT_LEFT);
        subtractClickArea = ClickAreaBuilder.create(getContext());
        subtractClickArea
                .setContentView(subtractIcon)
                .setOnAreaClickListener(view -> notifySubtractClick(view))
                .setContentLayoutParams(subtractBtnLayoutParams)
                .setAreaSize(btnWidth);
        subtractIcon.setImageResource(defaultSubIconRes);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        countText.setTextColor(defaultTextColor);
        LayoutParams textLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 居中
        textLayoutParams.addRule(CENTER_IN_PARENT);
        countText.setLayoutParams(textLayoutParams);

        LayoutParams addBtnLayoutParams = new LayoutParams(btnWidth, btnWidth);
        // 居右
        addBtnLayoutParams.addRule(ALIGN_PARENT_RIGHT);

        addClickArea = ClickAreaBuilder.create(getContext());
        addClickArea
                .setContentView(addIcon)
                .setOnAreaClickListener(view -> {
                    notifyAddClick(view);
                })
                .setContentLayoutParams(addBtnLayoutParams)
                .setAreaSize(btnWidth);
        // The grey add-icon background is applied only when the plain style is off.
        if (!GlobalContext.isPlainStyle()) {
            addIcon.setBackgroundColor(ResourceUtils.getColor(com.didi.soda.customer.R.color.customer_color_F5F5F7));
        }
        // The add icon starts in its enabled drawable until bound data says otherwise.
        setAddEnabled(true);

        // Children are added in this order, so the add area is drawn above the text and the
        // subtract area wherever they overlap.
        addView(subtractClickArea);
        addView(countText);
        addView(addClickArea);

        // The stepper starts in its collapsed look: only the add icon is visible until a count or
        // animation raises the alpha.
        subtractIcon.setAlpha(0);
        countText.setAlpha(0);
        bindClickListeners();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the parent leaves the width unspecified, the size passed on is minWidth. Otherwise
        // it is the size the parent offers, in the parent's mode, so an exact width is kept.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(getDefaultSize(minWidth, widthMeasureSpec),
                MeasureSpec.getMode(widthMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setGoodsStepperListener(@Nullable StepperClickListener goodsStepperListener) {
        this.goodsStepperListener = goodsStepperListener;
    }

    /**
     * Changes only the add icon and the label text, never the width, and does not notify a
     * price-layout listener.
     */
    public void bind(StepperData data) {
        if (data == null) {
            return;
        }

        setAddEnabled(data.addEnabled);
        updateCountText(data);
        data.release();
    }

    /**
     * Unlike bind, this also snaps the width and alpha through updateCount and notifies the given
     * listener.
     */
    public void bindWithListener(StepperData data, AdjustStepperToPriceListener adjustStepperToPriceListener) {
        if (data == null) {
            return;
        }

        setAddEnabled(data.addEnabled);
        updateCount(data.count, adjustStepperToPriceListener);
        data.release();
    }

    /**
     * 初始化控件
     */
    public final void initView(Context context) {
        addIcon = new ImageView(context);

        subtractIcon = new ImageView(context);

        countText = new TextView(context);
        if (!GlobalContext.isPlainStyle()) {
            ServiceLocator.getService(IToolsService.class)
                    .setTypeface(countText, IToolsService.FontType.BOLD);
        }
        // Centres children vertically; the horizontal places come from each child's layout rules.
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private void setAddEnabled(boolean enabled) {
        addIcon.setImageResource(enabled ? addIconRes : addDisableIconRes);
    }

    /**
     * The layout params must be non-null on the first call, so the view needs a parent or preset
     * params before any width change. Alpha applies only to the subtract icon and the label; the
     * add icon stays opaque.
     */
    public final void setWidthAndAlpha(int width, float alpha) {
        if (layoutParams == null) {
            layoutParams = getLayoutParams();
        }
        layoutParams.width = width;
        setLayoutParams(layoutParams);

        subtractIcon.setAlpha(alpha);
        countText.setAlpha(alpha);
    }

    /**
     * A negative count returns early and leaves the data unconsumed. A count of zero keeps the old
     * text but still consumes the data. A count of 3 sets the text "3".
     */
    public final void updateCountText(StepperData data) {
        int count = data.count;
        if (count < 0) {
            return;
        } else if (count > 0) {
            countText.setText(count + "");
        }
        if (!data.isConsumed()) {
            data.consume();
        }
    }


    /**
     * A count of zero or below collapses the stepper to minWidth with hidden subtract and label,
     * leaving the old text in place. A positive count expands it to maxWidth at full alpha before
     * setting the text.
     */
    public final void updateCount(int count, AdjustStepperToPriceListener adjustStepperToPriceListener) {
        if (widthAnimator != null && widthAnimator.isRunning()) {
            widthAnimator.cancel();
        }

        if (count <= 0) {
            setWidthAndAlpha(minWidth, 0);
            if (adjustStepperToPriceListener != null) {
                adjustStepperToPriceListener.resetStepperToPriceLayout();
            }
            return;
        }
        setWidthAndAlpha(maxWidth, 1F);
        countText.setText(count + "");
        if (adjustStepperToPriceListener != null) {
            adjustStepperToPriceListener.updateStepperToPriceLayout();
        }
    }

    /**
     * 绑定监听
     */
    public final void bindClickListeners() {
        // Direct listeners on the icons; they call the same listener methods as the click-area
        // callbacks.
        addIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsStepperListener != null) {
                    goodsStepperListener.onAddClick();
                }

            }
        });

        subtractIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsStepperListener != null) {
                    goodsStepperListener.onSubtractClick();
                }

            }
        });
    }

    /**
     * The view argument is ignored; the call is skipped when no listener is set.
     */
    public final void notifyAddClick(View v) {
        if (goodsStepperListener != null) {
            goodsStepperListener.onAddClick();
        }
    }

    public final void notifySubtractClick(View v) {
        if (goodsStepperListener != null) {
            goodsStepperListener.onSubtractClick();
        }
    }

    /**
     * 处理动画
     */
    public final void startAnimation() {
        // Plays from minWidth to maxWidth, fading the subtract icon and label in.
        if (widthAnimator == null) {
            initAnimator();
        }
        widthAnimator.start();
    }

    /**
     * Plays from maxWidth back to minWidth, so alpha falls with the fraction and the subtract icon
     * and label fade out.
     */
    public final void reverseAnimation() {
        if (widthAnimator == null) {
            initAnimator();
        }
        widthAnimator.reverse();
    }

    /**
     * minWidth and maxWidth are read once here, so changing those fields later does not affect an
     * animator that already exists.
     */
    public final void initAnimator() {
        // 属性名为空，宽度与透明度在更新回调中设置
        widthAnimator = ObjectAnimator.ofInt(this, "", minWidth, maxWidth);
        widthAnimator.setInterpolator(AnimInterpolators.getInterpolator());
        widthAnimator.setDuration(ANIM_DURATION);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The width is the int value interpolated between the ends, and alpha is the
                // interpolated fraction. For example, with ends of 44px and 220px at fraction 0.5,
                // the width is 44 + 176 × 0.5 = 132px and alpha is 0.5.
                setWidthAndAlpha((int) animation.getAnimatedValue(),
                                 animation.getAnimatedFraction());
            }
        });
        widthAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

    }
}
