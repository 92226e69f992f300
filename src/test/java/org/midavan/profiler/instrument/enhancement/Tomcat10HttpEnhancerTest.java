/*
 * Starts two embedded Tomcat 10 servers on loopback before the tests, both behind a valve that
 * sets alice as the user principal. One routes every path to a servlet that runs the Action a test
 * stored in `action`. The other hosts Spring MVC with the Streaming controller. The servlet and
 * the Streaming executor write the session id and the profiler user into the shared sessionId and
 * ncUser fields. Tests compare these with the captured events. The Tomcat10HTTPEnhancer hooks and
 * the subscriber hook run$profiler are called reflectively through Hooks, on server threads, while
 * WebRequests captures the output of one GET.
 */
package org.midavan.profiler.instrument.enhancement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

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
import org.springframework.context.annotation.Configuration;
import org.springframework.core.task.SimpleAsyncTaskExecutor;
import org.springframework.core.task.SyncTaskExecutor;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.config.annotation.AsyncSupportConfigurer;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import reactor.core.publisher.Flux;

/**
 * The hooks run inside requests that embedded Tomcat 10 servers serve on loopback, one with a plain
 * servlet and one with Spring MVC; their valve authenticates every request as alice.
 */
class Tomcat10HttpEnhancerTest {
    interface Action {
        void run(HttpServletRequest request, HttpServletResponse response) throws Exception;
    }

    /**
     * Package prefix of Spring MVC's annotation-method classes, used to load the nested
     * TextEmitterSubscriber class by name.
     */
    static final String ANNOTATION = "org.springframework.web.servlet.mvc.method.annotation.";
    static Tomcat tomcat;
    static Tomcat spring;
    /**
     * Volatile because the test thread writes it and a Tomcat request thread reads it.
     */
    static volatile Action action;
    /**
     * Written on server threads and read by the test after the response has arrived.
     */
    static final AtomicReference<String> sessionId = new AtomicReference<>();
    static final AtomicReference<String> ncUser = new AtomicReference<>();

    @BeforeAll
    static void start() throws Exception {
        tomcat = start(context -> {
            Tomcat.addServlet(context, "hooks", new HttpServlet() {
                @Override
                protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException {
                    // Creating the session gives the id that the web.session.id event should
                    // carry.
                    sessionId.set(request.getSession(true).getId());
                    // Clearing the user first means ncUser shows only what this request's action
                    // set, not a value left on a reused request thread.
                    Profiler.getState().callInfo.setNcUser(null);
                    try {
                        action.run(request, response);
                    } catch (Exception e) {
                        // service may only throw ServletException, so checked action failures are
                        // wrapped in it.
                        throw new ServletException(e);
                    }
                    ncUser.set(Profiler.getState().callInfo.getNcUser());
                }
            });
            context.addServletMappingDecoded("/*", "hooks");
        });
        spring = start(context -> {
            AnnotationConfigWebApplicationContext mvc = new AnnotationConfigWebApplicationContext();
            mvc.register(Streaming.class);
            // Async support must be on because Spring MVC serves the returned Flux asynchronously.
            Tomcat.addServlet(context, "spring", new DispatcherServlet(mvc)).setAsyncSupported(true);
            context.addServletMappingDecoded("/", "spring");
        });
    }

    private static Tomcat start(Consumer<Context> servlets) throws Exception {
        Tomcat server = new Tomcat();
        // Tomcat keeps its work files under a fresh temporary base directory.
        server.setBaseDir(Files.createTempDirectory("tomcat").toString());
        // Port 0 picks a free port, read back later through getConnector().getLocalPort().
        server.getConnector().setPort(0);
        server.getConnector().setProperty("address", "127.0.0.1");
        Context context = server.addContext("", null);
        // The valve runs before the servlet on every request. The principal it sets is where the
        // user "alice" checked in the streaming test comes from.
        context.getPipeline().addValve(new ValveBase(true) {
            @Override
            public void invoke(Request request, Response response) throws IOException, ServletException {
                request.setUserPrincipal(new GenericPrincipal("alice", List.of()));
                getNext().invoke(request, response);
            }
        });
        // Servlets must be added to the context before start().
        servlets.accept(context);
        server.start();
        return server;
    }

