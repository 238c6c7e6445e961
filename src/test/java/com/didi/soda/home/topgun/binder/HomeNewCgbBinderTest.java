package com.didi.soda.home.topgun.binder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.CgbInfoEntity;
import com.didi.soda.home.topgun.binder.model.CgbItemModel;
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
public class HomeNewCgbBinderTest {

    @Route("cgbTestPage")
    static class CgbTestPage {
    }

    @Test
    public void cgbCardShowsItsTextsAndItsButtonOpensTheCardsLink() {
        Robolectric.buildActivity(MainActivity.class).setup();
        List<Request> opened = new ArrayList<>();
        Router.setNavigator((request, page) -> opened.add(request));
        Router.register("cgbTestPage", CgbTestPage.class);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeNewCgbBinder binder = new HomeNewCgbBinder();
        HomeNewCgbBinder.ViewHolder holder = binder.create(LayoutInflater.from(activity), new FrameLayout(activity));
        CgbInfoEntity cgb = new CgbInfoEntity();
        cgb.setDisplay(1);
        cgb.setTitle("Group buy");
        cgb.setSubTitle("Save together");
        cgb.setBtn("Join");
        cgb.setUrl("gsodacustomer://cgbTestPage?group=9");
        binder.bind(holder, new CgbItemModel(cgb, "x"));

        assertEquals("Group buy", ((TextView) holder.getMCgbLayout().findViewById(R.id.customer_tv_home_cgb_title)).getText().toString());
        holder.getMCgbLayout().findViewById(R.id.customer_tv_home_cgb_btn).performClick();

        assertEquals(1, opened.size());
        assertEquals("9", opened.get(0).getExtras().getString("group"));
    }
}
