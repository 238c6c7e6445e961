/*
 * Drives the full-screen image preview through a real main screen under Robolectric. Each test
 * marks the guide as shown, launches the preview from the root page's scope context and idles the
 * main looper so the queued work runs. It then checks either the page stack or the preview's image
 * view.
 */
package com.didi.soda.goodsV2.page;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImagePrePageTest {

    @Test
    public void dishImageOpensFullScreenAndCloseIconGoesBack() {
        // A returning user: a first start's guide page would come up over the preview.
        CustomerSystemUtil.setHasShownGuide(true);
        // setup() takes the activity through create, start and resume, so the page instrument
        // already holds a root page when the next line reads it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Page sku = main.getPageInstrument().getRootPage();

        // The preview is launched from the root page's scope, so closing it should pop back to
        // exactly this page.
        ImagePrePage.Companion.launch(sku.getScopeContext(), "", R.drawable.customer_img_go_dish_placeholder);
        // Idling runs whatever the launch queued on the main looper before the stack is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.getPageInstrument().getTopPage() instanceof ImagePrePage);
        main.getPageInstrument().getTopPage().getView().findViewById(R.id.customer_giv_big_image_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // assertSame, not instanceof: the very same root page object must be on top again, so the
        // preview was popped rather than another page pushed.
        assertSame(sku, main.getPageInstrument().getTopPage());
    }

    @Test
    public void withoutAnImageUrlThePreviewShowsTheDefaultImage() {
        CustomerSystemUtil.setHasShownGuide(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A null URL, unlike the empty string in the other test, must still leave a drawable in
        // the preview's image view.
        ImagePrePage.Companion.launch(main.getPageInstrument().getRootPage().getScopeContext(), null,
                R.drawable.customer_img_go_dish_placeholder);
        shadowOf(Looper.getMainLooper()).idle();

        ImageView image = main.getPageInstrument().getTopPage().getView().findViewById(R.id.customer_iv_img);
        // Only that some drawable is set is checked, not which one.
        assertNotNull(image.getDrawable());
    }
}
