/*
 * Checks the category grid binder in two ways. The first test takes the binder the home feed
 * registered, creates and binds a holder with two categories by hand, then uses the inner list's
 * adapter to bind and tap the second tile and reads the page that tap pushed. The second test
 * builds a binder with a null scope context and checks that image preload handles a model whose
 * first entry is null.
 */
package com.didi.soda.home.kingkong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.Page;
import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.rpc.entity.topgun.CategoryEntity;
import com.didi.soda.business.page.BusinessCouponTipPage;
import com.didi.soda.datasource.parser.FeedPayload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeNewKingKongBinderTest {

    /**
     * Each category links to the coupon-tip page route, so a tap's effect shows up on the page
     * stack and in that page's bundle.
     */
    private static KingKongItemModel item(String cateId, String title) {
        CategoryEntity category = new CategoryEntity();
        category.cateId = cateId;
        category.title = title;
        category.url = "gsodacustomer://businessCouponTipPage";
        category.type = 1;
        return new KingKongItemModel(category, new FeedPayload());
    }

    @Test
    public void gridShowsTheCategoriesAndATapOpensTheCategoryWithItsId() {
        // A returning user: the first-run guide was shown before, so it does not cover the home.
        CustomerSystemUtil.setHasShownGuide(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NovaRecyclerView feed = activity.findViewById(R.id.customer_rv_home_feed);
        HomeNewKingKongBinder binder = null;
        // The registered binder is taken rather than a new one because it belongs to the live main
        // screen, whose page stack a tap can push onto. If more than one is registered, the last
        // one wins.
        for (ItemBinder registered : feed.getNovaAdapter().getBinders()) {
            if (registered instanceof HomeNewKingKongBinder) {
                binder = (HomeNewKingKongBinder) registered;
            }
        }
        HomeNewKingKongBinder.ViewHolder holder = binder.create(LayoutInflater.from(activity), new FrameLayout(activity));
        KingKongModel model = new KingKongModel();
        model.getItems().add(item("c1", "Pizza"));
        model.getItems().add(item("c2", "Tacos"));
        binder.bind(holder, model);

        // recyclerOf gives the inner list that create built for the holder.
        RecyclerView list = HomeNewKingKongBinder.ViewHolder.recyclerOf(holder);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // The tile is created and bound through the adapter, so no layout pass is needed. Position
        // 1 is the second category, Tacos.
        RecyclerView.ViewHolder tile = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(tile, 1);
        assertEquals("Tacos", ((TextView) tile.itemView.findViewById(R.id.tv)).getText().toString());
        tile.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Page top = activity.getPageInstrument().getTopPage();
        assertEquals(BusinessCouponTipPage.class, top.getClass());
        // The tapped category's id c2 arrives in the page bundle as cateid, and homepage_source is
        // set to 2.
        assertEquals("c2", top.getScopeContext().getBundle().getString("cateid"));
        assertEquals("2", top.getScopeContext().getBundle().getString("homepage_source"));
    }

    @Test
    public void preloadingTheGridSkipsAnEmptyEntry() {
        CustomerSystemUtil.setHasShownGuide(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No scope context is given; only getPreLoadImageModelList is called on this binder.
        HomeNewKingKongBinder binder = new HomeNewKingKongBinder((ScopeContext) null);
        KingKongModel model = new KingKongModel();
        // bind skips null entries, so the image preload must skip them too.
        model.getItems().add(null);
        model.getItems().add(item("c1", "Pizza"));
        // item() sets no image on the category, so even the Pizza entry adds nothing and 0 is
        // expected. The test passes only if the null entry is passed over without an exception.
        assertEquals(0, binder.getPreLoadImageModelList(activity, model, 6).size());
    }
}
