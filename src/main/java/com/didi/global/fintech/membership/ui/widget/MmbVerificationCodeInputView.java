/*
 * Draws a fixed-length code entry field on top of an EditText: the text is capped at maxCount
 * characters, the cursor is hidden, and onDraw paints the decoration chosen by passwordType, then
 * either dots or the plain characters, one per cell. initAttrs reads the XML attributes before
 * initPaint builds the paints from them, so field values changed afterwards do not reach paints
 * that already exist. onMeasure and onLayout fill the shared geometry fields (cell width, half
 * width, centre line, content rectangle) that the draw methods read. onTextChanged updates
 * inputLength and the hint flags, calls OnPasswordListener whenever a change leaves the length
 * equal to maxCount, and requests a redraw.
 */
package com.didi.global.fintech.membership.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.didi.global.fintech.membership.R;
import com.didi.global.fintech.membership.utils.UiUtilsKt;
import com.didi.global.fintech.membership.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

public class MmbVerificationCodeInputView extends AppCompatEditText {
    /**
     * 最大输入个数
     */
    public int maxCount = 6;
    /**
     * 是否是密文显示
     * true 圆点
     * false 明文
     */
    public boolean pwdMode = true;
    /**
     * 圆角大小
     */
    public float cornerRadius = 0.0F;
    /**
     * 密码圆半径
     */
    public float dotRadius = UiUtilsKt.dp2px(getContext(), 6);
    /**
     * 输入长度
     */
    public int inputLength = 0;
    /**
     * 边框的颜色
     */
    public int borderColor = Color.GRAY;
    /**
     * 密码的颜色
     */
    public int dotColor = Color.BLACK;
    /**
     * 密码占位的颜色
     */
    public int hintColor = Color.parseColor("#E0E0E0");
    /**
     * 分割线的宽度
     */
    public float divideLineWidth = UiUtilsKt.dp2px(getContext(), 1);
    /**
     * 分割线的颜色
     */
    public int divideLineColor = Color.GRAY;
    /**
     * 类型控图形
     */
    public int passwordType = 0;
    /**
     * 边框画笔
     */
    public Paint borderPaint;
    /**
     * 密码画笔
     */
    public Paint dotPaint;

    /**
     * 分隔线画笔
     */
    public Paint dividerPaint;
    /**
     * 密码样式
     */
    public Paint passwordPaint;
    /**
     * hint样式
     */
    public Paint hintPaint;
    /**
     * 分隔线之间的间距
     */
    public int dividerStep;
    /**
     * 边框
     */
    public RectF contentRect = new RectF();
    /**
     * true 自适应
     * false 不自适应
     */
    public boolean autoSize = false;
    /**
     * 密码圆点x坐标
     */
    public float cellCenterX;
    /**
     * Height used when the parent gives an AT_MOST height spec: 45 dp converted to pixels.
     */
    public final int defaultHeight = UiUtilsKt.dp2px(getContext(), 45);
    /**
     * Size computed in onMeasure; contentRect, the box dividers, the underlines and the grid lines
     * use these values rather than the layout bounds.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * 圆点坐标的y
     */
    public float centerY;
    /**
     * 文本的绘制的y坐标
     */
    public int textBaseline;
    /**
     * 密码输入完成后的回调
     */
    public OnPasswordListener passwordListener;
    /**
     * 格子的宽度
     */
    public int cellWidth;

    /**
     * 格子的中心宽度
     */
    public float cellHalfWidth;
    /**
     * Text size for both the plaintext and hint paints; quick_textSize overrides it before
     * initPaint copies it into those paints.
     */
    public float textSize = UiUtilsKt.sp2px(getContext(), 18);

    /**
     * 下划线灰色
     */
    public int bottomLineGrayColor = Color.parseColor("#FFD4D7D9");
    /**
     * 下划线红色
     */
    public int bottomLineRedColor = Color.parseColor("#FFFF8040");
    /**
     * 画笔
     */
    public Paint linePaint;
    /**
     * Underline paint for cells that already hold a character (bottomLineRedColor); linePaint, in
     * bottomLineGrayColor, marks empty cells and draws the grid lines.
     */
    public Paint activeLinePaint;
    /**
     * 尚未输入过内容时显示 hint
     */
    public boolean showHint = true;
    /**
     * 当前内容被清空
     */
    public boolean isEmpty = false;

