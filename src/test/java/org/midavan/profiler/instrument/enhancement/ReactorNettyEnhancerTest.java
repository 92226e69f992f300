/*
 * Starts one reactor-netty HTTP server on loopback for the whole class and calls
 * channelRead$profiler on the HttpTrafficHandler for each request it receives. The handler looks
 * up that handler's context in the connection pipeline. It passes either the message a test stored
 * in the shared `message` field or a DefaultHttpRequest rebuilt from the request's method and URI.
 * Each test sets `message` first, sends a GET through WebRequests and checks the events written
 * during that request.
 */
package org.midavan.profiler.instrument.enhancement;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultHttpRequest;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpVersion;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.midavan.profiler.agent.Events;
import org.midavan.profiler.agent.Hooks;
import reactor.core.publisher.Mono;
import reactor.netty.DisposableServer;
import reactor.netty.NettyPipeline;
import reactor.netty.http.server.HttpServer;

/**
 * channelRead$profiler runs on the HttpTrafficHandler of a reactor-netty server on loopback,
 * with the context of that handler in the connection's pipeline.
 */
class ReactorNettyEnhancerTest {
    /**
     * Parameter types of channelRead$profiler: context, message and throwable. The throwable is
     * always passed as null here.
     */
    static final Class<?>[] TYPES = {ChannelHandlerContext.class, Object.class, Throwable.class};
    static DisposableServer server;
    /**
     * Null means: build an HttpRequest from the incoming request.
     */
    static final AtomicReference<Object> message = new AtomicReference<>();

    @BeforeAll
    static void start() {
        // Port 0 lets the system pick a free port, which tests read back with server.port().
        server = HttpServer.create().host("127.0.0.1").port(0).handle((request, response) -> {
            request.withConnection(connection -> {
                ChannelHandlerContext ctx = connection.channel().pipeline().context(NettyPipeline.HttpTrafficHandler);
                Object msg = message.get() != null ? message.get()
                        : new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.valueOf(request.method().name()), request.uri());
                try {
                    // Checked exceptions cannot leave this lambda, so they are rethrown wrapped in
                    // IllegalStateException.
                    Hooks.call(ctx.handler(), "channelRead$profiler", TYPES, ctx, msg, null);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            return response.sendString(Mono.just("ok"));
        }).bindNow();
    }

    @AfterAll
    static void stop() {
        server.disposeNow();
    }

    @Test
    void httpRequestReportsUrlMethodAndRemoteAddress() throws Exception {
        message.set(null);
        String out = WebRequests.get(server.port(), "/orders?id=7");
        assertTrue(Events.has(out, "web.url", "/127.0.0.1:" + server.port() + "/orders?id=7"), out);
        assertTrue(Events.has(out, "web.method", "GET"), out);
        // Only the prefix is checked because the client's port after the colon changes from run to
        // run.
        assertTrue(out.contains(" web.remote.addr=/127.0.0.1:") && out.contains(" web.remote.host=/127.0.0.1:"), out);
    }

    @Test
    void messageThatIsNoRequestReportsNothing() throws Exception {
        message.set("not a request");
        String out = WebRequests.get(server.port(), "/orders?id=7");
        // No "[profiler] " line at all is written when the message is not an HTTP request.
        assertFalse(out.contains("[profiler] "), out);
    }

}
