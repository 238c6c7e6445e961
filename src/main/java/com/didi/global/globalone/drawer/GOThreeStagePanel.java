/*
 * Wraps a GOMultiStageBasePanel in an inflated layout with a handle, title text, content area and
 * dimming mask, and settles the sheet into an expanded, peeked or hidden position when a touch
 * ends. During a drag, the nested-scroll callback stores the current offset in deltaY and fades
 * the mask. On finger up or cancel, the dispatch callback compares the drag with downY and
 * scrollThreshold, chooses expand, peek, hide or restore, and reports through
 * OnExpandAndPeekListener. showPanel has to run first: after layout it fills defaultPeekY and
 * bottomPanelHeight, which both the release logic and the mask fade read.
 */
package com.didi.global.globalone.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.global.globalone.R;
import com.didi.global.globalone.util.UiUtils;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.omega.sdk.Omega;

/**
 * 支持三态的PANEL，PANEL结构
 * -------
 * | handler|
 * |-------|
 * | contentView |
 * | |
 * -----------
 */
public class GOThreeStagePanel extends RelativeLayout {

    /**
     * Inner draggable sheet, found by id in init; it reports drag offsets and carries out expand,
     * peek, hide and status updates.
     */
    public GOMultiStageBasePanel wrapperPanel;
    /**
     * handle
     */
    public FrameLayout handleGroup;
    public View handMark;
    /**
     * top message
     */
    public TextView messageView;
    /**
     * content
     */
    public FrameLayout panelViewContent;

    public LinearLayout panelContent;

    public LinearLayout contentLayout;
    /**
     * mark view
     */
    public View maskLayer;

    public View titleMaskView;
    public ImageView titleMaskArrow;
    public TextView titleMaskText;

    public Context context;
    /**
     * bound view
     */
    public View boundView;
    /**
     * panel heigt
     */
    public int panelHeight = 0;
    /**
     * touch scroll limit
     */
    public int scrollThreshold = 48;
    /**
     * touch slide delta value;
     */
    public float deltaY = 0;
    /**
     * 0:no direction, 1:up, 2:down
     */
    public int scrollDirection = 0;

    /**
     * Caps the peek content at this share of the measured sheet height in getDefaultHeight; the
     * mask fade uses 1 minus this ratio as a fallback cutoff.
     */
    public float peekHeightRatio = 0.7f;
    public float bottomHeightRatio = 0.3f;
    /**
     * default estimate peek position graph
     */
    public int defaultPeekY;

    /**
     * Hidden-position offset that showPanel fills from getBottomHeight; the down-swipe hide passes
     * it to hiden, and the up-swipe peek test compares against it.
     */
    public int bottomPanelHeight;

    /**
     * Last measured height of wrapperPanel, refreshed by getBottomHeight and getDefaultHeight; it
     * stays zero until the task posted by showPanel runs.
     */
    public int maxHeight = 0;
    /**
     * show the floating top title
     */
    public boolean showTitleMask;


    public final Logger logger = LoggerFactory.getLogger("GOThreeStagePanel");

    public GOThreeStagePanel(@NonNull Context context) {
        super(context);
        init(context);
    }

    public GOThreeStagePanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public GOThreeStagePanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void log(String message) {
        logger.info(" ---- " + message);
    }

    /**
     * Starts at -1, so the first release with deltaY of zero or less always differs from it and
     * triggers onExpand.
     */
    public float previousDeltaY = -1;

