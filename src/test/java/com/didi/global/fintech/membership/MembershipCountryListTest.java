/*
 * Checks that the country-list route, opened from the app's main screen with no one signed in,
 * starts CountryListActivity and that the page fills its list from a membership request to the
 * local server. Robolectric only records an activity start, so the test builds the page itself
 * from the recorded intent. It then waits on the main looper for the rows to arrive. Last, it lays
 * the list out at a fixed size and checks where the first row's calling code sits.
 */
package com.didi.global.fintech.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.global.fintech.membership.view.viewholder.CountryListActivity;
import com.didi.soda.customer.biz.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The country picker as its route opens it: the list comes from the server, not the bundled file. */
@RunWith(RobolectricTestRunner.class)
public class MembershipCountryListTest {

    @Rule
    public final MembershipTestServer run = new MembershipTestServer();

    @Test
    public void routeOpensThePickerWithTheServersCountries() throws InterruptedException {
        MainActivity main = run.open("gsodacustomer://membership/country_list");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CountryListActivity.class.getName(), started.getComponent().getClassName());
        CountryListActivity page = Robolectric.buildActivity(CountryListActivity.class, started).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_country_list);
        // Polls up to 250 times, 20 ms apart (about five seconds), running the main looper each
        // time so the server's answer can reach the adapter. It stops once an adapter exists and
        // holds at least 200 rows.
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 200); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // requests() keeps only membership paths, so index 0 is the first call the page made.
        assertEquals("/hermes/api/v0/user/getCountryList", run.requests().get(0).path);
        assertTrue(list.getAdapter().getItemCount() >= 200);
        // a row shows the name at the start and the calling code at its end, apart from it
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // A RecyclerView creates its row views only during layout, so without this measure and
        // layout getChildAt(0) would have no row to return.
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        View code = row.findViewById(R.id.tv_country_code);
        // A left edge above zero means the code does not start at the row's start. A right edge
        // equal to the width minus the end padding means it touches the row's end.
        assertTrue(code.getLeft() > 0 && code.getRight() == row.getWidth() - row.getPaddingEnd());
    }
}
