/*
 * Runs the RESTEasy and Quarkus hooks inside requests served by a Vert.x server on loopback. A
 * single router handler runs whatever Action a test stored in `action` and then ends the response
 * with "ok". The tests build request objects from that request's RoutingContext: a
 * VertxHttpRequest for MethodInjectorImpl's invoke$profiler, and a
 * QuarkusResteasyReactiveRequestContext for InvocationHandler's handle$profiler. They check the
 * events captured during the GET. Other kinds of request object are expected to report nothing.
 */
package org.midavan.profiler.instrument.enhancement;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;

import io.quarkus.arc.ManagedContext;
import jakarta.enterprise.context.RequestScoped;
import jakarta.enterprise.context.spi.Contextual;
import jakarta.enterprise.context.spi.CreationalContext;
import io.quarkus.resteasy.reactive.server.runtime.QuarkusResteasyReactiveRequestContext;
import io.quarkus.resteasy.runtime.standalone.VertxHttpRequest;
import io.quarkus.resteasy.runtime.standalone.VertxUtil;
import io.vertx.core.Vertx;
import io.vertx.core.http.HttpServer;
import io.vertx.core.http.HttpServerRequest;
import io.vertx.ext.web.Router;
import io.vertx.ext.web.RoutingContext;

import org.jboss.resteasy.core.MethodInjectorImpl;
import org.jboss.resteasy.reactive.server.core.ResteasyReactiveRequestContext;
import org.jboss.resteasy.reactive.server.handlers.InvocationHandler;
import org.jboss.resteasy.reactive.server.spi.ServerRestHandler;
import org.jboss.resteasy.reactive.server.vertx.VertxResteasyReactiveRequestContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.midavan.profiler.agent.Events;
import org.midavan.profiler.agent.Hooks;

/**
 * The hooks run inside requests that a Vert.x server serves on loopback, on request objects
 * built from its RoutingContext as RESTEasy and Quarkus build them.
 */
class VertxEnhancerTest {
    interface Action {
        void run(RoutingContext rc) throws Exception;
    }

    /**
     * Parameter types of invoke$profiler.
     */
    static final Class<?>[] HTTP_REQUEST = {org.jboss.resteasy.spi.HttpRequest.class};
    /**
     * Parameter types of handle$profiler.
     */
    static final Class<?>[] REACTIVE_CONTEXT = {ResteasyReactiveRequestContext.class};
    static Vertx vertx;
    static HttpServer server;
    /**
     * Volatile because the test thread writes it and a Vert.x event-loop thread reads it.
     */
    static volatile Action action;

    /** An inactive request context with no state, for want of a CDI container. */
    static final ManagedContext NO_REQUEST_CONTEXT = new ManagedContext() {
        // Each method does nothing or returns null or false; only getScope gives a real value,
        // RequestScoped.
        public ContextState activate(ContextState initialState) {
            return null;
        }

        public void deactivate() {
        }

        public ContextState initializeState() {
            return null;
        }

        public void destroy() {
        }

        public ContextState getState() {
            return null;
        }

        public void destroy(Contextual<?> contextual) {
        }

        public Class<? extends Annotation> getScope() {
            return RequestScoped.class;
        }

        public <T> T get(Contextual<T> contextual, CreationalContext<T> creationalContext) {
            return null;
        }

        public <T> T get(Contextual<T> contextual) {
            return null;
        }

        public boolean isActive() {
            return false;
        }
    };

    @BeforeAll
    static void start() throws Exception {
        vertx = Vertx.vertx();
        Router router = Router.router(vertx);
        // A route with no path matches every request.
        router.route().handler(rc -> {
            try {
                action.run(rc);
                // The response ends only after the action succeeds. On failure rc.fail answers
                // with an error status, so the 200 check in WebRequests.get fails.
                rc.response().end("ok");
            } catch (Exception e) {
                e.printStackTrace();
                rc.fail(e);
            }
        });
        // Listens on a free loopback port and blocks until the server is bound.
        server = vertx.createHttpServer().requestHandler(router).listen(0, "127.0.0.1").toCompletionStage().toCompletableFuture().get();
    }

