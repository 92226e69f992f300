/*
 * Tests the hooks the agent adds to the PostgreSQL driver's QueryExecutorImpl. They are fed the
 * Query and ParameterList read by reflection from real prepared statements, so a running server is
 * needed. The tests check the sql and binds events, that an exception's message gains the SQL and
 * binds only once, and that the conditional hook writes only for the older driver from
 * Db.oldPostgres.
 */
package org.midavan.profiler.instrument.enhancement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;
import org.midavan.profiler.agent.Events;
import org.midavan.profiler.agent.Hooks;
import org.postgresql.core.CachedQuery;
import org.postgresql.core.ParameterList;
import org.postgresql.core.Query;
import org.postgresql.core.v3.QueryExecutorImpl;
import org.postgresql.jdbc.PgConnection;

/**
 * The QueryExecutorImpl helpers, with the query and parameters of a real prepared statement.
 */
class PostgresqlDumpsTest {
    static final Class<?>[] QUERY = {Query.class};
    static final Class<?>[] PARAMS = {ParameterList.class};
    /**
     * Parameter types of the hooks, which Hooks matches exactly when it looks them up.
     */
    static final Class<?>[] EXCEPTION = {Throwable.class, Query.class, ParameterList.class};

    @Test
    void dumpsReportSqlAndBindsQuotedEscapedAndCut() throws Exception {
        try (Connection con = Db.postgres(); PreparedStatement ps = con.prepareStatement("select ?::text, ?::text")) {
            ps.setString(1, "it's");
            ps.setString(2, "x".repeat(5000));
            Query query = query(ps);
            String out = Events.capture(() -> {
                Hooks.call(QueryExecutorImpl.class, "dumpSql$profiler", QUERY, query);
                Hooks.call(QueryExecutorImpl.class, "dumpBinds$profiler", PARAMS, params(ps));
            });
            assertTrue(Events.has(out, "sql", query.getNativeSql()), out);
            // Each bind is quoted with its single quote doubled, and the 5000-character value is
            // cut to 4096 characters followed by three dots.
            assertTrue(Events.has(out, "binds", "<['it''s', '" + "x".repeat(4096) + "...']>"), out);
        }
    }

    @Test
    void handleExceptionAddsSqlAndBindsToTheMessageOnceAndReportsIt() throws Exception {
        try (Connection con = Db.postgres(); PreparedStatement ps = con.prepareStatement("select ?::int")) {
            ps.setString(1, "1");
            Object executor = con.unwrap(PgConnection.class).getQueryExecutor();
            SQLException e = new SQLException("boom");
            String out = Events.capture(() -> {
                Hooks.call(executor, "handleException$profiler", EXCEPTION, e, query(ps), params(ps));
                // The second call with the same exception must neither extend the message again
                // nor write a second exception event.
                Hooks.call(executor, "handleException$profiler", EXCEPTION, e, query(ps), params(ps));
            });
            // The message gains a tab-indented sql line and a binds line after its original text.
            String expected = "boom\n\tsql=" + query(ps).getNativeSql() + "\n\tbinds=<['1']>";
            assertEquals(expected, e.getMessage());
            assertTrue(Events.has(out, "exception", expected), out);
            assertEquals(out.indexOf(" exception="), out.lastIndexOf(" exception="), out);
        }
    }

    @Test
    void conditionalHelpersActOnlyOnAnOldDriver() throws Exception {
        try (Connection con = Db.postgres(); PreparedStatement ps = con.prepareStatement("select 1");
             Connection old = Db.oldPostgres(); PreparedStatement oldPs = old.prepareStatement("select 2")) {
            String out = Events.capture(() -> Hooks.call(QueryExecutorImpl.class, "dumpSqlConditional$profiler", QUERY, query(ps)));
            // With the current driver, the conditional hook writes no sql event.
            assertFalse(Events.has(out, "sql"), out);

            Object oldQuery = field(oldPs, "preparedQuery");
            ClassLoader loader = oldQuery.getClass().getClassLoader();
            // The hook's class and its Query parameter type are loaded through the old driver's
            // loader, because its classes differ from the ones imported here.
            out = Events.capture(() -> Hooks.call(loader.loadClass(QueryExecutorImpl.class.getName()), "dumpSqlConditional$profiler",
                    new Class<?>[]{loader.loadClass(Query.class.getName())}, oldQuery));
            assertTrue(Events.has(out, "sql", "select 2"), out);
        }
    }

    static Query query(PreparedStatement ps) throws Exception {
        // preparedQuery holds a CachedQuery, whose query field is the driver's Query.
        return ((CachedQuery) field(ps, "preparedQuery")).query;
    }

    static ParameterList params(PreparedStatement ps) throws Exception {
        return (ParameterList) field(ps, "preparedParameters");
    }

    static Object field(Object target, String name) throws Exception {
        // Walks up from the object's class until some class declares the field. If the top class
        // lacks it too, the last NoSuchFieldException is rethrown.
        for (Class<?> c = target.getClass(); ; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
