/*
 * Shows a logo image above a RegisterCouponView in one inflated layout and feeds both from a
 * single call. Every constructor inflates the layout into this view and caches the three children,
 * so loadLogoTextLines works right after construction. The logo URL goes to Glide, and the
 * background color and text lines go on to the coupon view, which runs its own rotation.
 */
package com.didi.global.widget.registercoupon;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.didi.global.widget.registercoupon.data.TextLineBean;

import java.util.List;

public class RegisterCouponLargeView extends FrameLayout {

    public ImageView logoIcon;
    public FrameLayout logoContainer;
    public RegisterCouponView couponView;

    public RegisterCouponLargeView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RegisterCouponLargeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RegisterCouponLargeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RegisterCouponLargeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with this as the parent attaches the layout's children directly to this
        // FrameLayout, so root is this view itself.
        View root = layoutInflater.inflate(R.layout.recp_large_view_register_coupon, this);
        logoIcon = root.findViewById(R.id.recp_logo_icon);
        logoContainer = root.findViewById(R.id.container_logo);
        couponView = root.findViewById(R.id.recp_view_registercoupon);
    }

    public void loadLogoTextLines(String logoIconStr, String bgColor, List<TextLineBean> textLines) {
        if (getContext() == null) {
            return;
        }
        // The logo is fetched only for a non-empty string and a context that is not a destroyed or
        // finishing Activity; otherwise logoIcon keeps whatever it showed before.
        if (!TextUtils.isEmpty(logoIconStr)
                && RegisterCouponView.isValidContextForGlide(getContext())) {
            Glide.with(getContext()).load(logoIconStr).into(logoIcon);
        }
        // If the layout lacks the coupon child, findViewById gave null and the background color
        // and text lines are dropped.
        if (couponView != null) {
            couponView.loadTextLines(bgColor, textLines);
        }
    }
}
