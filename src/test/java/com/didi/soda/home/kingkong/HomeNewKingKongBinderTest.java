package com.didi.soda.home.kingkong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.CategoryEntity;
import com.didi.soda.datasource.parser.FeedPayload;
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
public class HomeNewKingKongBinderTest {

    @Route("kingKongTestPage")
    static class KingKongTestPage {
    }

    private static KingKongItemModel item(String cateId, String title) {
        CategoryEntity category = new CategoryEntity();
        category.cateId = cateId;
        category.title = title;
        category.url = "gsodacustomer://kingKongTestPage";
        category.type = 1;
        return new KingKongItemModel(category, new FeedPayload());
    }

    @Test
    public void gridShowsTheCategoriesAndATapOpensTheCategoryWithItsId() {
        Robolectric.buildActivity(MainActivity.class).setup();
        List<Request> opened = new ArrayList<>();
        Router.setNavigator((request, page) -> opened.add(request));
        Router.register("kingKongTestPage", KingKongTestPage.class);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeNewKingKongBinder binder = new HomeNewKingKongBinder((com.didi.app.nova.skeleton.ScopeContext) null);
        binder.setOnItemClickListener2((tapped, position) -> binder.openScheme(tapped, "homePage", null));
        FrameLayout parent = new FrameLayout(activity);
        HomeNewKingKongBinder.ViewHolder holder = binder.create(LayoutInflater.from(activity), parent);
        KingKongModel model = new KingKongModel();
        model.getItems().add(item("c1", "Pizza"));
        model.getItems().add(item("c2", "Tacos"));
        binder.bind(holder, model);

        RecyclerView list = HomeNewKingKongBinder.ViewHolder.recyclerOf(holder);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        RecyclerView.ViewHolder tile = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(tile, 1);
        assertEquals("Tacos", ((TextView) tile.itemView.findViewById(R.id.tv)).getText().toString());
        tile.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, opened.size());
        assertEquals("c2", opened.get(0).getExtras().getString("cateid"));
        assertEquals("2", opened.get(0).getExtras().getString("homepage_source"));
    }
}
