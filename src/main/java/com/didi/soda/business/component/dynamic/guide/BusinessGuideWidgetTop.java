/*
 * Shows a guide overlay that highlights a view passed in by the caller and dismisses itself on a
 * tap. initView inflates the layout and routes the close button and the root container to two
 * handlers with the same body. setSearchView copies the target's screen position and size onto the
 * highlight box and sets the tip's side margins. Notifying the listener is left to the
 * setVisibility override, and the click handlers then write true into the BusinessOpenStateManager
 * repo.
 */
package com.didi.soda.business.component.dynamic.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.soda.business.manager.BusinessOpenStateManager;
import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.repo.RepoFactory;

public class BusinessGuideWidgetTop extends ConstraintLayout {
    public static final String TAG = "BusinessGuideWidgetTop";

    public interface OnDismissListener {
        void onDismiss();
    }

    public FrameLayout searchContainer;
    public RelativeLayout tipLayout;
    public View containerView;
    public Context context;
    public OnDismissListener dismissListener;

    public BusinessGuideWidgetTop(@NonNull Context context) {
        this(context, null);
    }

    public BusinessGuideWidgetTop(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BusinessGuideWidgetTop(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /** setVisibility(GONE) tells dismissListener, so the click handlers do not tell it again. */
    private void onCloseClicked(View view) {
        setVisibility(GONE);
        RepoFactory.getRepo(BusinessOpenStateManager.class).setValue(true);
    }

    /**
     * Identical to onCloseClicked, so a tap anywhere on the root container hides the guide and
     * records the same true value as the close button.
     */
    private void onRootClicked(View view) {
        setVisibility(GONE);
        RepoFactory.getRepo(BusinessOpenStateManager.class).setValue(true);
    }

    private void initView() {
        // Attaching to this view (last argument true) puts the inflated tree under this widget,
        // which the findViewById lookups that follow rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.customer_business_guide_top_view, this, true);
        searchContainer = findViewById(R.id.customer_fl_business_search_container_guide);
        tipLayout = findViewById(R.id.customer_tip_layout_guide);
        findViewById(R.id.customer_giv_close).setOnClickListener(v -> onCloseClicked(v));
        findViewById(R.id.customer_business_guide_root_container).setOnClickListener(v -> onRootClicked(v));
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Must run after the target has been laid out, or its size and screen location are zero.
     * Screen-absolute coordinates are used as margins, so they match only when this widget starts
     * at the screen's top-left.
     */
    public void setSearchView(View containerView) {
        this.containerView = containerView;
        int[] rawLocation = new int[2];
        containerView.getLocationOnScreen(rawLocation);

        int leftMargin = rawLocation[0];
        int topMargin = rawLocation[1];

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) searchContainer.getLayoutParams();
        params.width = this.containerView.getWidth();
        params.height = this.containerView.getHeight();
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        searchContainer.setLayoutParams(params);

        ConstraintLayout.LayoutParams tipParams = (ConstraintLayout.LayoutParams) tipLayout.getLayoutParams();

        int screenWidth = DisplayUtils.getScreenWidth(context);
        // The right margin equals the gap to the right of the target: a 1080 px screen with the
        // target at x 24 and width 1032 gives 1080 - 1056 = 24 px.
        tipParams.rightMargin = screenWidth - (leftMargin + this.containerView.getWidth());
        // The left margin is a fixed design dimension, not derived from the target, so the two
        // side margins generally differ.
        tipParams.leftMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40);
        tipLayout.setLayoutParams(tipParams);
    }

    @Override
    public void setVisibility(int visibility) {
        if (getVisibility() == visibility) {
            return;
        }
        // The listener fires on any real change, to VISIBLE as well as GONE. It runs before
        // super.setVisibility, so it still sees the old visibility; an unchanged value returns
        // above without notifying.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.setVisibility(visibility);
    }
}
