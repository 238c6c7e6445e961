package com.didi.onehybrid.prerequest;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiPreRequestManagerTest {

    /** A pre-request parameter takes the page's query value through its operation, else its fallback. */
    @Test
    public void aParameterTakesThePagesValueThroughItsOperationElseItsFallback() {
        ApiPreRequestManager manager = new ApiPreRequestManager(RuntimeEnvironment.getApplication());
        String dsl = "$.cid | toInt || $('none')";

        assertEquals(12, manager.evaluateDsl(dsl, Uri.parse("https://h5.example/p?cid=12"), Collections.emptyMap()));
        assertEquals("none", manager.evaluateDsl(dsl, Uri.parse("https://h5.example/p"), Collections.emptyMap()));
        Map<String, Map<String, Object>> values = Map.of("sizes", Map.of("s", 3.0, "l", List.of(2.0, 2.5)));
        assertEquals(3, manager.evaluateDsl("$.sizes | map", Uri.parse("https://h5.example/p?sizes=s"), values));
        assertEquals(List.of(2, 2.5), manager.evaluateDsl("$.sizes | map", Uri.parse("https://h5.example/p?sizes=l"), values));
    }
}
