/*
 * Runs MainActivity under Robolectric and checks its page stack: a page pushed over the root page
 * drops the root to the created state and puts its view on top of the container, one back press
 * destroys that page and resumes the root, and a back press with only the root left neither
 * finishes the activity nor changes the top page.
 */
package com.didi.app.nova.skeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.goodsV2.page.ImagePrePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageStackTest {

    @Test
    public void pushedPageCoversTheMainPageAndBackUncoversItWhileTheMainPageKeepsTheActivity() {
        // A returning user: the first-run guide was shown before, so it does not cover the main page.
        CustomerSystemUtil.setHasShownGuide(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup container = main.findViewById(R.id.customer_main_container);
        Page root = main.getPageInstrument().getRootPage();
        assertEquals(Component.STATE_RESUMED, root.getState());

        // Idling the main looper runs whatever the launch queued on it before the stack is
        // inspected.
        ImagePrePage.Companion.launch(root.getScopeContext(), "", R.drawable.customer_img_go_dish_placeholder);
        shadowOf(Looper.getMainLooper()).idle();

        Page image = main.getPageInstrument().getTopPage();
        assertTrue(image instanceof ImagePrePage);
        assertEquals(Component.STATE_CREATED, root.getState());
        // The container's last child is the one drawn on top.
        assertSame(image.getView(), container.getChildAt(container.getChildCount() - 1));

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(image.isDestroyed());
        // The page's scope context ends with the page, so its live handler is destroyed as well.
        assertTrue(image.getScopeContext().getLiveHandler().isDestroyed());
        assertEquals(Component.STATE_RESUMED, root.getState());
        // The image page's view is gone, leaving the root's view as the only child.
        assertEquals(1, container.getChildCount());
        assertSame(root.getView(), container.getChildAt(0));

        // The main page takes back itself, so the activity stays.
        main.onBackPressed();
        // No idle is needed: the check is only that this back press did not start finishing the
        // activity.
        assertFalse(main.isFinishing());
        assertSame(root, main.getPageInstrument().getTopPage());
    }
}
