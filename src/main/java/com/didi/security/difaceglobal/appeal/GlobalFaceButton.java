/*
 * A button that restyles itself from the SDK-wide buttonThemeColor. Every constructor calls init,
 * which reads OneSdkManager's parameters and, when a color string is set, replaces the background
 * and text colors. The two public static builders turn that string into a rounded state-list
 * background and a matching text color list.
 */
package com.didi.security.difaceglobal.appeal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.dfbasesdk.utils.ResUtils;

public class GlobalFaceButton extends Button {
    public GlobalFaceButton(Context context) {
        super(context);
        init();
    }

    public GlobalFaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GlobalFaceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GlobalFaceButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Returns early, keeping the default style, when there are no SDK parameters or the color
     * string is empty, so buildBtnBackground never gets an empty string here.
     */
    public final void init() {
        OneSdkParam oneSdkParam = OneSdkManager.getOneSdkParam();
        if (oneSdkParam == null) {
            return;
        }

        String tintColor = oneSdkParam.buttonThemeColor;
        if (TextUtils.isEmpty(tintColor)) {
            return;
        }

        Drawable background = buildBtnBackground(tintColor);
        setBackground(background);

        ColorStateList textColor = buildBtnTextColor(tintColor);
        setTextColor(textColor);
    }


    public static Drawable buildBtnBackground(String tintColor) {
        if (TextUtils.isEmpty(tintColor)) {
            return null;
        }
        int normalColor = ViewColorUtils.parseColor(tintColor, 0xFFFF5F14);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(normalColor);
        // The enabled and disabled shapes share this 20dp radius, converted to pixels.
        float dp20 = ResUtils.dp2px(20.0F);
        drawable.setCornerRadius(dp20);
        GradientDrawable disableDrawable = new GradientDrawable();
        disableDrawable.setColor(0xffF2F2F5);
        disableDrawable.setCornerRadius(dp20);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // Order matters here: a state list uses the first matching entry, and the empty set
        // matches every state, so the disabled shape must come first.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disableDrawable);
        stateListDrawable.addState(new int[]{}, drawable);
        return stateListDrawable;
    }

    public static ColorStateList buildBtnTextColor(String tintColor) {
        int normalColor = ViewColorUtils.parseColor(tintColor, 0xFFFF5F14);
        int[][] states = new int[3][];
        // As with the background, the first match wins: disabled gets gray 0xFFBABABF, then
        // pressed, then the catch-all default.
        states[0] = new int[]{-android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_pressed};
        states[2] = new int[]{};
        // The comparison uses the RGB part only, alpha masked off. For example, 0xFFFF5F14 gives
        // 0xFF5F14, so it falls below the threshold and the text is white.
        boolean isLightTheme = (normalColor & 0x00FFFFFF) < 0xFF9E0A; //色值小于阈值时文字使用白色
        int[] colors = new int[]{
                0xFFBABABF,
                isLightTheme ? 0xFFFFFFFF : 0xFF0C0C0D, // textColor pressed状态
                isLightTheme ? 0xFFFFFFFF : 0xFF0C0C0D, // textColor 默认状态
        };
        return new ColorStateList(states, colors);
    }

}
