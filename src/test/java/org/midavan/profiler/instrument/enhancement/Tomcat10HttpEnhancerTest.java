package org.midavan.profiler.instrument.enhancement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.realm.GenericPrincipal;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.valves.ValveBase;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.midavan.profiler.agent.Events;
import org.midavan.profiler.agent.Hooks;
import org.midavan.profiler.agent.Profiler;
import org.springframework.core.task.SyncTaskExecutor;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.http.server.ServletServerHttpResponse;
import org.springframework.web.context.request.async.DeferredResult;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyEmitter;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyEmitterReturnValueHandler;

/**
 * The hooks run inside requests that an embedded Tomcat 10 serves on loopback; its valve
 * authenticates every request as alice.
 */
class Tomcat10HttpEnhancerTest {
    interface Action {
        void run(HttpServletRequest request, HttpServletResponse response) throws Exception;
    }

    static final String ANNOTATION = "org.springframework.web.servlet.mvc.method.annotation.";
    static Tomcat tomcat;
    static volatile Action action;
    static final AtomicReference<String> sessionId = new AtomicReference<>();
    static final AtomicReference<String> ncUser = new AtomicReference<>();

    @BeforeAll
    static void start() throws Exception {
        tomcat = new Tomcat();
        tomcat.setBaseDir(Files.createTempDirectory("tomcat").toString());
        tomcat.getConnector().setPort(0);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        Context context = tomcat.addContext("", null);
        context.getPipeline().addValve(new ValveBase() {
            @Override
            public void invoke(Request request, Response response) throws IOException, ServletException {
                request.setUserPrincipal(new GenericPrincipal("alice", List.of()));
                getNext().invoke(request, response);
            }
        });
        Tomcat.addServlet(context, "hooks", new HttpServlet() {
            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException {
                sessionId.set(request.getSession(true).getId());
                Profiler.getState().callInfo.setNcUser(null);
                try {
                    action.run(request, response);
                } catch (Exception e) {
                    throw new ServletException(e);
                }
                ncUser.set(Profiler.getState().callInfo.getNcUser());
            }
        });
        context.addServletMappingDecoded("/*", "hooks");
        tomcat.start();
    }

    private static String serve(Action hook) throws Exception {
        action = hook;
        return WebRequests.get(tomcat.getConnector().getLocalPort(), "/orders?id=7");
    }

    @AfterAll
    static void stop() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    @Test
    void springStreamingSubscriberReportsItsTomcatRequest() throws Exception {
        String out = serve((request, response) -> Hooks.call(subscriber(emitterWritingTo(response)), "run$profiler",
                new Class<?>[]{Throwable.class}, (Object) null));
        WebRequests.assertReported(out, tomcat.getConnector().getLocalPort());
        assertTrue(Events.has(out, "web.session.id", sessionId.get()), out);
        assertEquals("alice", ncUser.get());
    }

    @Test
    void subscriberWithoutEmitterReportsNothing() throws Exception {
        String out = serve((request, response) -> Hooks.call(subscriber(null), "run$profiler",
                new Class<?>[]{Throwable.class}, (Object) null));
        assertFalse(out.contains("[profiler] "), out);
    }

    @Test
    void tomcat10HttpEnhancerHooksReportAJakartaRequest() throws Exception {
        Class<?> enhancer = Class.forName("org.midavan.profiler.instrument.enhancement.Tomcat10HTTPEnhancer");
        Class<?>[] types = {ServletRequest.class};
        String out = serve((request, response) -> {
            Hooks.call(enhancer, "dumpRequest$profiler", types, request);
            Hooks.call(enhancer, "afterRequest$profiler", types, request);
        });
        WebRequests.assertReported(out, tomcat.getConnector().getLocalPort());
        assertTrue(Events.has(out, "web.session.id", sessionId.get()), out);
    }

    @Test
    void failureInsideTomcat10HttpEnhancerGoesToPluginException() throws Exception {
        Class<?> enhancer = Class.forName("org.midavan.profiler.instrument.enhancement.Tomcat10HTTPEnhancer");
        ServletRequest broken = (ServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class<?>[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    throw new IllegalStateException("broken request");
                });
        String out = Events.capture(() -> Hooks.call(enhancer, "dumpRequest$profiler", new Class<?>[]{ServletRequest.class}, broken));
        assertTrue(out.contains("plugin exception") && out.contains("broken request"), out);
    }

    /** An emitter whose handler writes, as in a streaming response, to the servlet response. */
    private static ResponseBodyEmitter emitterWritingTo(HttpServletResponse response) throws Exception {
        Constructor<?> streaming = Class.forName(ANNOTATION + "ResponseBodyEmitterReturnValueHandler$StreamingServletServerHttpResponse")
                .getDeclaredConstructor(ServerHttpResponse.class);
        streaming.setAccessible(true);
        Constructor<?> converting = Class.forName(ANNOTATION + "ResponseBodyEmitterReturnValueHandler$HttpMessageConvertingHandler")
                .getDeclaredConstructors()[0];
        converting.setAccessible(true);
        Object handler = converting.newInstance(new ResponseBodyEmitterReturnValueHandler(List.of(new StringHttpMessageConverter())),
                streaming.newInstance(new ServletServerHttpResponse(response)), new DeferredResult<>());
        ResponseBodyEmitter emitter = new ResponseBodyEmitter();
        Hooks.call(emitter, "initialize", new Class<?>[]{Class.forName(ANNOTATION + "ResponseBodyEmitter$Handler")}, handler);
        return emitter;
    }

    private static Object subscriber(ResponseBodyEmitter emitter) throws Exception {
        Constructor<?> constructor = Class.forName(ANNOTATION + "ReactiveTypeHandler$TextEmitterSubscriber")
                .getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        return constructor.newInstance(emitter, new SyncTaskExecutor());
    }
}
