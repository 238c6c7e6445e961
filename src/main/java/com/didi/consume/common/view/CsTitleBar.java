/*
 * A title bar view that inflates its own layout, with a left image button, a right text button and
 * a title. All constructors lead to the three-argument one, which runs initView, so the child
 * views exist before any setter is called. Setters return this so that calls can be chained.
 */
package com.didi.consume.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.consume.R;

public class CsTitleBar extends RelativeLayout {

    private ImageView leftBtn;
    private TextView rightBtn;
    private TextView titleText;

    public CsTitleBar(Context context) {
        this(context, null);
    }

    public CsTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CsTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        // Passing true for attachToRoot adds the inflated children to this layout, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.cs_title_bar, this, true);

        leftBtn = findViewById(R.id.cs_title_bar_left_btn);
        rightBtn = findViewById(R.id.cs_title_bar_right_btn);
        titleText = findViewById(R.id.cs_title_bar_title_tv);

    }

    public CsTitleBar setTitleText(String text) {
        this.titleText.setText(text);
        return this;
    }

    public CsTitleBar setRightText(String text) {
        this.rightBtn.setText(text);
        return this;
    }

    public CsTitleBar setLeftClickListener(OnClickListener listener) {
        this.leftBtn.setOnClickListener(listener);
        return this;
    }

    public CsTitleBar setRightClickListener(OnClickListener listener) {
        this.rightBtn.setOnClickListener(listener);
        return this;
    }

    public void hideRightBtn() {
        // INVISIBLE keeps the button's space in the layout, unlike GONE, and showRightBtn reverses
        // it.
        this.rightBtn.setVisibility(INVISIBLE);
    }

    public void showRightBtn() {
        this.rightBtn.setVisibility(VISIBLE);
    }

    /**
     * Only the left button has a getter, so callers can change its image or visibility directly.
     */
    public ImageView getLeftBtn() {
        return leftBtn;
    }
}