    /**
     * Streams a Flux through Spring MVC; the async executor calls run$profiler on each emitter
     * subscriber just before its run(), as the instrumentation of run() would.
     */
    @Configuration
    @EnableWebMvc
    @RestController
    public static class Streaming implements WebMvcConfigurer {
        @Override
        public void configureMessageConverters(List<HttpMessageConverter<?>> converters) {
            // Adds a converter that writes String values, so the Flux's String items can be
            // written to the response.
            converters.add(new StringHttpMessageConverter());
        }

        @Override
        public void configureAsyncSupport(AsyncSupportConfigurer configurer) {
            SimpleAsyncTaskExecutor executor = new SimpleAsyncTaskExecutor();
            // Each task this executor runs is wrapped. The hook runs first, then the user it left
            // is recorded, then the real run() of the subscriber.
            executor.setTaskDecorator(subscriber -> () -> {
                try {
                    // Throwable is the declared parameter type; null is passed for it.
                    Hooks.call(subscriber, "run$profiler", new Class<?>[]{Throwable.class}, (Object) null);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                ncUser.set(Profiler.getState().callInfo.getNcUser());
                subscriber.run();
            });
            configurer.setTaskExecutor(executor);
        }

        @GetMapping("/orders")
        public Flux<String> orders(HttpServletRequest request) {
            // Stored so the test can match it against the web.session.id event.
            sessionId.set(request.getSession(true).getId());
            // the items come once Spring has given the emitter its handler: a run before that reports nothing
            return Flux.just("first", "second").delayElements(Duration.ofMillis(100));
        }
    }

    private static String serve(Action hook) throws Exception {
        // Set before the request so the servlet thread sees this test's action.
        action = hook;
        // Always targets the plain servlet server, not the Spring one.
        return WebRequests.get(tomcat.getConnector().getLocalPort(), "/orders?id=7");
    }

    @AfterAll
    static void stop() throws Exception {
        for (Tomcat server : new Tomcat[]{tomcat, spring}) {
            // Each server is stopped and then destroyed.
            server.stop();
            server.destroy();
        }
    }

    @Test
    void springStreamingSubscriberReportsItsTomcatRequest() throws Exception {
        // Reset so that a value left by an earlier test cannot satisfy the check below.
        ncUser.set(null);
        String out = WebRequests.get(spring.getConnector().getLocalPort(), "/orders?id=7");
        WebRequests.assertReported(out, spring.getConnector().getLocalPort());
        assertTrue(Events.has(out, "web.session.id", sessionId.get()), out);
        // The valve's principal becomes the profiler user on the executor thread that runs the
        // subscriber.
        assertEquals("alice", ncUser.get());
    }

    @Test
    void subscriberWithoutEmitterReportsNothing() throws Exception {
        // A subscriber built outside Spring MVC reaches run$profiler without a request to report.
        String out = serve((request, response) -> Hooks.call(subscriberWithoutEmitter(), "run$profiler",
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
        // Every method of this proxy request throws, so the hook fails on its first call to the
        // request.
        ServletRequest broken = (ServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class<?>[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    throw new IllegalStateException("broken request");
                });
        String out = Events.capture(() -> Hooks.call(enhancer, "dumpRequest$profiler", new Class<?>[]{ServletRequest.class}, broken));
        // The failure is reported as a "plugin exception" event that includes the thrown message.
        assertTrue(out.contains("plugin exception") && out.contains("broken request"), out);
    }

    private static Object subscriberWithoutEmitter() throws Exception {
        // Takes the first declared constructor, makes it accessible, and builds the subscriber
        // with null as its first argument and a synchronous executor.
        Constructor<?> constructor = Class.forName(ANNOTATION + "ReactiveTypeHandler$TextEmitterSubscriber")
                .getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        return constructor.newInstance(null, new SyncTaskExecutor());
    }
}