    private static String serve(String path, Action hook) throws Exception {
        action = hook;
        // actualPort gives the port chosen for the 0 passed to listen.
        return WebRequests.get(server.actualPort(), path);
    }

    @AfterAll
    static void stop() throws Exception {
        // Blocks until Vert.x has closed the server and its threads.
        vertx.close().toCompletionStage().toCompletableFuture().get();
    }

    @Test
    void invokeReportsAVertxHttpRequest() throws Exception {
        String out = serve("/orders?id=7", rc -> Hooks.call(Hooks.allocate(MethodInjectorImpl.class), "invoke$profiler", HTTP_REQUEST,
                vertxHttpRequest(rc)));
        WebRequests.assertReported(out, server.actualPort());
    }

    @Test
    void invokeWithoutQueryReportsNoQueryAndOtherRequestsNothing() throws Exception {
        String out = serve("/orders", rc -> Hooks.call(Hooks.allocate(MethodInjectorImpl.class), "invoke$profiler", HTTP_REQUEST,
                vertxHttpRequest(rc)));
        assertTrue(Events.has(out, "web.method", "GET"), out);
        // A request without a query string yields no web.query event at all.
        assertFalse(Events.has(out, "web.query"), out);

        // A proxy whose every method returns null stands for an HttpRequest that is not a
        // VertxHttpRequest.
        Object other = Proxy.newProxyInstance(getClass().getClassLoader(), HTTP_REQUEST, (proxy, method, args) -> null);
        out = serve("/orders?id=7", rc -> Hooks.call(Hooks.allocate(MethodInjectorImpl.class), "invoke$profiler", HTTP_REQUEST, other));
        // Such a request produces no "[profiler] " line.
        assertFalse(out.contains("[profiler] "), out);
    }

    @Test
    void handleReportsAQuarkusRequestContextAndOtherContextsNothing() throws Exception {
        // The Quarkus context wraps the live RoutingContext. Its other arguments are null or empty
        // handler arrays.
        String out = serve("/orders?id=7", rc -> Hooks.call(new InvocationHandler(null), "handle$profiler", REACTIVE_CONTEXT,
                new QuarkusResteasyReactiveRequestContext(null, rc, null, new ServerRestHandler[0], new ServerRestHandler[0],
                        getClass().getClassLoader(), null)));
        WebRequests.assertReported(out, server.actualPort());

        // A bare VertxResteasyReactiveRequestContext from Hooks.allocate is not the Quarkus
        // subclass, so nothing is reported.
        out = serve("/orders?id=7", rc -> Hooks.call(new InvocationHandler(null), "handle$profiler", REACTIVE_CONTEXT,
                Hooks.allocate(VertxResteasyReactiveRequestContext.class)));
        assertFalse(out.contains("[profiler] "), out);
    }

    /** The request as Quarkus's VertxRequestHandler builds it; no CDI container runs here. */
    private static VertxHttpRequest vertxHttpRequest(RoutingContext rc) throws Exception {
        // LazyHostSupplier is loaded by name and its constructor is made accessible before use.
        Constructor<?> host = Class.forName("io.quarkus.resteasy.runtime.standalone.LazyHostSupplier")
                .getDeclaredConstructor(HttpServerRequest.class);
        host.setAccessible(true);
        // Uses the first public constructor. Its arguments are the current Vert.x context, the
        // routing context, the request's headers, URI info with base "/", the method name, the
        // host supplier, two nulls, the inactive request context and a final null.
        return (VertxHttpRequest) VertxHttpRequest.class.getConstructors()[0].newInstance(Vertx.currentContext(), rc,
                VertxUtil.extractHttpHeaders(rc.request()), VertxUtil.extractUriInfo(rc.request(), "/"),
                rc.request().method().name(), host.newInstance(rc.request()), null, null,
                NO_REQUEST_CONTEXT, null);
    }

}
