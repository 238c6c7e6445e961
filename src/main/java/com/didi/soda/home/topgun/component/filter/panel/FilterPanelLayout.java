/*
 * Hosts the filter panels in one content container and shows at most one at a time, reusing a
 * cached panel for each type. showPanel closes any open panel before opening another, and a second
 * request for the same type just closes it. Panel animation callbacks drive this layout's
 * visibility and dimmed background. Panel confirm and close events reach the outer listener
 * through one shared PanelEventListener.
 */
package com.didi.soda.home.topgun.component.filter.panel;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.didi.soda.customer.R;
import logging.AppLogger;
import com.didi.soda.home.topgun.model.FilterModel;

import java.util.ArrayList;
import java.util.List;

public class FilterPanelLayout extends FrameLayout implements FilterPanel.OnFilterAnimatorListener {

    /**
     * Cache of panels already built, searched by panel type; entries are never removed.
     */
    private List<FilterPanel> panels = new ArrayList<>();
    private FilterPanel currentPanel;
    private FrameLayout contentContainer;
    private static ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Created once and handed to every panel; setOnFilterConfirmListener only swaps its outer
     * listener.
     */
    private PanelEventListener panelEventListener = new PanelEventListener();

    public FilterPanelLayout(Context context) {
        super(context);
        initView();
    }

    public FilterPanelLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FilterPanelLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setOnFilterConfirmListener(OnPanelEventListener listener) {
        this.panelEventListener.mListener = listener;
    }

    public void refreshPanelModels(List<FilterModel> filterModels) {
        // There is nothing to refresh when no panel is open, and cached closed panels are not
        // updated.
        if (currentPanel == null) {
            return;
        }

        for (int i = 0; i < filterModels.size(); i++) {
            FilterModel model = filterModels.get(i);
            // Only the first model whose type matches the open panel is applied.
            if (currentPanel.getFilterModel().mType == model.mType) {
                currentPanel.refreshModel(model);
                break;
            }
        }
    }

    public void showPanel(FilterModel panelModel) {
        // A request for the open panel's type acts as a toggle: the panel closes and nothing new
        // opens.
        if (currentPanel != null && currentPanel.getFilterModel().mType == panelModel.mType) {
            AppLogger.info("TAG", "打开的是同一个筛选");
            closePanel(true);
            return;
        }

        // Read before closePanel clears currentPanel, so the new panel is told whether another
        // panel was open just before.
        boolean hasCurrentPanel = currentPanel != null;
        // 关闭之前的panel
        closePanel(true);

        FilterPanel panel = null;
        for (int i = 0; i < panels.size(); i++) {
            FilterPanel temp = panels.get(i);
            if (panelModel.mType == temp.getPanelType()) {
                panel = temp;
                break;
            }
        }

        if (panel == null) {
            // Types 1, 2 and 3 build recommend, category and grid panels. Any other type opens
            // nothing, though the previous panel has already been closed.
            if (panelModel.mType == 1) {
                panel = new FilterRecommendPanel(getContext());
                panels.add(panel);
            } else if (panelModel.mType == 2) {
                panel = new FilterCategoryPanel(getContext());
                panels.add(panel);
            } else if (panelModel.mType == 3) {
                panel = new FilterGridPanel(getContext());
                panels.add(panel);
            }
        }

        if (panel != null) {
            panel.setOnFilterPanelEvent(panelEventListener);
            panel.setOnFilterAnimatorListener(this);
            panel.show(contentContainer, panelModel, true, hasCurrentPanel);
            currentPanel = panel;
        }
    }

    @Override
    public void onAnimationStart(FilterPanel panel, boolean show) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onAnimationUpdateListener(FilterPanel panel, boolean showAnim, float percent) {
        int colorStart = Color.parseColor("#00000000");
        int colorEnd = Color.parseColor("#AD000000");
        // Blends from fully transparent to black with alpha 0xAD as percent rises from 0 to 1.
        setBackgroundColor((Integer) argbEvaluator.evaluate(percent, colorStart, colorEnd));
    }

    @Override
    public void onAnimationEnd(FilterPanel panel, boolean showAnim) {
        // After a dismiss, the panel's content view is removed. The layout is hidden only when no
        // content is left, so a panel opened during the dismiss keeps it visible.
        if (!showAnim) {
            contentContainer.removeView(panel.getContentView());
            if (contentContainer.getChildCount() == 0) {
                setVisibility(INVISIBLE);
            }
        }
    }

    public void closePanel(boolean animate) {
        if (currentPanel != null) {
            // Dismisses the panel, reports its model as changed, then clears currentPanel. This
            // runs on every close, including background taps and switching panels.
            currentPanel.dismiss(contentContainer, animate);
            panelEventListener.onClose(currentPanel);
            currentPanel = null;
        }
    }

    private void initView() {
        View backgroundView = LayoutInflater.from(getContext())
                .inflate(R.layout.customer_widget_home_filter_panel, this, true);
        contentContainer = backgroundView.findViewById(R.id.customer_ff_home_filter_content);
        // A tap on this layout's own area closes the open panel with animation.
        setOnClickListener(this::onBackgroundClick);
    }

    private void onBackgroundClick(View v) {
        closePanel(true);
    }

    public interface OnPanelEventListener {
        void onConfirmEvent(FilterModel currentFilterModel, boolean isEmptyCouponList);

        void onFilterPanelChanged(FilterModel filterModel);
    }

    private class PanelEventListener implements FilterPanel.OnFilterPanelEvent {
        OnPanelEventListener mListener;

        @Override
        public void onConfirm(FilterPanel panel, boolean dismiss, boolean isEmptyCouponList) {
            // With dismiss set, the close and its change event fire before the confirm event.
            if (dismiss) {
                closePanel(true);
            }
            if (mListener != null) {
                mListener.onConfirmEvent(panel.getFilterModel(), isEmptyCouponList);
            }
        }

        public void onClose(FilterPanel panel) {
            if (mListener != null) {
                mListener.onFilterPanelChanged(panel.getFilterModel());
            }
        }
    }
}
