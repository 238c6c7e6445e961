/*
 * Wraps a GOPopup, and every setting and show call is passed on to it. The Builder creates the
 * bubble at once, passes each setter through, and build calls prepare so the popup attaches its
 * bubble before use. Showing either uses caller offsets directly, via show, or derives them from
 * the popup's direction, via showPopupAt. That path keeps the content invisible until the popup
 * reports its measured size, then re-shows at a corrected x offset if the width changed. Every
 * close action goes to the supplied listener, or falls back to dismiss when there is none.
 */
package com.didi.global.globalone.bubble;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.widget.PopupWindowCompat;

import com.didi.global.globaluikit.richinfo.LEGORichInfo;

/**
 * 气泡管理类
 * 处理气泡popupWindow的创建，销毁等操作
 */
public class GOBubble {

    /**
     * Created once in the constructor and shared by every method; the static getPopup also reads
     * it.
     */
    public GOPopup popup;

    /**
     * Each builder owns exactly one bubble, so calling setters after build still changes the
     * bubble already returned.
     */
    public static class Builder {
        private GOBubble bubble;

        public Builder(Context context) {
            bubble = new GOBubble(context);
        }

        public Builder setBgColor(@ColorInt int bgColor) {
            bubble.setBgColor2(bgColor);
            return this;
        }

        public Builder setCloseBtnListener(GOBubbleCloseListener listener) {
            bubble.setCloseListener(listener);
            return this;
        }

        public Builder setCloseBtnVisible(boolean visible) {
            bubble.setCloseBtnVisible2(visible);
            return this;
        }

        public Builder setContentViewOnClick(View.OnClickListener clickListener) {
            bubble.setContentViewOnClick2(clickListener);
            return this;
        }

        /**
         * Same as the two-argument form with an offset of 0.
         */
        public Builder setDirection(String direction) {
            return setDirection(direction, 0);
        }

        public Builder setLeftDrawable(String url) {
            bubble.setLeftDrawable2(url);
            return this;
        }

        public Builder setLeftView(View view) {
            bubble.setLeftView2(view);
            return this;
        }

        public Builder setMaxLines(int lineCount) {
            bubble.setMaxLines2(lineCount);
            return this;
        }

        public Builder setOutSideTouch(boolean v) {
            bubble.setOutSideTouch2(v);
            return this;
        }

        /**
         * richInfo is used directly, so it must not be null; it styles the popup's own text view
         * in place.
         */
        public Builder setRichText(LEGORichInfo richInfo) {
            richInfo.bindTextView(bubble.getContentTextView());
            return this;
        }

        public Builder setText(String content) {
            bubble.setText2(content);
            return this;
        }

        public Builder setTextProps(int bold, int color, int fontSize) {
            bubble.setTextProps2(bold, color, fontSize);
            return this;
        }

        public Builder setTextTypeface(int textTypeface) {
            bubble.setTextTypeface2(textTypeface);
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            bubble.setWidthAndHeight(width, height);
            return this;
        }

        public Builder setDirection(String direction, int offset) {
            bubble.setDirection2(direction, offset);
            return this;
        }

        public Builder setLeftDrawable(@DrawableRes int res) {
            bubble.setLeftDrawableRes(res);
            return this;
        }

        public Builder setLeftView(View leftView, int width, int height) {
            bubble.setLeftViewWithOffset(leftView, width, height);
            return this;
        }


        /**
         * prepare must run before showing, so build calls it before handing out the bubble.
         */
        public GOBubble build() {
            bubble.prepare();
            return bubble;
        }

    }


    public GOBubble(Context context) {
        popup = new GOPopup(context);
    }

