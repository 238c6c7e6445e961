package com.didi.soda.home.topgun.binder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeAdditionEntity;
import com.didi.soda.home.slogan.SloganSmallView;
import com.didi.soda.home.topgun.binder.model.SloganRvModel;
import com.didi.soda.router.Request;
import com.didi.soda.router.Route;
import com.didi.soda.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeSloganBinderTest {

    @Route("sloganTestPage")
    static class SloganTestPage {
    }

    private static HomeAdditionEntity.SloganItem slogan(int type, String title) {
        HomeAdditionEntity.SloganItem item = new HomeAdditionEntity.SloganItem();
        item.setSloganType(type);
        item.setTitle(title);
        item.setUrl("gsodacustomer://sloganTestPage?type=" + type);
        return item;
    }

    @Test
    public void sloganStripShowsEachSloganAndATapOpensItsLink() {
        Robolectric.buildActivity(MainActivity.class).setup();
        List<Request> opened = new ArrayList<>();
        Router.setNavigator((request, page) -> opened.add(request));
        Router.register("sloganTestPage", SloganTestPage.class);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeSloganBinder binder = new HomeSloganBinder();
        HomeSloganBinder.ViewHolder holder = binder.create(LayoutInflater.from(activity), new FrameLayout(activity));
        SloganRvModel model = new SloganRvModel();
        HomeAdditionEntity addition = new HomeAdditionEntity();
        addition.setSloganList(Arrays.asList(slogan(1, "Fast delivery"), slogan(2, "Fair prices")));
        model.setAddition(addition);
        binder.bind(holder, model);

        ViewGroup strip = (ViewGroup) holder.getSloganContainer().getChildAt(0);
        assertEquals(SloganSmallView.class, strip.getClass());
        assertEquals(2, strip.getChildCount());
        strip.getChildAt(1).performClick();

        assertEquals(1, opened.size());
        assertEquals("2", opened.get(0).getExtras().getString("type"));
    }
}
