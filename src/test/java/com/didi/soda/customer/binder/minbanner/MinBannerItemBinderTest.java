package com.didi.soda.customer.binder.minbanner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.binder.model.banner.BannerRvModel;
import com.didi.soda.customer.binder.model.banner.MinBannerModel;
import com.didi.soda.router.Request;
import com.didi.soda.router.Route;
import com.didi.soda.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MinBannerItemBinderTest {

    @Route("bannerTestPage")
    static class BannerTestPage {
    }

    private static BannerRvModel.BannerItemRvModel banner(String id) {
        BannerRvModel.BannerItemRvModel banner = new BannerRvModel.BannerItemRvModel();
        banner.mActivityId = id;
        banner.mUrl = "gsodacustomer://bannerTestPage?id=" + id;
        return banner;
    }

    @Test
    public void bannerRowShowsItsBannersAndATapOpensTheTappedBannersLink() {
        Robolectric.buildActivity(MainActivity.class).setup();
        List<Request> opened = new ArrayList<>();
        Router.setNavigator((request, page) -> opened.add(request));
        Router.register("bannerTestPage", BannerTestPage.class);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MinBannerItemBinder binder = new MinBannerItemBinder();
        MinBannerItemBinder.ViewHolder holder = binder.create(LayoutInflater.from(activity), new FrameLayout(activity));
        MinBannerModel model = new MinBannerModel();
        model.bannerList.add(banner("1"));
        model.bannerList.add(banner("2"));
        binder.bind(holder, model);

        RecyclerView.Adapter adapter = MinBannerItemBinder.ViewHolder.getBanner(holder).getAdapter();
        assertEquals(2, adapter.getItemCount());

        // the second banner is tapped
        RecyclerView.ViewHolder row = adapter.createViewHolder(MinBannerItemBinder.ViewHolder.getBanner(holder), adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        row.itemView.findViewById(R.id.iv_banner_icon).performClick();

        assertEquals(1, opened.size());
        assertEquals("2", opened.get(0).getExtras().getString("id"));
    }
}
