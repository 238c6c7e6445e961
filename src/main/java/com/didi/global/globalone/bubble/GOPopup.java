/*
 * Wraps a GoBubbleLayout in a transparent PopupWindow whose content is an inflated root ViewGroup.
 * The constructor inflates the root and builds a default bubble, but does not add that bubble to
 * the root. Callers then do one of two things: fill the default bubble through configureBubble, or
 * through the setters followed by attachBubble; or replace it with a new bubble through bindModel
 * or createBubble, which also add it. Most setters forward to whatever bubbleLayout currently
 * holds, so they only affect the bubble that exists when they are called. Showing goes through
 * showWhenAttached or showDropDownAnimated.
 */
package com.didi.global.globalone.bubble;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.didi.global.globalone.R;
import com.didi.global.globalone.util.UiUtils;

/**
 * PopupWindow that shows a GoBubbleLayout bubble.
 */
public class GOPopup extends PopupWindow {

    /**
     * Read only inside the runnable posted by initViews, so a callback set after that runnable has
     * run is never invoked by this class.
     */
    public Callback callback;

    public interface Callback{
        /**
         * Receives the root view's measured width and height as read when the posted runnable
         * runs; both are zero if the root has not been measured by then.
         */
        void postMeasure(int width,int height);
    }

    public void setTextProps(int size, int bold, int italic){
        bubbleLayout.setTextProps(size,bold,italic);
    }
    public void setTypeface(int typeface){
        bubbleLayout.setTypeface(typeface);
    }

    public void setWidthAndHeight(int width,int height){
        bubbleLayout.setWidthAndHeight(width,height);
    }

    /**
     * Returns true whenever showDropDownAnimated was called, not whether the popup actually
     * appeared, since that method can still return early or defer the show.
     */
    public boolean showWhenAttached(final View anchor, final int offsetX, final int offsetY) {
        if (anchor.getRootView().isAttachedToWindow()) {
            showDropDownAnimated(anchor, offsetX, offsetY);
            return true;
        }
        return false;
    }

    public void showDropDownAnimated(final View anchor, final int offsetX, final int offsetY) {
        // Each early return leaves the popup hidden without raising an error.
        if (anchor == null) {
            return;
        }

        if (anchor.getContext() == null) {
            return;
        }
        // A finishing or destroyed Activity context is rejected before any window is shown.
        if (isContextDestroyed(anchor.getContext())) {
            return;
        }

        // If the first showAsDropDown throws, one retry runs 500 ms later on a Handler bound to
        // the calling thread's Looper, and a second failure is only printed; the animation below
        // starts in either case.
        try {
            showAsDropDown(anchor, offsetX, offsetY);
        } catch (Exception e) {
            // retry once the window may be ready
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        showAsDropDown(anchor, offsetX, offsetY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }

        // Index 0 of getPivot is used as the X pivot and index 1 as the Y pivot, and both are set
        // before the animators start.
        bubbleLayout.setPivotX(bubbleLayout.getPivot()[0]);
        bubbleLayout.setPivotY(bubbleLayout.getPivot()[1]);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(bubbleLayout, "scaleX", 0, 1);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(bubbleLayout, "scaleY", 0, 1);
        // Both scales run together with the AnimatorSet's default duration.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator1, objectAnimator2);
        animatorSet.start();
    }

    public int getBubbleHeight() {
        return bubbleLayout.getLayoutHeight();
    }

    public int getBubbleWidth() {
        return bubbleLayout.getLayoutWidth();
    }

    /**
     * Also the action behind the root click listener and the default close listeners created in
     * this class.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    public String getDirection() {
        return bubbleLayout.getDirection();
    }

    public int[] getBubbleSize() {
        return bubbleLayout.getMeasureWidthAndHeight();
    }

    public TextView getTextView(){
        return bubbleLayout.getCenterText();
    }
    public Context context;
    public ViewGroup rootView;
    /**
     * Replaced by bindModel and createBubble, so a reference taken earlier, for example from
     * getTextView, may point at a previous bubble.
     */
    public GoBubbleLayout bubbleLayout;

    public GOPopup(Context context) {
        this.context = context;
        // WRAP_CONTENT in both directions makes the popup size follow its content's measured size.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();
    }

    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so layout parameters declared on the layout's root element
        // are not applied.
        rootView = (ViewGroup) inflater.inflate(R.layout.go_popup_window, null);
        // A click on the root dismisses the popup until setRootClickListener replaces this
        // listener.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(rootView);
        // With both flags false, touches outside the popup go to the window underneath;
        // setTouchable switches both flags together.
        setFocusable(false);
        setOutsideTouchable(false);
        update();
        // 实例化一个ColorDrawable颜色为透明


        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);

