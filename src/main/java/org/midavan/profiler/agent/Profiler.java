package org.midavan.profiler.agent;

/**
 * The runtime that the generated hooks call. Each event is one line on standard error.
 */
public class Profiler {
    /**
     * Each thread gets its own LocalState on its first getState, so a CallInfo is reached through
     * getState only by its own thread.
     */
    private static final ThreadLocal<LocalState> STATE = new ThreadLocal<LocalState>() {
        @Override
        protected LocalState initialValue() {
            return new LocalState(Thread.currentThread());
        }
    };

    /**
     * @return the calling thread's state, made on its first use
     */
    public static LocalState getState() {
        return STATE.get();
    }

    public static void event(Object value, String name) {
        // Reads the thread's current name, not LocalState.shortThreadName. A null value prints as
        // "null"; for example, ("SELECT 1", "sql") on thread main gives "[profiler] main
        // sql=SELECT 1".
        System.err.println("[profiler] " + Thread.currentThread().getName() + " " + name + "=" + value);
    }

    public static void event(Object value, int id) {
        // Ids other than PARAM_SQL print as "param#" plus the number.
        event(value, ProfilerData.nameOf(id));
    }

    public static void logError(String message, Throwable t) {
        try {
            System.err.println("[profiler] ERROR " + message);
            if (t != null) {
                t.printStackTrace();
            }
        } catch (Throwable ignored) {
            // logging never throws to its caller
        }
    }

    /**
     * Goes through logError, so a plugin hook reporting its own failure never gets an exception
     * back.
     */
    public static void pluginException(Throwable t) {
        logError("plugin exception", t);
    }
}
