/*
 * Runs the design library's floating pages on the page stack of the app's MainActivity under
 * Robolectric. The first test builds a two-action GOActionSheet whose callbacks record each click
 * and close. It shows the sheet, clicks the second item, and checks that the sheet is destroyed
 * and the root page is on top again. The second test shows a bare GOFloating and swaps its content
 * from a GOFloatingPage to a plain view; the floating must stay open as the top page. Both tests
 * set the guide flag first, so that the first-run guide does not cover the main page.
 */
package com.didi.go_design.widget.actionSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.app.nova.skeleton.Page;
import com.didi.go_design.R;
import com.didi.go_design.widget.floating.GOFloating;
import com.didi.go_design.widget.floating.GOFloatingFooter;
import com.didi.go_design.widget.floating.GOFloatingHeader;
import com.didi.go_design.widget.floating.GOFloatingPage;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class GOActionSheetTest {

    @Test
    public void actionSheetShowsOnThePageStackAndAClickClosesItWithTheActionKey() {
        // A returning user: the first-run guide was shown before, so it does not cover the main page.
        CustomerSystemUtil.setHasShownGuide(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The root page's scope context is where both the sheet and the later floating are shown.
        Page host = main.getPageInstrument().getRootPage();

        List<String> clicked = new ArrayList<>();
        // A one-element array lets the close callback raise the count, since a lambda can change
        // only what an effectively final reference points to.
        int[] closed = {0};
        GOActionSheet sheet = new GOActionSheet.Builder(main, host.getScopeContext())
                .setActions(Arrays.asList(new GOActionSheetData("share", "Share", false, false),
                        new GOActionSheetData("delete", "Delete", false, true)))
                .setOnClick((key, index, actionSheet) -> {
                    // Records key and index together: a click on the second action records
                    // "delete#1".
                    clicked.add(key + "#" + index);
                    return Unit.INSTANCE;
                })
                .setOnClose(() -> {
                    closed[0]++;
                    return Unit.INSTANCE;
                })
                .build();
        sheet.show();
        // Showing goes through the main looper, so it is run before the top page is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The cast throws if the sheet did not become the top page.
        GOActionSheetFloating floating = (GOActionSheetFloating) main.getPageInstrument().getTopPage();
        // No title is set on the builder, and the title bar is expected hidden.
        assertEquals(View.GONE, floating.getTitleBar().getVisibility());
        ViewGroup items = floating.getView().findViewById(R.id.go_action_sheet_content);
        // One child per action, in the order they were given.
        assertEquals(2, items.getChildCount());

        // The click lands on the item's text view. Index 1 is the second action, "delete".
        items.getChildAt(1).findViewById(R.id.go_action_sheet_item_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("delete#1"), clicked);
        assertTrue(floating.isDestroyed());
        // The close callback runs exactly once for one click.
        assertEquals(1, closed[0]);
        // Once the sheet is gone, the root page it was shown on is on top again.
        assertSame(host, main.getPageInstrument().getTopPage());
    }

    @Test
    public void aFloatingThatSwitchesFromAPageToAViewStaysOpen() {
        CustomerSystemUtil.setHasShownGuide(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GOFloating floating = new GOFloating();
        floating.show(main.getPageInstrument().getRootPage().getScopeContext());
        shadowOf(Looper.getMainLooper()).idle();

        // The content first becomes a page with a header and footer, then a plain view; this
        // second switch must not close the floating.
        floating.setContentView(new GOFloatingPage() {
            @Override
            public View onInflateView(LayoutInflater inflater, ViewGroup container) {
                return new TextView(container.getContext());
            }

            // The header and footer are left empty, since only the switch of content is under
            // test.
            @Override
            public void initHeader(GOFloatingHeader header) {
            }

            @Override
            public void initFooter(GOFloatingFooter footer) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The switch from page content to a plain view is the step under test.
        floating.setContentView(new TextView(main));
        shadowOf(Looper.getMainLooper()).idle();

        // The floating must be neither destroyed nor replaced as the top page.
        assertFalse(floating.isDestroyed());
        assertSame(floating, main.getPageInstrument().getTopPage());
    }
}
