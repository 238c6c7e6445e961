/*
 * Applies design-system text sizes and bundled typefaces to a TextView through one static helper.
 * setTextSizeAndFont sets the size in sp from a TextDimen value, then loads the font file for the
 * FontType from the app assets and installs it. The annotation types only document the expected
 * constants and check nothing at runtime.
 */
package com.didi.global.globalone.font;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class GOFont {

    /**
     * Paths are relative to the assets root and go to Typeface.createFromAsset, which throws if no
     * asset exists at the path.
     */
    public static final String FONT_REGULAR = "font/DiDiSans-Regular.otf";
    public static final String FONT_BOLD = "font/DiDiSans-Bold.otf";
    public static final String FONT_MEDIUM = "font/DiDiSans-Medium.otf";
    public static final String FONT_THIN = "font/DiDiSans-Thin.otf";
    public static final String FONT_EXTRA_BOLD = "font/DiDiSans-ExtraBold.otf";

    /**
     * DLS文字字体样式
     */
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FontType {
        // These are matched with String.equals in the switch below, so only these exact uppercase
        // strings pick a font. SOURCE retention means the annotation is gone after compiling, so
        // it limits nothing at runtime.
        String REGULAR = "REGULAR";
        String BOLD = "BOLD";
        String MEDIUM = "MEDIUM";
        String THIN = "THIN";
        String EXTRA_BOLD = "EXTRA_BOLD";
    }

    /**
     * DLS字号大小
     */
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextDimen {
        // Each value is half the number in its name and is passed straight to setTextSize, which
        // reads it as sp; for example TEXT_SIZE_28_PX is 14 and gives 14sp.
        int TEXT_SIZE_20_PX = 10;
        int TEXT_SIZE_24_PX = 12;
        int TEXT_SIZE_28_PX = 14;
        int TEXT_SIZE_32_PX = 16;
        int TEXT_SIZE_36_PX = 18;
        int TEXT_SIZE_40_PX = 20;
        int TEXT_SIZE_48_PX = 24;
        int TEXT_SIZE_60_PX = 30;
        int TEXT_SIZE_88_PX = 44;
    }

    /**
     * 设置字体以及字号
     */
    public static void setTextSizeAndFont(Context context, TextView textView, @TextDimen int textSize, @FontType String fontType) {
        // fontType must not be null, because switching on a null String throws
        // NullPointerException.
        if (context == null || textView == null) {
            return;
        }
        switch (textSize) {
            case TextDimen.TEXT_SIZE_20_PX:
                textView.setTextSize(10);
                break;
            case TextDimen.TEXT_SIZE_24_PX:
                textView.setTextSize(12);
                break;
            case TextDimen.TEXT_SIZE_28_PX:
                textView.setTextSize(14);
                break;
            case TextDimen.TEXT_SIZE_32_PX:
                textView.setTextSize(16);
                break;
            case TextDimen.TEXT_SIZE_36_PX:
                textView.setTextSize(18);
                break;
            case TextDimen.TEXT_SIZE_40_PX:
                textView.setTextSize(20);
                break;
            case TextDimen.TEXT_SIZE_48_PX:
                textView.setTextSize(24);
                break;
            case TextDimen.TEXT_SIZE_60_PX:
                textView.setTextSize(30);
                break;
            case TextDimen.TEXT_SIZE_88_PX:
                textView.setTextSize(44);
                break;
            // Any other int is applied unchanged as sp, so 22 gives 22sp.
            default:
                textView.setTextSize(textSize);
                break;
        }

        // An unmatched style leaves the current typeface in place; the size has already been
        // applied either way.
        switch (fontType) {
            case FontType.REGULAR:
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), FONT_REGULAR));
                break;
            case FontType.BOLD:
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), FONT_BOLD));
                break;
            case FontType.MEDIUM:
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), FONT_MEDIUM));
                break;
            case FontType.THIN:
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), FONT_THIN));
                break;
            case FontType.EXTRA_BOLD:
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), FONT_EXTRA_BOLD));
                break;
        }
    }

}
