/*
 * The view binding of layout voip_popup, as view binding makes it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.soda.customer.R;

/**
 * Binds the popup layout: the FrameLayout root and ten views found by id, each a public final
 * field.
 */
public final class VoipPopupBinding {

    private final FrameLayout rootView;
    public final TextView closeIcon;
    public final LinearLayout contentLayout;
    public final LottieAnimationView loadingAnimation;
    public final FrameLayout loadingLayout;
    public final LinearLayout phoneCallLayout;
    public final TextView voipBadge;
    public final FrameLayout voipCallLayout;
    public final TextView voipDescription;
    public final TextView voipSubtitle;
    public final TextView voipTitle;

    /**
     * Stores only what bind passes; no argument is checked, so a view missing from the layout
     * becomes a null field.
     */
    private VoipPopupBinding(FrameLayout rootView, TextView closeIcon, LinearLayout contentLayout,
                             LottieAnimationView loadingAnimation, FrameLayout loadingLayout, LinearLayout phoneCallLayout,
                             TextView voipBadge, FrameLayout voipCallLayout, TextView voipDescription, TextView voipSubtitle,
                             TextView voipTitle) {
        this.rootView = rootView;
        this.closeIcon = closeIcon;
        this.contentLayout = contentLayout;
        this.loadingAnimation = loadingAnimation;
        this.loadingLayout = loadingLayout;
        this.phoneCallLayout = phoneCallLayout;
        this.voipBadge = voipBadge;
        this.voipCallLayout = voipCallLayout;
        this.voipDescription = voipDescription;
        this.voipSubtitle = voipSubtitle;
        this.voipTitle = voipTitle;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static VoipPopupBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and nothing attached, so the root comes back on its own and the
        // inflater has no parent to build its layout params from.
        return inflate(inflater, null, false);
    }

    public static VoipPopupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching; addView attaches the root when attachToParent
        // is true, and needs a non-null parent then.
        View root = inflater.inflate(R.layout.voip_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VoipPopupBinding bind(View rootView) {
        // Arguments are evaluated left to right, so the root's cast runs first and a root that is
        // no FrameLayout fails before any lookup. After that, a null from a missing id passes its
        // cast, while a view of another class under a matching id throws ClassCastException.
        return new VoipPopupBinding((FrameLayout) rootView,
                (TextView) rootView.findViewById(R.id.close_icon),
                (LinearLayout) rootView.findViewById(R.id.content_layout),
                (LottieAnimationView) rootView.findViewById(R.id.loading_animation),
                (FrameLayout) rootView.findViewById(R.id.loading_layout),
                (LinearLayout) rootView.findViewById(R.id.phone_call_layout),
                (TextView) rootView.findViewById(R.id.voip_badge),
                (FrameLayout) rootView.findViewById(R.id.voip_call_layout),
                (TextView) rootView.findViewById(R.id.voip_description),
                (TextView) rootView.findViewById(R.id.voip_subtitle),
                (TextView) rootView.findViewById(R.id.voip_title));
    }
}
