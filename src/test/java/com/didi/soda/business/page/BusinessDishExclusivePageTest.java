/*
 * Builds a fulfillment-mode alert by hand and opens the exclusive-dish sheet for result from the
 * root page's scope. The alert holds a title, one sold-out dish and two buttons. The test checks
 * the sheet's title and that its list holds one row. It then taps the sheet's secondary bottom
 * action and checks that the sheet is destroyed and the same root page is back on top.
 */
package com.didi.soda.business.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.rpc.entity.cart.BtnItem;
import com.didi.soda.customer.foundation.rpc.entity.cart.ExtraEntity;
import com.didi.soda.customer.foundation.rpc.entity.cart.FulfillmentModeCheckAlertEntity;
import com.didi.soda.customer.foundation.rpc.entity.cart.SoldOutItem;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.router.RouterBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BusinessDishExclusivePageTest {

    @Test
    public void switchingModeListsSoldOutDishesAndAnswersTheChosenButton() {
        // Set before the activity is built, so the main screen starts as if its guide had already
        // been shown.
        CustomerSystemUtil.setHasShownGuide(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Captured now so that the identity check at the end compares against this exact page
        // object.
        Page shop = main.getPageInstrument().getRootPage();

        SoldOutItem dish = new SoldOutItem();
        dish.setItemName("Tacos al pastor");
        dish.setSubItemDesc("Salsa verde");
        ExtraEntity extra = new ExtraEntity();
        // A single sold-out dish, so the sheet's list below must count exactly one item.
        extra.setSoldOutItem(Arrays.asList(dish));
        BtnItem change = new BtnItem();
        change.setDesc("Change to pick-up");
        BtnItem keep = new BtnItem();
        keep.setDesc("Keep delivery");
        FulfillmentModeCheckAlertEntity alert = new FulfillmentModeCheckAlertEntity();
        alert.setTitle("1 item is not available for pick-up");
        alert.setBtnList(Arrays.asList(change, keep));
        alert.setExtra(extra);

        // The mode is passed twice, as the int fulfillmentmode and the string fulfillmentMode, so
        // the page finds it under either key. openForResult runs from the shop page's scope.
        assertTrue(new RouterBuilder(shop.getScopeContext()).path("businessDishExclusivePage")
                .putString("shopid", "s9").putInt("fulfillmentmode", 2).putString("fulfillmentMode", "2")
                .putSerializable("fulfillmentModeCheckAlert", alert).openForResult());
        shadowOf(Looper.getMainLooper()).idle();

        Page top = main.getPageInstrument().getTopPage();
        assertTrue(top instanceof BusinessDishExclusivePage);
        View sheet = top.getView();
        assertEquals("1 item is not available for pick-up",
                ((TextView) sheet.findViewById(R.id.customer_exclusive_dish_title)).getText().toString());
        // This counts the adapter's items rather than laid-out children, so no layout pass is
        // needed first.
        assertEquals(1, ((RecyclerView) sheet.findViewById(R.id.recycleView)).getAdapter().getItemCount());

        // This id comes from the design library's R class, not the app's, because the bottom
        // action bar belongs to that library.
        sheet.findViewById(com.didi.go_design.R.id.go_bottom_sub_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // assertSame checks identity: the same root page object captured before the sheet opened,
        // not just another page of its type.
        assertSame(shop, main.getPageInstrument().getTopPage());
        assertTrue(top.isDestroyed());
    }
}
