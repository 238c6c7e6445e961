package com.didi.payment.utilities.installment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.didi.payment.base.exts.ApplicationContextProvider;
import com.didi.unifylogin.store.LoginStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/**
 * The installment entry: a first visit goes to the guide; once the guide was seen, to the
 * installment home, which asks a user with no pay password to set one.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallmentFlowTest {

    private LocalApiServer server;
    /** The pages the test opened, closed after it so none stays the top activity of the next. */
    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = LocalApiServer.start(0);
        Robolectric.setupContentProvider(ApplicationContextProvider.class);
        LoginStore.getInstance().saveLoginInfo("t-1", "u-inst", "11987654321", "+55", "BR");
    }

    @After
    public void stop() {
        for (ActivityController<? extends Activity> page : pages) {
            page.pause().stop().destroy();
        }
        server.stop();
        LoginStore.getInstance().loginOutClean();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Intent enter() throws InterruptedException {
        Activity host = setup(Robolectric.buildActivity(Activity.class));
        DRouter.build("99pay://one/ddw_installment_enter").start(host);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }

    private <T extends Activity> T setup(ActivityController<T> page) {
        pages.add(page);
        return page.setup().get();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void entryShowsTheGuideFirstThenTheHomeWithThePasswordTask() throws Exception {
        Intent first = enter();
        assertEquals(InstallmentGuideActivity.class.getName(), first.getComponent().getClassName());
        InstallmentGuideActivity guide = setup(Robolectric.buildActivity(InstallmentGuideActivity.class, first));
        View guideRoot = guide.findViewById(android.R.id.content);
        waitFor(() -> server.requests().stream().anyMatch(r -> r.path.equals("/api/v0/promo/component/upload")));
        assertTrue(texts(guideRoot), texts(guideRoot).contains("Pay in installments with 99Pay"));

        Intent second = enter();
        assertEquals(InstallmentMainActivity.class.getName(), second.getComponent().getClassName());
        InstallmentMainActivity home = setup(Robolectric.buildActivity(InstallmentMainActivity.class, second));
        View homeRoot = home.findViewById(android.R.id.content);
        waitFor(() -> texts(homeRoot).contains("Set your pay password"));
        assertTrue(texts(homeRoot), texts(homeRoot).contains("Pix in installments"));
        assertTrue(texts(homeRoot), texts(homeRoot).contains("Set your pay password"));
    }
}
