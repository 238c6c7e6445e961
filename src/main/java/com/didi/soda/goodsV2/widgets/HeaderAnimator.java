/*
 * The collapse of the SKU page's header as the list scrolls: its offset (0 expanded, down to the
 * collapsed offset), the collapse fraction, collapsing and expanding with an animation, and who
 * hears of it.
 */
package com.didi.soda.goodsV2.widgets;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.soda.business.widget.HeaderStateListener;

public interface HeaderAnimator {

    void measure();

    void setHeaderStateListener(HeaderStateListener listener);

    float getOffset();

    float getRvMaxHeight();

    void setAnimateAlpha(boolean animateAlpha);

    void collapse(RecyclerView recyclerView);

    void setDependentViewChangedCallback(SkuHeaderAnimator.DependentViewChangedCallback callback);

    void setScopeContext(ScopeContext scopeContext);

    float getCollapsedOffset();

    void setOffset(float offset);

    void expand();

    float getCollapseFraction();

    void setNeedsRemeasure(boolean needsRemeasure);
}