    /**
     * Values of passwordType (attribute mmb_quick_psdType) that pick the decoration in onDraw; any
     * other value draws no decoration, only the dots or characters.
     */
    public static final int STYLE_BOX = 0;
    public static final int STYLE_UNDERLINE = 1;
    public static final int STYLE_GRID = 2;
    public static final int STYLE_HINT_ONLY = 3;

    /**
     * Order matters: attributes must be read before initPaint, and the length filter is built
     * after initAttrs so it uses the configured maxCount; a later change to maxCount does not
     * update the filter.
     */
    public MmbVerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initPaint();
        // 去除下划线
        setBackgroundColor(Color.TRANSPARENT);
        // Hiding the cursor and pinning a collapsed selection to the end in onSelectionChanged
        // make edits happen only at the end of the text.
        setCursorVisible(false);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        showHint = true;
    }

    /**
     * Each attribute falls back to the field's current value when absent; borderColor and
     * hintColor have no attribute and keep their defaults.
     */
    public final void initAttrs(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MmbVerificationCodeInputView);
        maxCount = array.getInt(R.styleable.MmbVerificationCodeInputView_quick_maxCount, maxCount);
        dotColor = array.getColor(R.styleable.MmbVerificationCodeInputView_quick_circleColor, dotColor);
        textSize = array.getDimension(R.styleable.MmbVerificationCodeInputView_quick_textSize, textSize);
        bottomLineGrayColor = array.getColor(R.styleable.MmbVerificationCodeInputView_quick_bottomLineGrayColor, bottomLineGrayColor);
        bottomLineRedColor = array.getColor(R.styleable.MmbVerificationCodeInputView_quick_bottomLineRedColor, bottomLineRedColor);
        dotRadius = array.getDimension(R.styleable.MmbVerificationCodeInputView_quick_pwdRadius, dotRadius);
        divideLineWidth = array.getDimension(R.styleable.MmbVerificationCodeInputView_quick_divideLineWidth, divideLineWidth);
        divideLineColor = array.getColor(R.styleable.MmbVerificationCodeInputView_quick_divideLineColor, divideLineColor);
        passwordType = array.getInt(R.styleable.MmbVerificationCodeInputView_mmb_quick_psdType, passwordType);
        cornerRadius = array.getDimension(R.styleable.MmbVerificationCodeInputView_quick_rectAngle, cornerRadius);
        pwdMode = array.getBoolean(R.styleable.MmbVerificationCodeInputView_quick_isPwd, pwdMode);
        autoSize = array.getBoolean(R.styleable.MmbVerificationCodeInputView_quick_autoSize, autoSize);
        // The TypedArray must be recycled after reading, so no attribute can be read after this
        // call.
        array.recycle();
    }

    /**
     * Every paint uses divideLineWidth as its stroke width; dotPaint and passwordPaint both take
     * dotColor.
     */
    private void initPaint() {
        dotPaint = createPaint(divideLineWidth, Paint.Style.FILL, dotColor);
        passwordPaint = createPaint(divideLineWidth, Paint.Style.FILL, dotColor);
        passwordPaint.setTypeface(Typeface.DEFAULT_BOLD);
        passwordPaint.setTextSize(textSize);
        passwordPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint = createPaint(divideLineWidth, Paint.Style.FILL, hintColor);
        hintPaint.setTypeface(Typeface.DEFAULT_BOLD);
        hintPaint.setTextSize(textSize);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = createPaint(divideLineWidth, Paint.Style.FILL_AND_STROKE, bottomLineGrayColor);
        activeLinePaint = createPaint(divideLineWidth, Paint.Style.FILL_AND_STROKE, bottomLineRedColor);
        borderPaint = createPaint(divideLineWidth, Paint.Style.STROKE, borderColor);
        dividerPaint = createPaint(divideLineWidth, Paint.Style.FILL, borderColor);
    }

    /**
     * Returns a new anti-aliased Paint on each call, so no two fields share a Paint instance.
     */
    public final Paint createPaint(float stroke, Paint.Style style, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(stroke);
        paint.setStyle(style);
        paint.setColor(color);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * 获取输入的密码字符串
     *
     * @return PSW
     */
    public String getPasswordString() {
        // Leading and trailing whitespace is dropped, so the string given to the listener can be
        // shorter than inputLength.
        return this.getText().toString().trim();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Decoration is drawn first so the dots or characters paint over it; box style draws no
        // hint text.
        if (passwordType == STYLE_BOX) {
            drawBorderBox(canvas);
        } else if (passwordType == STYLE_UNDERLINE) {
            drawUnderlines(canvas);
            drawHints(canvas);
        } else if (passwordType == STYLE_GRID) {
            drawGridLines(canvas);
            drawHints(canvas);
        } else if (passwordType == STYLE_HINT_ONLY) {
            drawHints(canvas);
        }
        // pwdMode picks masked output (one filled circle per entered character) or the characters
        // themselves through drawPassword.
        if (pwdMode) {
            drawDots(canvas);
        } else {
            drawPassword(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cells come from integer division of the laid-out width: 320 px over 6 cells gives
        // cellWidth 53 and cellHalfWidth 26 (the halving is integer too), so the last cell ends at
        // 312 and 8 px stay empty.
        int totalWidth = right - left;
        // Padding is reset to zero on every layout, so any padding set in XML or in code is
        // discarded.
        setPadding(0, 0, 0, 0);
        dividerStep = totalWidth / maxCount;
        cellHalfWidth = totalWidth / maxCount / 2;
        // Half the laid-out height, using integer division; drawDots uses it as the vertical
        // centre of the dots.
        centerY = (bottom - top) / 2;
        cellWidth = totalWidth / maxCount;
        // Uses the size from onMeasure, so with autoSize the border matches the shrunk box;
        // drawBorderBox and both text baselines rely on this rectangle.
        contentRect.set(0, 0, viewWidth, viewHeight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first and its result is then replaced by the setMeasuredDimension
        // call below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = measureWidth(widthMeasureSpec);
        this.viewHeight = measureHeight(heightMeasureSpec);
        // For box style with autoSize, the box is resized to square cells: width 600 and height 80
        // with 6 cells gives 480 < 600, so width becomes 480; width 300 and height 80 gives 480 >=
        // 300, so height becomes 50.
        if (passwordType == STYLE_BOX) {
            if (autoSize) {
                if (viewHeight * maxCount < viewWidth) {
                    viewWidth = viewHeight * maxCount;
                } else {
                    viewHeight = viewWidth / maxCount;
                }
            }
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * AT_MOST (wrap_content) caps the width at 200 px; EXACTLY and UNSPECIFIED keep the size from
     * the spec.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                specSize = Math.min(200, specSize);
                break;
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                break;
            default:
                specSize = 200;
        }
        return specSize;
    }

    /**
     * AT_MOST replaces the size with defaultHeight even when the parent allows less; the other
     * modes keep the size from the spec.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                specSize = defaultHeight;
                break;
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                break;
            default:
                specSize = 200;
        }
        return specSize;
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A collapsed caret is moved back to the end of the text, so the user cannot place it
        // inside the code; a selected range is left as it is.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // showHint is only ever cleared here and never set back to true, so after the first input
        // the hint can return only through isEmpty.
        if (!TextUtils.isEmpty(text)) {
            isEmpty = false;
            showHint = false;
        } else {
            //Empty
            isEmpty = true;
        }
        // inputLength counts the raw characters, whitespace included, unlike getPasswordString.
        inputLength = text
                .toString()
                .length();
        //输入完成之后的回调
        if (inputLength == maxCount) {
            // Fires on every change that leaves the length at maxCount, so replacing a full code
            // with another full code fires again; the length filter keeps the text from growing
            // past maxCount.
            if (passwordListener != null) {
                passwordListener.onSuccess(getPasswordString());
            }
        }
        // Redraw so the dots, underlines and hints follow the new length.
        invalidate();
    }

    /**
     * 画边框
     *
     * @param canvas 画布
     */
    public final void drawBorderBox(Canvas canvas) {
        // maxCount - 1 vertical dividers sit at multiples of dividerStep: 6 cells of 53 px put
        // lines at 53, 106, 159, 212 and 265.
        canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, borderPaint);
        for (int i = 0; i < maxCount - 1; i++) {
            canvas.drawLine(dividerStep * (i + 1), 0, dividerStep * (i + 1), viewHeight, dividerPaint);
        }
    }

    /**
     * 画密码点
     *
     * @param canvas 画布
     */
    public final void drawDots(Canvas canvas) {
        // Uses inputLength, so whitespace characters also get a dot; cell i is centred at
        // cellHalfWidth + i * 2 * cellHalfWidth, which gives 26, 78, 130 for a half width of 26.
        for (int i = 0; i < inputLength; i++) {
            canvas.drawCircle(cellHalfWidth + i * 2 * cellHalfWidth, centerY, dotRadius, dotPaint);
        }
    }

    /**
     * 画明文
     *
     * @param canvas 画布
     */
    private void drawPassword(Canvas canvas) {
        Paint.FontMetrics paintFontMetrics = passwordPaint.getFontMetrics();
        // FontMetrics top is negative and bottom positive, so subtracting their half-sum centres
        // the glyphs on contentRect: top -20 and bottom 5 on a centre of 40 give 40 + 10 - 2.5,
        // stored as 47; drawHints writes the same field.
        textBaseline = (int) (contentRect.centerY() - paintFontMetrics.top / 2 - paintFontMetrics.bottom / 2);
        // Each entry of the list from WidgetUtils.subStringToList is drawn in the next cell,
        // starting at cell 0.
        List<String> lstPwd = WidgetUtils.subStringToList(getPasswordString());
        for (int i = 0; i < lstPwd.size(); i++) {
            String pwd = lstPwd.get(i);
            canvas.drawText(pwd, cellHalfWidth + i * 2 * cellHalfWidth, textBaseline, passwordPaint);
        }
    }

    public final void drawUnderlines(Canvas canvas) {
        // Cells below the trimmed text length get activeLinePaint and the rest get linePaint;
        // every line lies at y = viewHeight and spans the full cellWidth around the cell centre.
        String currentText = getPasswordString();
        int passwordLength = currentText.length();
        for (int i = 0; i < passwordLength; i++) {
            cellCenterX = cellHalfWidth + i * 2 * cellHalfWidth;
            canvas.drawLine(cellCenterX - cellWidth / 2, viewHeight, cellCenterX + cellWidth / 2, viewHeight, activeLinePaint);
        }
        for (int k = passwordLength; k < maxCount; k++) {
            cellCenterX = cellHalfWidth + k * 2 * cellHalfWidth;
            canvas.drawLine(cellCenterX - cellWidth / 2, viewHeight, cellCenterX + cellWidth / 2, viewHeight, linePaint);
        }
    }

    public final void drawHints(Canvas canvas) {
        Paint.FontMetrics paintFontMetrics = hintPaint.getFontMetrics();
        textBaseline = (int) (contentRect.centerY() - paintFontMetrics.top / 2 - paintFontMetrics.bottom / 2);
        List<String> lstPwd = new ArrayList<>();
        // The hint is drawn while the field is empty, or before any text has arrived; after that,
        // maxCount empty strings are drawn instead, so nothing shows until the field is emptied
        // again.
        if (isEmpty) {
            // Characters of the trimmed hint go one per cell in hintColor, under the dots or
            // characters that onDraw paints afterwards.
            lstPwd.addAll(WidgetUtils.subStringToList(getHint().toString().trim()));
        } else {
            if (showHint) {
                lstPwd.addAll(WidgetUtils.subStringToList(getHint().toString().trim()));
            } else {
                for (int i = 0; i < maxCount; i++) {
                    lstPwd.add("");
                }
            }
        }
        for (int i = 0; i < lstPwd.size(); i++) {
            String pwd = lstPwd.get(i);
            canvas.drawText(pwd, cellHalfWidth + i * 2 * cellHalfWidth, textBaseline, hintPaint);
        }
    }

    /**
     * Only one listener is kept: a new call replaces the previous one, and passing null stops the
     * callbacks.
     */
    public void setOnPasswordListener(OnPasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    /**
     * 回调接口
     */
    public interface OnPasswordListener {
        /**
         * Receives the trimmed text from getPasswordString.
         */
        void onSuccess(String psw);
    }

    public final void drawGridLines(Canvas canvas) {
        // Grid cells are forced square: cellWidth is overwritten with viewHeight on each draw and
        // keeps that value until the next onLayout; when the height exceeds the layout cell width,
        // neighbouring squares overlap because each square is centred on its cell centre.
        cellWidth = viewHeight;
        for (int i = 0; i < maxCount; i++) {
            cellCenterX = cellHalfWidth + i * 2 * cellHalfWidth;
            canvas.drawLine(cellCenterX - cellWidth / 2, 0, cellCenterX + cellWidth / 2, 0, linePaint);
            canvas.drawLine(cellCenterX - cellWidth / 2, 0, cellCenterX - cellWidth / 2, viewHeight, linePaint);//左竖线
            canvas.drawLine(cellCenterX + cellWidth / 2, 0, cellCenterX + cellWidth / 2, viewHeight, linePaint);//右竖线
            canvas.drawLine(cellCenterX - cellWidth / 2, viewHeight, cellCenterX + cellWidth / 2, viewHeight, linePaint);
        }
    }
}
