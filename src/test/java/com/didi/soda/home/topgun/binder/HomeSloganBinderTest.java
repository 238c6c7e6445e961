/*
 * Tests the slogan strip binder. slogan() builds items whose link carries their type, and each
 * test binds a SloganRvModel holding them to a holder created under a throwaway FrameLayout. The
 * first test takes the binder the main screen's feed registered, clicks one slogan and reads its
 * type back from the opened page. The second builds a binder on the application alone and binds
 * one model twice to see the strip's size and top margin change. The @Before step drops
 * HomeSloganRepo, so each test starts from the run's first strip.
 */
package com.didi.soda.home.topgun.binder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.app.nova.skeleton.Page;
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeAdditionEntity;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.home.slogan.HomeSloganRepo;
import com.didi.soda.home.slogan.SloganLargeView;
import com.didi.soda.home.slogan.SloganSmallView;
import com.didi.soda.home.topgun.binder.model.SloganRvModel;
import com.didi.soda.business.page.BusinessCouponTipPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeSloganBinderTest {

    /**
     * The url ends with the type, so the page a tap opens tells which slogan was tapped: type 2
     * gives "2".
     */
    private static HomeAdditionEntity.SloganItem slogan(int type, String title) {
        HomeAdditionEntity.SloganItem item = new HomeAdditionEntity.SloganItem();
        item.setSloganType(type);
        item.setTitle(title);
        item.setUrl("gsodacustomer://businessCouponTipPage?type=" + type);
        return item;
    }

    @Before
    public void firstStripOfTheRun() {
        // Whether a strip showed lives as long as the app: the run's first strip is the small one.
        RepoFactory.unregister(HomeSloganRepo.class);
    }

    @Test
    public void sloganStripShowsEachSloganAndATapOpensItsLink() {
        // A returning user: the first-run guide was shown before, so it does not cover the home.
        CustomerSystemUtil.setHasShownGuide(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NovaRecyclerView feed = activity.findViewById(R.id.customer_rv_home_feed);
        HomeSloganBinder binder = null;
        for (ItemBinder registered : feed.getNovaAdapter().getBinders()) {
            if (registered instanceof HomeSloganBinder) {
                binder = (HomeSloganBinder) registered;
            }
        }
        HomeSloganBinder.ViewHolder holder = binder.create(LayoutInflater.from(activity), new FrameLayout(activity));
        SloganRvModel model = new SloganRvModel();
        HomeAdditionEntity addition = new HomeAdditionEntity();
        addition.setSloganList(Arrays.asList(slogan(1, "Fast delivery"), slogan(2, "Fair prices")));
        model.setAddition(addition);
        binder.bind(holder, model);

        // The strip is the container's first child, with one child per slogan.
        ViewGroup strip = (ViewGroup) holder.getSloganContainer().getChildAt(0);
        assertEquals(SloganSmallView.class, strip.getClass());
        assertEquals(2, strip.getChildCount());
        // Child 1 is the second slogan, "Fair prices" of type 2.
        strip.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Page top = activity.getPageInstrument().getTopPage();
        assertEquals(BusinessCouponTipPage.class, top.getClass());
        assertEquals("2", top.getScopeContext().getBundle().getString("type"));
    }

    @Test
    public void theStripKeepsTheTopMarginOfTheSizeItShows() {
        // A binder made directly, with no activity: create and bind here need only the application
        // context.
        HomeSloganBinder binder = new HomeSloganBinder();
        HomeSloganBinder.ViewHolder holder = binder.create(LayoutInflater.from(RuntimeEnvironment.getApplication()),
                new FrameLayout(RuntimeEnvironment.getApplication()));
        SloganRvModel model = new SloganRvModel();
        HomeAdditionEntity addition = new HomeAdditionEntity();
        addition.setSloganList(Arrays.asList(slogan(1, "Fast delivery")));
        model.setAddition(addition);
        // The params are read once, before both binds, so the margin asserts see a change only if
        // bind alters this same LayoutParams object.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.getSloganContainer().getLayoutParams();

        binder.bind(holder, model);
        assertEquals(SloganSmallView.class, holder.getSloganContainer().getChildAt(0).getClass());
        assertEquals(ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24), params.topMargin);
        // Rebinding the same model now gives the large strip, as a strip has already shown in this
        // run, and the margin grows from the 24 to the 40 dimension.
        binder.bind(holder, model);
        assertEquals(SloganLargeView.class, holder.getSloganContainer().getChildAt(0).getClass());
        assertEquals(ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40), params.topMargin);
    }
}
