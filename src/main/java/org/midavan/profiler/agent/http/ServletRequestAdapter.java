/*
 * Wraps a request object of any class and reads it by looking up public methods by name at call
 * time, so any request type whose methods have these names and signatures will work. Each getter
 * goes through one of the call overloads. A missing method, or one that throws, becomes an
 * IllegalStateException.
 */
package org.midavan.profiler.agent.http;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads a jakarta or javax servlet request, or Tomcat's connector Request, by reflection.
 */
public class ServletRequestAdapter {
    private final Object request;

    public ServletRequestAdapter(Object request) {
        this.request = request;
    }

    public String getRequestURL() {
        // String.valueOf gives the text of whatever object comes back, and the four letters null
        // when it is null.
        return String.valueOf(call(request, "getRequestURL"));
    }

    public String getQueryString() {
        return (String) call(request, "getQueryString");
    }

    public String getMethod() {
        return (String) call(request, "getMethod");
    }

    public String getRemoteAddr() {
        return (String) call(request, "getRemoteAddr");
    }

    public String getRemoteHost() {
        return (String) call(request, "getRemoteHost");
    }

    public String getRemoteUser() {
        return (String) call(request, "getRemoteUser");
    }

    public String getHeader(String name) {
        return (String) call(request, "getHeader", String.class, name);
    }

    /**
     * @return the id of the request's session, or null when it has none; no session is created
     */
    public String getSessionId() {
        // Passing false asks for an existing session only. The primitive boolean.class type is
        // needed because getMethod matches parameter types exactly.
        Object session = call(request, "getSession", boolean.class, false);
        return session == null ? null : (String) call(session, "getId");
    }

    private static Object call(Object target, String name) {
        return call(target, name, new Class<?>[0], new Object[0]);
    }

    private static Object call(Object target, String name, Class<?> type, Object arg) {
        return call(target, name, new Class<?>[]{type}, new Object[]{arg});
    }

    private static Object call(Object target, String name, Class<?>[] types, Object[] args) {
        try {
            Method method = target.getClass().getMethod(name, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwraps the exception the request method threw, so the cause names the real failure.
            throw new IllegalStateException(name + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(target.getClass().getName() + " is no servlet request", e);
        }
    }
}
