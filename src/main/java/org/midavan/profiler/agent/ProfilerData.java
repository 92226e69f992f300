package org.midavan.profiler.agent;

/**
 * Ids of the events that the generated code sends by number.
 */
public class ProfilerData {
    public static final int PARAM_SQL = 1;

    static String nameOf(int id) {
        // nameOf(1) gives "sql"; nameOf(7) gives "param#7".
        return id == PARAM_SQL ? "sql" : "param#" + id;
    }
}
