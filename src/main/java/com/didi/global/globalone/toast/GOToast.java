/*
 * Builds and shows a centered custom toast with an optional icon above or beside a message of at
 * most two lines. The positive and negative helpers pick a themed icon drawable, and every show
 * method goes through createToast and then calls show() on the result. createToast inflates the
 * layout, chooses the icon, sets a minimum width and builds the Toast. It then queues two tasks on
 * the main thread: one fits the text to its widest line and one runs a pop-in animation. Each
 * built toast is also stored in the static currentToast and replaces the one before it.
 */
package com.didi.global.globalone.toast;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.didi.theme.DidiThemeManager;
import com.didi.global.globalone.R;
import com.didi.global.globalone.font.size_adapter.CustomFontSizeTextView;
import com.didi.global.globaluikit.utils.UiUtils;
import com.didiglobal.font.DIDIFontUtils;
import com.didiglobal.font.DiDiTypeface;

public class GOToast {


    public static String TAG = "GOToast";

    /**
     * Shared by all callers and overwritten by every successful createToast call, so it only ever
     * holds the most recently built toast.
     */
    public static Toast currentToast;

    public static void showShortPosToast(Context ctx, String msg) {
        Drawable icon = DidiThemeManager.getIns().getResPicker(ctx).getDrawable(com.android.didi.themebase.R.attr.go_toast_positive_icon);
        showShortToast(ctx, msg, icon);
    }


    public static void showShortNagToast(Context context, String str) {
        Drawable icon = DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_toast_negative_icon);
        showShortToast(context, str, icon);
    }


    public static void showToast(Context ctx, String msg) {
        // Passing -1 fails the iconResId > 0 test, and the Drawable argument is null, so this
        // toast has no icon and a 120dp minimum width.
        showShortToast(ctx, msg, -1);
    }

    public static void showShortToast(Context context, String msg, int iconResId) {
        showToast(context, msg, iconResId, Toast.LENGTH_SHORT);
    }

    public static void showLongPosToast(Context context, String message) {
        Drawable icon = DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_toast_positive_icon);
        showLongToast(context, message, icon);
    }

    public static void showLongNagToast(Context context, String message) {
        Drawable icon = DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_toast_negative_icon);
        showLongToast(context, message, icon);
    }

    public static void showLongToast(Context context, String msg) {
        // A resource id of 0 also counts as no icon, the same as -1.
        showLongToast(context, msg, 0);
    }

    public static void showLongToast(Context context, String msg, int iconResId) {
        showToast(context, msg, iconResId, Toast.LENGTH_LONG);
    }


    public static void showToast(Context context, String msg, int iconResId, int duration) {
        Toast toast = createToast(context, msg, iconResId, null, duration);
        if (toast != null) toast.show();
    }


    public static void showLongToast(Context context, final String message, Drawable icon) {
        Toast toast = createToast(context, message, 0, icon, Toast.LENGTH_LONG);
        if (toast != null) toast.show();
    }

    public static void showShortToast(Context context, final String message, Drawable icon) {
        Toast toast = createToast(context, message, 0, icon, Toast.LENGTH_SHORT);
        if (toast != null) toast.show();
    }


    /**
     * @param iconResId 优先，iconResId被设置的时候，忽略drawable
     */
    public static Toast createToast(Context ctx, final String msg, int iconResId, Drawable drawable, int duration) {
        // With no context nothing is built and null is returned, so callers must allow for a null
        // Toast.
        if (ctx == null) {
            return null;
        }

        // The application context is used for inflating, fonts and the Toast, so the view and the
        // static currentToast keep no reference to a shorter-lived context.
        final Context context = ctx.getApplicationContext();

        LayoutInflater inflater = LayoutInflater.from(context);

        final View root = inflater.inflate(R.layout.go_toast_layout, null);
        final TextView textView;
        final ImageView imageView;
        final ConstraintLayout toastView;
        // If the inflated root is not a FrameLayout, no toast is created, currentToast is left
        // unchanged and null is returned.
        if (root != null && root instanceof FrameLayout) {
            toastView = root.findViewById(R.id.go_toast_view);
            imageView = root.findViewById(R.id.go_iv_icon);

            // The resource id is checked first, so a positive id wins even when a drawable is also
            // passed. An icon raises the minimum card width from 120dp to 164dp.
            if (iconResId > 0) {
                imageView.setImageResource(iconResId);
                imageView.setVisibility(View.VISIBLE);
                toastView.setMinWidth(UiUtils.dip2px(context, 164));
            } else if (drawable != null) {
                imageView.setImageDrawable(drawable);
                imageView.setVisibility(View.VISIBLE);
                toastView.setMinWidth(UiUtils.dip2px(context, 164));
            } else {
                imageView.setVisibility(View.GONE);
                toastView.setMinWidth(UiUtils.dip2px(context, 120));
            }

            textView = root.findViewById(R.id.go_tv_msg);
            textView.setText(msg);
            textView.setMaxLines(2);
            ((CustomFontSizeTextView) textView).setDefaultFontSize(14);
            textView.setContentDescription(msg);

            DIDIFontUtils.Companion.setTypeface(context, textView, DiDiTypeface.FONT_MEDIUM);

            // post() runs after the view has been laid out, when textView.getLayout() has measured
            // lines. Before that the layout can be null, and the width step is then skipped.
            toastView.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = textView.getLayout();
                    float max = 0;
                    if (layout != null) {
                        int lineCount = layout.getLineCount();
                        // The text view is narrowed to its widest line. For example, lines of
                        // 180.4 and 210.7 px give max 210.7, and the width becomes (int) 210.7 + 1
                        // = 211, so the widest line is not cut by truncation.
                        for (int i = 0; i < lineCount; i++) {
                            float width = layout.getLineWidth(i);
                            if (width > max) {
                                max = width;
                            }
                        }
                        if (max > 0) {
                            textView.setWidth((int) max + 1);
                        }
                    }
                    final int maxLen = UiUtils.dip2px(context, 164);
                    // This runs only when the card sits at exactly the 164dp width. The icon is
                    // then chained to the start of the text in a packed chain, so the two stay
                    // grouped instead of spreading across the card.
                    if (toastView.getWidth() == maxLen) {
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.endToStart = textView.getId();
                        layoutParams.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
                        imageView.setLayoutParams(layoutParams);
                    }

                }
            });
            int initW = UiUtils.dip2px(context, 214);
            // makeText is given null text because setView replaces the default view with the
            // inflated root.
            currentToast = Toast.makeText(context, null, duration);
            currentToast.setDuration(duration);
            currentToast.setView(root);
            currentToast.setGravity(Gravity.CENTER, 0, 0);

            // The animation is queued 200 ms ahead on the main looper, so in the show methods it
            // starts after show() has been called. It makes the card visible and scales it and
            // fades it in from 0 to 1 over 400 ms. The pivot is set from the card's current size,
            // so the card grows from its center.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    toastView.setVisibility(View.VISIBLE);
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(toastView, "scaleX", 0, 1);
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(toastView, "scaleY", 0, 1);
                    ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(toastView, "alpha", 0, 1);

                    toastView.setPivotX(toastView.getWidth() / 2f);
                    toastView.setPivotY(toastView.getHeight() / 2f);

                    AnimatorSet mSet = new AnimatorSet();
                    mSet.playTogether(animatorAlpha, animatorX, animatorY);
                    mSet.setDuration(400);
                    mSet.start();
                }
            }, 200);
            return currentToast;
        }
        return null;
    }
}
