/*
 * Registers a bytecode enhancer for the Cassandra driver's CqlRequestHandler class, and supplies
 * the static routine e0 that adds two methods to that class through an ASM ClassVisitor. The added
 * public method sendRequest$profiler inspects a Statement and picks out a query string. For bound
 * statements it also builds a text dump of the bind values. Each of these that is not blank is
 * reported through Profiler.event with the tag "sql" or "binds". The added private method
 * parseBinds$profiler builds that dump and is reached from sendRequest$profiler by INVOKESPECIAL,
 * so both must be emitted into the same class.
 */
package org.midavan.profiler.instrument.enhancement;

import java.util.HashMap;

import org.objectweb.asm.Opcodes;

/**
 * No shown code calls e0 directly; it is referenced only by the string "e0" given to the bridge,
 * so renaming the method means changing that string too.
 */
@SuppressWarnings("UnusedDeclaration")
public class EnhancerPlugin_cassandra4Enhancers extends HashMap<String, ClassEnhancer> {
    /**
     * Each map entry pairs a class's internal name, written with slashes rather than dots as ASM
     * expects, with the enhancer for that class; this constructor adds a single entry.
     */
    public EnhancerPlugin_cassandra4Enhancers() {
        // Support case for cassandra connections
        put("com/datastax/oss/driver/internal/core/cql/CqlRequestHandler", new ReflectedEnhancerBridge(EnhancerPlugin_cassandra4Enhancers.class, "e0"));
    }

