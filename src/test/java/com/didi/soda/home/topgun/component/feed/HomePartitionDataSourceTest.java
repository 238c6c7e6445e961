package com.didi.soda.home.topgun.component.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.app.nova.skeleton.Page;
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.soda.blocks.scope.BlockScopeBase;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.datasource.parser.FeedPayload;
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel;
import com.didi.soda.home.topgun.manager.FeedParam;
import com.didi.soda.home.topgun.manager.HomeCacheManager;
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
public class HomePartitionDataSourceTest {

    public static class HomePage extends Page {
        @Override
        public View onInflateView(LayoutInflater inflater, ViewGroup container) {
            return new FrameLayout(inflater.getContext());
        }
    }

    private LocalApiServer server;

    @Before
    public void start() throws IOException {
        server = LocalApiServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void refreshTurnsTheFeedAnswerIntoShopCards() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            server.addHomeShop(9, "s" + i, "Shop " + i, "pizza");
        }
        AddressEntity address = new AddressEntity();
        address.poi = new AddressEntity.PoiEntity();
        address.poi.poiId = "poi-9";
        address.poi.cityId = 9;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomerManagerLoader.loadManager(ICustomerAddressManager.class).selectAddress(address, true, 1);
        HomePage page = new HomePage();
        main.getPageInstrument().setRootPage(page);

        HomePartitionDataSource source = new HomePartitionDataSource(page.getScopeContext(),
                actionType -> new FeedPayload(), new BlockScopeBase());
        List<List<RecyclerModel>> feeds = new ArrayList<>();
        source.addResultListener((resource, header, feed) -> feeds.add(new ArrayList<>(feed)));
        source.loadData(source.getParams());
        for (int i = 0; i < 250 && (feeds.isEmpty() || feeds.get(feeds.size() - 1).size() != 3); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<RecyclerModel> feed = feeds.get(feeds.size() - 1);
        assertEquals(3, feed.size());
        HomeBusinessInfoRvModel first = (HomeBusinessInfoRvModel) feed.get(0);
        assertEquals("s0", first.mShopId);
        assertEquals("Shop 0", first.mShopName);
        assertNotNull(HomeCacheManager.getInstance().getShopCache("s2"));
        FeedParam param = (FeedParam) source.getParams();
        assertEquals(param.getRecId(), page.getScopeContext().getObject("recId"));
    }
}
