/*
 * The app-wide loading veil: one loading view over the whole content of the page's activity,
 * which takes the touches while it shows. withBox shows the animation on its rounded box; a second
 * showLoading while one shows changes nothing. hideLoading takes it away. The dialogs show on the
 * screen of the page (navigator) that asks for them.
 */
package com.didi.soda.customer.foundation.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.FrameLayout;

import com.didi.app.nova.skeleton.INavigator;
import com.didi.app.nova.skeleton.Page;
import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.go_design.widget.loading.GOLoadingView;
import com.didi.rfusion.widget.dialog.RFDialog;
import com.didi.rfusion.widget.dialog.RFDialogInterface;
import com.didi.soda.customer.R;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Keeps at most one touch-blocking loading veil, tracked through a static weak reference:
 * showLoading adds it to the top of the activity's content frame, and hideLoading removes it and
 * clears the reference. The dialog methods find an activity, either unwrapped from a context or
 * taken from a Page navigator, and build an RFDialog on it. The two-button dialogs share one
 * vertical layout builder. A call that finds no activity shows nothing.
 */
public final class GlobalLoadingUtil {

    /**
     * Weak, so the veil does not keep a finished activity alive; it is the only handle hideLoading
     * has on the veil.
     */
    private static WeakReference<View> sLoading;

    private GlobalLoadingUtil() {
    }

    public static void showLoading(ScopeContext scopeContext, boolean withBox) {
        // Only a veil still attached to a parent counts as showing; a cleared reference or a
        // detached veil lets a new one be built.
        if (sLoading != null && sLoading.get() != null && sLoading.get().getParent() != null) {
            return;
        }
        // With a null scope, or a context that wraps no activity, nothing is shown and a later
        // hideLoading has nothing to remove.
        Activity activity = scopeContext == null ? null : activityOf(scopeContext.getContext());
        if (activity == null) {
            return;
        }
        // Added last to the content frame, so the veil draws above every view already there.
        ViewGroup content = activity.findViewById(android.R.id.content);
        GOLoadingView loading = new GOLoadingView(activity);
        loading.setShowPartMask(withBox);
        FrameLayout veil = new FrameLayout(activity);
        // A clickable view consumes the touches it receives, so views under the veil get none
        // while it shows.
        veil.setClickable(true);
        veil.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        content.addView(veil, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        sLoading = new WeakReference<>(veil);
    }

    public static void hideLoading() {
        View veil = sLoading == null ? null : sLoading.get();
        if (veil != null && veil.getParent() instanceof ViewGroup) {
            ((ViewGroup) veil.getParent()).removeView(veil);
        }
        // Cleared in every case, so the next showLoading always builds a fresh veil.
        sLoading = null;
    }

    private static Activity activityOf(Context context) {
        // An Activity is itself a ContextWrapper, so it is checked inside the loop. For example, a
        // ContextThemeWrapper around an activity gives up the activity after one getBaseContext
        // step. A chain that ends in a plain Context gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Shows content in a dialog on the page's screen; onClosed gets the dialog when it closes. */
    public static void showAlert(String content, ScopeContext scopeContext, Function1<RFDialog, Unit> onClosed) {
        Activity activity = scopeContext == null ? null : activityOf(scopeContext.getContext());
        if (activity == null) {
            return;
        }
        RFDialog dialog = new RFDialog(activity);
        TextView text = new TextView(activity);
        text.setText(content);
        dialog.setContentView(text);
        // Runs on every dismissal, whether it comes from a button, the back key or code.
        dialog.setOnDismissListener(closed -> onClosed.invoke(dialog));
        dialog.show();
    }

    /**
     * A title, a text and two buttons (confirm, cancel); each closes the dialog, then runs its
     * listener.
     */
    public static void showConfirmDialog(INavigator navigator, RFDialogInterface.OnClickListener onPositive,
                                         RFDialogInterface.OnClickListener onNegative, String title, String desc) {
        // Only a Page navigator yields an activity; with any other navigator no dialog shows and
        // neither listener ever runs.
        Activity activity = navigator instanceof Page ? ((Page) navigator).getActivity() : null;
        if (activity == null) {
            return;
        }
        RFDialog dialog = new RFDialog(activity);
        dialog.setContentView(dialogContent(activity, title, desc,
                activity.getString(R.string.customer_dialog_confirm), v -> {
                    dialog.dismiss();
                    // This listener receives the dialog, while the notification dialog's listeners
                    // receive the clicked view.
                    onPositive.onClick(dialog);
                },
                activity.getString(R.string.customer_dialog_cancel), v -> {
                    dialog.dismiss();
                    onNegative.onClick(dialog);
                }));
        dialog.show();
    }

    /**
     * Asks the user to allow notifications: confirm and later each close the dialog, then run their
     * listener. Answers whether the dialog shows.
     */
    public static boolean showNotificationGuideDialog(Context context, INavigator navigator,
                                                      View.OnClickListener onConfirm, View.OnClickListener onLater) {
        // Unlike showConfirmDialog, this falls back to the given context when the navigator is not
        // a Page.
        Activity activity = navigator instanceof Page ? ((Page) navigator).getActivity() : activityOf(context);
        if (activity == null) {
            return false;
        }
        RFDialog dialog = new RFDialog(activity);
        dialog.setContentView(dialogContent(activity, activity.getString(R.string.customer_notification_guide_title),
                activity.getString(R.string.customer_notification_guide_desc),
                activity.getString(R.string.customer_notification_guide_confirm), v -> {
                    dialog.dismiss();
                    onConfirm.onClick(v);
                },
                activity.getString(R.string.customer_dialog_cancel), v -> {
                    dialog.dismiss();
                    onLater.onClick(v);
                }));
        dialog.show();
        return true;
    }

    private static View dialogContent(Activity activity, String title, String desc, String positive,
                                      View.OnClickListener onPositive, String negative, View.OnClickListener onNegative) {
        // Stacks the views top to bottom as title, description, positive text and negative text;
        // the two last ones carry the click listeners.
        android.widget.LinearLayout layout = new android.widget.LinearLayout(activity);
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        for (String line : new String[]{title, desc}) {
            TextView text = new TextView(activity);
            text.setText(line);
            layout.addView(text);
        }
        TextView yes = new TextView(activity);
        yes.setText(positive);
        yes.setOnClickListener(onPositive);
        layout.addView(yes);
        TextView no = new TextView(activity);
        no.setText(negative);
        no.setOnClickListener(onNegative);
        layout.addView(no);
        return layout;
    }
}
