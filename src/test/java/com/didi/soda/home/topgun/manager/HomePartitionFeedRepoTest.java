package com.didi.soda.home.topgun.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeEntity;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomePartitionFeedRepoTest {

    private LocalApiServer server;

    @Before
    public void start() throws IOException {
        server = LocalApiServer.start(0);
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void refreshLoadsHeaderAndFirstFeedPageOfTheAddressCity() throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            server.addHomeShop(7, "s" + i, "Shop " + i, i % 2 == 0 ? "pizza" : "tacos");
        }
        server.addHomeShop(8, "other", "Elsewhere", "sushi");
        AddressEntity address = new AddressEntity();
        address.poi = new AddressEntity.PoiEntity();
        address.poi.poiId = "poi-1";
        address.poi.cityId = 7;
        CustomerManagerLoader.loadManager(ICustomerAddressManager.class).selectAddress(address, true, 1);

        HomePartitionFeedRepo repo = RepoFactory.getRepo(HomePartitionFeedRepo.class);
        List<ConcurrentResource<HomeEntity>> seen = new ArrayList<>();
        repo.subscribe(null, seen::add);
        seen.clear(); // the last published state is replayed on subscribe
        FeedParam param = new FeedParam();
        param.setFeedPageSize(10);
        repo.refreshLoadAll(null, param);
        for (int i = 0; i < 250 && (seen.isEmpty() || !(seen.get(seen.size() - 1).getCurrentStatus() instanceof ConcurrentRequestStatus.Success)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ConcurrentResource<HomeEntity> last = seen.get(seen.size() - 1);
        assertTrue(last.getCurrentStatus() instanceof ConcurrentRequestStatus.Success);
        HomeEntity header = last.getHeaderResource().data;
        assertEquals("poi-1", header.mAddrEntity.getHomeAddress().address.poi.poiId);
        assertEquals(2, header.headerComponents.size());
        HomeEntity feed = last.getFeedResource().data;
        assertEquals(10, feed.mFeedEntity.components.size());
        assertEquals("s0", feed.mFeedEntity.components.get(0).getAsJsonObject("data").get("shopId").getAsString());
        assertTrue(feed.mFeedEntity.getHasMore());
        assertEquals(param.getRecId(), feed.mRecId);
        assertFalse(param.getRecId().isEmpty());
    }
}
