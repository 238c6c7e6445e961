/*
 * A SwitchCompat subclass that, when inflated with XML attributes, fills in the themed thumb and
 * track selectors for whichever of the two the attributes did not set, and removes the view
 * background. Switches built in code without attributes skip all of this and keep the SwitchCompat
 * defaults. Each measure pass also uses reflection to overwrite SwitchCompat's private switch
 * width with 40dp after the normal measurement.
 */
package com.didi.global.globalone.toggle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.appcompat.widget.SwitchCompat;

import com.android.didi.theme.DidiThemeManager;
import com.didi.global.globalone.util.UiUtils;

import java.lang.reflect.Field;

public final class GOSwitch extends SwitchCompat {

    public GOSwitch(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public GOSwitch(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GOSwitch(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context ctx, AttributeSet attrs) {

        if (ctx == null) {
            return;
        }

        // Without attributes there is nothing to check, so no theme drawables are applied and the
        // background is not cleared.
        if (attrs == null) {
            return;
        }

        // Only the two missing flags are read, so the TypedArray is recycled before the drawables
        // are applied.
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.SwitchCompat);

        boolean thumbMissing = isThumbMissing(a);
        boolean trackMissing = isTrackMissing(a);
        new StringBuilder().append("init: thumb == null ").append(thumbMissing).append(" track == null ").append(trackMissing);
        a.recycle();

        applyThumbDrawable(ctx, thumbMissing);
        applyTrackDrawable(ctx, trackMissing);

        clearBackground();
    }

    public final boolean isThumbMissing(TypedArray a) {
        // getDrawable returns null when the attribute is absent, so true means neither the XML nor
        // its style supplied a thumb.
        return a.getDrawable(R.styleable.SwitchCompat_android_thumb) == null;
    }

    public final boolean isTrackMissing(TypedArray a) {
        return a.getDrawable(R.styleable.SwitchCompat_track) == null;
    }

    /**
     * A thumb given in XML is kept, and the themed selector only fills a gap.
     */
    public final void applyThumbDrawable(Context ctx, boolean thumbDrawableMissing) {
        if (thumbDrawableMissing) {
            Drawable thumb = DidiThemeManager.getIns().getResPicker(ctx).getDrawable(com.android.didi.themebase.R.attr.go_switch_thumb_selector);
            setThumbDrawable(thumb);
        }
    }

    public final void applyTrackDrawable(Context ctx, boolean trackDrawableMissing) {
        if (trackDrawableMissing) {
            Drawable track = DidiThemeManager.getIns().getResPicker(ctx).getDrawable(com.android.didi.themebase.R.attr.go_switch_track_selector);
            setTrackDrawable(track);
        }
    }


    public final void clearBackground() {
        //清除扰人的背景色
        setBackground(null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The private field is written only after super.onMeasure, so the measured width and
        // height from this pass still come from the original switch width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {

            // The fields are looked up by their private names. If a field is absent or not
            // accessible, the exception is caught below and the switch keeps its default size.
            Field declaredField = SwitchCompat.class.getDeclaredField("mSwitchHeight");
            declaredField.setAccessible(true);


            int mSwitchHeight = declaredField.getInt(this);


            Field declaredField1 = SwitchCompat.class.getDeclaredField("mSwitchWidth");
            declaredField1.setAccessible(true);
            int mSwitchWidth = declaredField1.getInt(this);


            int heightRoot = getMeasuredHeight();
            new StringBuilder().append("onMeasure: mSwitchHeight ").append(UiUtils.px2dip(getContext(), mSwitchHeight))
                    .append(" mSwitchWidth ").append(UiUtils.px2dip(getContext(), mSwitchWidth))
                    .append(" measuredHeight ").append(UiUtils.px2dip(getContext(), heightRoot));
            // The switch width is set to 40dp on every measure pass, whatever SwitchCompat
            // computed.
            declaredField1.setInt(this, UiUtils.dip2px(getContext(), 40));

            new StringBuilder().append("onMeasure:set-> mSwitchHeight ").append(UiUtils.px2dip(getContext(), mSwitchHeight))
                    .append(" mSwitchWidth ").append(UiUtils.px2dip(getContext(), declaredField1.getInt(this)))
                    .append(" measuredHeight ").append(UiUtils.px2dip(getContext(), heightRoot));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
