/*
 * Helpers shared by the web enhancer tests. get sends one HTTP/1.1 GET with a fixed set of headers
 * to a loopback server, asserts status 200 and returns the events the agent wrote meanwhile.
 * assertReported checks, for a GET to /orders?id=7, that the method, URL, query, remote address
 * and each of those headers appear among the events.
 */
package org.midavan.profiler.instrument.enhancement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.midavan.profiler.agent.Events;

/**
 * Sends the test servers on loopback a GET with the headers that the web hooks report.
 */
final class WebRequests {
    private WebRequests() {
    }

    /** Sends GET http://127.0.0.1:PORT/PATH and returns what the agent wrote meanwhile. */
    static String get(int port, String path) throws Exception {
        // These header values are exactly the ones that assertReported expects to see reported.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
                .header("Referer", "http://127.0.0.1/start").header("dynatrace", "dt-1").header("x-client-transaction-id", "tx-1")
                .header("X-B3-TraceId", "trace-1").header("X-B3-ParentSpanId", "parent-1").header("X-B3-SpanId", "span-1")
                .header("x-request-id", "request-1").timeout(Duration.ofSeconds(30)).build();
        // The status is asserted inside the capture, so a failed request fails the test and is not
        // returned as output.
        return Events.capture(() -> assertEquals(200, HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build()
                .send(request, HttpResponse.BodyHandlers.ofString()).statusCode()));
    }

    /** Asserts the web.* and header events of the request that get(port, "/orders?id=7") sent. */
    static void assertReported(String out, int port) {
        assertTrue(Events.has(out, "web.method", "GET"), out);
        // The URL is reported without its query, which comes separately as web.query.
        assertTrue(Events.has(out, "web.url", "http://127.0.0.1:" + port + "/orders"), out);
        assertTrue(Events.has(out, "web.query", "id=7"), out);
        assertTrue(Events.has(out, "web.remote.addr", "127.0.0.1"), out);
        assertTrue(Events.has(out, "web.remote.host", "127.0.0.1"), out);
        // The Referer header is reported under the name _web.referer.
        assertTrue(Events.has(out, "_web.referer", "http://127.0.0.1/start"), out);
        assertTrue(Events.has(out, "dynatrace", "dt-1"), out);
        assertTrue(Events.has(out, "x-client-transaction-id", "tx-1"), out);
        assertTrue(Events.has(out, "X-B3-TraceId", "trace-1"), out);
        assertTrue(Events.has(out, "X-B3-ParentSpanId", "parent-1"), out);
        assertTrue(Events.has(out, "X-B3-SpanId", "span-1"), out);
        assertTrue(Events.has(out, "x-request-id", "request-1"), out);
    }
}
