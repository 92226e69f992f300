/*
 * Maps one JVM internal class name to a ClassEnhancer, which is built from this class and the
 * method name e0. e0 uses ASM to write a new public method into the visited class. That method
 * reads the query field and casts it to PreparedQuery. It then passes the query's original SQL,
 * tagged with ProfilerData.PARAM_SQL, to Profiler.event.
 */
package org.midavan.profiler.instrument.enhancement;

import static org.objectweb.asm.Opcodes.*;

import java.util.HashMap;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;

public class EnhancerPlugin_mysqlEnhancers extends HashMap<String, ClassEnhancer> {

    public EnhancerPlugin_mysqlEnhancers() {
        put("com/mysql/cj/jdbc/ClientPreparedStatement", new ReflectedEnhancerBridge(EnhancerPlugin_mysqlEnhancers.class, "e0"));
    }

    // Adds dumpSql$profiler(): reports the statement's original SQL as a profiler event when a query is present
    public static void e0(ClassVisitor classWriter) {
        // The descriptor ()V means no arguments and no return value.
        MethodVisitor methodVisitor = classWriter.visitMethod(ACC_PUBLIC, "dumpSql$profiler", "()V", null, null);
        methodVisitor.visitCode();
        Label label0 = new Label();
        methodVisitor.visitLabel(label0);
        // Line numbers only label the bytecode for stack traces and debuggers and do not change
        // what it does.
        methodVisitor.visitLineNumber(13, label0);
        methodVisitor.visitVarInsn(ALOAD, 0);
        methodVisitor.visitFieldInsn(GETFIELD, "com/mysql/cj/jdbc/ClientPreparedStatement", "query", "Lcom/mysql/cj/Query;");
        Label label1 = new Label();
        // IFNONNULL jumps past the return when query is non-null, so a null query emits no event.
        methodVisitor.visitJumpInsn(IFNONNULL, label1);
        methodVisitor.visitInsn(RETURN);
        methodVisitor.visitLabel(label1);
        methodVisitor.visitLineNumber(14, label1);
        // The JVM needs a stack map frame at this jump target: local 0 holds this and the stack is
        // empty.
        methodVisitor.visitFrame(F_NEW, 1, new Object[]{"com/mysql/cj/jdbc/ClientPreparedStatement"}, 0, new Object[0]);
        methodVisitor.visitVarInsn(ALOAD, 0);
        methodVisitor.visitFieldInsn(GETFIELD, "com/mysql/cj/jdbc/ClientPreparedStatement", "query", "Lcom/mysql/cj/Query;");
        // The field is declared as Query, so this cast is needed before getOriginalSql. A query of
        // another type would throw ClassCastException.
        methodVisitor.visitTypeInsn(CHECKCAST, "com/mysql/cj/PreparedQuery");
        methodVisitor.visitMethodInsn(INVOKEINTERFACE, "com/mysql/cj/PreparedQuery", "getOriginalSql", "()Ljava/lang/String;", true);
        // Slot 1 holds the SQL string, which is named sql in the local variable table.
        methodVisitor.visitVarInsn(ASTORE, 1);
        Label label3 = new Label();
        methodVisitor.visitLabel(label3);
        methodVisitor.visitLineNumber(15, label3);
        methodVisitor.visitVarInsn(ALOAD, 1);
        methodVisitor.visitFieldInsn(GETSTATIC, "org/midavan/profiler/agent/ProfilerData", "PARAM_SQL", "I");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;I)V", false);
        Label label4 = new Label();
        methodVisitor.visitLabel(label4);
        methodVisitor.visitLineNumber(16, label4);
        methodVisitor.visitInsn(RETURN);
        Label label5 = new Label();
        methodVisitor.visitLabel(label5);
        // These ranges only feed debuggers: this covers the whole method, while sql starts after
        // it is stored.
        methodVisitor.visitLocalVariable("this", "Lcom/mysql/cj/jdbc/ClientPreparedStatement;", null, label0, label5, 0);
        methodVisitor.visitLocalVariable("sql", "Ljava/lang/String;", null, label3, label5, 1);
        // The stack peaks at 2 when sql and PARAM_SQL are pushed for Profiler.event. The two
        // locals are this and sql.
        methodVisitor.visitMaxs(2, 2);
        methodVisitor.visitEnd();
    }
}
