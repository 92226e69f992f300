package org.midavan.profiler.agent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Captures what the agent writes to standard error while an action runs, on any thread.
 */
public final class Events {
    public interface Action {
        void run() throws Exception;
    }

    private Events() {
    }

    public static String capture(Action action) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Replacing System.err catches writes from every thread, not only the caller's. Autoflush
        // keeps each println in the buffer before the action returns.
        System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setErr(err);
            // The captured text is echoed to the real stream so test logs still show it, even when
            // the action throws.
            err.print(out.toString(StandardCharsets.UTF_8));
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Whether the captured text holds the event NAME=VALUE, written by any thread. */
    public static boolean has(String captured, String name, Object value) {
        // The line separator after the value makes "select 1" not match "select 10"; the leading
        // space anchors the start of the name.
        return captured.contains(" " + name + "=" + value + System.lineSeparator());
    }

    /** Whether the captured text holds any event NAME. */
    public static boolean has(String captured, String name) {
        return captured.contains(" " + name + "=");
    }
}
