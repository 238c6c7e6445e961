package com.didi.onehybrid.prerequest;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.didi.onehybrid.BusinessAgent;
import com.didi.onehybrid.FusionEngine;
import com.didichuxing.apollo.sdk.Apollo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApiPreRequestManagerTest {

    /** A pre-request parameter takes the page's query value through its operation, else its fallback. */
    @Test
    public void aParameterTakesThePagesValueThroughItsOperationElseItsFallback() {
        ApiPreRequestManager manager = new ApiPreRequestManager(RuntimeEnvironment.getApplication());
        // As the assertions show, "$.cid" reads the query parameter cid, "| toInt" converts it,
        // and after "||" the literal "$('none')" is the fallback. So "?cid=12" gives the Integer
        // 12, and a URI with no cid gives "none".
        String dsl = "$.cid | toInt || $('none')";

        assertEquals(12, manager.evaluateDsl(dsl, Uri.parse("https://h5.example/p?cid=12"), Collections.emptyMap()));
        assertEquals("none", manager.evaluateDsl(dsl, Uri.parse("https://h5.example/p"), Collections.emptyMap()));
        // "| map" looks the query value up in the table named after the parameter. "s" finds 3.0,
        // which comes back as the Integer 3. "l" finds a list in which 2.0 becomes 2 while 2.5
        // stays a double.
        Map<String, Map<String, Object>> values = Map.of("sizes", Map.of("s", 3.0, "l", List.of(2.0, 2.5)));
        assertEquals(3, manager.evaluateDsl("$.sizes | map", Uri.parse("https://h5.example/p?sizes=s"), values));
        assertEquals(List.of(2, 2.5), manager.evaluateDsl("$.sizes | map", Uri.parse("https://h5.example/p?sizes=l"), values));
    }

    /** An array parameter becomes a list of numbers only when all its items are numbers, else it keeps its words. */
    @Test
    public void anArrayParameterOfWordsKeepsItsWords() {
        ApiPreRequestManager manager = new ApiPreRequestManager(RuntimeEnvironment.getApplication());

        // A bracketed, comma-separated value is split into items. The words stay strings, while
        // "[1,2]" becomes Integers.
        assertEquals(List.of("pizza", "tacos"), manager.evaluateDsl("$.tags | toArray", Uri.parse("https://h5.example/p?tags=[pizza,tacos]"), Collections.emptyMap()));
        assertEquals(List.of(1, 2), manager.evaluateDsl("$.tags | toArray", Uri.parse("https://h5.example/p?tags=[1,2]"), Collections.emptyMap()));
    }

    /** A page's query value reaches the API's query as one parameter, whatever separators it holds. */
    @Test
    public void aPagesQueryValueStaysOneParameterOfTheApisQuery() throws Exception {
        BlockingQueue<String> queries = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer api = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The raw query is recorded still encoded, so the test sees exactly how the value was
        // escaped. A length of -1 sends the 200 with no body.
        api.createContext("/api", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        api.start();
        String host = "http://127.0.0.1:" + api.getAddress().getPort();
        // "openPreRequest" 1 switches this request on, and "params" fills the API's parameter q
        // from the page's q through the DSL.
        JSONObject request = new JSONObject().put("openPreRequest", 1).put("config", new JSONObject()
                .put("url", host + "/api").put("method", "GET").put("timeout", 2000).put("params", new JSONObject().put("q", "$.q")));
        String config = new JSONObject().put("sdkVersion", "1.0.0")
                .put("pages", new JSONObject().put(".*/p", new JSONArray().put(request))).toString();
        File toggles = File.createTempFile("toggles", ".json");
        toggles.deleteOnExit();
        // The "preRequest" toggle names the key "pages", whose own toggle carries the request
        // config. The agent below returns "preRequest" as the toggle name for both debug and
        // online builds.
        Files.writeString(toggles.toPath(), new JSONObject()
                .put("preRequest", new JSONObject().put("allow", true).put("params", new JSONObject().put("pre_request_keys", "pages")))
                .put("pages", new JSONObject().put("allow", true).put("params", new JSONObject().put("request_config", config))).toString());
        // Points Apollo at the temporary toggle file; it is cleared in finally so later tests read
        // their own toggles.
        System.setProperty(Apollo.FILE_PROPERTY, toggles.getPath());
        FusionEngine.init(RuntimeEnvironment.getApplication(), new BusinessAgent() {
            @Override public String getDebugApiPreRequestApolloName() { return "preRequest"; }
            @Override public String getOnlineApiPreRequestApolloName() { return "preRequest"; }
            // Without this switch the manager sends nothing. The plain BusinessAgent restored in
            // finally puts the engine back to its default agent.
            @Override public boolean useH5ApiPreRequest() { return true; }
        });
        ApiPreRequestManager manager = new ApiPreRequestManager(RuntimeEnvironment.getApplication());
        try {
            // "a%26b%3D1" decodes to "a&b=1". The expected raw query shows the value escaped
            // again, so '&' and '=' do not split it into extra parameters.
            manager.doPreRequest(Uri.parse(host + "/p?q=a%26b%3D1"));
            // The request is sent off the test thread, so the test polls for up to 10 s; a timeout
            // yields null and fails the equality check.
            assertEquals("q=a%26b%3D1", queries.poll(10, TimeUnit.SECONDS));
        } finally {
            manager.dispose();
            FusionEngine.init(RuntimeEnvironment.getApplication(), new BusinessAgent());
            System.clearProperty(Apollo.FILE_PROPERTY);
            api.stop(0);
        }
    }
}