    /**
     * Every constructor calls this. It inflates the layout into this view and wires both
     * wrapperPanel callbacks, so it must finish before any other method touches the child views.
     */
    public final void init(final Context context) {
        this.context = context;
        // Replaces the field's initial 48 with 24dp in pixels, which is 72 px at density 3.
        scrollThreshold = UiUtils.dip2px(context, 24f);
        // attachToRoot is true, so the returned view is this panel, and the lookups that follow
        // search its inflated children.
        View parentView = LayoutInflater.from(context).inflate(R.layout.go_multistage_panel_layout, this, true);
        handleGroup = parentView.findViewById(R.id.handle_group);
        handMark = parentView.findViewById(R.id.hand_mark);
        messageView = parentView.findViewById(R.id.message_view);
        contentLayout = (LinearLayout) parentView.findViewById(R.id.content_ll);
        panelContent = (LinearLayout) parentView.findViewById(R.id.panel_content_ll);
        panelViewContent = (FrameLayout) parentView.findViewById(R.id.panel_view_content);
        maskLayer = findViewById(R.id.mask_layer);
        // The mask starts fully transparent and darkens only through
        // executeMaskLayerAlphaAnimation.
        maskLayer.setAlpha(0f);

        /*********************
         * 核心控件初始化
         **********************/
        wrapperPanel = (GOMultiStageBasePanel) findViewById(R.id.wrapper);

        /*********************
         * title mask
         */
        titleMaskView = parentView.findViewById(R.id.title_mask_vg);
        titleMaskArrow = parentView.findViewById(R.id.title_mask_arrow_down);
        titleMaskText = parentView.findViewById(R.id.title_mask_text);



        // Only the raw-event hook does work here: ACTION_DOWN records downY, and ACTION_UP or
        // ACTION_CANCEL decides where the sheet settles. The deltaY it reads comes from the
        // nested-scroll callback registered below.
        wrapperPanel.registerWrapperDispatchEvent(new GOMultiStageBasePanel.INestChildDispatchTouchEvent() {
            @Override
            public void dispatchWrapperOrigineTouchEvent(MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        float moveY = event.getY();
                        // A move counts as a swipe only beyond scrollThreshold; with a 72 px
                        // threshold, a 50 px drag is neither up nor down and falls to the restore
                        // branch.
                        float yDiff = Math.abs(moveY - downY);

                        boolean isSlideUp = moveY < downY && yDiff > scrollThreshold;
                        boolean isSlideDown = moveY > downY && yDiff > scrollThreshold;

                        // A status of 0 makes the restore branches below use getBottomHeight as
                        // the target offset; any other status restores to defaultPeekY.
                        int panelStatus = wrapperPanel.getShowState();
                        int defalutH = defaultPeekY;
                        int bottomH = bottomPanelHeight;

                        log("SCROLL_DIRECTION======== deltaY=" + deltaY + "/ status=" + panelStatus + "/ defalutH=" + defalutH + "? bottomH=" + bottomH
                                + "？ SCROLL_DIRECTION=" + scrollDirection);
                        log("SCROLL_DIRECTION======== mPanelHight=" + panelHeight + "、 isCanScrollUp=" + isCanScrollUp());

                        log("SCROLL_DIRECTION" + "  downY=" + downY + "/ moveY =" + moveY + "/ yDiff=" + yDiff
                                + "/ isSlideUp=" + isSlideUp + "/ isSlideDown=" + isSlideDown);
                        //deltaY 不大于 0 且与上次不同时，直接回调展开
                        if (deltaY <= 0 && deltaY != previousDeltaY) {
                            if (expandAndPeekListener != null) {
                                expandAndPeekListener.onExpand();
                            }
                            // Recording the offset means that a second release at the same
                            // non-positive offset, for example two releases at 0, skips this early
                            // expand and runs the checks below.
                            previousDeltaY = deltaY;
                            return;
                        } else {
                            previousDeltaY = deltaY;
                        }

                        // A tap with no travel, or an offset no greater than wrapperPanel's lock
                        // top limit, leaves the sheet where it is.
                        if (yDiff == 0 || deltaY <= wrapperPanel.getLockTopLimit()) {
                            log("SCROLL_DIRECTION" + "  break");
                            break;
                        }
                        //the drawer can't be scroll up
                        if (!isCanScrollUp()) {
                            break;
                        }
                        /*
                         * panel滑动到中间区域，控制收起或者复位
                         */
                        if (isSlideUp) {
                            log(" 向上滑动");
                            scrollDirection = 1;
                            //到达展开区域
                            if (deltaY < defalutH - scrollThreshold && isCanScrollUp()) {
                                // Smaller offsets mean the sheet sits higher. With defaultPeekY
                                // 800 and a threshold of 72, an up swipe ending at any offset
                                // below 728 expands.
                                wrapperPanel.expand(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (expandAndPeekListener != null) {
                                            expandAndPeekListener.onExpand();
                                            // The tracking event is recorded only when a listener
                                            // is set.
                                            Omega.trackEvent("ibt_gp_bubble_list_category_align_page_sw");
                                        }
                                    }
                                });
                                log("onNestChildScrollRelease=====up=== expand");

                            } else {
                                //到达收起区域
                                if (deltaY < bottomH - scrollThreshold) {
                                    // Reached when the up swipe stops short of the expand zone. An
                                    // offset more than the threshold above bottomPanelHeight snaps
                                    // to the peek offset; anything nearer the bottom restores the
                                    // current status.
                                    log("onNestChildScrollRelease======up== peek");
                                    wrapperPanel.peek(defalutH, new Runnable() {
                                        @Override
                                        public void run() {
                                            if (expandAndPeekListener != null) {
                                                expandAndPeekListener.onPeek();
                                            }
                                        }
                                    });
                                } else {
                                    log("onNestChildScrollRelease=====up=== current");
                                    int defaultHight = panelStatus == 0 ? getBottomHeight() : defalutH;

                                    wrapperPanel.updateStatus(panelStatus, defaultHight);
                                }
                            }
                        } else if (isSlideDown) {//down
                            log("向下滑动");
                            scrollDirection = 2;
                            //到达隐藏区域
                            if (deltaY > defalutH + scrollThreshold) {
                                // A down swipe that ends more than scrollThreshold below the peek
                                // offset hides the sheet at bottomPanelHeight. Hiding also reports
                                // onPeek, because the listener has no separate hidden callback.
                                log("onNestChildScrollRelease====down==== hiden");
                                wrapperPanel.hiden(bottomH, new Runnable() {
                                    @Override
                                    public void run() {
                                        if (expandAndPeekListener != null) {
                                            expandAndPeekListener.onPeek();
                                        }
                                    }
                                });

                            } else {
                                // With a threshold of 72, an offset of 100 peeks and an offset of
                                // 60 restores the current status.
                                if (deltaY > scrollThreshold) {
                                    log("onNestChildScrollRelease====down==== peek");
                                    wrapperPanel.peek(defalutH, new Runnable() {
                                        @Override
                                        public void run() {
                                            if (expandAndPeekListener != null) {
                                                expandAndPeekListener.onPeek();
                                            }
                                        }
                                    });
                                } else {
                                    log("onNestChildScrollRelease====down==== current");
                                    int defaultHight = panelStatus == 0 ? getBottomHeight() : defalutH;
                                    wrapperPanel.updateStatus(panelStatus, defaultHight);
                                }

                            }
                        } else {
                            // Neither direction passed the threshold, so the sheet goes back to
                            // its current status.
                            scrollDirection = 0;
                            log("onNestChildScrollRelease======= current");
                            int defaultHight = panelStatus == 0 ? getBottomHeight() : defalutH;
                            wrapperPanel.updateStatus(panelStatus, defaultHight);
                        }
                }
            }