    public void prepare() {
        popup.attachBubble();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void setContentViewOnClick2(View.OnClickListener clickListener) {
        popup.setRootClickListener(clickListener);
    }

    public void setText2(String textContent) {
        popup.setText(textContent);
    }

    public void setTextTypeface2(int textTypeface) {
        popup.setTypeface(textTypeface);
    }

    public void setTextProps2(int bold, int color, int fontSize) {
        popup.setTextProps(bold, color, fontSize);
    }

    public TextView getContentTextView() {
        return popup.getTextView();
    }

    public void setOutSideTouch2(boolean v) {
        popup.setOutSideTouchEnabled(v);
    }

    public void setMaxLines2(int maxLines) {
        popup.setMaxLines(maxLines);
    }

    public void setCloseBtnVisible2(boolean visible) {
        popup.setCloseBtnVisible(visible);
    }

    public void setBgColor2(@ColorInt int bgColor) {
        popup.setBubbleColor(bgColor);
    }

    public void setTextContent(String content) {
        popup.setText(content);
    }

    public void setLeftView2(View leftView) {
        popup.setLeftView(leftView);
    }

    public void setLeftViewWithOffset(View leftView, int width, int height) {
        popup.setLeftViewWithSize(leftView, width, height);
    }

    public void setLeftDrawableRes(@DrawableRes int resId) {
        popup.setLeftDrawableRes(resId);
    }

    public void setLeftDrawable2(String url) {
        popup.setLeftDrawableUrl(url);
    }

    public void setDirection2(String direction, int offset) {
        popup.setDirection3(direction, offset);
    }

    /**
     * The listener is wrapped in a click handler; a null listener makes the close button simply
     * dismiss the bubble.
     */
    public void setCloseListener(final GOBubbleCloseListener closeListener) {
        popup.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClick(GOBubble.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setWidthAndHeight(int width, int height) {
        popup.setWidthAndHeight(width, height);
    }

    public View getView() {
        // Measuring with 0, 0 (unspecified specs) fills in the view's preferred size before it is
        // returned.
        popup.getContentView().measure(0, 0);
        return popup.getContentView();
    }

    public int getPopupHeight() {
        return popup.getBubbleHeight();
    }

    public int getPopupWidth() {
        return popup.getBubbleWidth();
    }

    public int[] getMeasureWidthAndHeight() {
        return popup.getBubbleSize();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public void show(View anchor) {
        show(anchor, 0, 0);
    }

    /**
     * Returns silently for a null anchor, a null popup or any direction other than "top".
     */
    public void showV2(final View anchor, final int xOff, final int yOff) {
        if (anchor == null) {
            return;
        }
        if (popup == null) {
            return;
        }
        if (!"top".equals(popup.getDirection())) {
            return;
        }

        // Posting to the anchor runs the placement on a later UI-thread pass, when the anchor's
        // measured size is available for the offsets.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                showPopup(GOBubble.this, getPopup(GOBubble.this), anchor, xOff, yOff);
            }
        });


    }

    public static GOPopup getPopup(GOBubble bubble) {
        return bubble.popup;
    }

    public static void showPopup(GOBubble bubble, GOPopup popup, View anchor, int xOff, int yOff) {
        bubble.showPopupAt(popup, anchor, xOff, yOff);
    }


    /**
     * Reads the anchor's measured size as pivots, measures the content with unspecified specs and
     * derives offsets from the direction, then adds the caller's offsets before showing.
     */
    public final void showPopupAt(final GOPopup popup, final View anchor, final int xOff, final int yOff) {
        if (popup == null) {
            return;
        }
        if (popup.getContentView() == null) {
            return;
        }
        final int pivotX = anchor.getMeasuredWidth();
        final int pivotY = anchor.getMeasuredHeight();
        int offsetX;
        int offsetY;
        final View contentView = popup.getContentView();
        // Kept invisible until the size callback confirms the placement, so a wrongly placed first
        // frame is not seen.
        contentView.setVisibility(View.INVISIBLE);
        contentView.measure(0, 0);
        final int popupWidth = contentView.getMeasuredWidth();
        final int popupHeight = contentView.getMeasuredHeight();
        final String direction = popup.getDirection();
        // An unknown direction uses no offset of its own, only the caller's offsets.
        switch (direction) {
            case "left":
                offsetX = pivotX;
                offsetY = -pivotY / 2 - popupHeight / 2;
                break;
            case "right":
                offsetX = -popupWidth;
                offsetY = -pivotY / 2 - popupHeight / 2;
                break;
            case "bottom":
                // 计算在anchor的垂直偏移量
                offsetX = -popupWidth / 2 + pivotX / 2;
                // For an anchor of 100 by 40 and a popup of 200 by 60, offsetX = -100 + 50 = -50
                // and offsetY = -60 - 40 = -100.
                offsetY = -popupHeight - pivotY;
                break;
            case "top":
                // Centres horizontally in the same way as "bottom", with no vertical shift.
                offsetX = -popupWidth / 2 + pivotX / 2;
                offsetY = 0;
                break;
            default:
                offsetX = 0;
                offsetY = 0;
                break;
        }
        show(anchor, offsetX + xOff, offsetY + yOff);
        // The first offsets are captured so a re-show can reuse them.
        final int oldXOff = offsetX;
        final int oldYOff = offsetY;
        popup.setCallback(new GOPopup.Callback() {
            @Override
            public void postMeasure(int width, int height) {
                // When the popup's real width differs from the first measurement, it is dismissed
                // if showing and shown again; equal widths just reveal the content.
                if (width != popupWidth) {
                    // 宽度不一致
                    if (popup.isShowing()) {
                        popup.dismiss();
                    }
                    //重新修正位置偏移
                    int id = oldXOff;
                    // Only "top" recomputes x from the new width; for example, width 240 with an
                    // anchor of 100 gives -120 + 50 = -70. Other directions keep the old x offset.
                    switch (direction) {
                        case "top":
                            id = -width / 2 + pivotX / 2;
                        default:
                            break;
                    }

                    show(anchor, id + xOff, oldYOff + yOff);
                }
                // Reached on both paths, so the content always becomes visible once the callback
                // fires.
                contentView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Defaults to an application panel window type.
     */
    public void show(View anchor, int xOff, int yOff) {
        show(anchor, xOff, yOff, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
    }

    public void show(View anchor, int xOff, int yOff, int type) {
        // The window type must be set before the popup is shown to take effect.
        PopupWindowCompat.setWindowLayoutType(popup, type);
        popup.showWhenAttached(anchor, xOff, yOff);
    }

    /**
     * Builds the close handler from the model's listener, falling back to dismiss, then binds the
     * model and handler to the popup in one step.
     */
    public void setBubbleContent(GOBubbleModel model) {
        final GOBubbleModel fModel = model;
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fModel.closeListener != null) {
                    fModel.closeListener.onClick(GOBubble.this);
                } else {
                    dismiss();
                }
            }
        };
        GOPopupModel popModel = new GOPopupModel(fModel, closeListener);
        popup.bindModel(popModel);
    }

    public void setBubbleContent(String text, @ColorInt int txtColor, String subText,
                                 int subTexColor, boolean cancelable, GOBubbleCloseListener closeListener) {
        // Passes no left image URL, resource -1, no left view and a size of 0 by 0; cancelable
        // becomes the close-button visibility flag.
        setContent(text, txtColor, subText, subTexColor, "", -1, null,
                0, 0, cancelable, closeListener);
    }

    public final void setContent(String text, @ColorInt int txtColor, String subText, int subTexColor,
                            String leftUrl, int leftRes, View leftView, int leftW, int leftH,
                            boolean closeBtnVisible, final GOBubbleCloseListener closeListener) {

        // All content, the left view options and the close handler are applied together; a null
        // close listener again falls back to dismiss.
        popup.configureBubble(text, txtColor, subText, subTexColor, leftUrl, leftRes, leftView,
                leftW, leftH, closeBtnVisible, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (closeListener != null) {
                            closeListener.onClick(GOBubble.this);
                        } else {
                            dismiss();
                        }
                    }
                });
    }
}
