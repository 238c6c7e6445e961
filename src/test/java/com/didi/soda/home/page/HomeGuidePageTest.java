package com.didi.soda.home.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.didi.rfusion.widget.button.RFMainButton;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.ClickUtils;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.home.manager.CustomerDialogShownManager;
import com.didi.soda.home.manager.CustomerGuideManager;
import com.didi.soda.home.topgun.manager.HomePartitionFeedRepo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.function.Supplier;

import localapi.LocalApiServer;

/** A first start: once the home's first screen stands, the guide opens over it; skip leaves the page a link opened. A guide page a link opened closes on skip. */
@RunWith(RobolectricTestRunner.class)
public class HomeGuidePageTest {

    private LocalApiServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws IOException {
        server = LocalApiServer.start(0);
        // A new process: what the main screens of earlier tests left in the home's managers is gone.
        CustomerDialogShownManager.getInstance().release();
        CustomerGuideManager.getInstance().release();
        // The feed repo lives as long as the app: an earlier test's main screen may have left its queues waiting
        // on an answer that never came, and the guide opens only once the feed has answered.
        RepoFactory.unregister(HomePartitionFeedRepo.class);
    }

    @After
    public void stop() {
        controller.destroy();
        server.stop();
    }

    private static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 250 && what.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return what.get();
    }

    @Test
    public void theGuideShowsOnAFirstStartAndSkipLeavesThePageALinkOpened() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gsodacustomer://settingPage"))).setup();
        MainActivity main = controller.get();
        View skip = waitFor(() -> {
            View view = main.findViewById(R.id.skip_area);
            return view != null && view.getVisibility() == View.VISIBLE ? view : null;
        });
        assertNotNull(skip);
        assertEquals("Log in with DiDi", ((RFMainButton) main.findViewById(R.id.login_button)).getText().toString());
        assertTrue(CustomerSystemUtil.hasShownGuide());

        // A tap counts 500 ms after the last one (ClickUtils), whose time an earlier test's clock
        // may have left ahead of this test's.
        ReflectionHelpers.setStaticField(ClickUtils.class, "sLastClickTime", 0L);
        skip.performClick();
        assertNotNull(waitFor(() -> main.findViewById(R.id.skip_area) == null ? main : null));
        assertEquals("SettingMainPage", main.getPageInstrument().getTopPage().getClass().getSimpleName());
    }

    @Test
    public void skipClosesTheGuidePageALinkOpened() throws InterruptedException {
        CustomerSystemUtil.setHasShownGuide(true);
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gsodacustomer://guidePage"))).setup();
        MainActivity main = controller.get();
        View skip = waitFor(() -> main.findViewById(R.id.skip_area));
        ReflectionHelpers.setStaticField(ClickUtils.class, "sLastClickTime", 0L);
        skip.performClick();
        assertNotNull(waitFor(() -> main.findViewById(R.id.skip_area) == null ? main : null));
        assertEquals("CustomerMainPage", main.getPageInstrument().getTopPage().getClass().getSimpleName());
    }
}
