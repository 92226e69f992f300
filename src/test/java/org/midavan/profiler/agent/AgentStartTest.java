/*
 * Checks the agent from the outside. In this JVM, which runs with the agent and its bundled
 * config, a MySQL statement class must have gained its hook. In a child JVM given a config naming
 * only mysql, main reports which of two driver classes gained a hook.
 */
package org.midavan.profiler.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * This JVM runs with -javaagent:target/profiler-agent.jar and the bundled config.
 */
class AgentStartTest {
    static final String MYSQL_STATEMENT = "com.mysql.cj.jdbc.ClientPreparedStatement";
    static final String PG_STATEMENT = "org.postgresql.jdbc.PgStatement";

    @Test
    void bundledConfigEnhancesTheClassesNamedByThePluginKeys() throws Exception {
        assertNotNull(Class.forName(MYSQL_STATEMENT).getDeclaredMethod("dumpSql$profiler"));
    }

    @Test
    void configFileArgumentLoadsOnlyThePluginsItNames(@TempDir Path dir) throws Exception {
        Path config = dir.resolve("mysql-only.xml");
        Files.writeString(config, "<profiler><enhancer>mysql</enhancer></profiler>");
        // The child runs this class's main with the same class path and with the agent pointed at
        // the temporary config. Its stderr is merged into stdout, so any agent error appears in
        // the assertion message.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-javaagent:target/profiler-agent.jar=" + config, "-cp", System.getProperty("java.class.path"),
                AgentStartTest.class.getName()).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(0, process.waitFor(), out);
        assertEquals("mysql=true postgresql=false", out);
    }

    /** The program started by the test above. */
    public static void main(String[] args) throws Exception {
        System.out.print("mysql=" + hasMethod(MYSQL_STATEMENT, "dumpSql$profiler")
                + " postgresql=" + hasMethod(PG_STATEMENT, "setSessionInfo$profiler"));
    }

    private static boolean hasMethod(String className, String method) throws ClassNotFoundException {
        // Passing false as initialize loads the class, which is when the transformer runs, without
        // running its static initializer.
        for (java.lang.reflect.Method m : Class.forName(className, false, AgentStartTest.class.getClassLoader()).getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                return true;
            }
        }
        return false;
    }
}
