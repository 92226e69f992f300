/*
 * Needs a MySQL server. Calls the added dumpSql$profiler hook on a real prepared statement and
 * expects its SQL, placeholder included, as the sql event.
 */
package org.midavan.profiler.instrument.enhancement;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.Test;
import org.midavan.profiler.agent.Events;
import org.midavan.profiler.agent.Hooks;

class MysqlEnhancerTest {
    @Test
    void dumpSqlReportsThePreparedStatementSql() throws Exception {
        try (Connection con = Db.mysql(); PreparedStatement st = con.prepareStatement("select ? + 1")) {
            String out = Events.capture(() -> Hooks.call(st, "dumpSql$profiler"));
            assertTrue(Events.has(out, "sql", "select ? + 1"), out);
        }
    }
}
