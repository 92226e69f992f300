/*
 * Turns a servlet request, read through ServletRequestAdapter, into profiler events on standard
 * error, and copies the request's remote user into the calling thread's CallInfo.
 */
package org.midavan.profiler.agent.http;

import org.midavan.profiler.agent.Profiler;

/**
 * Reports a servlet request as profiler events.
 */
public class HttpServletLogUtils {
    /** Headers reported under their own names; Referer goes as _web.referer. */
    private static final String[] HEADERS = {"dynatrace", "x-client-transaction-id", "X-B3-TraceId",
            "X-B3-ParentSpanId", "X-B3-SpanId", "x-request-id"};

    public static void dumpRequest(ServletRequestAdapter request) {
        Profiler.event(request.getRequestURL(), "web.url");
        String query = request.getQueryString();
        // A missing query string writes no event, while the missing headers below are still
        // written, with the value null.
        if (query != null) {
            Profiler.event(query, "web.query");
        }
        Profiler.event(request.getMethod(), "web.method");
        Profiler.event(request.getRemoteAddr(), "web.remote.addr");
        Profiler.event(request.getRemoteHost(), "web.remote.host");
        Profiler.event(request.getHeader("Referer"), "_web.referer");
        for (String header : HEADERS) {
            Profiler.event(request.getHeader(header), header);
        }
    }

    public static void afterRequest(ServletRequestAdapter request) {
        String sessionId = request.getSessionId();
        // A request without a session writes nothing, and getSessionId does not create one.
        if (sessionId != null) {
            Profiler.event(sessionId, "web.session.id");
        }
    }

    public static void fillNcUser(ServletRequestAdapter request) {
        String user = request.getRemoteUser();
        // A null user leaves the thread's earlier user in place, so CallInfo records no change.
        if (user != null) {
            Profiler.getState().callInfo.setNcUser(user);
        }
    }
}
