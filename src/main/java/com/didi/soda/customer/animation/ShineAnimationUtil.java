/*
 * Plays a one-shot highlight on a view: a tilted translucent gradient band sweeps left to right
 * across the view's overlay while the view scales up by four percent and back. playShineWhenReady
 * plays at once if the view is already visible on screen. Otherwise it waits for a global layout
 * pass in which the view is showing, then calls playShine. playShine sizes a ShineDrawable to the
 * view's current width and height, drives its progress from 0 to 1, and removes it from the
 * overlay when the animation ends or is cancelled.
 */
package com.didi.soda.customer.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.didi.go_design.R;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.util.ResourceUtils;

/**
 * 闪烁动画工具类
 */
public class ShineAnimationUtil {

    // 动画时长常量（毫秒）
    public static final int SHINE_DURATION = 1400;       // 闪烁动画总时长
    /**
     * The scale-up and scale-down run back to back, so the scale finishes at 800 ms while the
     * sweep runs on to SHINE_DURATION at 1400 ms.
     */
    public static final int SCALE_DURATION = 400;        // 放大到1.04倍的时长（0.4秒）
    public static final int SCALE_BACK_DURATION = 400;   // 从1.04缩小到1的时长（0.4秒）

    /**
     * 判断View是否正在显示
     */
    public static boolean isViewShowing(View view) {
        return isViewOnScreen(view);
    }

    /**
     * 开始播放闪烁动画
     */
    public static void startShine(View view) {
        playShine(view);
    }

    /**
     * 判断View是否在屏幕上可见
     */
    public static boolean isViewOnScreen(View view) {
        if (view == null) {
            return false;
        }

        // A null window token means the view is not attached to a window, so its screen location
        // would mean nothing.
        if (view.getWindowToken() == null) {
            return false;
        }

        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        int screenWidth = CustomerSystemUtil.getScreenWidth(view.getContext());
        int screenHeight = CustomerSystemUtil.getScreenHeight(view.getContext());

        // Any overlap with the screen counts as on screen. For example, with a screen width of
        // 1080, a view at x=1000 that is 200 wide gives 1000 < 1080 and 1200 > 0, so a partly
        // visible view returns true.
        return x < screenWidth
                && x + view.getWidth() > 0
                && y < screenHeight
                && y + view.getHeight() > 0;
    }

