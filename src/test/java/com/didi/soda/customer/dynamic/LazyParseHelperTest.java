/*
 * Tests how a lazy feed parser holds back early pages. A page with an index above zero that
 * arrives before the first page is parsed is held instead of being passed to the handler. It is
 * released once onFirstPageParsed runs. The handler lambda collects each page it is given, and the
 * page callback collects its two arguments in order, so the test can check what was released and
 * what was reported.
 */
package com.didi.soda.customer.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.didi.soda.customer.repo.RepoResource;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class LazyParseHelperTest {

    @Test
    public void secondFeedPageArrivingBeforeTheFirstIsParsedIsHeldThenHandedOver() {
        List<LazyParseHelper.UnparsedPageData<String>> handedOver = new ArrayList<>();
        LazyParseHelper<String> helper = new LazyParseHelper<>(page -> {
            handedOver.add(page);
            return Unit.INSTANCE;
        });
        List<Object> callback = new ArrayList<>();
        helper.bindPageCallback((hasCachedData, dataDiff) -> {
            callback.add(hasCachedData);
            callback.add(dataDiff);
            return Unit.INSTANCE;
        });

        List<JsonObject> firstPage = new ArrayList<>(Arrays.asList(new JsonObject(), new JsonObject()));
        // The first page (index 0) is never held, so this returns false and the page goes on to be
        // parsed.
        assertFalse(helper.stagePageIfEarly(true, RepoResource.success("page0"), firstPage, 0));

        Bundle bundle = new Bundle();
        bundle.putString("trace_id", "t1");
        RepoResource<String> second = RepoResource.success("page1", bundle);
        // Page 1 comes before page 0 has been parsed, so it is held: true is returned and the
        // handler has not been called yet.
        assertTrue(helper.stagePageIfEarly(true, second, new ArrayList<>(), 1));
        assertTrue(handedOver.isEmpty());

        // The lazy parse of the first page gave 5 items for the 2 the server listed.
        helper.onFirstPageParsed(5);

        // The callback gets hasCachedData true and a diff of 3, which is the 5 parsed items less
        // the 2 raw objects the first page carried.
        assertEquals(Arrays.asList(true, 3), callback);
        assertEquals(1, handedOver.size());
        // The released page wraps the very resource that was staged, so its bundle, and the trace
        // id in it, survive the wait.
        assertSame(second, handedOver.get(0).getResource());
        assertEquals("t1", handedOver.get(0).getResource().bundle.getString("trace_id"));
        // A page after the first is parsed is not held.
        assertFalse(helper.stagePageIfEarly(true, RepoResource.success("page1"), null, 1));
    }
}
