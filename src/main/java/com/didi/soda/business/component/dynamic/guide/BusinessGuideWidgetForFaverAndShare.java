/*
 * Shows a guide overlay that highlights a view passed in by the caller and dismisses itself on a
 * tap. initView inflates the layout and wires the close button and the root container to the same
 * dismissal steps. setContainerView copies the target view's screen position and size onto the
 * highlight box and gives the tip equal side margins. Dismissal hides the overlay, writes true
 * into the BusinessOpenStateManager repo, then calls the listener set through
 * setOnDismissListener, if there is one.
 */
package com.didi.soda.business.component.dynamic.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.soda.business.manager.BusinessOpenStateManager;
import com.didi.soda.customer.R;
import com.didi.soda.customer.repo.RepoFactory;

public class BusinessGuideWidgetForFaverAndShare extends ConstraintLayout {
    public static final String TAG = "BusinessGuideWidgetForFaverAndShare";

    public interface OnDismissListener {
        void onDismiss();
    }

    public LinearLayout searchContainer;
    public RelativeLayout tipLayout;
    public View containerView;
    public Context context;
    public OnDismissListener dismissListener;

    public BusinessGuideWidgetForFaverAndShare(@NonNull Context context) {
        this(context, null);
    }

    public BusinessGuideWidgetForFaverAndShare(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BusinessGuideWidgetForFaverAndShare(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Hides the overlay before recording the state and notifying, so the listener runs with the
     * widget already GONE. The listener is called even when setVisibility returned early because
     * the widget was already hidden.
     */
    private void onCloseClicked(View view) {
        setVisibility(GONE);
        RepoFactory.getRepo(BusinessOpenStateManager.class).setValue(true);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Same steps as onCloseClicked, so a tap anywhere on the root container dismisses the guide
     * just as the close button does.
     */
    private void onRootClicked(View view) {
        setVisibility(GONE);
        RepoFactory.getRepo(BusinessOpenStateManager.class).setValue(true);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void initView() {
        // Attaching to this view (last argument true) makes the inflated tree a child of this
        // widget, so the findViewById calls below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.customer_business_guide_faver_and_share_view, this, true);
        searchContainer = findViewById(R.id.customer_fl_business_search_container_guide);
        tipLayout = findViewById(R.id.customer_tip_layout_guide);
        findViewById(R.id.customer_giv_close).setOnClickListener(v -> onCloseClicked(v));
        findViewById(R.id.customer_business_guide_root_container).setOnClickListener(v -> onRootClicked(v));
    }

    /**
     * Must run after containerView has been laid out; before that its width, height and screen
     * location are zero and the highlight collapses. The coordinates are screen-absolute, so they
     * line up only when this widget itself starts at the screen's top-left.
     */
    public void setContainerView(View containerView ) {
        this.containerView = containerView;
        int[] rawLocation = new int[2];
        containerView.getLocationOnScreen(rawLocation);

        int leftMargin = rawLocation[0];
        int topMargin = rawLocation[1];

        // The cast requires searchContainer's parent in the inflated layout to be a
        // ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) searchContainer.getLayoutParams();
        params.width = this.containerView.getWidth();
        params.height = this.containerView.getHeight();
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        searchContainer.setLayoutParams(params);

        ConstraintLayout.LayoutParams tipParams = (ConstraintLayout.LayoutParams) tipLayout.getLayoutParams();

        int screenWidth = DisplayUtils.getScreenWidth(context);
        // The gap to the right of the container is reused on both sides: a 1080 px screen with the
        // container at x 40 and width 1000 gives 1080 - 1040 = 40 px left and right.
        int tipMargin = screenWidth - (leftMargin + this.containerView.getWidth());
        tipParams.leftMargin = tipParams.rightMargin = tipMargin;
        tipLayout.setLayoutParams(tipParams);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * The early return skips a repeated framework call for an unchanged value; unlike
     * BusinessGuideWidgetTop, this override notifies nobody.
     */
    @Override
    public void setVisibility(int visibility) {
        if (getVisibility() == visibility) {
            return;
        }
        super.setVisibility(visibility);
    }
}
