/*
 * Image view that clips its drawing to a rectangle with rounded corners. Radii come from XML
 * attributes at construction, the view's size is cached on each layout, and each draw builds a
 * clip path from both before the image is drawn.
 */
package com.didi.global.globalone.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.didi.global.globalone.R;

public class GORoundImageView extends AppCompatImageView {

    public float width, height;
    public float radius, leftBottomRadius, leftTopRadius, rightBottomRadius, rightTopRadius;

    public GORoundImageView(Context context) {
        this(context, null);
    }

    public GORoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GORoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.go_custom_Round_Image_View);
        radius = typedArray.getDimension(R.styleable.go_custom_Round_Image_View_radius, 0f);
        // A non-zero uniform radius overrides all four per-corner attributes; only when it is zero
        // are the corners read one by one, each defaulting to 0.
        if(!(radius == 0f)){
            leftBottomRadius = radius;
            leftTopRadius    = radius;
            rightBottomRadius = radius;
            rightTopRadius = radius;
            typedArray.recycle();
        }else{
            leftBottomRadius =  typedArray.getDimension(R.styleable.go_custom_Round_Image_View_left_bottom_radius, 0.0F);
            leftTopRadius = typedArray.getDimension(R.styleable.go_custom_Round_Image_View_left_top_radius,0.0F);
            rightTopRadius = typedArray.getDimension(R.styleable.go_custom_Round_Image_View_right_top_radius,0.0F);
            rightBottomRadius = typedArray.getDimension(R.styleable.go_custom_Round_Image_View_right_bottom_radius,0.0F);
            typedArray.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each corner is a quadratic curve whose control point is the corner itself. With width
        // 100, height 60 and radius 10, the path runs from (10,0) to (90,0), curves to (100,10),
        // goes down to (100,50), curves to (90,60), and so on around.
        Path path = new Path();
        //四个圆角
        path.moveTo(leftTopRadius, 0);
        path.lineTo(width - rightTopRadius, 0);
        path.quadTo(width, 0, width, rightTopRadius);
        path.lineTo(width, height - rightBottomRadius);
        path.quadTo(width, height, width - rightBottomRadius, height);
        path.lineTo(leftBottomRadius, height);
        path.quadTo(0, height, 0, height - leftBottomRadius);
        path.lineTo(0, leftTopRadius);
        path.quadTo(0, 0, leftTopRadius, 0);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // onDraw reads these cached sizes, so they are 0 until the first layout.
        super.onLayout(changed, left, top, right, bottom);
        //获取View最新宽高
        width = getWidth();
        height = getHeight();
    }
}
