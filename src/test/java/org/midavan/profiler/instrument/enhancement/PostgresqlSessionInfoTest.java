/*
 * Tests the setSessionInfo$profiler hook on statements and connections from the current and the
 * old PostgreSQL driver, calling it reflectively through Hooks and reading the results back as
 * server settings. assertSessionInfo holds the shared checks. The hook copies the profiler's
 * current user into esc.nc.user and sets application_name, reporting it as a pg_application_name
 * event. A repeated call with nothing changed sends nothing. The e2e switch lives in the static
 * field SET_E2E$profiler, which the last test resets around setting the system property.
 */
package org.midavan.profiler.instrument.enhancement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.midavan.profiler.agent.Events;
import org.midavan.profiler.agent.Hooks;
import org.midavan.profiler.agent.Profiler;

class PostgresqlSessionInfoTest {
    /**
     * System property that turns the application-name step off; only
     * disabledE2eSkipsTheApplicationNameStep sets it, and it clears it again in its finally block.
     */
    static final String E2E_DISABLED = "org.midavan.execution-statistics-collector.postgresql.e2e.disabled";

    @Test
    void currentDriverSetsUserAndApplicationNameAndSendsAChangedUserOnTheNextCall() throws Exception {
        try (Connection con = Db.postgres(); Statement st = con.createStatement()) {
            assertSessionInfo(con, st);
        }
    }

    @Test
    void oldDriverSetsUserAndApplicationNameAndSendsAChangedUserOnTheNextCall() throws Exception {
        try (Connection con = Db.oldPostgres(); Statement st = con.createStatement()) {
            // The old driver's hook is declared on AbstractJdbc2Statement, so this checks that the
            // hook is reached through that driver's own statement hierarchy.
            assertEquals("org.postgresql.jdbc2.AbstractJdbc2Statement",
                    Hooks.method(st.getClass(), "setSessionInfo$profiler").getDeclaringClass().getName());
            assertSessionInfo(con, st);
        }
    }

    private static void assertSessionInfo(Connection con, Statement st) throws Exception {
        // The hook reads the user from the profiler's call info, so it must be set before the
        // call.
        Profiler.getState().callInfo.setNcUser("alice");
        String out = Events.capture(() -> Hooks.call(st, "setSessionInfo$profiler"));
        assertEquals("alice", Db.setting(con, "esc.nc.user"));
        String appName = Db.setting(con, "application_name");
        // application_name must begin with the calling thread's id and a comma, for example "1,"
        // on thread 1.
        assertTrue(appName.startsWith(Thread.currentThread().getId() + ","), appName);
        assertTrue(Events.has(out, "pg_application_name", appName), out);

        // nothing changed on the connection checked last: nothing is sent
        out = Events.capture(() -> Hooks.call(st, "setSessionInfo$profiler"));
        // The second call finds nothing new to set, so no pg_application_name event is written.
        assertFalse(Events.has(out, "pg_application_name"), out);

        // The apostrophe checks quoting: the setting reads back as bob"s, so the single quote
        // reaches the server as a double quote.
        Profiler.getState().callInfo.setNcUser("bob's");
        Hooks.call(st, "setSessionInfo$profiler");
        assertEquals("bob\"s", Db.setting(con, "esc.nc.user"));
    }

    @Test
    void statementThatCannotBeCreatedIsReportedAndNotThrown() throws Exception {
        // Each driver is checked in turn. Closing the connection first makes creating a statement
        // inside the hook fail.
        for (Connection con : new Connection[] {Db.postgres(), Db.oldPostgres()}) {
            con.close();
            String out = Events.capture(() -> Hooks.call(con, "setSessionInfo$profiler"));
            // The failure appears as an "exception: create setSessionInfo$profiler" event and does
            // not propagate out of Hooks.call.
            assertTrue(Events.has(out, "exception: create setSessionInfo$profiler"), out);
        }
    }

    @Test
    void disabledE2eSkipsTheApplicationNameStep() throws Exception {
        try (Connection con = Db.postgres(); Statement st = con.createStatement()) {
            // the switch is read once per JVM: start it anew, as in a JVM started with the property
            Field e2e = Hooks.method(con.getClass(), "setSessionInfo$profiler").getDeclaringClass().getDeclaredField("SET_E2E$profiler");
            e2e.setAccessible(true);
            // Kept so the test can show that application_name is left as it was.
            String applicationName = Db.setting(con, "application_name");
            System.setProperty(E2E_DISABLED, "true");
            e2e.setInt(null, 0);
            try {
                Profiler.getState().callInfo.setNcUser("carol");
                String out = Events.capture(() -> Hooks.call(st, "setSessionInfo$profiler"));
                // The user setting is still sent while e2e is off.
                assertEquals("carol", Db.setting(con, "esc.nc.user"));
                assertEquals(applicationName, Db.setting(con, "application_name"));
                assertFalse(Events.has(out, "pg_application_name"), out);
            } finally {
                System.clearProperty(E2E_DISABLED);
                // Zeroing the field again after the property is cleared makes later tests read the
                // switch afresh and find e2e on.
                e2e.setInt(null, 0);
            }
        }
    }
}