    /**
     * Emits two methods into the class the visitor is writing; the frames and local-variable
     * tables name CqlRequestHandler as the type of this, so the visitor must be writing that
     * class.
     */
    public static void e0(org.objectweb.asm.ClassVisitor cv) {
        {
            // Local slot 0 is this and slot 1 is the Statement argument; slots 2 and 3 hold the
            // query and binds strings.
            org.objectweb.asm.MethodVisitor mv = cv.visitMethod(Opcodes.ACC_PUBLIC, "sendRequest$profiler", "(Lcom/datastax/oss/driver/api/core/cql/Statement;)V", null, null);
            // Generated logic: query and binds start null. A simple statement sets query from
            // getQuery, and a batch statement sets query to the literal text "null". A bound
            // statement sets query from its prepared statement and binds from parseBinds$profiler.
            // Any other statement leaves both null before the reporting steps.
            mv.visitCode();
            org.objectweb.asm.Label label_0 = new org.objectweb.asm.Label();
            mv.visitLabel(label_0);
            // The numbers given to visitLineNumber are source line numbers attached to labels for
            // stack traces and debuggers; they do not affect control flow.
            mv.visitLineNumber(15, label_0);
            // Both locals are set to null first so every path into label_5 finds slots 2 and 3
            // holding a String or null, which is what the full frames there declare.
            mv.visitInsn(Opcodes.ACONST_NULL);
            mv.visitVarInsn(Opcodes.ASTORE, 2);
            org.objectweb.asm.Label label_1 = new org.objectweb.asm.Label();
            mv.visitLabel(label_1);
            mv.visitLineNumber(16, label_1);
            mv.visitInsn(Opcodes.ACONST_NULL);
            mv.visitVarInsn(Opcodes.ASTORE, 3);
            org.objectweb.asm.Label label_2 = new org.objectweb.asm.Label();
            mv.visitLabel(label_2);
            mv.visitLineNumber(18, label_2);
            mv.visitVarInsn(Opcodes.ALOAD, 1);
            mv.visitTypeInsn(Opcodes.INSTANCEOF, "com/datastax/oss/driver/internal/core/cql/DefaultSimpleStatement");
            org.objectweb.asm.Label label_3 = new org.objectweb.asm.Label();
            // IFEQ jumps when INSTANCEOF pushed 0, so a statement that is not a simple statement
            // goes on to the batch test at label_3.
            mv.visitJumpInsn(Opcodes.IFEQ, label_3);
            org.objectweb.asm.Label label_4 = new org.objectweb.asm.Label();
            mv.visitLabel(label_4);
            mv.visitLineNumber(19, label_4);
            mv.visitVarInsn(Opcodes.ALOAD, 1);
            mv.visitTypeInsn(Opcodes.CHECKCAST, "com/datastax/oss/driver/internal/core/cql/DefaultSimpleStatement");
            mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "com/datastax/oss/driver/internal/core/cql/DefaultSimpleStatement", "getQuery", "()Ljava/lang/String;", false);
            mv.visitVarInsn(Opcodes.ASTORE, 2);
            org.objectweb.asm.Label label_5 = new org.objectweb.asm.Label();
            // After taking the query, the simple-statement branch jumps straight to reporting at
            // label_5, skipping the other type tests.
            mv.visitJumpInsn(Opcodes.GOTO, label_5);
            mv.visitLabel(label_3);
            mv.visitLineNumber(20, label_3);
            // Each jump target needs a full stack map frame; only four locals are listed because
            // slot 4 is assigned on the bound-statement path alone, and the operand stack is empty
            // here.
            mv.visitFrame(Opcodes.F_FULL, 4, new Object[] {"com/datastax/oss/driver/internal/core/cql/CqlRequestHandler", "com/datastax/oss/driver/api/core/cql/Statement", "java/lang/String", "java/lang/String"}, 0, new Object[] {});
            mv.visitVarInsn(Opcodes.ALOAD, 1);
            mv.visitTypeInsn(Opcodes.INSTANCEOF, "com/datastax/oss/driver/internal/core/cql/DefaultBatchStatement");
            org.objectweb.asm.Label label_6 = new org.objectweb.asm.Label();
            mv.visitJumpInsn(Opcodes.IFEQ, label_6);
            org.objectweb.asm.Label label_7 = new org.objectweb.asm.Label();
            mv.visitLabel(label_7);
            mv.visitLineNumber(22, label_7);
            // The batch branch stores the four-character string "null", not a null reference, and
            // leaves binds null.
            mv.visitLdcInsn("null");
            mv.visitVarInsn(Opcodes.ASTORE, 2);
            mv.visitJumpInsn(Opcodes.GOTO, label_5);
            mv.visitLabel(label_6);
            mv.visitLineNumber(23, label_6);
            mv.visitFrame(Opcodes.F_FULL, 4, new Object[] {"com/datastax/oss/driver/internal/core/cql/CqlRequestHandler", "com/datastax/oss/driver/api/core/cql/Statement", "java/lang/String", "java/lang/String"}, 0, new Object[] {});
            mv.visitVarInsn(Opcodes.ALOAD, 1);
            mv.visitTypeInsn(Opcodes.INSTANCEOF, "com/datastax/oss/driver/internal/core/cql/DefaultBoundStatement");
            // If the statement is none of the three types, control jumps to label_5 with query and
            // binds still null.
            mv.visitJumpInsn(Opcodes.IFEQ, label_5);
            org.objectweb.asm.Label label_8 = new org.objectweb.asm.Label();
            mv.visitLabel(label_8);
            mv.visitLineNumber(24, label_8);
            mv.visitVarInsn(Opcodes.ALOAD, 1);
            mv.visitTypeInsn(Opcodes.CHECKCAST, "com/datastax/oss/driver/internal/core/cql/DefaultBoundStatement");
            // The cast result is kept in slot 4 because it is used twice: once for the prepared
            // query and once as the argument to parseBinds$profiler.
            mv.visitVarInsn(Opcodes.ASTORE, 4);
            org.objectweb.asm.Label label_9 = new org.objectweb.asm.Label();
            mv.visitLabel(label_9);
            mv.visitLineNumber(25, label_9);
            mv.visitVarInsn(Opcodes.ALOAD, 4);
            mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "com/datastax/oss/driver/internal/core/cql/DefaultBoundStatement", "getPreparedStatement", "()Lcom/datastax/oss/driver/api/core/cql/PreparedStatement;", false);
            mv.visitMethodInsn(Opcodes.INVOKEINTERFACE, "com/datastax/oss/driver/api/core/cql/PreparedStatement", "getQuery", "()Ljava/lang/String;", true);
            mv.visitVarInsn(Opcodes.ASTORE, 2);
            org.objectweb.asm.Label label_10 = new org.objectweb.asm.Label();
            mv.visitLabel(label_10);
            mv.visitLineNumber(26, label_10);
            mv.visitVarInsn(Opcodes.ALOAD, 0);
            mv.visitVarInsn(Opcodes.ALOAD, 4);
            // INVOKESPECIAL, with this from slot 0 and the bound statement as argument, calls the
            // private helper emitted below; this descriptor must stay in step with that method's
            // declaration.
            mv.visitMethodInsn(Opcodes.INVOKESPECIAL, "com/datastax/oss/driver/internal/core/cql/CqlRequestHandler", "parseBinds$profiler", "(Lcom/datastax/oss/driver/internal/core/cql/DefaultBoundStatement;)Ljava/lang/String;", false);
            mv.visitVarInsn(Opcodes.ASTORE, 3);
            // label_5 is the merge point for all four branches, so its frame must hold on each of
            // them.
            mv.visitLabel(label_5);
            mv.visitLineNumber(29, label_5);
            mv.visitFrame(Opcodes.F_FULL, 4, new Object[] {"com/datastax/oss/driver/internal/core/cql/CqlRequestHandler", "com/datastax/oss/driver/api/core/cql/Statement", "java/lang/String", "java/lang/String"}, 0, new Object[] {});
            mv.visitVarInsn(Opcodes.ALOAD, 2);
            // StringUtils.isBlank decides whether the query is reported; IFNE skips the event when
            // it returns true.
            mv.visitMethodInsn(Opcodes.INVOKESTATIC, "org/midavan/profiler/agent/StringUtils", "isBlank", "(Ljava/lang/CharSequence;)Z", false);
            org.objectweb.asm.Label label_11 = new org.objectweb.asm.Label();
            mv.visitJumpInsn(Opcodes.IFNE, label_11);
            org.objectweb.asm.Label label_12 = new org.objectweb.asm.Label();
            mv.visitLabel(label_12);
            mv.visitLineNumber(30, label_12);
            mv.visitVarInsn(Opcodes.ALOAD, 2);
            mv.visitLdcInsn("sql");
            // Profiler.event takes the value first and its tag second, matching its (Object,
            // String) descriptor; these two operands are the deepest the stack gets, the depth
            // declared in visitMaxs.
            mv.visitMethodInsn(Opcodes.INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
            mv.visitLabel(label_11);
            mv.visitLineNumber(32, label_11);
            mv.visitFrame(Opcodes.F_FULL, 4, new Object[] {"com/datastax/oss/driver/internal/core/cql/CqlRequestHandler", "com/datastax/oss/driver/api/core/cql/Statement", "java/lang/String", "java/lang/String"}, 0, new Object[] {});
            // The binds check runs whether or not the query was reported, so the two events are
            // independent of each other.
            mv.visitVarInsn(Opcodes.ALOAD, 3);
            mv.visitMethodInsn(Opcodes.INVOKESTATIC, "org/midavan/profiler/agent/StringUtils", "isBlank", "(Ljava/lang/CharSequence;)Z", false);
            org.objectweb.asm.Label label_13 = new org.objectweb.asm.Label();
            mv.visitJumpInsn(Opcodes.IFNE, label_13);
            org.objectweb.asm.Label label_14 = new org.objectweb.asm.Label();
            mv.visitLabel(label_14);
            mv.visitLineNumber(33, label_14);
            mv.visitVarInsn(Opcodes.ALOAD, 3);
            mv.visitLdcInsn("binds");
            mv.visitMethodInsn(Opcodes.INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
            mv.visitLabel(label_13);
            mv.visitLineNumber(35, label_13);
            mv.visitFrame(Opcodes.F_FULL, 4, new Object[] {"com/datastax/oss/driver/internal/core/cql/CqlRequestHandler", "com/datastax/oss/driver/api/core/cql/Statement", "java/lang/String", "java/lang/String"}, 0, new Object[] {});
            // The method returns void; label_15, placed after RETURN, closes the debug scope of
            // this, statement, query and binds.
            mv.visitInsn(Opcodes.RETURN);
            org.objectweb.asm.Label label_15 = new org.objectweb.asm.Label();
            mv.visitLabel(label_15);
            // The local-variable table is debug information; defaultBoundStatement is scoped from
            // label_9 to label_5, the bound-statement branch where slot 4 is set.
            mv.visitLocalVariable("defaultBoundStatement", "Lcom/datastax/oss/driver/internal/core/cql/DefaultBoundStatement;", null, label_9, label_5, 4);
            mv.visitLocalVariable("this", "Lcom/datastax/oss/driver/internal/core/cql/CqlRequestHandler;", null, label_0, label_15, 0);
            mv.visitLocalVariable("statement", "Lcom/datastax/oss/driver/api/core/cql/Statement;", null, label_0, label_15, 1);
            mv.visitLocalVariable("query", "Ljava/lang/String;", null, label_1, label_15, 2);
            mv.visitLocalVariable("binds", "Ljava/lang/String;", null, label_2, label_15, 3);
            // Max stack 2 covers the two-argument static calls, and max locals 5 covers slots 0
            // through 4.
            mv.visitMaxs(2, 5);
            mv.visitEnd();
        }
        {
            // ACC_PRIVATE matches the INVOKESPECIAL call in sendRequest$profiler.
            org.objectweb.asm.MethodVisitor mv = cv.visitMethod(Opcodes.ACC_PRIVATE, "parseBinds$profiler", "(Lcom/datastax/oss/driver/internal/core/cql/DefaultBoundStatement;)Ljava/lang/String;", null, null);
            // Generated logic: reads the prepared statement's variable definitions, then for each
            // index i appends the column's type, name and bound value as one line to a
            // StringBuilder, and returns its text.
            mv.visitCode();
            org.objectweb.asm.Label label_0 = new org.objectweb.asm.Label();
            mv.visitLabel(label_0);
            mv.visitLineNumber(38, label_0);
            // Slot 1 is the bound-statement argument; slot 2 receives its ColumnDefinitions, which
            // are queried again for their size and entries below.
            mv.visitVarInsn(Opcodes.ALOAD, 1);
            mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "com/datastax/oss/driver/internal/core/cql/DefaultBoundStatement", "getPreparedStatement", "()Lcom/datastax/oss/driver/api/core/cql/PreparedStatement;", false);
            mv.visitMethodInsn(Opcodes.INVOKEINTERFACE, "com/datastax/oss/driver/api/core/cql/PreparedStatement", "getVariableDefinitions", "()Lcom/datastax/oss/driver/api/core/cql/ColumnDefinitions;", true);
            mv.visitVarInsn(Opcodes.ASTORE, 2);
            org.objectweb.asm.Label label_1 = new org.objectweb.asm.Label();
            mv.visitLabel(label_1);
            mv.visitLineNumber(39, label_1);
            mv.visitTypeInsn(Opcodes.NEW, "java/lang/StringBuilder");
            mv.visitInsn(Opcodes.DUP);
            mv.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/StringBuilder", "<init>", "()V", false);
            mv.visitVarInsn(Opcodes.ASTORE, 3);
            org.objectweb.asm.Label label_2 = new org.objectweb.asm.Label();
            mv.visitLabel(label_2);
            mv.visitLineNumber(40, label_2);
            mv.visitVarInsn(Opcodes.ALOAD, 2);
            mv.visitMethodInsn(Opcodes.INVOKEINTERFACE, "com/datastax/oss/driver/api/core/cql/ColumnDefinitions", "size", "()I", true);
            org.objectweb.asm.Label label_3 = new org.objectweb.asm.Label();
            // When size() returns zero or less, IFLE skips the loop entirely and the method
            // returns the text of the untouched builder.
            mv.visitJumpInsn(Opcodes.IFLE, label_3);
            org.objectweb.asm.Label label_4 = new org.objectweb.asm.Label();
            mv.visitLabel(label_4);
            mv.visitLineNumber(41, label_4);
            // The loop counter i lives in slot 4 and starts at 0.
            mv.visitInsn(Opcodes.ICONST_0);
            mv.visitVarInsn(Opcodes.ISTORE, 4);
            org.objectweb.asm.Label label_5 = new org.objectweb.asm.Label();
            mv.visitLabel(label_5);
            // label_5 is the loop head, reached first by falling through and then by the GOTO
            // after each increment; its frame adds the int counter as a fifth local.
            mv.visitFrame(Opcodes.F_FULL, 5, new Object[] {"com/datastax/oss/driver/internal/core/cql/CqlRequestHandler", "com/datastax/oss/driver/internal/core/cql/DefaultBoundStatement", "com/datastax/oss/driver/api/core/cql/ColumnDefinitions", "java/lang/StringBuilder", Opcodes.INTEGER}, 0, new Object[] {});
            mv.visitVarInsn(Opcodes.ILOAD, 4);
            mv.visitVarInsn(Opcodes.ALOAD, 2);
            mv.visitMethodInsn(Opcodes.INVOKEINTERFACE, "com/datastax/oss/driver/api/core/cql/ColumnDefinitions", "size", "()I", true);
            // size() is called again at every check, and IF_ICMPGE leaves the loop once i reaches
            // it; for two definitions the body runs with i = 0 and i = 1 and exits when i is 2.
            mv.visitJumpInsn(Opcodes.IF_ICMPGE, label_3);
            org.objectweb.asm.Label label_7 = new org.objectweb.asm.Label();
            mv.visitLabel(label_7);
            mv.visitLineNumber(42, label_7);
            mv.visitVarInsn(Opcodes.ALOAD, 2);
            mv.visitVarInsn(Opcodes.ILOAD, 4);
            mv.visitMethodInsn(Opcodes.INVOKEINTERFACE, "com/datastax/oss/driver/api/core/cql/ColumnDefinitions", "get", "(I)Lcom/datastax/oss/driver/api/core/cql/ColumnDefinition;", true);
            mv.visitVarInsn(Opcodes.ASTORE, 5);
            org.objectweb.asm.Label label_8 = new org.objectweb.asm.Label();
            mv.visitLabel(label_8);
            mv.visitLineNumber(43, label_8);
            mv.visitVarInsn(Opcodes.ALOAD, 5);
            mv.visitMethodInsn(Opcodes.INVOKEINTERFACE, "com/datastax/oss/driver/api/core/cql/ColumnDefinition", "getType", "()Lcom/datastax/oss/driver/api/core/type/DataType;", true);
            mv.visitVarInsn(Opcodes.ASTORE, 6);
            org.objectweb.asm.Label label_9 = new org.objectweb.asm.Label();
            mv.visitLabel(label_9);
            mv.visitLineNumber(44, label_9);
            mv.visitVarInsn(Opcodes.ALOAD, 5);
            mv.visitMethodInsn(Opcodes.INVOKEINTERFACE, "com/datastax/oss/driver/api/core/cql/ColumnDefinition", "getName", "()Lcom/datastax/oss/driver/api/core/CqlIdentifier;", true);
            mv.visitVarInsn(Opcodes.ASTORE, 7);
            org.objectweb.asm.Label label_10 = new org.objectweb.asm.Label();
            mv.visitLabel(label_10);
            mv.visitLineNumber(45, label_10);
            mv.visitVarInsn(Opcodes.ALOAD, 1);
            mv.visitVarInsn(Opcodes.ILOAD, 4);
            // The value is read by the same index i as the definition, so definitions and bound
            // values are paired by position.
            mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "com/datastax/oss/driver/internal/core/cql/DefaultBoundStatement", "getObject", "(I)Ljava/lang/Object;", false);
            mv.visitVarInsn(Opcodes.ASTORE, 8);
            org.objectweb.asm.Label label_11 = new org.objectweb.asm.Label();
            mv.visitLabel(label_11);
            mv.visitLineNumber(46, label_11);
            // Each line is built as type, ": ", name, ": ", value and a newline, so two
            // definitions give two such lines, each ending in "\n".
            mv.visitVarInsn(Opcodes.ALOAD, 3);
            mv.visitVarInsn(Opcodes.ALOAD, 6);
            mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/Object;)Ljava/lang/StringBuilder;", false);
            mv.visitLdcInsn(": ");
            mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
            mv.visitVarInsn(Opcodes.ALOAD, 7);
            mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/Object;)Ljava/lang/StringBuilder;", false);
            mv.visitLdcInsn(": ");
            mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
            mv.visitVarInsn(Opcodes.ALOAD, 8);
            mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/Object;)Ljava/lang/StringBuilder;", false);
            mv.visitLdcInsn("\n");
            mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
            // POP drops the builder returned by the last append, so the operand stack is empty at
            // the backward jump, as the frame at label_5 requires.
            mv.visitInsn(Opcodes.POP);
            org.objectweb.asm.Label label_12 = new org.objectweb.asm.Label();
            mv.visitLabel(label_12);
            mv.visitLineNumber(41, label_12);
            // The increment carries the same source line as the loop header, and control then
            // returns to label_5 to recheck the bound.
            mv.visitIincInsn(4, 1);
            mv.visitJumpInsn(Opcodes.GOTO, label_5);
            mv.visitLabel(label_3);
            mv.visitLineNumber(49, label_3);
            // label_3 is reached both from the size check, where slot 4 was never set, and from
            // the loop exit, so its frame lists only four locals.
            mv.visitFrame(Opcodes.F_FULL, 4, new Object[] {"com/datastax/oss/driver/internal/core/cql/CqlRequestHandler", "com/datastax/oss/driver/internal/core/cql/DefaultBoundStatement", "com/datastax/oss/driver/api/core/cql/ColumnDefinitions", "java/lang/StringBuilder"}, 0, new Object[] {});
            mv.visitVarInsn(Opcodes.ALOAD, 3);
            // The returned text may be empty; sendRequest$profiler stores it in binds and reports
            // it only when isBlank returns false.
            mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/lang/StringBuilder", "toString", "()Ljava/lang/String;", false);
            mv.visitInsn(Opcodes.ARETURN);
            org.objectweb.asm.Label label_13 = new org.objectweb.asm.Label();
            mv.visitLabel(label_13);
            mv.visitLocalVariable("definition", "Lcom/datastax/oss/driver/api/core/cql/ColumnDefinition;", null, label_8, label_12, 5);
            mv.visitLocalVariable("type", "Lcom/datastax/oss/driver/api/core/type/DataType;", null, label_9, label_12, 6);
            mv.visitLocalVariable("identifier", "Lcom/datastax/oss/driver/api/core/CqlIdentifier;", null, label_10, label_12, 7);
            mv.visitLocalVariable("value", "Ljava/lang/Object;", null, label_11, label_12, 8);
            // The counter's scope runs from the loop head to the exit label, matching the frames
            // in which slot 4 is an int.
            mv.visitLocalVariable("i", "I", null, label_5, label_3, 4);
            mv.visitLocalVariable("this", "Lcom/datastax/oss/driver/internal/core/cql/CqlRequestHandler;", null, label_0, label_13, 0);
            mv.visitLocalVariable("bound", "Lcom/datastax/oss/driver/internal/core/cql/DefaultBoundStatement;", null, label_0, label_13, 1);
            mv.visitLocalVariable("columnDefinition", "Lcom/datastax/oss/driver/api/core/cql/ColumnDefinitions;", null, label_1, label_13, 2);
            mv.visitLocalVariable("bindsBuilder", "Ljava/lang/StringBuilder;", null, label_2, label_13, 3);
            // Max stack 2 covers NEW with DUP and each builder-plus-argument append; max locals 9
            // covers slots 0 through 8.
            mv.visitMaxs(2, 9);
            mv.visitEnd();
        }
    }
}