        // This default bubble is not yet in rootView; configureBubble or attachBubble adds it,
        // while bindModel and createBubble discard it.
        bubbleLayout = new GoBubbleLayout(context);
        bubbleLayout.setBubbleBackgroundColor(Color.parseColor("#D90B0B0D"));
        // View.setPadding takes pixels, so this padding does not scale with screen density.
        bubbleLayout.setPadding(25, 25, 25, 25);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bubbleLayout.setLayoutParams(params);

        // Posting delays the size report until the root has had a chance to be measured.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.postMeasure(rootView.getMeasuredWidth(),rootView.getMeasuredHeight());
                }
            }
        });

    }

    /**
     * A null context counts as destroyed, and any context that is not an Activity counts as alive.
     */
    public final boolean isContextDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing() || ((Activity) context).isDestroyed();
        }
        return false;
    }

    public void setBubbleColor(@ColorInt int color) {
        bubbleLayout.setBubbleBackgroundColor(color);
    }

    /**
     * 展示一个bubble
     */
    public void bindModel(GOPopupModel bubbleSpiModel) {
        // A null model, a null text model or empty text leaves the current bubble unchanged.
        if (bubbleSpiModel == null || bubbleSpiModel.text == null || TextUtils.isEmpty(bubbleSpiModel.text.text)) {
            return;
        }

        // Settings applied to the bubble from initViews, such as its background colour, do not
        // carry over to this new one.
        bubbleLayout = new GoBubbleLayout(context);
        // With no arrow information, setDirection is never called on the new bubble.
        if (bubbleSpiModel.arrow != null) {
            bubbleLayout.setDirection(bubbleSpiModel.arrow.position, bubbleSpiModel.arrow.offset);
        }

        if (!TextUtils.isEmpty(bubbleSpiModel.background_color)) {
            bubbleLayout.setBubbleBackgroundColor(UiUtils.getColor(bubbleSpiModel.background_color));
        }

        bubbleLayout.setPadding(25, 25, 25, 25);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bubbleLayout.setLayoutParams(params);

        bubbleLayout.setText(bubbleSpiModel.text.text);
        bubbleLayout.setTextProps(bubbleSpiModel.text.size,bubbleSpiModel.text.bold,bubbleSpiModel.text.italic);

        // Only a cancelable value of exactly 1 shows the close button; 0, 2 or any other value
        // hides it.
        bubbleLayout.setCloseBtnVisible(bubbleSpiModel.cancelable == 1);

        // The listener is passed as given, even when null; unlike configureBubble and
        // createBubble, no dismissing default is supplied here.
        bubbleLayout.setCloseClickListener(bubbleSpiModel.closeListener);

        bubbleLayout.setLeftDrawable(bubbleSpiModel.url);

        // Each adding method should run once per bubble, because ViewGroup.addView rejects a view
        // that already has a parent.
        rootView.addView(bubbleLayout);

    }

    /**
     * Works on the existing bubble rather than a new one and then adds it, so it must not be
     * combined with attachBubble for the same bubble.
     */
    public void configureBubble(String text, @ColorInt int bubbleColor, String direction, int typeFace, String drawableUrl,
                                @DrawableRes int drawableResId, View view, int width, int height, boolean showClose, View.OnClickListener closeListener) {
        bubbleLayout.setDirection(direction, 0);

        bubbleLayout.setBubbleBackgroundColor(bubbleColor);

        bubbleLayout.setPadding(25, 25, 25, 25);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bubbleLayout.setLayoutParams(params);

        bubbleLayout.setText(text);
        // When both a URL and a positive resource id are given, the resource is applied second and
        // is the last left drawable set.
        if (!TextUtils.isEmpty(drawableUrl)) {
            bubbleLayout.setLeftDrawable(drawableUrl);
        }
        if (drawableResId > 0) {
            bubbleLayout.setLeftDrawable(drawableResId);
        }
        if (view != null) {
            // An explicit size is used only when both width and height are positive; otherwise the
            // view is set without a size.
            if (width > 0 && height > 0) {
                bubbleLayout.setLeftView(view, width, height);
            } else {
                bubbleLayout.setLeftView(view);
            }
        }
        bubbleLayout.setTypeface(typeFace);

        bubbleLayout.setCloseBtnVisible(showClose);

        // A null listener is replaced with one that dismisses the popup, so the close button
        // always has an action.
        if (closeListener == null) {
            closeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            };
        }
        bubbleLayout.setCloseClickListener(closeListener);
        rootView.addView(bubbleLayout);
    }

    /**
     * Starts from a new bubble, so the colour, padding and layout params from initViews are not
     * applied, and the close button is always shown.
     */
    public void createBubble(String text, String direction, int typeFace, String drawableUrl,
                             @DrawableRes int drawableResId, View view, int width, int height, View.OnClickListener closeListener) {
        bubbleLayout = new GoBubbleLayout(context);
        bubbleLayout.setDirection(direction, 0);

        bubbleLayout.setText(text);
        if (!TextUtils.isEmpty(drawableUrl)) {
            bubbleLayout.setLeftDrawable(drawableUrl);
        }
        if (drawableResId > 0) {
            bubbleLayout.setLeftDrawable(drawableResId);
        }
        if (view != null) {
            if (width > 0 && height > 0) {
                bubbleLayout.setLeftView(view, width, height);
            } else {
                bubbleLayout.setLeftView(view);
            }
        }
        bubbleLayout.setTypeface(typeFace);

        bubbleLayout.setCloseBtnVisible(true);

        if (closeListener == null) {
            closeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            };
        }
        bubbleLayout.setCloseClickListener(closeListener);
        rootView.addView(bubbleLayout);
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        bubbleLayout.setCloseClickListener(listener);
    }

    public void setCloseBtnVisible(boolean visible) {
        bubbleLayout.setCloseBtnVisible(visible);
    }

    /**
     * Needed once after the constructor when the bubble was set up through the setters rather than
     * configureBubble.
     */
    public void attachBubble() {
        rootView.addView(bubbleLayout);
    }

    public void setRootClickListener(View.OnClickListener listener) {
        rootView.setOnClickListener(listener);
    }

    public void setDirection(String direction,int offset){
        bubbleLayout.setDirection(direction,offset);
    }
    public void setLeftDrawableRes(@DrawableRes int res){
        bubbleLayout.setLeftDrawable(res);
    }
    public void setLeftDrawableUrl(String url){
        bubbleLayout.setLeftDrawable(url);
    }

    public void setLeftView(View view){
        bubbleLayout.setLeftView(view);
    }

    public void setLeftViewWithSize(View view,int width,int height){
        bubbleLayout.setLeftView(view,width,height);
    }

    public void setMaxLines(int max){
        bubbleLayout.setMaxLines(max);
    }

    /**
     * PopupWindow applies these flags on the next show or update call, not on a popup that is
     * already showing.
     */
    public void setTouchable(boolean touchable){
        setFocusable(touchable);
        setOutsideTouchable(touchable);
    }

    public void setText(String text){
        bubbleLayout.setText(text);
    }

}
