package com.didi.soda.customer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.didi.onehybrid.FusionEngine;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.security.external.WSGRiskDeviceprintGlobal;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.record.Event;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

import localapi.LocalApiServer;

/** What the Application starts before the first screen: its launch tasks and the device-print SDK. */
@RunWith(RobolectricTestRunner.class)
public class CustomerApplicationTest {

    private LocalApiServer server;

    @Before
    public void start() throws IOException {
        server = LocalApiServer.start(0);
        CustomerSystemUtil.setHasShownGuide(true);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The latest event of the id among those tracked after the first {@code from}. */
    private static Event lastEvent(String id, int from) {
        List<Event> events = Omega.getEvents();
        for (int i = events.size() - 1; i >= from; i--) {
            if (id.equals(events.get(i).getEventId())) {
                return events.get(i);
            }
        }
        return null;
    }

    @Test
    public void theLaunchSetsUpTheWebSideWithTheApp() {
        // The launch event that times it is sent by the first home's feed, whose trace a request of
        // an earlier test failing late may clear: the engine's context tells that this launch ran.
        assertSame(RuntimeEnvironment.getApplication(), FusionEngine.getContext());
    }

    @Test
    public void theDeviceprintSdkStartsWithTheAppAndGetsTheAppsExtraData() throws Exception {
        assertTrue(WSGRiskDeviceprintGlobal.isInit());

        int before = Omega.getEvents().size();
        WSGRiskDeviceprintGlobal.uploadOmegaData(5, 1);

        JSONObject extra = new JSONObject((String) lastEvent("tech_alvotia_token_sync_time", before).getAttr("common_param"));
        assertEquals("392", extra.getString("productId"));
    }
}