            @Override
            public void dispatchWrapperTouchEvent(MotionEvent event) {
            }
        });


        /*******************************
         * 嵌套滑动监听
         *********************************/
        wrapperPanel.registerNestScrollChildCallback(new GOMultiStageBasePanel.INestChildScrollChange() {
            @Override
            public void onNestChildScrollChange(float deltaY, float velocityY) {
                log("onNestChildScrollChange deltaY = " + deltaY + "/ velocityY=" + velocityY + "/ ? ");
                // This only stores the offset, so when the release arrives deltaY holds the last
                // offset reported during the drag.
                GOThreeStagePanel.this.deltaY = deltaY;
                executeMaskLayerAlphaAnimation(GOThreeStagePanel.this.deltaY);
            }

            @Override
            public void onNestScrollingState(int state) {
            }

            @Override
            public void onNestChildHorizationScroll(MotionEvent event, float dX, float dy) {
            }

            @Override
            public void onFingerUp(float deltaVaule) {

            }

            @Override
            public void onNestChildScrollRelease(float deltaY, int state) {

                log("onNestChildScrollRelease deltaY = " + deltaY + "/ velocityY=" + state + "/ ");

            }


        });


        wrapperPanel.setSheetDirection(2);

        // The cast needs wrapperPanel's parent in the layout to be a FrameLayout; the 54dp top
        // margin keeps the sheet below this view's top edge.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) wrapperPanel.getLayoutParams();
        params.topMargin = UiUtils.dip2px(context, 54);
        wrapperPanel.setLayoutParams(params);
    }

    /**
     * 计算bottom的高度
     */
    private int getBottomHeight() {
        // Returns the hidden offset: the measured sheet height minus 70dp, so 2000 px at density 3
        // gives 2000 - 210 = 1790. It needs a laid-out sheet, otherwise the result is negative.
        maxHeight = wrapperPanel.getMeasuredHeight();
        int bottom_h = (int) (maxHeight * bottomHeightRatio);
        log("===========getBottomHight  =" + bottom_h);
        return maxHeight - UiUtils.dp2px(context, 70);
    }

    /**
     * 计算默认的寄焦位置的高度
     */
    private int getDefaultHeight() {
        // Returns the peek offset: content shows at its own height, capped at peekHeightRatio of
        // the sheet. For a 2000 px sheet the cap is 1400, so 900 px of content gives 1100 and 1600
        // px gives 600.
        maxHeight = wrapperPanel.getMeasuredHeight();
        int default_h = (int) (maxHeight * peekHeightRatio);

        int contentH = contentLayout.getMeasuredHeight();
        panelHeight = contentH;
        if (panelHeight < default_h) {
            default_h = panelHeight;
        }
        log("===========deault hight =" + default_h + "、 messageH=/ contentH="
                + contentH + "? real_h=" + panelHeight + "/ maxH =" + maxHeight);
        return maxHeight - default_h;
    }

    public OnExpandAndPeekListener expandAndPeekListener;

    /**
     * 状态变化回调接口
     */
    public interface OnExpandAndPeekListener {
        public void onExpand();

        public void onPeek();
    }

    /**
     * The listener may be null, since every call site checks for null before invoking it.
     */
    public void setOnExpandAndPeekListener(OnExpandAndPeekListener listener) {
        expandAndPeekListener = listener;
    }

    public void setShowTitleMask(boolean show) {
        showTitleMask = show;
    }

    /**
     * get default hight
     */
    private int getDefaultTranslationY() {
        return getDefaultHeight();
    }


    /**
     * showPanel makes the bound view visible and uses its message queue to time measurement, so
     * this must be called before showPanel.
     */
    public void bindView(View alphaView) {
        this.boundView = alphaView;
    }

    /**
     * Always returns true, so the scroll-up checks in the release handler never stop it.
     */
    public final boolean isCanScrollUp() {
        return true;
    }

    /**
     * execte the mark layer alpha animation
     *
     * @param deltaVaule deltaY vaule
     */
    public void executeMaskLayerAlphaAnimation(float deltaVaule) {
        // An offset of zero or less means the sheet is fully open, so the mask takes its darkest
        // value, 0.7.
        if (deltaVaule <= 0) {//slide up
            maskLayer.setAlpha(0.7f);
        } else if (deltaVaule >= defaultPeekY && defaultPeekY > 0) {
            maskLayer.setAlpha(0f);
        } else if (defaultPeekY <= 0 && deltaVaule >= maxHeight * (1 - peekHeightRatio)) {
            maskLayer.setAlpha(0f);
        } else if (deltaVaule < defaultPeekY && defaultPeekY > 0) {
            // Between fully open and peek, alpha falls linearly: defaultPeekY 1100 with offset 550
            // gives 0.7 × 0.5 = 0.35. When defaultPeekY is zero and the offset is under the
            // fallback cutoff, no branch matches and the alpha stays as it was.
            float alpha = 0.7f * ((defaultPeekY - deltaVaule) / defaultPeekY);
            maskLayer.setAlpha(alpha);
        }

    }

    /*************************
     * api and touch listener
     ************************/
    public void setTitle(String title) {
        messageView.setText(title);
    }

    public void setTitleMaskText(String text) {
        titleMaskText.setText(text);

    }

    public float downY = 0;

    public LinearLayout getContentView() {
        return panelContent;
    }

    public void showPanel(boolean launchBack) {
        // launchBack becomes wrapperPanel's touch-dispatch lock, and boundView must already be set
        // through bindView because it is dereferenced below.
        wrapperPanel.setVisibility(VISIBLE);

        wrapperPanel.setLockDispatchTouchEvent(launchBack);
        maskLayer.setVisibility(VISIBLE);

        boundView.setVisibility(View.VISIBLE);
        // Posting defers the work until after layout, when getMeasuredHeight returns real sizes.
        // The sheet then peeks with 400 as its last argument, and the offsets used on release are
        // stored.
        boundView.post(new Runnable() {
            @Override
            public void run() {
                int defalutTranslation = getDefaultTranslationY();
                log("showEstimateWithAnimation ----current " + defalutTranslation);
                wrapperPanel.peek(defalutTranslation, null, 400);
                // Until this runs, defaultPeekY and bottomPanelHeight are zero, so a release
                // before then compares against zero offsets.
                defaultPeekY = defalutTranslation;
                bottomPanelHeight = getBottomHeight();
            }
        });
    }
}
