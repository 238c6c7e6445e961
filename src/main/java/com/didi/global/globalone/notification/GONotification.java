/*
 * Builds a themed banner view. init inflates a layout into this ConstraintLayout and caches the
 * leading icon, the title and the trailing icon. Every setter writes either to one of those cached
 * children or to this view's background. The static create factory picks one of two styles from
 * the Type value and calls the setters in turn. It reads colours and the close icon from the theme
 * manager's resource picker, and the other icons from bundled drawables. Setters ending in 2 take
 * a resolved ARGB colour, while the others take a colour resource ID and resolve it first.
 */
package com.didi.global.globalone.notification;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.didi.theme.DidiThemeManager;
import com.didi.global.globalone.R;
import com.didi.global.globalone.font.size_adapter.CustomFontSizeTextView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class GONotification extends ConstraintLayout implements IGONotification {

    public Context context;
    public ImageView alertIcon;
    public TextView alertTitle;
    public ImageView arrowIcon;

    /**
     * Source-retained marker for the int values that create accepts. It checks nothing at run
     * time, so any other int still reaches create.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface Type {
        int ALERT = 1;
        int INFORM = 2;
    }

    public GONotification(@NonNull Context context) {
        super(context);
        init(context);
    }

    public GONotification(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GONotification(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Returns null when context is null. For a type other than ALERT or INFORM the view is still
     * built, but none of the setters run, so it shows the layout's defaults. isNew chooses the
     * trailing icon: true takes the themed close drawable and false takes the bundled arrow
     * drawable. The content string is applied the same way in both styles.
     */
    public static GONotification create(@Type int type, Context context, String content, int iconSize, boolean isNew) {
        if (context == null) {
            return null;
        }
        GONotification notification = new GONotification(context);
        if (type == Type.ALERT) {
            notification.setLeftIcon(AppCompatResources.getDrawable(context, R.drawable.go_notification_warning));
            notification.setNotificationBackgroundColor2(DidiThemeManager.getIns().getResPicker(context)
                    .getColor(com.android.didi.themebase.R.attr.go_notification_alert_bg_color));
            notification.setContent(content);
            notification.setContentColor2(DidiThemeManager.getIns().getResPicker(context)
                    .getColor(com.android.didi.themebase.R.attr.go_notification_alert_text_color));
            notification.setRightIconVisibility(iconSize);
            notification.setRightIcon(isNew ?
                    DidiThemeManager.getIns().getResPicker(context)
                            .getDrawable(com.android.didi.themebase.R.attr.go_notification_alert_close)
                    : AppCompatResources.getDrawable(context, R.drawable.go_notification_alert_arrow));

        } else if (type == Type.INFORM) {
            notification.setLeftIcon(AppCompatResources.getDrawable(context, R.drawable.go_notification_bell));
            notification.setNotificationBackgroundColor2(DidiThemeManager.getIns().getResPicker(context)
                    .getColor(com.android.didi.themebase.R.attr.go_notification_inform_bg_color));
            notification.setContent(content);
            notification.setContentColor2(DidiThemeManager.getIns().getResPicker(context)
                    .getColor(com.android.didi.themebase.R.attr.go_notification_inform_text_color));
            notification.setRightIconVisibility(iconSize);
            notification.setRightIcon(isNew ?
                    DidiThemeManager.getIns().getResPicker(context)
                            .getDrawable(com.android.didi.themebase.R.attr.go_notification_inform_close)
                    : AppCompatResources.getDrawable(context, R.drawable.go_notification_inform_arrow));
        }
        return notification;
    }

    /**
     * Every constructor calls this, so the cached children exist before any setter runs. Inflating
     * with this as the root attaches the layout's views directly under this view.
     */
    private void init(Context context) {
        this.context = context;
        View childView = LayoutInflater.from(context).inflate(R.layout.go_notification_layout, this);
        alertIcon = childView.findViewById(R.id.alert_icon);
        alertTitle = childView.findViewById(R.id.alert_title);
        arrowIcon = childView.findViewById(R.id.arrow);

        // The font is loaded from the app's assets on every construction. The cast below requires
        // the layout's title view to be a CustomFontSizeTextView; otherwise construction fails
        // with a ClassCastException.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/DiDiSans-Bold.otf");
        alertTitle.setTypeface(typeface);
        CustomFontSizeTextView textView = (CustomFontSizeTextView)alertTitle;
        textView.setDefaultFontSize(14f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLeftIcon(Drawable drawable) {
        // Each child setter null-checks its cached view because findViewById returns null when the
        // inflated layout lacks that ID. In that case the call does nothing instead of throwing.
        if (alertIcon != null) {
            alertIcon.setImageDrawable(drawable);
        }
    }

    @Override
    public void setContent(String content) {
        if (alertTitle != null) {
            alertTitle.setText(content);
        }
    }

    /**
     * The resource ID is resolved through this view's Resources before it is applied. Passing an
     * ARGB value here instead of an ID makes that lookup fail.
     */
    @Override
    public void setContentColor(@ColorRes int colorResId) {
        if (alertTitle != null) {
            alertTitle.setTextColor(getResources().getColor(colorResId));
        }
    }

    @Override
    public void setContentColor2(@ColorInt int color) {
        if (alertTitle != null) {
            alertTitle.setTextColor(color);
        }
    }

    /**
     * Expects one of the View visibility constants, such as VISIBLE or GONE. create passes its
     * iconSize argument here.
     */
    @Override
    public void setRightIconVisibility(int visibility) {
        if (arrowIcon != null) {
            arrowIcon.setVisibility(visibility);
        }
    }

    @Override
    public void setRightIcon(Drawable drawable) {
        if (arrowIcon != null) {
            arrowIcon.setImageDrawable(drawable);
        }
    }

    /**
     * Unlike the child setters, the background setters need no null check, since they colour this
     * view itself rather than an inflated child.
     */
    @Override
    public void setNotificationBackgroundColor(@ColorRes int colorResId) {
        setBackgroundColor(getResources().getColor(colorResId));
    }

    @Override
    public void setNotificationBackgroundColor2(@ColorInt int color) {
        setBackgroundColor(color);
    }

    /**
     * The listener is registered on this view, so taps anywhere on the banner reach it unless a
     * child consumes them.
     */
    @Override
    public void setNotificationClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
