package com.didi.soda.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.util.ClickUtils;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.home.topgun.manager.HomePartitionFeedRepo;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/**
 * The home feed tests' rule: a local server for each test and the main screen of a returning user
 * with an address in city 9; after the test the server stops and the process-wide address and feed
 * repo are dropped, so the next test starts anew.
 */
public class HomeFeedScreen extends ExternalResource {

    public LocalApiServer server;
    public ActivityController<MainActivity> controller;
    public MainActivity main;
    public RecyclerView feed;

    @Override
    protected void before() throws Exception {
        server = LocalApiServer.start(0);
        CustomerSystemUtil.setHasShownGuide(true);
        // The fast-click guard keeps the last tap of an earlier test, whose clock ran further.
        Field lastClick = ClickUtils.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        // An earlier test's main screen (not under this rule) may have left the feed repo's queues
        // waiting on a request whose answer never came: each test starts with a new repo.
        RepoFactory.unregister(HomePartitionFeedRepo.class);
    }

    @Override
    protected void after() {
        server.stop();
        CustomerManagerLoader.getManager(ICustomerAddressManager.class).resetAddress();
        RepoFactory.unregister(HomePartitionFeedRepo.class);
    }

    /** Drops the feed repo, whose kept answer a new main screen shows before its own request's answer. */
    public void dropFeedRepo() {
        RepoFactory.unregister(HomePartitionFeedRepo.class);
    }

    /** The main screen's feed of city 9, laid out, once it holds count rows. */
    public RecyclerView feedOfCity9(int count) throws InterruptedException {
        return feedOfCity9(count, 20000);
    }

    /** As feedOfCity9, laid out height pixels high. */
    public RecyclerView feedOfCity9(int count, int height) throws InterruptedException {
        AddressEntity address = new AddressEntity();
        address.poi = new AddressEntity.PoiEntity();
        address.poi.poiId = "poi-9";
        address.poi.cityId = 9;
        CustomerManagerLoader.getManager(ICustomerAddressManager.class).selectAddress(address, true, 1);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        RecyclerView rows = main.findViewById(R.id.customer_rv_home_feed);
        await(() -> rows.getAdapter().getItemCount() >= count);
        feed = layOut(rows, 1080, height);
        return feed;
    }

    /** The feed's first row of the given view type, wherever the header's rows put it. */
    public <T extends View> T row(Class<T> type) {
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (type.isInstance(feed.getChildAt(i))) {
                return type.cast(feed.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in the feed");
    }

    /** The feed's rows that hold a view of the given id, in their order. */
    public List<View> rowsWith(int id) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (feed.getChildAt(i).findViewById(id) != null) {
                rows.add(feed.getChildAt(i));
            }
        }
        return rows;
    }

    /** Taps the view and answers the page on top once the tap's work ran. */
    public Page tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getPageInstrument().getTopPage();
    }

    public static <T extends View> T layOut(T view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, width, height);
        return view;
    }

    /** A row's horizontal list, laid out wide enough for all its cards. */
    public static <T extends View> T wide(T strip) {
        return layOut(strip, 5000, 2000);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
