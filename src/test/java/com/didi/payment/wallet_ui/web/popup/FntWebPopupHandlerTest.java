/*
 * Starts the show_web_popup route from a host activity with a percent-encoded web_url and collects
 * the route's results. The tests check which close-source code each way of closing gives. The
 * close button gives the error code, a closeWebPopup bridge call from the page with source 1 gives
 * success, and a destroyed host or a missing URL gives the internal-error code. A further test
 * checks that a page which loads after a failed attempt and Try again ends up visible. The find
 * helper searches a view tree depth-first for the first view of a given type.
 */
package com.didi.payment.wallet_ui.web.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Result;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.payment.wallet_ui.R;
import com.didi.payment.wallet_ui.web.FntWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FntWebPopupHandlerTest {

    @Test
    public void routeShowsThePageInABottomPopupAndTheCloseButtonAnswers() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Result> results = new ArrayList<>();
        DRouter.build("com.didi://wallet/show_web_popup?web_url=https%3A%2F%2Fpay.example%2Fterms")
                .start(host, results::add);
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        FntWebView web = find(dialog.getWindow().getDecorView(), FntWebView.class);
        // startsWith lets the loaded URL carry anything after that address.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://pay.example/terms"));
        // No result yet: the route answers only when the pop-up closes.
        assertTrue(results.isEmpty());

        dialog.findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(1, results.size());
        // Closing through the close button is reported as the error source, not as success.
        assertEquals(FntWebConstants.WEB_POPUP_CLOSE_SOURCE_ERROR, results.get(0).getInt(FntWebConstants.EXTRA_WEB_POPUP_CLOSE_SOURCE));
    }

    @Test
    public void thePageClosesThePopupThroughTheFintechBaseBridge() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Result> results = new ArrayList<>();
        DRouter.build("com.didi://wallet/show_web_popup?web_url=https%3A%2F%2Fpay.example%2Fterms")
                .start(host, results::add);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        FntWebView web = find(dialog.getWindow().getDecorView(), FntWebView.class);

        // The bridge is the object registered on the web view under the hybrid container's bridge
        // name, the one page script calls.
        Object bridge = shadowOf(web).getJavascriptInterface(FusionWebView.BRIDGE_NAME);
        // invoke is looked up by its four String parameters; setAccessible lets the reflective
        // call go through even when the bridge's class is not public.
        Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class, String.class);
        invoke.setAccessible(true);
        // Module, method, JSON arguments and callback id, in the form a page call sends them; with
        // source 1 the route must answer success.
        invoke.invoke(bridge, "FintechBase", "closeWebPopup", "{\"source\":1}", "cb1");
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertEquals(1, results.size());
        assertEquals(FntWebConstants.WEB_POPUP_CLOSE_SOURCE_SUCCESS, results.get(0).getInt(FntWebConstants.EXTRA_WEB_POPUP_CLOSE_SOURCE));
    }

    @Test
    public void aPopupWhoseActivityIsDestroyedAnswersTheRoute() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        List<Result> results = new ArrayList<>();
        DRouter.build("com.didi://wallet/show_web_popup?web_url=https%3A%2F%2Fpay.example%2Fterms")
                .start(host.get(), results::add);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Taking the host through pause, stop and destroy must dismiss the pop-up and answer the
        // route on its own.
        host.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(1, results.size());
        assertEquals(FntWebConstants.WEB_POPUP_CLOSE_SOURCE_ERROR_INTERNAL,
                results.get(0).getInt(FntWebConstants.EXTRA_WEB_POPUP_CLOSE_SOURCE));
    }

    @Test
    public void routeWithoutUrlAnswersAnInternalError() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Result> results = new ArrayList<>();
        // No looper idle follows: without a URL the route answers at once.
        DRouter.build("com.didi://wallet/show_web_popup").start(host, results::add);

        assertEquals(1, results.size());
        assertEquals(FntWebConstants.WEB_POPUP_CLOSE_SOURCE_ERROR_INTERNAL,
                results.get(0).getInt(FntWebConstants.EXTRA_WEB_POPUP_CLOSE_SOURCE));
    }

    /** A page that failed, was retried with "Try again" and then loaded is shown, not a blank pop-up. */
    @Test
    public void aPageThatLoadsAfterTryAgainIsShown() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DRouter.build("com.didi://wallet/show_web_popup?web_url=https%3A%2F%2Fpay.example%2Fterms").start(host);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        FntWebView web = find(dialog.getWindow().getDecorView(), FntWebView.class);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();

        // A first load fails with a host-lookup error before finishing; the one-second idle runs
        // any delayed work that error handling posts.
        client.onPageStarted(web, url, null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        client.onPageFinished(web, url);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Try again is followed by a clean start and finish, standing for the retried load.
        dialog.findViewById(R.id.btn_try_again).performClick();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // After the successful retry the web view must be visible, not hidden by the earlier
        // error.
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    /**
     * Returns the first match in depth-first order, or null when the tree holds none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
