package com.didi.global.fintech.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.drouter.api.DRouter;
import com.didi.global.fintech.membership.view.viewholder.CountryListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import localapi.LocalApiServer;

/** The country picker as its route opens it: the list comes from the server, not the bundled file. */
@RunWith(RobolectricTestRunner.class)
public class MembershipCountryListTest {

    private LocalApiServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalApiServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void routeOpensThePickerWithTheServersCountries() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DRouter.build("gsodacustomer://membership/country_list").start(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CountryListActivity.class.getName(), started.getComponent().getClassName());
        CountryListActivity page = Robolectric.buildActivity(CountryListActivity.class, started).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_country_list);
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 200); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("/hermes/api/v0/user/getCountryList", server.requests().get(0).path);
        assertTrue(list.getAdapter().getItemCount() >= 200);
    }
}
