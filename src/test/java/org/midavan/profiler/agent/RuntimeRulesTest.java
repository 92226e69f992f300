/*
 * Unit tests of runtime rules that need no agent: the id PARAM_SQL is written as sql,
 * anyFieldChanged reports a new user once, and checkConnection is true only for the connection
 * checked last.
 */
package org.midavan.profiler.agent;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;

import org.junit.jupiter.api.Test;

class RuntimeRulesTest {
    @Test
    void eventSentWithParamSqlIsWrittenAsSql() throws Exception {
        String out = Events.capture(() -> Profiler.event("select 1", ProfilerData.PARAM_SQL));
        assertTrue(Events.has(out, "sql", "select 1"), out);
    }

    @Test
    void anyFieldChangedAnswersOnceForEachNewValue() {
        CallInfo callInfo = new CallInfo();
        assertFalse(callInfo.anyFieldChanged());
        callInfo.setNcUser("alice");
        assertTrue(callInfo.anyFieldChanged());
        assertFalse(callInfo.anyFieldChanged());
        // Setting the same user again is no change, while going back to null is one.
        callInfo.setNcUser("alice");
        assertFalse(callInfo.anyFieldChanged());
        callInfo.setNcUser(null);
        assertTrue(callInfo.anyFieldChanged());
    }

    @Test
    void checkConnectionIsTrueOnlyForTheConnectionCheckedLast() {
        CallInfo callInfo = new CallInfo();
        Connection first = connection();
        Connection second = connection();
        // A fresh CallInfo has no connection yet, so the first check is false.
        assertFalse(callInfo.checkConnection(first));
        assertTrue(callInfo.checkConnection(first));
        assertFalse(callInfo.checkConnection(second));
        assertFalse(callInfo.checkConnection(first));
    }

    private static Connection connection() {
        // A proxy whose every method returns null gives distinct Connection objects, which
        // checkConnection compares by identity.
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[]{Connection.class},
                (proxy, method, args) -> null);
    }
}
