/*
 * Provides the home-page navigation bar and the base class for the level-one and level-two bars.
 * Each constructor inflates the layout returned by getLayoutRes() into this view, then binds the
 * shared children in findView. Subclasses change the layout only by overriding getLayoutRes. That
 * override is called from this constructor before the subclass fields are initialized, so it must
 * not depend on subclass state. onMeasure forces a fixed height. The title, left-title, more and
 * customer setters have no null checks, so every layout used must contain those ids; the
 * home-button setters tolerate a missing button.
 */
package com.didi.global.globalone.navigation;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.global.globalone.R;
import com.didi.global.globalone.util.UiUtils;

public class GOHomeNavigationBar extends ConstraintLayout implements IHomeNavigation {

    protected TextView mTitle;
    protected TextView mLeftTitle;
    protected ImageView mCustomerIV;
    protected FrameLayout mCustomerWrapper;
    protected ImageView mMoreIV;
    protected FrameLayout mMoreWrapper;
    protected ImageView mHomeBtn;
    protected FrameLayout mHomeBtnWrapper;
    protected View mRoot;
    protected Context mContext;

    public GOHomeNavigationBar(@NonNull Context context) {
        super(context);
        inflateView(context);
        findView();
    }

    public GOHomeNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
        findView();
    }

    public GOHomeNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
        findView();
    }

    /**
     * Stores the context that findView and onMeasure read later. Because this is passed as the
     * inflate root, mRoot is this view itself.
     */
    public void inflateView(Context context) {
        mContext = context;
        mRoot = LayoutInflater.from(context).inflate(getLayoutRes(), this);
    }

    /**
     * Must run after inflateView, because it reads mRoot and mContext. Subclasses bind their extra
     * children after super() returns instead of overriding this method.
     */
    public void findView() {
        mTitle = mRoot.findViewById(R.id.title);
        mHomeBtn = mRoot.findViewById(R.id.home_button_iv);
        mHomeBtnWrapper = mRoot.findViewById(R.id.home_button_fl);
        mLeftTitle = mRoot.findViewById(R.id.left_title);
        mMoreWrapper = mRoot.findViewById(R.id.more_fl);
        mMoreIV = mRoot.findViewById(R.id.more_iv);
        mCustomerIV = mRoot.findViewById(R.id.customer_service_iv);
        mCustomerWrapper = mRoot.findViewById(R.id.customer_service_fl);

        setBackgroundColor(getResources().getColor(R.color.go_color_global_white));
        // mTitle is used without a null check, so every layout returned by getLayoutRes must
        // contain R.id.title.
        mTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "font/DiDiSans-ExtraBold.otf"));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.go_homepage_navigation_layout;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the measured width but replaces the measured height with the pixel value
        // UiUtils.dip2px gives for 74. The children were still measured against the original
        // height spec by super.onMeasure.
        int height = UiUtils.dip2px(mContext, 74.0F);
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    public void setMoreClickListener(OnClickListener listener) {
        mMoreWrapper.setOnClickListener(listener);
    }

    @Override
    public void setMoreVisibility(int visibility) {
        mMoreWrapper.setVisibility(visibility);
    }

    @Override
    public void setMoreDrawable(Drawable drawable) {
        mMoreIV.setImageDrawable(drawable);
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setTitleVisibility(int visibility) {
        mTitle.setVisibility(visibility);
    }

    @Override
    public void setLeftTitleVisibility(int visibility) {
        mLeftTitle.setVisibility(visibility);
    }

    @Override
    public void setLeftTitle(String title) {
        mLeftTitle.setText(title);
    }

    @Override
    public void setLeftTitleClickListener(OnClickListener listener) {
        mLeftTitle.setOnClickListener(listener);
    }

    @Override
    public void setCustomerClickListener(OnClickListener listener) {
        mCustomerWrapper.setOnClickListener(listener);
    }

    @Override
    public void setCustomerDrawable(Drawable drawable) {
        mCustomerIV.setImageDrawable(drawable);
    }

    @Override
    public void setCustomerVisibility(int visibility) {
        mCustomerWrapper.setVisibility(visibility);
    }

    /**
     * Only the home-button setters check for null, so they also work with layouts that have no
     * home button.
     */
    @Override
    public void setHomeBtnVisibility(int visibility) {
        if (mHomeBtnWrapper != null) {
            mHomeBtnWrapper.setVisibility(visibility);
        }
    }

    @Override
    public void setHomeBtnDrawable(Drawable drawable) {
        if (mHomeBtn != null) {
            mHomeBtn.setImageDrawable(drawable);
        }
    }

    @Override
    public void setHomeBtnClickListener(OnClickListener listener) {
        if (mHomeBtnWrapper != null) {
            mHomeBtnWrapper.setOnClickListener(listener);
        }
    }

    /**
     * The argument goes straight to setBackgroundColor, so it is used as a color value. A color
     * resource must first be resolved to its value by the caller.
     */
    @Override
    public void setNavBackgroundColor(int resId) {
        setBackgroundColor(resId);
    }

    /**
     * Replaces the whole background, including the white color set in findView.
     */
    @Override
    public void setNavBackground(Drawable background) {
        setBackground(background);
    }
}
