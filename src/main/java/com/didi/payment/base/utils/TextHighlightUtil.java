/*
 * Turns text with marked segments into styled Android text: it removes the markers and colours
 * what was between them, optionally also sizing, bolding, underlining, italicising or changing its
 * font. The changeColor methods scan for explicit start and end marker strings and write the
 * result straight into a TextView. The highlight methods find segments by regex, by default one
 * {...} pair each, and return a SpannableStringBuilder. Every highlight pass collects all match
 * Ranges first and then edits from the last match backwards, so deleting a pair of braces never
 * shifts matches still waiting on the stack.
 */
package com.didi.payment.base.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.didi.global.fintech.membership.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighlightUtil {

    /**
     * Matches an opening brace, any run of characters other than a closing brace, and the closing
     * brace. The highlight methods assume each match begins and ends with exactly one delimiter
     * character, which they delete.
     */
    public static final String PLACEHOLDER_PATTERN = "\\{[^}]*\\}";

    /**
     * A match span as the regex Matcher reports it: start inclusive, end exclusive, both counted
     * in the text before any delimiter is deleted.
     */
    public static class Range {
        public final int start;
        public final int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Each starts[i]..ends[i] gets colors[i], so colors and ends must be at least as long as
     * starts. If any end lies past the text, the method returns before setText, and none of the
     * spans from this call reach the view, including earlier valid ones.
     */
    public static void changeColor(TextView tv, int[] colors, int[] starts, int[] ends, int flags) {
        SpannableString spanString = new SpannableString(tv.getText());
        for (int i = 0; i < starts.length; i++) {
            if (spanString.length() < ends[i]) {
                // 超出长度，不再设置文本
                return;
            }
            ForegroundColorSpan span = new ForegroundColorSpan(colors[i]);
            spanString.setSpan(span, starts[i], ends[i], flags);
        }
        tv.setText(spanString);
    }

    public static void changeColor(TextView tv, String text, String start, String end, int... colors) {
        int[] colorStarts;
        int[] colorEnds;
        List<Integer> lstStart = new ArrayList<>();
        List<Integer> lstEnd = new ArrayList<>();
        int searchPos = 0;
        int startPos;
        int offset = 0;
        // Positions are mapped into the marker-free text by subtracting two per earlier pair, one
        // per marker, which fits single-character markers. For "a{bc}d{e}" with braces, the first
        // pair gives 1..3 and the second 6-2=4 to 8-1-2=5, which are "bc" and "e" in "abcde".
        while ((startPos = text.indexOf(start, searchPos)) > -1) {
            int endPos = text.indexOf(end, startPos + 1);
            if (endPos < 0) {
                // 没有匹配的结束符
                break;
            }
            lstStart.add(startPos - offset * 2);
            lstEnd.add(endPos - 1 - offset * 2);
            // 下一个起始符从结束符位置开始查找
            searchPos = endPos;
            offset += 1;
        }
        // Every occurrence of either marker is removed, paired or not, and the plain text is set
        // even when no colour is applied.
        tv.setText(text.replace(start, "").replace(end, ""));
        if (colors != null && colors.length != 0 && lstStart.size() > 0 && lstStart.size() == lstEnd.size()) {
            colorStarts = new int[lstStart.size()];
            colorEnds = new int[lstStart.size()];
            int[] colors2 = new int[colorStarts.length];
            int i = 0;
            while (i < colorStarts.length) {
                colorStarts[i] = lstStart.get(i);
                colorEnds[i] = lstEnd.get(i);
                // Ranges beyond the supplied colours reuse the first colour.
                colors2[i] = colors.length - 1 < i ? colors[0] : colors[i];
                i++;
            }
            changeColor(tv, colors2, colorStarts, colorEnds, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static void changeColor(TextView tv, String text, int... colors) {
        changeColor(tv, text, "{", "}", colors);
    }

    public static SpannableStringBuilder highlight(int color, CharSequence oriStr) {
        return highlight(oriStr, color, false);
    }

    public static SpannableStringBuilder highlight(CharSequence oriStr, int color, boolean isBold) {
        if (TextUtils.isEmpty(oriStr)) {
            return null;
        }
        Pattern p = Pattern.compile(PLACEHOLDER_PATTERN);
        Matcher matcher = p.matcher(oriStr);
        Stack<Range> rangeStack = new Stack<Range>();
        while (matcher.find()) {
            rangeStack.push(new Range(matcher.start(), matcher.end()));
        }
        SpannableStringBuilder ssRet = new SpannableStringBuilder(oriStr);
        while (rangeStack.size() > 0) {
            Range range = rangeStack.pop();
            // Deleting the opening brace shifts the rest left by one, so the closing brace that
            // was at end-1 is now at end-2. For "Pay {10} now" the match is 4..8; after both
            // deletions the text is "Pay 10 now" and the span 4..6 covers "10".
            ssRet.delete(range.start, range.start + 1);
            ssRet.delete(range.end - 2, range.end - 1);
            ssRet.setSpan(new ForegroundColorSpan(color), range.start, range.end - 2,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            if (isBold) {
                //加粗
                ssRet.setSpan(new StyleSpan(Typeface.BOLD), range.start, range.end - 2,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return ssRet;
    }

    /**
     * 高亮{xxx}中的xxx
     *
     * @param resColor 颜色资源id，小于等于0时使用默认橙色
     */
    public static CharSequence highlight(Context context, String oriStr, int resColor) {
        // Unlike the other highlight forms, empty input yields an empty string rather than null.
        if (TextUtils.isEmpty(oriStr)) {
            return "";
        }
        Pattern p = Pattern.compile(PLACEHOLDER_PATTERN);
        Matcher matcher = p.matcher(oriStr);
        Stack<Range> rangeStack = new Stack<Range>();
        while (matcher.find()) {
            rangeStack.push(new Range(matcher.start(), matcher.end()));
        }
        SpannableStringBuilder ssRet = new SpannableStringBuilder(oriStr);
        if (resColor <= 0) {
            resColor = R.color.fnt_mmb_base_orange;

        }
        // The colour is resolved once from resources, so resColor must be a colour resource id,
        // not a colour value.
        int color = context.getResources().getColor(resColor);
        while (rangeStack.size() > 0) {
            Range range = rangeStack.pop();

            ssRet.delete(range.start, range.start + 1);
            ssRet.delete(range.end - 2, range.end - 1);
            ssRet.setSpan(new ForegroundColorSpan(color), range.start, range.end - 2,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ssRet;
    }

    /**
     * Edits and returns the builder passed in, so the caller's builder loses its braces; no
     * underline or italic is applied.
     */
    public static SpannableStringBuilder highlight(SpannableStringBuilder ssRet, int color, int size, boolean bold) {
        return highlight(PLACEHOLDER_PATTERN, ssRet, color, size, bold, false, false);
    }

    public static SpannableStringBuilder highlight(CharSequence oriStr, int color, int size, boolean bold, boolean isShowUnderLine) {
        SpannableStringBuilder ssRet = new SpannableStringBuilder(oriStr);
        return highlight(PLACEHOLDER_PATTERN, ssRet, color, size, bold, isShowUnderLine, false);
    }

    public static SpannableStringBuilder highlight(CharSequence oriStr, int color, int size, boolean bold, boolean isShowUnderLine, boolean isItalic) {
        SpannableStringBuilder ssRet = new SpannableStringBuilder(oriStr);
        return highlight(PLACEHOLDER_PATTERN, ssRet, color, size, bold, isShowUnderLine, isItalic);
    }

    /**
     * Any regex works as long as each match starts and ends with a single delimiter character to
     * be removed. The matcher runs over ssRet before any edit, and the builder passed in is
     * changed in place. Null comes back for empty text or an empty regex.
     */
    public static SpannableStringBuilder highlight(String regex, SpannableStringBuilder ssRet, int color, int size, boolean bold, boolean isShowUnderLine, boolean isItalic) {
        if (TextUtils.isEmpty(ssRet) || TextUtils.isEmpty(regex)) {
            return null;
        }
        Pattern p = Pattern.compile(regex);
        Matcher matcher = p.matcher(ssRet);
        Stack<Range> rangeStack = new Stack<Range>();
        while (matcher.find()) {
            rangeStack.push(new Range(matcher.start(), matcher.end()));
        }

        while (rangeStack.size() > 0) {
            Range range = rangeStack.pop();
            ssRet.delete(range.start, range.start + 1);
            ssRet.delete(range.end - 2, range.end - 1);
            ssRet.setSpan(new ForegroundColorSpan(color), range.start, range.end - 2,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // A size of zero or less leaves the text size alone; AbsoluteSizeSpan reads a positive
            // size as pixels.
            if (size > 0) {
                ssRet.setSpan(new AbsoluteSizeSpan(size), range.start, range.end - 2,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (bold) {
                //加粗
                ssRet.setSpan(new StyleSpan(Typeface.BOLD), range.start, range.end - 2,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (isShowUnderLine) {
                ssRet.setSpan(new UnderlineSpan(), range.start, range.end - 2,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            if (isItalic) {
                ssRet.setSpan(new StyleSpan(Typeface.ITALIC), range.start, range.end - 2,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return ssRet;
    }

    public static CharSequence highlight(String oriStr, int textColor, int keywordColor) {
        // 先把{{、}}替换为{、}，再对{xx}中的内容染色，其余文本使用textColor
        if (TextUtils.isEmpty(oriStr)) {
            return null;
        }

        oriStr = oriStr.replace("{{", "{").replace("}}", "}");
        Pattern p = Pattern.compile(PLACEHOLDER_PATTERN);
        Matcher matcher = p.matcher(oriStr);
        Stack<Range> rangeStack = new Stack<Range>();
        while (matcher.find()) {
            rangeStack.push(new Range(matcher.start(), matcher.end()));
        }
        SpannableStringBuilder ssRet = new SpannableStringBuilder(oriStr);
        // offsetLen marks where the plain text after the current keyword ends. It starts as the
        // full length; after each pair it becomes the start of the keyword just handled, which the
        // next deletions pull back by two.
        int offsetLen = ssRet.length();
        while (rangeStack.size() > 0) {
            Range range = rangeStack.pop();
            ssRet.delete(range.start, range.start + 1);
            ssRet.delete(range.end - 2, range.end - 1);
            offsetLen = offsetLen - 2;

            ssRet.setSpan(new ForegroundColorSpan(keywordColor), range.start, range.end - 2,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // For "a{b}c{d}e" the last match gives keyword "d" at 5..6, text "e" at 6..7, and
            // offsetLen 5. The first match gives keyword "b" at 1..2 and text "c" at 2..3, since
            // "d" now starts at 3. The final step colours "a" at 0..1.
            ssRet.setSpan(new ForegroundColorSpan(textColor), range.end - 2, offsetLen,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            offsetLen = range.start;
        }
        // With no matches offsetLen is still the full length, so the whole string takes textColor;
        // a keyword at position zero leaves nothing before it to colour.
        if (offsetLen > 0) {
            ssRet.setSpan(new ForegroundColorSpan(textColor), 0, offsetLen,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ssRet;
    }


    /**
     * Like {@link #highlight(String, int, int)}, with the keywords also bold when asked and in
     * the font of fontRes when it is not -1 (a font that cannot be loaded is left out).
     */
    public static CharSequence highlight(String oriStr, int textColor, int keywordColor, boolean isBold, int fontRes) {
        CharSequence ret = highlight(oriStr, textColor, keywordColor);
        // Null from an empty string fails the instanceof test and is returned as is.
        if (!(ret instanceof SpannableStringBuilder) || (!isBold && fontRes == -1)) {
            return ret;
        }
        SpannableStringBuilder ssRet = (SpannableStringBuilder) ret;
        Typeface font = null;
        // The font is looked up only from API level 28 on, the level where TypefaceSpan accepts a
        // Typeface; below that, only bold can be added.
        if (fontRes != -1 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            try {
                font = androidx.core.content.res.ResourcesCompat.getFont(
                        com.didi.payment.base.exts.ApplicationContextProvider.Companion.getContext(), fontRes);
            } catch (RuntimeException e) {
                font = null;
            }
        }
        // Keywords are found again by their colour spans. If textColor equals keywordColor, the
        // surrounding-text spans match too and get the same styling.
        for (ForegroundColorSpan span : ssRet.getSpans(0, ssRet.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() != keywordColor) {
                continue;
            }
            int start = ssRet.getSpanStart(span);
            int end = ssRet.getSpanEnd(span);
            if (isBold) {
                ssRet.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            if (font != null) {
                ssRet.setSpan(new android.text.style.TypefaceSpan(font), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return ssRet;
    }
}
