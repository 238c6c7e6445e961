/*
 * A JDK HttpServer on loopback counts hits per path, answers /busy with status 596 and /free with
 * 200, and always writes the body {"errno":0}. Requests go through an HttpRpcClient created with
 * an empty list. The asserts show that after one 596 from /busy, the next /busy call does not
 * reach the server yet still returns 596. /free keeps reaching the server each time.
 */
package com.didi.foundation.sdk.net.interceptor;

import static org.junit.Assert.assertEquals;

import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RpcBlockInterceptorRabbitTest {

    /** A server that throttles /busy with 596 and answers /free with 200: the app's client stops asking /busy for the toggle's window. */
    @Test
    public void anEndpointThatAnswered596IsNotAskedAgainWithinTheWindow() throws IOException {
        // A concurrent map, since the exchange handler runs on the server's threads, not the test
        // thread.
        Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
        // Port 0 takes a free port on the loopback address; backlog 0 lets the server use its
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.computeIfAbsent(path, key -> new AtomicInteger()).incrementAndGet();
            byte[] body = "{\"errno\":0}".getBytes(StandardCharsets.UTF_8);
            // The status depends only on the path, and the body is the same for every request.
            exchange.sendResponseHeaders(path.equals("/busy") ? 596 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The base URL uses the port the server was given.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // The first /busy request reaches the server and gets 596.
            assertEquals(596, post(base + "/busy?ts=1").getStatus());
            // The query differs, ts=2 against ts=1, yet the hit count below shows this request
            // never reached the server.
            HttpRpcResponse blocked = post(base + "/busy?ts=2");
            assertEquals(596, blocked.getStatus());
            // The server only ever writes errno 0, so errno 596 here shows this body was built on
            // the client side from the blocked status.
            assertEquals(596, JsonParser.parseString(new String(blocked.getEntity().getBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("errno").getAsInt());
            assertEquals(200, post(base + "/free").getStatus());
            assertEquals(200, post(base + "/free").getStatus());
            // Across both /busy calls the server saw only one; /free saw both of its calls.
            assertEquals(1, hits.get("/busy").get());
            assertEquals(2, hits.get("/free").get());
        } finally {
            // The server stops in finally, so a failed assert still frees the port.
            server.stop(0);
        }
    }

    private static HttpRpcResponse post(String url) throws IOException {
        HttpRpcRequest request = new HttpRpcRequest.Builder().setUrl(url)
                .post(HttpBody.newInstance(MimeType.parse("application/json"), "{}")).build();
        return HttpRpcClient.create(Collections.emptyList()).newRpc(request).execute();
    }
}
