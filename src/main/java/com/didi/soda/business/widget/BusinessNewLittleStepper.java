/*
 * A small stepper for a dish: minus, the number and plus. At zero (or collapsed, when it may
 * expand) only plus shows; plus and minus run the actions the owner set. Selected (a number above
 * zero) and idle states each have their background, border and text colours.
 */
package com.didi.soda.business.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Turns three pieces of state into the stepper's look: the count, whether expansion is required,
 * and whether the user has expanded it. refresh() uses them to set the visibility of minus and the
 * number, the text colours, and a freshly built rounded, stroked background. Each colour, radius,
 * count and expand setter stores its value and calls refresh(), so the owner may call them in any
 * order. Plus and minus only run the owner's callbacks; the count changes only through
 * setCurrentNum, which is what redraws after a tap.
 */
public class BusinessNewLittleStepper extends LinearLayout {

    public interface StepperListener {
        void onRecovery();
    }

    private final TextView mDown;
    private final TextView mNum;
    private final TextView mUp;
    private int mCurrentNum;
    private boolean mNeedExpand;
    private boolean mExpanded;
    private int mBackgroundColor, mSelectedBackgroundColor, mBorderColor, mSelectedBorderColor;
    private int mTextColor, mSelectedTextColor;
    private float mBorderRadius;
    /**
     * Only collapse() notifies it.
     */
    private StepperListener mListener;

    public BusinessNewLittleStepper(Context context) {
        this(context, null);
    }

    public BusinessNewLittleStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mDown = cell(context, "-");
        mNum = cell(context, "0");
        mUp = cell(context, "+");
        mDown.setId(com.didi.soda.customer.R.id.tv_down);
        mNum.setId(com.didi.soda.customer.R.id.tv_num);
        mUp.setId(com.didi.soda.customer.R.id.tv_up);
        // Applies the initial look before any colour is set, so every colour is the value 0 until
        // the owner's setters redraw.
        refresh();
    }

    private TextView cell(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // Converts 28 dp to pixels by screen density; for example, density 3.0 gives 84 px, and
        // the cast truncates any fraction.
        view.setMinWidth((int) (28 * context.getResources().getDisplayMetrics().density));
        addView(view);
        return view;
    }

    public void setStepperBackgroundColor(int color) {
        mBackgroundColor = color;
        refresh();
    }

    public void setSelectedBackgroundColor(int color) {
        mSelectedBackgroundColor = color;
        refresh();
    }

    public void setStepperBorderColor(int color) {
        mBorderColor = color;
        refresh();
    }

    public void setSelectedBorderColor(int color) {
        mSelectedBorderColor = color;
        refresh();
    }

    public void setStepperTextColor(int color) {
        mTextColor = color;
        refresh();
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        refresh();
    }

    public void setBorderRadius(int radius) {
        mBorderRadius = radius;
        refresh();
    }

    public void setUpAction(Function0<Unit> action) {
        mUp.setOnClickListener(v -> {
            // Marks the stepper expanded before the action runs but does not redraw. Minus and the
            // number appear at the next refresh, normally when the owner calls setCurrentNum after
            // the count rises.
            mExpanded = true;
            action.invoke();
        });
    }

    public void setDownAction(Function0<Unit> action) {
        mDown.setOnClickListener(v -> action.invoke());
    }

    public void setStepperListener(StepperListener listener) {
        mListener = listener;
    }

    public int getCurrentNum() {
        return mCurrentNum;
    }

    public void setCurrentNum(int num) {
        // Clamps negative counts to zero, so -1 becomes 0 and hides minus and the number.
        mCurrentNum = Math.max(0, num);
        refresh();
    }

    public boolean getNeedExpand() {
        return mNeedExpand;
    }

    /** Whether a number above zero shows only plus until the user taps it. */
    public void setNeedExpand(boolean needExpand) {
        mNeedExpand = needExpand;
        refresh();
    }

    /** Folds the stepper back to plus (when it may expand) and tells the listener. */
    public void collapse() {
        mExpanded = false;
        refresh();
        if (mListener != null) {
            mListener.onRecovery();
        }
    }

    public void refresh() {
        boolean selected = mCurrentNum > 0;
        // For example, count 3 with needExpand true and not yet expanded gives open false, so only
        // plus shows, yet in the selected colours because selected is true.
        boolean open = selected && (!mNeedExpand || mExpanded);
        mDown.setVisibility(open ? View.VISIBLE : View.GONE);
        mNum.setVisibility(open ? View.VISIBLE : View.GONE);
        mNum.setText(String.valueOf(mCurrentNum));
        int text = selected ? mSelectedTextColor : mTextColor;
        mDown.setTextColor(text);
        mNum.setTextColor(text);
        mUp.setTextColor(text);
        // Builds a new drawable on each call with a 1 px stroke, so no refresh changes a
        // background set earlier.
        GradientDrawable background = new GradientDrawable();
        background.setColor(selected ? mSelectedBackgroundColor : mBackgroundColor);
        background.setStroke(1, selected ? mSelectedBorderColor : mBorderColor);
        background.setCornerRadius(mBorderRadius);
        setBackground(background);
    }
}
