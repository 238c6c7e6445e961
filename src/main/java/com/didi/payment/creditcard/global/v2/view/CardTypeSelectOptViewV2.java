/*
 * Shows a two-option card type picker (left is credit, right is debit) inflated into this layout,
 * and tracks which option is chosen in selectState. Taps go through onClick, which swaps the
 * option icons and tells the registered listener the new type as a string code. showError and
 * resetError clear the choice and set both titles red or back to their starting color. The child
 * view fields are only assigned in onFinishInflate, so the view must be inflated from XML before
 * any click or reset.
 */
package com.didi.payment.creditcard.global.v2.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.didi.payment.base.proxy.CommonProxyHolder;
import com.didi.payment.creditcard.R;

public class CardTypeSelectOptViewV2 extends LinearLayout implements View.OnClickListener {

    public static final int CARD_TYPE_DEBIT = 2;
    public static final int CARD_TYPE_CREDIT = 3;
    public static final String STR_CARD_TYPE_DEBIT = "2";
    public static final String STR_CARD_TYPE_CREDIT = "3";
    public static final String STR_CARD_TYPE_DEFAULT = "0";

    @DrawableRes
    private static final int DRAWABLE_CARD_TYPE_DEFAULT = R.drawable.one_payment_creditcard_global_cardtype_unselected_opt;

    public View leftOption;
    public ImageView leftIcon;
    public TextView leftTitle;
    public View rightOption;
    public ImageView rightIcon;
    public TextView rightTitle;

    public int unselectedTextColor;
    // 0 = nothing selected, 1 = left option (credit), 2 = right option (debit)
    public int selectState = 0;
    public OnCardTypeSelectChangeListener changeListener;

    public CardTypeSelectOptViewV2(Context context) {
        super(context);
    }

    /**
     * Falls back to the default selected drawable when there is no proxy or the terminal id is
     * null; only the exact string "5" picks the alternate drawable.
     */
    @DrawableRes
    private int getSelectedResId() {
        int result = R.drawable.one_payment_creditcard_global_cardtype_selected;
        CommonProxyHolder.ICommonProxy commonProxy = CommonProxyHolder.getProxy();
        if (commonProxy != null) {
            Object tTerminalId = commonProxy.getTerminalId(getContext());
            String terminalId = (tTerminalId != null) ? tTerminalId.toString() : null;
            if ("5".equals(terminalId)) {
                result = R.drawable.one_payment_creditcard_99_cardtype_selected;
            }
        }

        return result;
    }

    /**
     * Converts selectState to the public type codes, so left (1) gives CARD_TYPE_CREDIT 3, right
     * (2) gives CARD_TYPE_DEBIT 2, and anything else gives 0.
     */
    public int getCardType() {
        int result = 0;
        if (selectState == 1) {
            result = CARD_TYPE_CREDIT;
        } else if (selectState == 2) {
            result = CARD_TYPE_DEBIT;
        }
        return result;
    }

    public int getSelectState() {
        return selectState;
    }

    public boolean isTypeSelected() {
        return selectState != 0;
    }

    @Override
    public void onClick(View v) {
        // Each tap first sets both titles back to the unselected color, so a tap also clears red
        // error text even when the choice does not change.
        if (v.getId() == R.id.layout_card_select_left) {
            leftTitle.setTextColor(unselectedTextColor);
            rightTitle.setTextColor(unselectedTextColor);
            // Tapping the option that is already chosen leaves the icons alone and does not call
            // the listener again.
            if (selectState != 1) {
                selectState = 1;
                leftIcon.setImageResource(getSelectedResId());
                rightIcon.setImageResource(DRAWABLE_CARD_TYPE_DEFAULT);
                if (changeListener != null) {
                    changeListener.onCardTypeSelect(STR_CARD_TYPE_CREDIT);
                }
            }
        } else if (v.getId() == R.id.layout_card_select_right) {
            leftTitle.setTextColor(unselectedTextColor);
            rightTitle.setTextColor(unselectedTextColor);
            if (selectState != 2) {
                selectState = 2;
                rightIcon.setImageResource(getSelectedResId());
                leftIcon.setImageResource(DRAWABLE_CARD_TYPE_DEFAULT);
                if (changeListener != null) {
                    changeListener.onCardTypeSelect(STR_CARD_TYPE_DEBIT);
                }
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout is attached to this view as its parent, so the findViewById lookups below
        // search the newly inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.one_payment_creditcard_global_v_card_type_select_opt, this, true);

        leftOption = findViewById(R.id.layout_card_select_left);
        rightOption = findViewById(R.id.layout_card_select_right);
        leftIcon = findViewById(R.id.iv_card_select_left);
        leftTitle = findViewById(R.id.tv_card_select_left);
        rightIcon = findViewById(R.id.iv_card_select_right);
        leftOption.setOnClickListener(this);
        rightOption.setOnClickListener(this);

        rightTitle = findViewById(R.id.tv_card_select_right);
        // Saves the title's starting color before any error styling is applied, so resetError and
        // onClick can restore it after showError turns it red.
        unselectedTextColor = leftTitle.getCurrentTextColor();

        selectState = 0;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        getVisibility();
    }

    /**
     * Unlike showError, this also sends STR_CARD_TYPE_DEFAULT to the listener, so the listener
     * learns that nothing is selected.
     */
    public void resetError() {
        if (leftTitle != null && rightTitle != null) {
            leftTitle.setTextColor(unselectedTextColor);
            rightTitle.setTextColor(unselectedTextColor);
        }
        selectState = 0;
        if (changeListener != null) {
            changeListener.onCardTypeSelect(STR_CARD_TYPE_DEFAULT);
        }
        leftIcon.setImageResource(DRAWABLE_CARD_TYPE_DEFAULT);
        rightIcon.setImageResource(DRAWABLE_CARD_TYPE_DEFAULT);
    }

    public void setOnCardTypeSelectChangeListener(OnCardTypeSelectChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Clears the choice and resets both icons but does not call the listener, so the listener may
     * still hold the last type it was given.
     */
    public void showError() {
        if (leftTitle != null && rightTitle != null) {
            leftTitle.setTextColor(Color.RED);
            rightTitle.setTextColor(Color.RED);
        }
        selectState = 0;
        leftIcon.setImageResource(DRAWABLE_CARD_TYPE_DEFAULT);
        rightIcon.setImageResource(DRAWABLE_CARD_TYPE_DEFAULT);
    }

    public CardTypeSelectOptViewV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardTypeSelectOptViewV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Receives "3" for credit, "2" for debit, or "0" after resetError.
     */
    public interface OnCardTypeSelectChangeListener {

        void onCardTypeSelect(String cardType);
    }
}
