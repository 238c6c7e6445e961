package com.didi.payment.kycservice.platform;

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

import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/** The KYC result page shows the signed-in user's pending KYC with the steps left to do. */
@RunWith(RobolectricTestRunner.class)
public class KycPlatformResultActivityTest {

    private LocalApiServer server;

    @Before
    public void start() throws Exception {
        server = LocalApiServer.start(0);
        Robolectric.setupContentProvider(ApplicationContextProvider.class);
        LoginStore.getInstance().saveLoginInfo("t-1", "u-kyc", "11987654321", "+55", "BR");
    }

    @After
    public void stop() {
        server.stop();
        LoginStore.getInstance().loginOutClean();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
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
    public void resultPageShowsThePendingSteps() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DRouter.build("99pay://one/kyc_platform_result?task_id=t-9").start(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(KycPlatformResultActivity.class.getName(), started.getComponent().getClassName());

        KycPlatformResultActivity page = Robolectric.buildActivity(KycPlatformResultActivity.class, started).setup().get();
        View root = page.findViewById(android.R.id.content);
        waitFor(() -> texts(root).contains("Add a card"));

        assertTrue(texts(root), texts(root).contains("We are reviewing your data"));
        assertTrue(texts(root), texts(root).contains("Set your pay password"));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/api/v0/kyc/task/check")
                && r.body.contains("\"task_id\":\"t-9\"")));
    }
}
