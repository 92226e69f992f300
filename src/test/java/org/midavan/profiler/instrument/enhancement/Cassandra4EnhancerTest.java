/*
 * Tests the hook sendRequest$profiler, which the agent adds to the Cassandra driver's
 * CqlRequestHandler. The hook is called through Hooks on a handler made without its constructor,
 * and its events are captured. A simple statement gives its query. A bound statement gives its
 * prepared query plus one binds event listing each value with its type and column. A batch gives
 * an sql event of null, and any other statement gives no event at all.
 */
package org.midavan.profiler.instrument.enhancement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import com.datastax.oss.driver.api.core.DefaultProtocolVersion;
import com.datastax.oss.driver.api.core.cql.BatchStatement;
import com.datastax.oss.driver.api.core.cql.BatchType;
import com.datastax.oss.driver.api.core.cql.ColumnDefinition;
import com.datastax.oss.driver.api.core.cql.SimpleStatement;
import com.datastax.oss.driver.api.core.cql.Statement;
import com.datastax.oss.driver.api.core.detach.AttachmentPoint;
import com.datastax.oss.driver.api.core.type.codec.registry.CodecRegistry;
import com.datastax.oss.driver.internal.core.cql.CqlRequestHandler;
import com.datastax.oss.driver.internal.core.cql.DefaultColumnDefinition;
import com.datastax.oss.driver.internal.core.cql.DefaultColumnDefinitions;
import com.datastax.oss.driver.internal.core.cql.DefaultPreparedStatement;
import com.datastax.oss.protocol.internal.ProtocolConstants;
import com.datastax.oss.protocol.internal.response.result.ColumnSpec;
import com.datastax.oss.protocol.internal.response.result.RawType;

import org.junit.jupiter.api.Test;
import org.midavan.profiler.agent.Events;
import org.midavan.profiler.agent.Hooks;

/**
 * sendRequest$profiler reads only the statement it is given, so no server is needed.
 */
class Cassandra4EnhancerTest {
    @Test
    void simpleStatementReportsItsQuery() throws Exception {
        String out = send(SimpleStatement.newInstance("select * from users"));
        assertTrue(Events.has(out, "sql", "select * from users"), out);
        // A simple statement has no bound values, so it writes no binds event.
        assertFalse(Events.has(out, "binds"), out);
    }

    @Test
    void boundStatementReportsThePreparedQueryAndOneLinePerValue() throws Exception {
        // The prepared statement is built by hand from an empty buffer with two variables, id as
        // INT and name as VARCHAR, so binding needs no server.
        DefaultPreparedStatement prepared = new DefaultPreparedStatement(ByteBuffer.allocate(0),
                "insert into users (id, name) values (?, ?)",
                DefaultColumnDefinitions.valueOf(List.of(column("id", 0, ProtocolConstants.DataType.INT),
                        column("name", 1, ProtocolConstants.DataType.VARCHAR))),
                List.of(), null, DefaultColumnDefinitions.valueOf(List.of()), null, Map.of(), null, null, null, null,
                null, Map.of(), null, null, null, 0, null, null, false, CodecRegistry.DEFAULT, DefaultProtocolVersion.V4);
        String out = send(prepared.bind(5, "bob"));
        assertTrue(Events.has(out, "sql", "insert into users (id, name) values (?, ?)"), out);
        // The VARCHAR column is written as TEXT, with each value on its own line as type, column
        // name, value.
        assertTrue(Events.has(out, "binds", "INT: id: 5\nTEXT: name: bob\n"), out);
    }

    @Test
    void batchReportsTheTextNullAndAnyOtherStatementNothing() throws Exception {
        String out = send(BatchStatement.newInstance(BatchType.LOGGED, SimpleStatement.newInstance("delete from users")));
        // The batch writes its sql as the word null and writes no binds.
        assertTrue(Events.has(out, "sql", "null"), out);
        assertFalse(Events.has(out, "binds"), out);

        Statement<?> other = (Statement<?>) Proxy.newProxyInstance(Statement.class.getClassLoader(),
                new Class<?>[]{Statement.class}, (proxy, method, args) -> null);
        out = send(other);
        // A proxy Statement of no known kind must write no profiler line at all.
        assertFalse(out.contains("[profiler] "), out);
    }

    private static ColumnDefinition column(String name, int index, int type) {
        // RawType.PRIMITIVES maps a protocol type code to its raw type, and AttachmentPoint.NONE
        // leaves the column detached from any session.
        return new DefaultColumnDefinition(new ColumnSpec("ks", "users", name, index, RawType.PRIMITIVES.get(type)),
                AttachmentPoint.NONE);
    }

    /** Calls the hook on a CqlRequestHandler made without its constructor. */
    private static String send(Statement<?> statement) throws Exception {
        Object handler = Hooks.allocate(CqlRequestHandler.class);
        return Events.capture(() -> Hooks.call(handler, "sendRequest$profiler", new Class<?>[]{Statement.class}, statement));
    }
}