    /**
     * 播放闪烁和放大缩小组合动画
     * 动画流程：
     * 1. 从1放大到1.04倍（0.4秒）
     * 2. 从1.04缩小到1（0.4秒）
     * 3. 整个过程中闪烁效果（从左到右的光泽动画）
     */
    public static void playShine(View targetView) {
        // 创建闪烁Drawable
        final ShineDrawable shineDrawable = new ShineDrawable();
        // Bounds come from the view's size at call time. If the view has no size yet, the bounds
        // stay empty, no gradient is created and the drawable draws nothing.
        shineDrawable.setBounds(0, 0, targetView.getWidth(), targetView.getHeight());
        targetView.getOverlay().add(shineDrawable);

        // 创建闪烁动画（从0到1的进度）
        ValueAnimator shineAnimator = ValueAnimator.ofFloat(0f, 1f);
        shineAnimator.setDuration(SHINE_DURATION);
        shineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                shineDrawable.setProgress(progress);
            }
        });

        // 创建放大缩小动画
        // 第一阶段：从1.0放大到1.04
        ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(targetView, "scaleX", 1f, 1.04f);
        ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(targetView, "scaleY", 1f, 1.04f);

        // 第二阶段：从1.04缩小到1.0（回弹效果）
        ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(targetView, "scaleX", 1.04f, 1f);
        ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(targetView, "scaleY", 1.04f, 1f);

        // 设置各阶段动画时长
        scaleXUp.setDuration(SCALE_DURATION);
        scaleYUp.setDuration(SCALE_DURATION);
        scaleXDown.setDuration(SCALE_BACK_DURATION);
        scaleYDown.setDuration(SCALE_BACK_DURATION);

        // 第一阶段：放大（X和Y同时）
        AnimatorSet scaleUpSet = new AnimatorSet();
        scaleUpSet.playTogether(scaleXUp, scaleYUp);

        // 第二阶段：缩小（X和Y同时）
        AnimatorSet scaleDownSet = new AnimatorSet();
        scaleDownSet.playTogether(scaleXDown, scaleYDown);

        // 组合放大和缩小：先放大，再缩小
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playSequentially(scaleUpSet, scaleDownSet);

        // 将闪烁动画和放大缩小动画组合：
        // 1. 同时播放：闪烁动画（1.4秒）+ 放大缩小动画（约0.8秒）
        // 2. 整个动画在1.4秒内完成（取较长的动画时长）
        AnimatorSet animatorSet = new AnimatorSet();
        // Children of a playTogether set start at once, so the whole set lasts as long as its
        // longest child: 1400 ms.
        animatorSet.playTogether(shineAnimator, scaleSet);
        // An interpolator set on an AnimatorSet is passed to every child animation, so both the
        // sweep and the two scale phases run at constant speed.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束后移除光泽效果
                targetView.getOverlay().remove(shineDrawable);
            }

            // A cancel can stop the view mid-scale, for example at 1.02, so scale is forced back
            // to 1 here; the end callback does not reset it.
            @Override
            public void onAnimationCancel(Animator animation) {
                // 动画取消时也要清理并恢复View状态
                targetView.getOverlay().remove(shineDrawable);
                // 确保View缩放恢复
                targetView.setScaleX(1f);
                targetView.setScaleY(1f);
            }
        });
        animatorSet.start();
    }

    /**
     * 当View准备好时播放闪烁动画
     * 如果View已经在屏幕上，立即播放
     * 如果View还没准备好，添加GlobalLayoutListener等待
     *
     * @param targetView 目标View
     */
    public static void playShineWhenReady(final View targetView) {
        // playShine has no null check of its own, so only this entry point tolerates a null view.
        if (targetView == null) {
            return;
        }

        // 如果View已经在屏幕上，立即播放
        if (isViewOnScreen(targetView)) {
            playShine(targetView);
            return;
        }

        // 如果View还没准备好，添加GlobalLayoutListener等待
        ViewTreeObserver.OnGlobalLayoutListener listener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener stays registered through every layout pass until the view
                        // is showing. It removes itself before starting the animation so the shine
                        // plays only once.
                        if (isViewShowing(targetView)) {
                            targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            startShine(targetView);
                        }
                    }
                };

        targetView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * 闪烁效果Drawable
     * 实现从左到右的光泽动画
     */
    public static class ShineDrawable extends Drawable {
        // 默认闪烁光泽宽度
        private static final int SHINE_WIDTH = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_120);
        // 默认倾斜角度（15度）
        private static final float DEFAULT_SHINE_ANGLE = 15f;
        // 默认渐变颜色：透明 -> 半透明深灰色 -> 透明
        private static final int[] DEFAULT_COLORS = new int[]{
                0,  // 透明
                ResourceUtils.getColor(R.color.go_color_dark_grey_7_alpha_60),  // 半透明深灰色
                0    // 透明
        };
        // 默认渐变位置：中间亮，两边暗
        private static final float[] DEFAULT_POSITIONS = new float[]{0.0f, 0.5f, 1.0f};

        /**
         * Fill paint whose shader is the gradient; setAlpha and setColorFilter act on it.
         */
        private final Paint shinePaint;
        private final Matrix gradientMatrix;
        private final int shineWidth;
        private final float shineAngle;
        private int viewWidth;
        private int viewHeight;
        /**
         * Stays within 0..1 because setProgress clamps it.
         */
        private float progress = 0f;  // 动画进度 0-1
        private LinearGradient gradient;
        /**
         * Width of the band measured horizontally once it is tilted by shineAngle; both the
         * gradient length and the drawn rectangle use it.
         */
        private float rotatedShineWidth;  // 旋转后的光泽宽度

        /**
         * 创建默认闪烁Drawable
         */
        public ShineDrawable() {
            // The default width is read from a dimension resource when the class loads; the angle
            // is 15 degrees.
            this(SHINE_WIDTH, DEFAULT_SHINE_ANGLE);
        }

        /**
         * 创建自定义闪烁Drawable
         *
         * @param shineWidth 闪烁光泽宽度
         * @param shineAngle 光泽倾斜角度（度）
         */
        public ShineDrawable(int shineWidth, float shineAngle) {
            this.shineWidth = shineWidth;
            this.shineAngle = shineAngle;

            // 创建画笔
            shinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shinePaint.setStyle(Paint.Style.FILL);

            // 创建变换矩阵
            gradientMatrix = new Matrix();

            // 计算旋转后的光泽宽度
            calculateRotatedWidth();
        }

        /**
         * 计算旋转后的光泽宽度
         */
        private void calculateRotatedWidth() {
            double radian = Math.toRadians(shineAngle);
            // Dividing by the cosine widens the band so its perpendicular thickness stays
            // shineWidth after tilting. For example, a width of 120 at 15 degrees gives 120 /
            // 0.966, about 124.2.
            this.rotatedShineWidth = (float) (shineWidth / Math.cos(radian));
        }

        /**
         * 绘制闪烁效果
         */
        @Override
        public void draw(@NonNull Canvas canvas) {
            // Nothing is drawn until setBounds has given a positive size and built the gradient.
            if (gradient == null || viewWidth <= 0 || viewHeight <= 0) {
                return;
            }

            // 根据进度计算当前光泽位置
            float currentX = progress * (viewWidth + rotatedShineWidth) - rotatedShineWidth;

            // 保存画布状态
            canvas.save();
            // 裁剪到View范围
            canvas.clipRect(0, 0, viewWidth, viewHeight);

            // 计算旋转中心点
            float centerX = currentX + rotatedShineWidth / 2;
            // currentX runs from -rotatedShineWidth at progress 0, with the band fully left of the
            // view, to viewWidth at progress 1, fully right. For example, a width of 300, a band
            // of 124.2 and progress 0.5 give 0.5 × 424.2 − 124.2 = 87.9. The rotation pivots on
            // the band's centre.
            float centerY = viewHeight / 2f;

            // 应用变换矩阵（平移 + 旋转）
            gradientMatrix.reset();
            // setTranslate replaces the whole matrix, moving the gradient's start to currentX. The
            // rotation is then applied after it, about the band centre.
            gradientMatrix.setTranslate(currentX, 0);
            gradientMatrix.postRotate(shineAngle, centerX, centerY);
            // Only the shading is tilted; the rectangle drawn below stays upright and is cut to
            // the view's width. The tilt shows through the gradient's diagonal bright stripe.
            gradient.setLocalMatrix(gradientMatrix);

            // 绘制光泽矩形
            canvas.drawRect(
                    Math.max(0, currentX),
                    0,
                    Math.min(viewWidth, currentX + rotatedShineWidth),
                    viewHeight,
                    shinePaint);

            // 恢复画布状态
            canvas.restore();
        }

        /**
         * 获取透明度模式
         */
        @Override
        public int getOpacity() {
            // Translucent because the gradient's ends are fully transparent.
            return PixelFormat.TRANSLUCENT;
        }

        /**
         * 设置透明度
         */
        @Override
        public void setAlpha(int alpha) {
            // Paint alpha scales the shader's colours, so the whole band fades together; the
            // redraw happens only on a real change.
            if (shinePaint.getAlpha() != alpha) {
                shinePaint.setAlpha(alpha);
                invalidateSelf();
            }
        }

        /**
         * 设置边界，创建渐变
         */
        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            // Acts only when the bounds change. Because a new Drawable starts with empty bounds,
            // setting (0,0,0,0) is ignored entirely.
            if (getBounds().left != left || getBounds().top != top
                    || getBounds().right != right || getBounds().bottom != bottom) {
                super.setBounds(left, top, right, bottom);
                viewWidth = right - left;
                viewHeight = bottom - top;

                // A non-positive size keeps any earlier gradient, but draw still skips because of
                // the size check.
                if (viewWidth > 0 && viewHeight > 0) {
                    // 创建水平线性渐变
                    gradient = new LinearGradient(
                            0, 0, rotatedShineWidth, 0,
                            DEFAULT_COLORS, DEFAULT_POSITIONS, Shader.TileMode.CLAMP);
                    // The gradient spans 0 to rotatedShineWidth; draw moves it with the local
                    // matrix instead of rebuilding it each frame.
                    shinePaint.setShader(gradient);
                }
            }
        }

        /**
         * 设置颜色过滤器
         */
        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // No redraw is requested here; the filter shows on the next draw.
            shinePaint.setColorFilter(colorFilter);
        }

        /**
         * 设置动画进度（0-1）
         */
        public void setProgress(float progress) {
            // The raw input is compared with the stored clamped value. Values outside 0..1, such
            // as 1.2, are stored as 1, and a redraw is requested whenever they differ.
            if (this.progress != progress) {
                this.progress = Math.max(0f, Math.min(1f, progress));
                invalidateSelf();
            }
        }
    }

}
