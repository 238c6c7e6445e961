package com.didi.soda.home.topgun.component.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeEntity;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.home.topgun.manager.ConcurrentRequestStatus;
import com.didi.soda.home.topgun.manager.ConcurrentResource;
import com.didi.soda.home.topgun.manager.FeedParam;
import com.didi.soda.home.topgun.manager.HomeFilterManager;
import com.didi.soda.home.topgun.manager.HomePartitionFeedRepo;
import com.didi.soda.home.topgun.model.FilterModel;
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
public class HomeFilterPresenterTest {

    private LocalApiServer server;

    @Before
    public void start() throws IOException {
        server = LocalApiServer.start(0);
        // A returning user: the first-run guide was shown before, so it does not cover the home.
        CustomerSystemUtil.setHasShownGuide(true);
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stop() {
        HomeFilterManager.getInstance().updateFilter("");
        server.stop();
    }

    @Test
    public void choosingACategoryItemFiltersTheNextFeedPage() throws InterruptedException {
        server.addHomeShop(7, "p1", "Pizza One", "pizza");
        server.addHomeShop(7, "t1", "Tacos One", "tacos");
        server.addHomeShop(7, "p2", "Pizza Two", "pizza");
        AddressEntity address = new AddressEntity();
        address.poi = new AddressEntity.PoiEntity();
        address.poi.poiId = "poi-1";
        address.poi.cityId = 7;
        CustomerManagerLoader.loadManager(ICustomerAddressManager.class).selectAddress(address, true, 1);

        FilterModel category = new FilterModel();
        category.mId = "category";
        FilterModel.FilterComponentModel component = new FilterModel.FilterComponentModel();
        FilterModel.FilterItemRvModel pizza = new FilterModel.FilterItemRvModel();
        pizza.mId = "pizza";
        pizza.mIsSelected = true;
        component.mItems.add(pizza);
        category.mComponents.add(component);
        new HomeFilterPresenter().filterModelChanged(category);

        HomePartitionFeedRepo repo = RepoFactory.getRepo(HomePartitionFeedRepo.class);
        List<ConcurrentResource<HomeEntity>> seen = new ArrayList<>();
        repo.subscribe(null, seen::add);
        seen.clear();
        repo.refreshLoadAll(null, new FeedParam());
        for (int i = 0; i < 250 && (seen.isEmpty() || !(seen.get(seen.size() - 1).getCurrentStatus() instanceof ConcurrentRequestStatus.Success)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ConcurrentResource<HomeEntity> last = seen.get(seen.size() - 1);
        assertTrue(last.getCurrentStatus() instanceof ConcurrentRequestStatus.Success);
        HomeEntity feed = last.getFeedResource().data;
        assertEquals(2, feed.mFeedEntity.components.size());
        assertEquals("p2", feed.mFeedEntity.components.get(1).getAsJsonObject("data").get("shopId").getAsString());
    }
}
