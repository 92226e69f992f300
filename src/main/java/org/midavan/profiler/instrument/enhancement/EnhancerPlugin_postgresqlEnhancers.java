/*
 * Emits, through the ASM visitor API, extra fields and methods that are added to five PostgreSQL
 * JDBC driver classes; the constructor keys each driver class's internal name to the static
 * emitter that writes its members. The connection emitters e1 and e3 add setSessionInfo$profiler,
 * which runs session SET commands carrying a user value from the profiler's CallInfo and an
 * application name built from thread and clock data. The statement emitters e0 and e2 add a method
 * of the same name that unwraps the statement's connection and calls it. The QueryExecutorImpl
 * emitter e4 adds static helpers that render a query's SQL and bind values as text, pass them to
 * Profiler.event, and append them to a failing throwable's message; its ...Conditional wrappers
 * forward only when a cached, one-time reflective probe for a seven-argument execute method fails.
 * The emitted methods give their stack map frames and their stack and local maxima explicitly, so
 * these must change together with any instruction.
 */
package org.midavan.profiler.instrument.enhancement;

import static org.objectweb.asm.Opcodes.*;

import java.util.HashMap;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Enhancers that add profiler session-info and SQL/bind dump helpers to PostgreSQL JDBC driver classes.
 */
public class EnhancerPlugin_postgresqlEnhancers extends HashMap<String,ClassEnhancer> {
	/**
	 * Keys are slash-separated internal class names, so a lookup in this map must use that form,
	 * not the dotted name. Each value pairs this class with the name, as a string, of one static
	 * method below that emits the added members through the ClassVisitor it is given. The
	 * statement entry and the connection entry of each driver package belong together, because the
	 * statement's emitted method calls a method that only the connection's emitter adds.
	 */
	public EnhancerPlugin_postgresqlEnhancers() {
		put("org/postgresql/jdbc/PgStatement",new ReflectedEnhancerBridge(EnhancerPlugin_postgresqlEnhancers.class,"e0"));
		put("org/postgresql/jdbc/PgConnection",new ReflectedEnhancerBridge(EnhancerPlugin_postgresqlEnhancers.class,"e1"));
		// The jdbc2 entries mirror the jdbc ones: e2 and e3 emit the same logic as e0 and e1 with
		// the class names swapped, except that e3 recomputes the replaced application name for its
		// event instead of keeping it in a local.
		put("org/postgresql/jdbc2/AbstractJdbc2Statement",new ReflectedEnhancerBridge(EnhancerPlugin_postgresqlEnhancers.class,"e2"));
		put("org/postgresql/jdbc2/AbstractJdbc2Connection",new ReflectedEnhancerBridge(EnhancerPlugin_postgresqlEnhancers.class,"e3"));
		// QueryExecutorImpl gets the SQL and bind rendering helpers from e4; none of those members
		// read or write the connection fields that e1 or e3 add.
		put("org/postgresql/core/v3/QueryExecutorImpl",new ReflectedEnhancerBridge(EnhancerPlugin_postgresqlEnhancers.class,"e4"));
	}

	/**
	 * Emits a protected, no-argument setSessionInfo$profiler into PgStatement. The emitted body
	 * gets the statement's connection, unwraps it to PgConnection and calls the connection's own
	 * setSessionInfo$profiler, which only e1 adds, so PgConnection must be enhanced as well or
	 * that call ends in NoSuchMethodError when it runs.
	 */
	public static void e0(ClassVisitor cv) {
		MethodVisitor mv;
		mv = cv.visitMethod(ACC_PROTECTED, "setSessionInfo$profiler", "()V", null, null);
		mv.visitCode();
		Label l0 = new Label();
		Label l1 = new Label();
		Label l2 = new Label();
		// The single handler covers getConnection, unwrap and the forwarded call; an SQLException
		// from any of them is stored in slot 1 and dropped, so the statement's caller never sees
		// it. Exceptions of other types are not caught and pass through.
		mv.visitTryCatchBlock(l0, l1, l2, "java/sql/SQLException");
		mv.visitLabel(l0);
		mv.visitLineNumber(11, l0);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKEVIRTUAL, "org/postgresql/jdbc/PgStatement", "getConnection", "()Ljava/sql/Connection;", false);
		mv.visitVarInsn(ASTORE, 1);
		Label l4 = new Label();
		mv.visitLabel(l4);
		mv.visitLineNumber(12, l4);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitLdcInsn(Type.getType("Lorg/postgresql/jdbc/PgConnection;"));
		// Connection.unwrap is given the PgConnection class literal; the CHECKCAST that follows
		// narrows its Object result so that the INVOKEVIRTUAL on PgConnection passes verification.
		mv.visitMethodInsn(INVOKEINTERFACE, "java/sql/Connection", "unwrap", "(Ljava/lang/Class;)Ljava/lang/Object;", true);
		mv.visitTypeInsn(CHECKCAST, "org/postgresql/jdbc/PgConnection");
		mv.visitVarInsn(ASTORE, 2);
		Label l5 = new Label();
		mv.visitLabel(l5);
		mv.visitLineNumber(13, l5);
		mv.visitVarInsn(ALOAD, 2);
		// The target has access flag 0 in e1, so it is package-private; this call works because
		// PgStatement and PgConnection are both in org.postgresql.jdbc and are loaded by the same
		// class loader.
		mv.visitMethodInsn(INVOKEVIRTUAL, "org/postgresql/jdbc/PgConnection", "setSessionInfo$profiler", "()V", false);
		mv.visitLabel(l1);
		mv.visitLineNumber(16, l1);
		Label l6 = new Label();
		mv.visitJumpInsn(GOTO, l6);
		mv.visitLabel(l2);
		mv.visitLineNumber(14, l2);
		// Frame for the handler entry: only this is listed as a local and the caught SQLException
		// is on the stack, because slots 1 and 2 may still be unassigned when the exception
		// arrives.
		mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"org/postgresql/jdbc/PgStatement"}, 1, new Object[] {"java/sql/SQLException"});
		mv.visitVarInsn(ASTORE, 1);
		mv.visitLabel(l6);
		mv.visitLineNumber(17, l6);
		// Both the normal path and the handler join at this return with only this live, so the
		// frame drops the exception and the unwrap locals.
		mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"org/postgresql/jdbc/PgStatement"}, 0, new Object[] {});
		mv.visitInsn(RETURN);
		Label l7 = new Label();
		mv.visitLabel(l7);
		mv.visitLocalVariable("con", "Ljava/sql/Connection;", null, l4, l1, 1);
		mv.visitLocalVariable("con2", "Lorg/postgresql/jdbc/PgConnection;", null, l5, l1, 2);
		mv.visitLocalVariable("this", "Lorg/postgresql/jdbc/PgStatement;", null, l0, l7, 0);
		// Maximum stack is 2 (the connection plus the class literal for unwrap); three local slots
		// hold this, con and con2, with the handler reusing slot 1 for the exception.
		mv.visitMaxs(2, 3);
		mv.visitEnd();
	}

	/**
	 * Emits into PgConnection the per-connection state and the setSessionInfo$profiler method that
	 * sends profiler call data to the server as session settings, running a SET only when the
	 * value to send differs from the last one sent.
	 */
	public static void e1(ClassVisitor cv) {
		FieldVisitor fv;
		MethodVisitor mv;
		// statement$profiler is the Statement this connection creates lazily for its own SETs and
		// reuses for all of them; transient keeps it out of default Java serialization.
		fv = cv.visitField(ACC_PROTECTED + ACC_TRANSIENT, "statement$profiler", "Ljava/sql/Statement;", null, null);
		fv.visitEnd();
		// SET_E2E$profiler is static, so one value is shared by every PgConnection: 0 means
		// undecided, 1 means the application-name part is switched off, 2 means it runs; the
		// method below moves it from 0 to 1 or 2 from a system property.
		fv = cv.visitField(ACC_PROTECTED + ACC_STATIC, "SET_E2E$profiler", "I", null, null);
		fv.visitEnd();
		// prevUser$profiler and prevAppName$profiler hold the last value sent for each setting on
		// this connection; both start null, so the first call sends both SETs.
		fv = cv.visitField(ACC_PROTECTED, "prevUser$profiler", "Ljava/lang/String;", null, null);
		fv.visitEnd();
		fv = cv.visitField(ACC_PROTECTED, "prevAppName$profiler", "Ljava/lang/String;", null, null);
		fv.visitEnd();
		// sdf$profiler formats the clock for the application name; it is assigned only right after
		// statement$profiler is first created, in the same straight-line path.
		fv = cv.visitField(ACC_PROTECTED, "sdf$profiler", "Ljava/text/SimpleDateFormat;", null, null);
		fv.visitEnd();
		// Access flag 0 makes this method package-private, which the call emitted by e0 into
		// PgStatement relies on.
		mv = cv.visitMethod(0, "setSessionInfo$profiler", "()V", null, null);
		mv.visitCode();
		Label l0 = new Label();
		Label l1 = new Label();
		Label l2 = new Label();
		// These are three separate protected regions. They cover statement creation, the user SET
		// and the application_name block, so a failed user SET does not skip the application_name
		// block. A failed creation ends the method, as both SETs need the statement.
		mv.visitTryCatchBlock(l0, l1, l2, "java/sql/SQLException");
		Label l3 = new Label();
		Label l4 = new Label();
		Label l5 = new Label();
		mv.visitTryCatchBlock(l3, l4, l5, "java/sql/SQLException");
		Label l6 = new Label();
		Label l7 = new Label();
		Label l8 = new Label();
		mv.visitTryCatchBlock(l6, l7, l8, "java/sql/SQLException");
		Label l9 = new Label();
		mv.visitLabel(l9);
		mv.visitLineNumber(21, l9);
		// Profiler.getState supplies a LocalState whose thread and shortThreadName fields feed the
		// application name and whose callInfo field supplies the user value and the two checks
		// that gate all work below.
		mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "getState", "()Lorg/midavan/profiler/agent/LocalState;", false);
		mv.visitVarInsn(ASTORE, 1);
		Label l10 = new Label();
		mv.visitLabel(l10);
		mv.visitLineNumber(22, l10);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitFieldInsn(GETFIELD, "org/midavan/profiler/agent/LocalState", "callInfo", "Lorg/midavan/profiler/agent/CallInfo;");
		mv.visitVarInsn(ASTORE, 2);
		Label l11 = new Label();
		mv.visitLabel(l11);
		mv.visitLineNumber(24, l11);
		mv.visitVarInsn(ALOAD, 2);
		mv.visitVarInsn(ALOAD, 0);
		// The checkConnection(this) result is stored in slot 3 before anyFieldChanged is called,
		// and both are tested together right after.
		mv.visitMethodInsn(INVOKEVIRTUAL, "org/midavan/profiler/agent/CallInfo", "checkConnection", "(Ljava/sql/Connection;)Z", false);
		mv.visitVarInsn(ISTORE, 3);
		Label l12 = new Label();
		mv.visitLabel(l12);
		mv.visitLineNumber(25, l12);
		mv.visitVarInsn(ALOAD, 2);
		mv.visitMethodInsn(INVOKEVIRTUAL, "org/midavan/profiler/agent/CallInfo", "anyFieldChanged", "()Z", false);
		Label l13 = new Label();
		// The method returns early only when anyFieldChanged is false and connectionIsOk is true.
		// Example: anyFieldChanged false and connectionIsOk false means IFNE is not taken, IFEQ is
		// taken to l13, and the SET logic runs; anyFieldChanged true goes to l13 at once whatever
		// the check said.
		mv.visitJumpInsn(IFNE, l13);
		mv.visitVarInsn(ILOAD, 3);
		mv.visitJumpInsn(IFEQ, l13);
		Label l14 = new Label();
		mv.visitLabel(l14);
		mv.visitLineNumber(26, l14);
		mv.visitInsn(RETURN);
		mv.visitLabel(l13);
		mv.visitLineNumber(29, l13);
		// From here on every frame lists the same four locals (this, state, callInfo,
		// connectionIsOk); slots 4 to 8 hold scratch values that are dead at each join point,
		// which is why they are left out.
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc/PgConnection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, "org/postgresql/jdbc/PgConnection", "statement$profiler", "Ljava/sql/Statement;");
		// When the statement already exists, creation and formatter setup are skipped and control
		// goes straight to the user block at l3.
		mv.visitJumpInsn(IFNONNULL, l3);
		mv.visitLabel(l0);
		mv.visitLineNumber(31, l0);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(ALOAD, 0);
		// If createStatement throws, statement$profiler stays null, the event below is the only
		// trace and the method returns, so no SET runs on a null statement.
		mv.visitMethodInsn(INVOKEVIRTUAL, "org/postgresql/jdbc/PgConnection", "createStatement", "()Ljava/sql/Statement;", false);
		// The field is assigned only if createStatement returns; this method never closes or
		// replaces the statement afterwards, so one statement serves every later call on this
		// connection.
		mv.visitFieldInsn(PUTFIELD, "org/postgresql/jdbc/PgConnection", "statement$profiler", "Ljava/sql/Statement;");
		mv.visitLabel(l1);
		mv.visitLineNumber(34, l1);
		Label l15 = new Label();
		mv.visitJumpInsn(GOTO, l15);
		// Handler for a failed createStatement: the exception goes to slot 4,
		// StringUtils.throwableToString turns it into a StringBuffer, and that buffer is passed to
		// Profiler.event with the create label.
		mv.visitLabel(l2);
		mv.visitLineNumber(32, l2);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc/PgConnection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 1, new Object[] {"java/sql/SQLException"});
		mv.visitVarInsn(ASTORE, 4);
		Label l16 = new Label();
		mv.visitLabel(l16);
		mv.visitLineNumber(33, l16);
		mv.visitVarInsn(ALOAD, 4);
		mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/StringUtils", "throwableToString", "(Ljava/lang/Throwable;)Ljava/lang/StringBuffer;", false);
		mv.visitLdcInsn("exception: create setSessionInfo$profiler");
		mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
		mv.visitInsn(RETURN);
		mv.visitLabel(l15);
		mv.visitLineNumber(35, l15);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc/PgConnection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 0, new Object[] {});
		// The formatter is built only after a successful createStatement, so it exists whenever
		// the application-name code runs; the MMddHHmmss pattern yields ten digits with no
		// separators, month first and second last.
		mv.visitVarInsn(ALOAD, 0);
		mv.visitTypeInsn(NEW, "java/text/SimpleDateFormat");
		mv.visitInsn(DUP);
		mv.visitLdcInsn("MMddHHmmss");
		mv.visitMethodInsn(INVOKESPECIAL, "java/text/SimpleDateFormat", "<init>", "(Ljava/lang/String;)V", false);
		mv.visitFieldInsn(PUTFIELD, "org/postgresql/jdbc/PgConnection", "sdf$profiler", "Ljava/text/SimpleDateFormat;");
		mv.visitLabel(l3);
		mv.visitLineNumber(38, l3);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc/PgConnection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 0, new Object[] {});
		// l3 starts the second protected region. String.valueOf turns a null user from getNcUser
		// into the four-letter text null, so ncUser is never null and that text is compared and
		// sent like any other value.
		mv.visitVarInsn(ALOAD, 2);
		mv.visitMethodInsn(INVOKEVIRTUAL, "org/midavan/profiler/agent/CallInfo", "getNcUser", "()Ljava/lang/String;", false);
		mv.visitMethodInsn(INVOKESTATIC, "java/lang/String", "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;", false);
		mv.visitVarInsn(ASTORE, 4);
		Label l17 = new Label();
		mv.visitLabel(l17);
		mv.visitLineNumber(39, l17);
		mv.visitVarInsn(ALOAD, 4);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, "org/postgresql/jdbc/PgConnection", "prevUser$profiler", "Ljava/lang/String;");
		// prevUser$profiler is null on the first call, and ncUser is never null, so equals is
		// false and the first call always sends the user SET.
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/String", "equals", "(Ljava/lang/Object;)Z", false);
		mv.visitJumpInsn(IFNE, l4);
		Label l18 = new Label();
		mv.visitLabel(l18);
		mv.visitLineNumber(40, l18);
		// prevUser$profiler is updated before the SET runs, so if execute throws, the next call
		// with the same user value sees no change and does not send it again.
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(ALOAD, 4);
		mv.visitFieldInsn(PUTFIELD, "org/postgresql/jdbc/PgConnection", "prevUser$profiler", "Ljava/lang/String;");
		Label l19 = new Label();
		mv.visitLabel(l19);
		mv.visitLineNumber(41, l19);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, "org/postgresql/jdbc/PgConnection", "statement$profiler", "Ljava/sql/Statement;");
		mv.visitTypeInsn(NEW, "java/lang/StringBuilder");
		mv.visitInsn(DUP);
		mv.visitMethodInsn(INVOKESPECIAL, "java/lang/StringBuilder", "<init>", "()V", false);
		mv.visitLdcInsn("set session \"esc.nc.user\" = '");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitVarInsn(ALOAD, 4);
		// String.replace(char, char) swaps every occurrence of the first given character for the
		// second before the value is placed between the quotes of the SET text.
		mv.visitIntInsn(BIPUSH, 39);
		mv.visitIntInsn(BIPUSH, 34);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/String", "replace", "(CC)Ljava/lang/String;", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitLdcInsn("'");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "toString", "()Ljava/lang/String;", false);
		// The boolean result of Statement.execute is popped; only an SQLException from it, or from
		// the steps before it in this region, goes to the handler at l5.
		mv.visitMethodInsn(INVOKEINTERFACE, "java/sql/Statement", "execute", "(Ljava/lang/String;)Z", true);
		mv.visitInsn(POP);
		// l4 is reached both after a sent SET and straight from the equals test when the user is
		// unchanged; both paths then jump over the handler to the checks at l20.
		mv.visitLabel(l4);
		mv.visitLineNumber(45, l4);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc/PgConnection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 0, new Object[] {});
		Label l20 = new Label();
		mv.visitJumpInsn(GOTO, l20);
		// Handler for a failed user SET: the exception reuses slot 4, which held ncUser, is passed
		// to Profiler.event with the executeUpdate label, and control falls through to l20.
		mv.visitLabel(l5);
		mv.visitLineNumber(43, l5);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc/PgConnection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 1, new Object[] {"java/sql/SQLException"});
		mv.visitVarInsn(ASTORE, 4);
		Label l21 = new Label();
		mv.visitLabel(l21);
		mv.visitLineNumber(44, l21);
		mv.visitVarInsn(ALOAD, 4);
		mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/StringUtils", "throwableToString", "(Ljava/lang/Throwable;)Ljava/lang/StringBuffer;", false);
		mv.visitLdcInsn("exception: setSessionInfo$profiler.executeUpdate");
		mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
		mv.visitLabel(l20);
		mv.visitLineNumber(47, l20);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc/PgConnection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 0, new Object[] {});
		// A value of 1 ends the method here, so once the property was read as true no connection
		// of this class builds or sends an application name again.
		mv.visitFieldInsn(GETSTATIC, "org/postgresql/jdbc/PgConnection", "SET_E2E$profiler", "I");
		mv.visitInsn(ICONST_1);
		Label l22 = new Label();
		mv.visitJumpInsn(IF_ICMPNE, l22);
		Label l23 = new Label();
		mv.visitLabel(l23);
		mv.visitLineNumber(48, l23);
		mv.visitInsn(RETURN);
		mv.visitLabel(l22);
		mv.visitLineNumber(49, l22);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc/PgConnection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 0, new Object[] {});
		// Any nonzero value other than 1 (in practice 2) jumps straight to l6; the system property
		// is therefore read only while the field is still 0, normally on the first call that gets
		// this far.
		mv.visitFieldInsn(GETSTATIC, "org/postgresql/jdbc/PgConnection", "SET_E2E$profiler", "I");
		mv.visitJumpInsn(IFNE, l6);
		Label l24 = new Label();
		mv.visitLabel(l24);
		mv.visitLineNumber(50, l24);
		mv.visitLdcInsn("org.midavan.execution-statistics-collector.postgresql.e2e.disabled");
		// Boolean.getBoolean reads the named system property and is true only when its text is
		// true, ignoring case; an unset property or any other text leaves the feature on.
		mv.visitMethodInsn(INVOKESTATIC, "java/lang/Boolean", "getBoolean", "(Ljava/lang/String;)Z", false);
		Label l25 = new Label();
		mv.visitJumpInsn(IFEQ, l25);
		Label l26 = new Label();
		mv.visitLabel(l26);
		mv.visitLineNumber(51, l26);
		// Storing 1 makes every later call on any PgConnection return at the check above without
		// reading the property again.
		mv.visitInsn(ICONST_1);
		mv.visitFieldInsn(PUTSTATIC, "org/postgresql/jdbc/PgConnection", "SET_E2E$profiler", "I");
		mv.visitInsn(RETURN);
		mv.visitLabel(l25);
		mv.visitLineNumber(53, l25);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc/PgConnection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 0, new Object[] {});
		// Storing 2 records the enabled decision, and execution falls into l6, the start of the
		// third protected region.
		mv.visitInsn(ICONST_2);
		mv.visitFieldInsn(PUTSTATIC, "org/postgresql/jdbc/PgConnection", "SET_E2E$profiler", "I");
		mv.visitLabel(l6);
		mv.visitLineNumber(57, l6);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc/PgConnection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 0, new Object[] {});
		// now is a long, so it fills slots 4 and 5, which is why the builder goes into slot 6; the
		// same millisecond value feeds both the formatted time and the raw number at the end.
		mv.visitMethodInsn(INVOKESTATIC, "java/lang/System", "currentTimeMillis", "()J", false);
		mv.visitVarInsn(LSTORE, 4);
		Label l27 = new Label();
		mv.visitLabel(l27);
		mv.visitLineNumber(58, l27);
		mv.visitTypeInsn(NEW, "java/lang/StringBuilder");
		mv.visitInsn(DUP);
		// The builder is sized for 100 characters; the text is thread id, formatted time, thread
		// name prefix and raw milliseconds, joined by one separator character that is appended as
		// a char each time.
		mv.visitIntInsn(BIPUSH, 100);
		mv.visitMethodInsn(INVOKESPECIAL, "java/lang/StringBuilder", "<init>", "(I)V", false);
		mv.visitVarInsn(ASTORE, 6);
		Label l28 = new Label();
		mv.visitLabel(l28);
		mv.visitLineNumber(59, l28);
		mv.visitVarInsn(ALOAD, 6);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitFieldInsn(GETFIELD, "org/midavan/profiler/agent/LocalState", "thread", "Ljava/lang/Thread;");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Thread", "getId", "()J", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(J)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		Label l29 = new Label();
		mv.visitLabel(l29);
		mv.visitLineNumber(60, l29);
		mv.visitVarInsn(ALOAD, 6);
		mv.visitIntInsn(BIPUSH, 44);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(C)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		Label l30 = new Label();
		mv.visitLabel(l30);
		mv.visitLineNumber(61, l30);
		mv.visitVarInsn(ALOAD, 6);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, "org/postgresql/jdbc/PgConnection", "sdf$profiler", "Ljava/text/SimpleDateFormat;");
		mv.visitVarInsn(LLOAD, 4);
		// DateFormat.format(Object) accepts a Number as epoch milliseconds, so the boxed Long is
		// formatted with the MMddHHmmss pattern in the JVM's default time zone.
		mv.visitMethodInsn(INVOKESTATIC, "java/lang/Long", "valueOf", "(J)Ljava/lang/Long;", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/text/SimpleDateFormat", "format", "(Ljava/lang/Object;)Ljava/lang/String;", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		Label l31 = new Label();
		mv.visitLabel(l31);
		mv.visitLineNumber(62, l31);
		mv.visitVarInsn(ALOAD, 6);
		mv.visitIntInsn(BIPUSH, 44);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(C)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		Label l32 = new Label();
		mv.visitLabel(l32);
		mv.visitLineNumber(63, l32);
		mv.visitVarInsn(ALOAD, 6);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitFieldInsn(GETFIELD, "org/midavan/profiler/agent/LocalState", "shortThreadName", "Ljava/lang/String;");
		// substring(0, min(15, length)) keeps at most the first 15 characters of shortThreadName.
		// Example: worker-thread-pool-7 has 20 characters, min(15, 20) = 15, giving
		// worker-thread-p; a 6-character name is kept whole. A null shortThreadName throws
		// NullPointerException, which the SQLException handler of this region does not catch.
		mv.visitInsn(ICONST_0);
		mv.visitIntInsn(BIPUSH, 15);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitFieldInsn(GETFIELD, "org/midavan/profiler/agent/LocalState", "shortThreadName", "Ljava/lang/String;");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/String", "length", "()I", false);
		mv.visitMethodInsn(INVOKESTATIC, "java/lang/Math", "min", "(II)I", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/String", "substring", "(II)Ljava/lang/String;", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		Label l33 = new Label();
		mv.visitLabel(l33);
		mv.visitLineNumber(64, l33);
		mv.visitVarInsn(ALOAD, 6);
		mv.visitIntInsn(BIPUSH, 44);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(C)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		Label l34 = new Label();
		mv.visitLabel(l34);
		mv.visitLineNumber(65, l34);
		mv.visitVarInsn(ALOAD, 6);
		// The raw milliseconds end the text, so consecutive calls almost always produce a new name
		// and a new SET; the comparison below skips the SET only when thread id, name prefix and
		// millisecond all match the previous call.
		mv.visitVarInsn(LLOAD, 4);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(J)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		Label l35 = new Label();
		mv.visitLabel(l35);
		mv.visitLineNumber(66, l35);
		mv.visitVarInsn(ALOAD, 6);
		// Example: thread id 42, thread name worker-thread-pool-7 and now = 1000 give 42, then the
		// ten formatted digits, then worker-thread-p, then 1000, with the separator character
		// between each part.
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "toString", "()Ljava/lang/String;", false);
		mv.visitVarInsn(ASTORE, 7);
		Label l36 = new Label();
		mv.visitLabel(l36);
		mv.visitLineNumber(67, l36);
		mv.visitVarInsn(ALOAD, 7);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, "org/postgresql/jdbc/PgConnection", "prevAppName$profiler", "Ljava/lang/String;");
		// As in the user block, an unchanged value jumps to l7 with no SET and no event, and a new
		// value is stored in prevAppName$profiler before the SET runs.
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/String", "equals", "(Ljava/lang/Object;)Z", false);
		mv.visitJumpInsn(IFNE, l7);
		Label l37 = new Label();
		mv.visitLabel(l37);
		mv.visitLineNumber(68, l37);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(ALOAD, 7);
		mv.visitFieldInsn(PUTFIELD, "org/postgresql/jdbc/PgConnection", "prevAppName$profiler", "Ljava/lang/String;");
		Label l38 = new Label();
		mv.visitLabel(l38);
		mv.visitLineNumber(69, l38);
		// The replaced text is kept in slot 8 and used for both the SET and the event, so the
		// event payload is exactly the value that was sent.
		mv.visitVarInsn(ALOAD, 7);
		mv.visitIntInsn(BIPUSH, 39);
		mv.visitIntInsn(BIPUSH, 34);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/String", "replace", "(CC)Ljava/lang/String;", false);
		mv.visitVarInsn(ASTORE, 8);
		Label l39 = new Label();
		mv.visitLabel(l39);
		mv.visitLineNumber(70, l39);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, "org/postgresql/jdbc/PgConnection", "statement$profiler", "Ljava/sql/Statement;");
		mv.visitTypeInsn(NEW, "java/lang/StringBuilder");
		mv.visitInsn(DUP);
		mv.visitMethodInsn(INVOKESPECIAL, "java/lang/StringBuilder", "<init>", "()V", false);
		mv.visitLdcInsn("set session application_name = '");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitVarInsn(ALOAD, 8);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitLdcInsn("'");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "toString", "()Ljava/lang/String;", false);
		mv.visitMethodInsn(INVOKEINTERFACE, "java/sql/Statement", "execute", "(Ljava/lang/String;)Z", true);
		mv.visitInsn(POP);
		Label l40 = new Label();
		mv.visitLabel(l40);
		mv.visitLineNumber(71, l40);
		// The event is raised only after execute returns normally; if execute throws, the handler
		// at l8 runs instead and no event is sent.
		mv.visitVarInsn(ALOAD, 8);
		mv.visitLdcInsn("pg_application_name");
		mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
		mv.visitLabel(l7);
		mv.visitLineNumber(75, l7);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc/PgConnection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 0, new Object[] {});
		Label l41 = new Label();
		mv.visitJumpInsn(GOTO, l41);
		// Handler for the application-name region: unlike the first two handlers, it passes the
		// exception to Profiler.pluginException rather than to Profiler.event, and then joins the
		// final return.
		mv.visitLabel(l8);
		mv.visitLineNumber(73, l8);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc/PgConnection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 1, new Object[] {"java/sql/SQLException"});
		mv.visitVarInsn(ASTORE, 4);
		Label l42 = new Label();
		mv.visitLabel(l42);
		mv.visitLineNumber(74, l42);
		mv.visitVarInsn(ALOAD, 4);
		mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "pluginException", "(Ljava/lang/Throwable;)V", false);
		mv.visitLabel(l41);
		mv.visitLineNumber(77, l41);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc/PgConnection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitInsn(RETURN);
		Label l43 = new Label();
		mv.visitLabel(l43);
		// These entries are debug names only; slot 4 holds several values in turn (three caught
		// exceptions, ncUser and the low half of now), each with its own scope range.
		mv.visitLocalVariable("e", "Ljava/sql/SQLException;", null, l16, l15, 4);
		mv.visitLocalVariable("ncUser", "Ljava/lang/String;", null, l17, l4, 4);
		mv.visitLocalVariable("e", "Ljava/sql/SQLException;", null, l21, l20, 4);
		mv.visitLocalVariable("appNameString", "Ljava/lang/String;", null, l39, l7, 8);
		mv.visitLocalVariable("now", "J", null, l27, l7, 4);
		mv.visitLocalVariable("sb", "Ljava/lang/StringBuilder;", null, l28, l7, 6);
		mv.visitLocalVariable("appName", "Ljava/lang/String;", null, l36, l7, 7);
		mv.visitLocalVariable("e", "Ljava/sql/SQLException;", null, l42, l41, 4);
		mv.visitLocalVariable("this", "Lorg/postgresql/jdbc/PgConnection;", null, l9, l43, 0);
		mv.visitLocalVariable("state", "Lorg/midavan/profiler/agent/LocalState;", null, l10, l43, 1);
		mv.visitLocalVariable("callInfo", "Lorg/midavan/profiler/agent/CallInfo;", null, l11, l43, 2);
		mv.visitLocalVariable("connectionIsOk", "Z", null, l12, l43, 3);
		// Max stack 5 is reached while building the user SET: statement, builder, then the value
		// and the two char arguments for replace. Nine locals cover slots 0 to 8, with now in 4
		// and 5.
		mv.visitMaxs(5, 9);
		mv.visitEnd();
	}

	/**
	 * Same as e0 for the jdbc2 classes: AbstractJdbc2Statement's method unwraps its connection to
	 * AbstractJdbc2Connection and calls the setSessionInfo$profiler that e3 adds there, dropping
	 * any SQLException in the same way.
	 */
	public static void e2(ClassVisitor cv) {
		MethodVisitor mv;
		mv = cv.visitMethod(ACC_PROTECTED, "setSessionInfo$profiler", "()V", null, null);
		mv.visitCode();
		Label l0 = new Label();
		Label l1 = new Label();
		Label l2 = new Label();
		mv.visitTryCatchBlock(l0, l1, l2, "java/sql/SQLException");
		mv.visitLabel(l0);
		mv.visitLineNumber(11, l0);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKEVIRTUAL, "org/postgresql/jdbc2/AbstractJdbc2Statement", "getConnection", "()Ljava/sql/Connection;", false);
		mv.visitVarInsn(ASTORE, 1);
		Label l4 = new Label();
		mv.visitLabel(l4);
		mv.visitLineNumber(12, l4);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitLdcInsn(Type.getType("Lorg/postgresql/jdbc2/AbstractJdbc2Connection;"));
		mv.visitMethodInsn(INVOKEINTERFACE, "java/sql/Connection", "unwrap", "(Ljava/lang/Class;)Ljava/lang/Object;", true);
		mv.visitTypeInsn(CHECKCAST, "org/postgresql/jdbc2/AbstractJdbc2Connection");
		mv.visitVarInsn(ASTORE, 2);
		Label l5 = new Label();
		mv.visitLabel(l5);
		mv.visitLineNumber(13, l5);
		mv.visitVarInsn(ALOAD, 2);
		mv.visitMethodInsn(INVOKEVIRTUAL, "org/postgresql/jdbc2/AbstractJdbc2Connection", "setSessionInfo$profiler", "()V", false);
		mv.visitLabel(l1);
		mv.visitLineNumber(16, l1);
		Label l6 = new Label();
		mv.visitJumpInsn(GOTO, l6);
		mv.visitLabel(l2);
		mv.visitLineNumber(14, l2);
		mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"org/postgresql/jdbc2/AbstractJdbc2Statement"}, 1, new Object[] {"java/sql/SQLException"});
		mv.visitVarInsn(ASTORE, 1);
		mv.visitLabel(l6);
		mv.visitLineNumber(17, l6);
		mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"org/postgresql/jdbc2/AbstractJdbc2Statement"}, 0, new Object[] {});
		mv.visitInsn(RETURN);
		Label l7 = new Label();
		mv.visitLabel(l7);
		mv.visitLocalVariable("con", "Ljava/sql/Connection;", null, l4, l1, 1);
		mv.visitLocalVariable("con2", "Lorg/postgresql/jdbc2/AbstractJdbc2Connection;", null, l5, l1, 2);
		mv.visitLocalVariable("this", "Lorg/postgresql/jdbc2/AbstractJdbc2Statement;", null, l0, l7, 0);
		mv.visitMaxs(2, 3);
		mv.visitEnd();
	}

	/**
	 * This is the jdbc2 counterpart of e1, with the same fields and the same flow. As in e1, a
	 * successful application_name SET is also reported as a pg_application_name event.
	 */
	public static void e3(ClassVisitor cv) {
		// Fields and their meanings match e1, but SET_E2E$profiler here is a separate static owned
		// by AbstractJdbc2Connection, so its on or off decision is made per class, apart from
		// PgConnection's.
		FieldVisitor fv;
		MethodVisitor mv;
		fv = cv.visitField(ACC_PROTECTED + ACC_TRANSIENT, "statement$profiler", "Ljava/sql/Statement;", null, null);
		fv.visitEnd();
		fv = cv.visitField(ACC_PROTECTED + ACC_STATIC, "SET_E2E$profiler", "I", null, null);
		fv.visitEnd();
		fv = cv.visitField(ACC_PROTECTED, "prevUser$profiler", "Ljava/lang/String;", null, null);
		fv.visitEnd();
		fv = cv.visitField(ACC_PROTECTED, "prevAppName$profiler", "Ljava/lang/String;", null, null);
		fv.visitEnd();
		fv = cv.visitField(ACC_PROTECTED, "sdf$profiler", "Ljava/text/SimpleDateFormat;", null, null);
		fv.visitEnd();
		// Package-private as in e1; the calling statement class is in the same package,
		// org.postgresql.jdbc2.
		mv = cv.visitMethod(0, "setSessionInfo$profiler", "()V", null, null);
		mv.visitCode();
		Label l0 = new Label();
		Label l1 = new Label();
		Label l2 = new Label();
		mv.visitTryCatchBlock(l0, l1, l2, "java/sql/SQLException");
		Label l3 = new Label();
		Label l4 = new Label();
		Label l5 = new Label();
		mv.visitTryCatchBlock(l3, l4, l5, "java/sql/SQLException");
		Label l6 = new Label();
		Label l7 = new Label();
		Label l8 = new Label();
		mv.visitTryCatchBlock(l6, l7, l8, "java/sql/SQLException");
		Label l9 = new Label();
		mv.visitLabel(l9);
		mv.visitLineNumber(21, l9);
		mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "getState", "()Lorg/midavan/profiler/agent/LocalState;", false);
		mv.visitVarInsn(ASTORE, 1);
		Label l10 = new Label();
		mv.visitLabel(l10);
		mv.visitLineNumber(22, l10);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitFieldInsn(GETFIELD, "org/midavan/profiler/agent/LocalState", "callInfo", "Lorg/midavan/profiler/agent/CallInfo;");
		mv.visitVarInsn(ASTORE, 2);
		Label l11 = new Label();
		mv.visitLabel(l11);
		mv.visitLineNumber(24, l11);
		mv.visitVarInsn(ALOAD, 2);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKEVIRTUAL, "org/midavan/profiler/agent/CallInfo", "checkConnection", "(Ljava/sql/Connection;)Z", false);
		mv.visitVarInsn(ISTORE, 3);
		Label l12 = new Label();
		mv.visitLabel(l12);
		mv.visitLineNumber(25, l12);
		mv.visitVarInsn(ALOAD, 2);
		mv.visitMethodInsn(INVOKEVIRTUAL, "org/midavan/profiler/agent/CallInfo", "anyFieldChanged", "()Z", false);
		Label l13 = new Label();
		// Same early exit as e1: the method returns only when no CallInfo field changed and the
		// connection check passed.
		mv.visitJumpInsn(IFNE, l13);
		mv.visitVarInsn(ILOAD, 3);
		mv.visitJumpInsn(IFEQ, l13);
		Label l14 = new Label();
		mv.visitLabel(l14);
		mv.visitLineNumber(26, l14);
		mv.visitInsn(RETURN);
		mv.visitLabel(l13);
		mv.visitLineNumber(29, l13);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc2/AbstractJdbc2Connection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, "org/postgresql/jdbc2/AbstractJdbc2Connection", "statement$profiler", "Ljava/sql/Statement;");
		mv.visitJumpInsn(IFNONNULL, l3);
		mv.visitLabel(l0);
		mv.visitLineNumber(31, l0);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(ALOAD, 0);
		// As in e1, a failed createStatement is reported and ends the method; sdf$profiler then
		// stays unset until a later call creates the statement successfully.
		mv.visitMethodInsn(INVOKEVIRTUAL, "org/postgresql/jdbc2/AbstractJdbc2Connection", "createStatement", "()Ljava/sql/Statement;", false);
		mv.visitFieldInsn(PUTFIELD, "org/postgresql/jdbc2/AbstractJdbc2Connection", "statement$profiler", "Ljava/sql/Statement;");
		mv.visitLabel(l1);
		mv.visitLineNumber(34, l1);
		Label l15 = new Label();
		mv.visitJumpInsn(GOTO, l15);
		mv.visitLabel(l2);
		mv.visitLineNumber(32, l2);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc2/AbstractJdbc2Connection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 1, new Object[] {"java/sql/SQLException"});
		mv.visitVarInsn(ASTORE, 4);
		Label l16 = new Label();
		mv.visitLabel(l16);
		mv.visitLineNumber(33, l16);
		mv.visitVarInsn(ALOAD, 4);
		mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/StringUtils", "throwableToString", "(Ljava/lang/Throwable;)Ljava/lang/StringBuffer;", false);
		mv.visitLdcInsn("exception: create setSessionInfo$profiler");
		mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
		mv.visitInsn(RETURN);
		mv.visitLabel(l15);
		mv.visitLineNumber(35, l15);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc2/AbstractJdbc2Connection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 0);
		mv.visitTypeInsn(NEW, "java/text/SimpleDateFormat");
		mv.visitInsn(DUP);
		mv.visitLdcInsn("MMddHHmmss");
		mv.visitMethodInsn(INVOKESPECIAL, "java/text/SimpleDateFormat", "<init>", "(Ljava/lang/String;)V", false);
		mv.visitFieldInsn(PUTFIELD, "org/postgresql/jdbc2/AbstractJdbc2Connection", "sdf$profiler", "Ljava/text/SimpleDateFormat;");
		mv.visitLabel(l3);
		mv.visitLineNumber(38, l3);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc2/AbstractJdbc2Connection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 2);
		mv.visitMethodInsn(INVOKEVIRTUAL, "org/midavan/profiler/agent/CallInfo", "getNcUser", "()Ljava/lang/String;", false);
		mv.visitMethodInsn(INVOKESTATIC, "java/lang/String", "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;", false);
		mv.visitVarInsn(ASTORE, 4);
		Label l17 = new Label();
		mv.visitLabel(l17);
		mv.visitLineNumber(39, l17);
		mv.visitVarInsn(ALOAD, 4);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, "org/postgresql/jdbc2/AbstractJdbc2Connection", "prevUser$profiler", "Ljava/lang/String;");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/String", "equals", "(Ljava/lang/Object;)Z", false);
		// Same change test as e1: the user SET runs only when the valueOf text differs from
		// prevUser$profiler, which is updated before the SET.
		mv.visitJumpInsn(IFNE, l4);
		Label l18 = new Label();
		mv.visitLabel(l18);
		mv.visitLineNumber(40, l18);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(ALOAD, 4);
		mv.visitFieldInsn(PUTFIELD, "org/postgresql/jdbc2/AbstractJdbc2Connection", "prevUser$profiler", "Ljava/lang/String;");
		Label l19 = new Label();
		mv.visitLabel(l19);
		mv.visitLineNumber(41, l19);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, "org/postgresql/jdbc2/AbstractJdbc2Connection", "statement$profiler", "Ljava/sql/Statement;");
		mv.visitTypeInsn(NEW, "java/lang/StringBuilder");
		mv.visitInsn(DUP);
		mv.visitMethodInsn(INVOKESPECIAL, "java/lang/StringBuilder", "<init>", "()V", false);
		mv.visitLdcInsn("set session \"esc.nc.user\" = '");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitVarInsn(ALOAD, 4);
		mv.visitIntInsn(BIPUSH, 39);
		mv.visitIntInsn(BIPUSH, 34);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/String", "replace", "(CC)Ljava/lang/String;", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitLdcInsn("'");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "toString", "()Ljava/lang/String;", false);
		mv.visitMethodInsn(INVOKEINTERFACE, "java/sql/Statement", "execute", "(Ljava/lang/String;)Z", true);
		mv.visitInsn(POP);
		mv.visitLabel(l4);
		mv.visitLineNumber(45, l4);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc2/AbstractJdbc2Connection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 0, new Object[] {});
		Label l20 = new Label();
		mv.visitJumpInsn(GOTO, l20);
		mv.visitLabel(l5);
		mv.visitLineNumber(43, l5);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc2/AbstractJdbc2Connection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 1, new Object[] {"java/sql/SQLException"});
		mv.visitVarInsn(ASTORE, 4);
		Label l21 = new Label();
		mv.visitLabel(l21);
		mv.visitLineNumber(44, l21);
		mv.visitVarInsn(ALOAD, 4);
		mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/StringUtils", "throwableToString", "(Ljava/lang/Throwable;)Ljava/lang/StringBuffer;", false);
		mv.visitLdcInsn("exception: setSessionInfo$profiler.executeUpdate");
		mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
		mv.visitLabel(l20);
		mv.visitLineNumber(47, l20);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc2/AbstractJdbc2Connection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitFieldInsn(GETSTATIC, "org/postgresql/jdbc2/AbstractJdbc2Connection", "SET_E2E$profiler", "I");
		mv.visitInsn(ICONST_1);
		Label l22 = new Label();
		mv.visitJumpInsn(IF_ICMPNE, l22);
		Label l23 = new Label();
		mv.visitLabel(l23);
		mv.visitLineNumber(48, l23);
		mv.visitInsn(RETURN);
		mv.visitLabel(l22);
		mv.visitLineNumber(49, l22);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc2/AbstractJdbc2Connection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitFieldInsn(GETSTATIC, "org/postgresql/jdbc2/AbstractJdbc2Connection", "SET_E2E$profiler", "I");
		// As in e1, the system property is read only while this class's SET_E2E$profiler is still
		// 0.
		mv.visitJumpInsn(IFNE, l6);
		Label l24 = new Label();
		mv.visitLabel(l24);
		mv.visitLineNumber(50, l24);
		mv.visitLdcInsn("org.midavan.execution-statistics-collector.postgresql.e2e.disabled");
		mv.visitMethodInsn(INVOKESTATIC, "java/lang/Boolean", "getBoolean", "(Ljava/lang/String;)Z", false);
		Label l25 = new Label();
		mv.visitJumpInsn(IFEQ, l25);
		Label l26 = new Label();
		mv.visitLabel(l26);
		mv.visitLineNumber(51, l26);
		mv.visitInsn(ICONST_1);
		mv.visitFieldInsn(PUTSTATIC, "org/postgresql/jdbc2/AbstractJdbc2Connection", "SET_E2E$profiler", "I");
		mv.visitInsn(RETURN);
		mv.visitLabel(l25);
		mv.visitLineNumber(53, l25);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc2/AbstractJdbc2Connection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitInsn(ICONST_2);
		mv.visitFieldInsn(PUTSTATIC, "org/postgresql/jdbc2/AbstractJdbc2Connection", "SET_E2E$profiler", "I");
		mv.visitLabel(l6);
		mv.visitLineNumber(57, l6);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc2/AbstractJdbc2Connection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitMethodInsn(INVOKESTATIC, "java/lang/System", "currentTimeMillis", "()J", false);
		mv.visitVarInsn(LSTORE, 4);
		Label l27 = new Label();
		mv.visitLabel(l27);
		mv.visitLineNumber(58, l27);
		mv.visitTypeInsn(NEW, "java/lang/StringBuilder");
		mv.visitInsn(DUP);
		mv.visitIntInsn(BIPUSH, 100);
		mv.visitMethodInsn(INVOKESPECIAL, "java/lang/StringBuilder", "<init>", "(I)V", false);
		mv.visitVarInsn(ASTORE, 6);
		Label l28 = new Label();
		mv.visitLabel(l28);
		mv.visitLineNumber(59, l28);
		mv.visitVarInsn(ALOAD, 6);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitFieldInsn(GETFIELD, "org/midavan/profiler/agent/LocalState", "thread", "Ljava/lang/Thread;");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Thread", "getId", "()J", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(J)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		Label l29 = new Label();
		mv.visitLabel(l29);
		mv.visitLineNumber(60, l29);
		mv.visitVarInsn(ALOAD, 6);
		mv.visitIntInsn(BIPUSH, 44);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(C)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		Label l30 = new Label();
		mv.visitLabel(l30);
		mv.visitLineNumber(61, l30);
		mv.visitVarInsn(ALOAD, 6);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, "org/postgresql/jdbc2/AbstractJdbc2Connection", "sdf$profiler", "Ljava/text/SimpleDateFormat;");
		mv.visitVarInsn(LLOAD, 4);
		mv.visitMethodInsn(INVOKESTATIC, "java/lang/Long", "valueOf", "(J)Ljava/lang/Long;", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/text/SimpleDateFormat", "format", "(Ljava/lang/Object;)Ljava/lang/String;", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		Label l31 = new Label();
		mv.visitLabel(l31);
		mv.visitLineNumber(62, l31);
		mv.visitVarInsn(ALOAD, 6);
		mv.visitIntInsn(BIPUSH, 44);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(C)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		Label l32 = new Label();
		mv.visitLabel(l32);
		mv.visitLineNumber(63, l32);
		mv.visitVarInsn(ALOAD, 6);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitFieldInsn(GETFIELD, "org/midavan/profiler/agent/LocalState", "shortThreadName", "Ljava/lang/String;");
		mv.visitInsn(ICONST_0);
		// Same 15-character cap on shortThreadName as in e1, taken as substring(0, min(15,
		// length)).
		mv.visitIntInsn(BIPUSH, 15);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitFieldInsn(GETFIELD, "org/midavan/profiler/agent/LocalState", "shortThreadName", "Ljava/lang/String;");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/String", "length", "()I", false);
		mv.visitMethodInsn(INVOKESTATIC, "java/lang/Math", "min", "(II)I", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/String", "substring", "(II)Ljava/lang/String;", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		Label l33 = new Label();
		mv.visitLabel(l33);
		mv.visitLineNumber(64, l33);
		mv.visitVarInsn(ALOAD, 6);
		mv.visitIntInsn(BIPUSH, 44);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(C)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		Label l34 = new Label();
		mv.visitLabel(l34);
		mv.visitLineNumber(65, l34);
		mv.visitVarInsn(ALOAD, 6);
		mv.visitVarInsn(LLOAD, 4);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(J)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		Label l35 = new Label();
		mv.visitLabel(l35);
		mv.visitLineNumber(66, l35);
		mv.visitVarInsn(ALOAD, 6);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "toString", "()Ljava/lang/String;", false);
		mv.visitVarInsn(ASTORE, 7);
		Label l36 = new Label();
		mv.visitLabel(l36);
		mv.visitLineNumber(67, l36);
		mv.visitVarInsn(ALOAD, 7);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, "org/postgresql/jdbc2/AbstractJdbc2Connection", "prevAppName$profiler", "Ljava/lang/String;");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/String", "equals", "(Ljava/lang/Object;)Z", false);
		// An application name equal to prevAppName$profiler skips both the SET and the event, as
		// in e1.
		mv.visitJumpInsn(IFNE, l7);
		Label l37 = new Label();
		mv.visitLabel(l37);
		mv.visitLineNumber(68, l37);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(ALOAD, 7);
		mv.visitFieldInsn(PUTFIELD, "org/postgresql/jdbc2/AbstractJdbc2Connection", "prevAppName$profiler", "Ljava/lang/String;");
		Label l38 = new Label();
		mv.visitLabel(l38);
		mv.visitLineNumber(69, l38);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, "org/postgresql/jdbc2/AbstractJdbc2Connection", "statement$profiler", "Ljava/sql/Statement;");
		mv.visitTypeInsn(NEW, "java/lang/StringBuilder");
		mv.visitInsn(DUP);
		mv.visitMethodInsn(INVOKESPECIAL, "java/lang/StringBuilder", "<init>", "()V", false);
		mv.visitLdcInsn("set session application_name = '");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		// e3 keeps no local for the replaced name: replace runs on appName here and again for the
		// event, and both calls give the same text.
		mv.visitVarInsn(ALOAD, 7);
		mv.visitIntInsn(BIPUSH, 39);
		mv.visitIntInsn(BIPUSH, 34);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/String", "replace", "(CC)Ljava/lang/String;", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitLdcInsn("'");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "toString", "()Ljava/lang/String;", false);
		mv.visitMethodInsn(INVOKEINTERFACE, "java/sql/Statement", "execute", "(Ljava/lang/String;)Z", true);
		mv.visitInsn(POP);
		// As in e1, the value sent is also recorded as a "pg_application_name" event.
		mv.visitVarInsn(ALOAD, 7);
		mv.visitIntInsn(BIPUSH, 39);
		mv.visitIntInsn(BIPUSH, 34);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/String", "replace", "(CC)Ljava/lang/String;", false);
		mv.visitLdcInsn("pg_application_name");
		mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
		mv.visitLabel(l7);
		mv.visitLineNumber(73, l7);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc2/AbstractJdbc2Connection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 0, new Object[] {});
		Label l39 = new Label();
		mv.visitJumpInsn(GOTO, l39);
		mv.visitLabel(l8);
		mv.visitLineNumber(71, l8);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc2/AbstractJdbc2Connection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 1, new Object[] {"java/sql/SQLException"});
		mv.visitVarInsn(ASTORE, 4);
		Label l40 = new Label();
		mv.visitLabel(l40);
		mv.visitLineNumber(72, l40);
		mv.visitVarInsn(ALOAD, 4);
		// A failed application_name SET goes to Profiler.pluginException, as in e1.
		mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "pluginException", "(Ljava/lang/Throwable;)V", false);
		mv.visitLabel(l39);
		mv.visitLineNumber(75, l39);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/jdbc2/AbstractJdbc2Connection", "org/midavan/profiler/agent/LocalState", "org/midavan/profiler/agent/CallInfo", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitInsn(RETURN);
		Label l41 = new Label();
		mv.visitLabel(l41);
		mv.visitLocalVariable("e", "Ljava/sql/SQLException;", null, l16, l15, 4);
		mv.visitLocalVariable("ncUser", "Ljava/lang/String;", null, l17, l4, 4);
		mv.visitLocalVariable("e", "Ljava/sql/SQLException;", null, l21, l20, 4);
		mv.visitLocalVariable("now", "J", null, l27, l7, 4);
		mv.visitLocalVariable("sb", "Ljava/lang/StringBuilder;", null, l28, l7, 6);
		mv.visitLocalVariable("appName", "Ljava/lang/String;", null, l36, l7, 7);
		mv.visitLocalVariable("e", "Ljava/sql/SQLException;", null, l40, l39, 4);
		mv.visitLocalVariable("this", "Lorg/postgresql/jdbc2/AbstractJdbc2Connection;", null, l9, l41, 0);
		mv.visitLocalVariable("state", "Lorg/midavan/profiler/agent/LocalState;", null, l10, l41, 1);
		mv.visitLocalVariable("callInfo", "Lorg/midavan/profiler/agent/CallInfo;", null, l11, l41, 2);
		mv.visitLocalVariable("connectionIsOk", "Z", null, l12, l41, 3);
		// Eight local slots (0 to 7) suffice because e3 has no slot-8 variable; max stack is 5 for
		// the same reason as in e1.
		mv.visitMaxs(5, 8);
		mv.visitEnd();
	}

	/**
	 * Emits into QueryExecutorImpl five static fields and a set of static and instance helpers for
	 * rendering SQL and bind values. The helpers call each other with INVOKESTATIC or
	 * INVOKEVIRTUAL on QueryExecutorImpl itself, so they only link when all of them are added
	 * together.
	 */
	public static void e4(ClassVisitor cv) {
		FieldVisitor fv;
		MethodVisitor mv;
		// A compile-time constant of 4096 stored as the field's ConstantValue attribute;
		// appendTrimmed$profiler pushes its own 4096 literal instead of reading this field, so the
		// two values are independent.
		fv = cv.visitField(ACC_PUBLIC + ACC_STATIC + ACC_FINAL, "MAX_BIND_SIZE$profiler", "I", null, 4096);
		fv.visitEnd();
		// pre4230$profiler is a three-state cache: null before the probe in
		// isPre4230Version$profiler, then TRUE or FALSE; volatile so a result stored by one thread
		// is seen by others.
		fv = cv.visitField(ACC_PRIVATE + ACC_STATIC + ACC_VOLATILE, "pre4230$profiler", "Ljava/lang/Boolean;", null, null);
		fv.visitEnd();
		// detailMessage$profiler caches the accessible Field for Throwable's message, filled on
		// first successful use in handleException$profiler.
		fv = cv.visitField(ACC_STATIC + ACC_TRANSIENT, "detailMessage$profiler", "Ljava/lang/reflect/Field;", null, null);
		fv.visitEnd();
		// hasNativeSql$profiler records that the getNativeSql lookup has been attempted, whatever
		// its result; getNativeSql$profiler holds the Method found, or stays null.
		fv = cv.visitField(ACC_STATIC + ACC_TRANSIENT, "hasNativeSql$profiler", "Z", null, null);
		fv.visitEnd();
		fv = cv.visitField(ACC_STATIC + ACC_TRANSIENT, "getNativeSql$profiler", "Ljava/lang/reflect/Method;", null, null);
		fv.visitEnd();
		// Returns a query's SQL text: null for a null query, the result of its public no-argument
		// getNativeSql when that method exists, and the query's toString when it does not or when
		// the reflective call fails in any way.
		mv = cv.visitMethod(ACC_PRIVATE + ACC_STATIC, "getSql$profiler", "(Lorg/postgresql/core/Query;)Ljava/lang/String;", null, null);
		mv.visitCode();
		Label l0 = new Label();
		Label l1 = new Label();
		Label l2 = new Label();
		mv.visitTryCatchBlock(l0, l1, l2, "java/lang/NoSuchMethodException");
		Label l3 = new Label();
		Label l4 = new Label();
		Label l5 = new Label();
		mv.visitTryCatchBlock(l3, l4, l5, "java/lang/Throwable");
		Label l6 = new Label();
		mv.visitLabel(l6);
		mv.visitLineNumber(23, l6);
		mv.visitVarInsn(ALOAD, 0);
		Label l7 = new Label();
		mv.visitJumpInsn(IFNONNULL, l7);
		Label l8 = new Label();
		mv.visitLabel(l8);
		mv.visitLineNumber(24, l8);
		mv.visitInsn(ACONST_NULL);
		mv.visitInsn(ARETURN);
		mv.visitLabel(l7);
		mv.visitLineNumber(27, l7);
		mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"org/postgresql/core/Query"}, 0, new Object[] {});
		// The lookup runs at most once: the flag is set to true before getMethod, so a failed
		// lookup is not retried. It uses the class of the first non-null query seen, and the
		// cached Method is then used for every later query.
		mv.visitFieldInsn(GETSTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "hasNativeSql$profiler", "Z");
		Label l9 = new Label();
		mv.visitJumpInsn(IFNE, l9);
		Label l10 = new Label();
		mv.visitLabel(l10);
		mv.visitLineNumber(28, l10);
		mv.visitInsn(ICONST_1);
		mv.visitFieldInsn(PUTSTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "hasNativeSql$profiler", "Z");
		mv.visitLabel(l0);
		mv.visitLineNumber(30, l0);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Object", "getClass", "()Ljava/lang/Class;", false);
		mv.visitLdcInsn("getNativeSql");
		mv.visitInsn(ICONST_0);
		mv.visitTypeInsn(ANEWARRAY, "java/lang/Class");
		// Class.getMethod finds public methods only, inherited ones included.
		// NoSuchMethodException is caught and leaves getNativeSql$profiler null; any other
		// exception from getMethod is outside this handler and leaves the method, with the flag
		// already set.
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Class", "getMethod", "(Ljava/lang/String;[Ljava/lang/Class;)Ljava/lang/reflect/Method;", false);
		mv.visitFieldInsn(PUTSTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "getNativeSql$profiler", "Ljava/lang/reflect/Method;");
		mv.visitLabel(l1);
		mv.visitLineNumber(33, l1);
		mv.visitJumpInsn(GOTO, l9);
		// The NoSuchMethodException is stored in slot 1 and dropped; control joins l9, where the
		// null cache selects the toString path.
		mv.visitLabel(l2);
		mv.visitLineNumber(31, l2);
		mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"org/postgresql/core/Query"}, 1, new Object[] {"java/lang/NoSuchMethodException"});
		mv.visitVarInsn(ASTORE, 1);
		mv.visitLabel(l9);
		mv.visitLineNumber(35, l9);
		mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"org/postgresql/core/Query"}, 0, new Object[] {});
		mv.visitFieldInsn(GETSTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "getNativeSql$profiler", "Ljava/lang/reflect/Method;");
		// With no cached Method the query's toString is the SQL text; this path lies outside the
		// Throwable handler, so an exception from toString passes to the caller.
		mv.visitJumpInsn(IFNONNULL, l3);
		Label l11 = new Label();
		mv.visitLabel(l11);
		mv.visitLineNumber(36, l11);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Object", "toString", "()Ljava/lang/String;", false);
		mv.visitInsn(ARETURN);
		mv.visitLabel(l3);
		mv.visitLineNumber(39, l3);
		mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"org/postgresql/core/Query"}, 0, new Object[] {});
		// Method.invoke with an empty argument array. Any failure here reaches the handler at l5:
		// an exception thrown by getNativeSql, an IllegalArgumentException when a later query is
		// not an instance of the class that declares the cached method, or a ClassCastException
		// from the String cast.
		mv.visitFieldInsn(GETSTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "getNativeSql$profiler", "Ljava/lang/reflect/Method;");
		mv.visitVarInsn(ALOAD, 0);
		mv.visitInsn(ICONST_0);
		mv.visitTypeInsn(ANEWARRAY, "java/lang/Object");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/reflect/Method", "invoke", "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;", false);
		mv.visitTypeInsn(CHECKCAST, "java/lang/String");
		mv.visitLabel(l4);
		mv.visitInsn(ARETURN);
		// Every Throwable, errors included, falls back to query.toString(), so callers get some
		// text whenever the query is non-null.
		mv.visitLabel(l5);
		mv.visitLineNumber(40, l5);
		mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"org/postgresql/core/Query"}, 1, new Object[] {"java/lang/Throwable"});
		mv.visitVarInsn(ASTORE, 1);
		Label l12 = new Label();
		mv.visitLabel(l12);
		mv.visitLineNumber(41, l12);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Object", "toString", "()Ljava/lang/String;", false);
		mv.visitInsn(ARETURN);
		Label l13 = new Label();
		mv.visitLabel(l13);
		mv.visitLocalVariable("e", "Ljava/lang/Throwable;", null, l12, l13, 1);
		mv.visitLocalVariable("query", "Lorg/postgresql/core/Query;", null, l6, l13, 0);
		// Max stack 3: the Method, the query and the argument array for invoke; slot 1 holds the
		// caught exception.
		mv.visitMaxs(3, 2);
		mv.visitEnd();
		// Renders all bind values of a parameter list into one string, or returns null when the
		// list is null or has zero parameters; that null is what lets dumpBinds$profiler skip its
		// event.
		mv = cv.visitMethod(ACC_PUBLIC + ACC_STATIC, "getBinds$profiler", "(Lorg/postgresql/core/ParameterList;)Ljava/lang/String;", null, null);
		mv.visitCode();
		Label l01 = new Label();
		mv.visitLabel(l01);
		mv.visitLineNumber(47, l01);
		mv.visitVarInsn(ALOAD, 0);
		Label l14 = new Label();
		mv.visitJumpInsn(IFNONNULL, l14);
		Label l21 = new Label();
		mv.visitLabel(l21);
		mv.visitLineNumber(48, l21);
		mv.visitInsn(ACONST_NULL);
		mv.visitInsn(ARETURN);
		mv.visitLabel(l14);
		mv.visitLineNumber(49, l14);
		mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"org/postgresql/core/ParameterList"}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 0);
		// A count of 0 returns null before any cast, so an empty list of any ParameterList type
		// never reaches the V3ParameterList cast below.
		mv.visitMethodInsn(INVOKEINTERFACE, "org/postgresql/core/ParameterList", "getParameterCount", "()I", true);
		mv.visitVarInsn(ISTORE, 1);
		Label l31 = new Label();
		mv.visitLabel(l31);
		mv.visitLineNumber(50, l31);
		mv.visitVarInsn(ILOAD, 1);
		Label l41 = new Label();
		mv.visitJumpInsn(IFNE, l41);
		Label l51 = new Label();
		mv.visitLabel(l51);
		mv.visitLineNumber(51, l51);
		mv.visitInsn(ACONST_NULL);
		mv.visitInsn(ARETURN);
		mv.visitLabel(l41);
		mv.visitLineNumber(53, l41);
		mv.visitFrame(Opcodes.F_NEW, 2, new Object[] {"org/postgresql/core/ParameterList", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 0);
		// Once the list has parameters it is cast to V3ParameterList without a type test; a
		// ParameterList of another type throws ClassCastException here.
		mv.visitTypeInsn(CHECKCAST, "org/postgresql/core/v3/V3ParameterList");
		// getSubparams decides the layout: null means one plain list, handled right below; a
		// non-null array holds one list per query and is rendered by the loop at l81.
		mv.visitMethodInsn(INVOKEINTERFACE, "org/postgresql/core/v3/V3ParameterList", "getSubparams", "()[Lorg/postgresql/core/v3/SimpleParameterList;", true);
		mv.visitVarInsn(ASTORE, 2);
		Label l61 = new Label();
		mv.visitLabel(l61);
		mv.visitLineNumber(55, l61);
		mv.visitTypeInsn(NEW, "java/lang/StringBuilder");
		mv.visitInsn(DUP);
		mv.visitMethodInsn(INVOKESPECIAL, "java/lang/StringBuilder", "<init>", "()V", false);
		mv.visitVarInsn(ASTORE, 3);
		Label l71 = new Label();
		mv.visitLabel(l71);
		mv.visitLineNumber(56, l71);
		mv.visitVarInsn(ALOAD, 2);
		Label l81 = new Label();
		mv.visitJumpInsn(IFNONNULL, l81);
		Label l91 = new Label();
		mv.visitLabel(l91);
		mv.visitLineNumber(57, l91);
		mv.visitVarInsn(ALOAD, 0);
		// With no subparams, a SimpleParameterList is written into sb by
		// stringifyParameterList$profiler and returned through l121; any other V3ParameterList
		// returns its own toString instead.
		mv.visitTypeInsn(INSTANCEOF, "org/postgresql/core/v3/SimpleParameterList");
		Label l101 = new Label();
		mv.visitJumpInsn(IFEQ, l101);
		Label l111 = new Label();
		mv.visitLabel(l111);
		mv.visitLineNumber(58, l111);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitTypeInsn(CHECKCAST, "org/postgresql/core/v3/SimpleParameterList");
		mv.visitVarInsn(ALOAD, 3);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "stringifyParameterList$profiler", "(Lorg/postgresql/core/v3/SimpleParameterList;Ljava/lang/StringBuilder;)V", false);
		Label l121 = new Label();
		mv.visitJumpInsn(GOTO, l121);
		mv.visitLabel(l101);
		mv.visitLineNumber(60, l101);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/core/ParameterList", Opcodes.INTEGER, "[Lorg/postgresql/core/v3/SimpleParameterList;", "java/lang/StringBuilder"}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Object", "toString", "()Ljava/lang/String;", false);
		mv.visitInsn(ARETURN);
		mv.visitLabel(l81);
		mv.visitLineNumber(63, l81);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/core/ParameterList", Opcodes.INTEGER, "[Lorg/postgresql/core/v3/SimpleParameterList;", "java/lang/StringBuilder"}, 0, new Object[] {});
		mv.visitInsn(ICONST_0);
		mv.visitVarInsn(ISTORE, 4);
		Label l131 = new Label();
		mv.visitLabel(l131);
		mv.visitFrame(Opcodes.F_NEW, 5, new Object[] {"org/postgresql/core/ParameterList", Opcodes.INTEGER, "[Lorg/postgresql/core/v3/SimpleParameterList;", "java/lang/StringBuilder", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitVarInsn(ILOAD, 4);
		mv.visitVarInsn(ALOAD, 2);
		mv.visitInsn(ARRAYLENGTH);
		mv.visitJumpInsn(IF_ICMPGE, l121);
		Label l141 = new Label();
		mv.visitLabel(l141);
		mv.visitLineNumber(64, l141);
		mv.visitVarInsn(ILOAD, 4);
		Label l15 = new Label();
		mv.visitJumpInsn(IFLE, l15);
		mv.visitVarInsn(ALOAD, 3);
		mv.visitIntInsn(BIPUSH, 10);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(C)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		mv.visitLabel(l15);
		mv.visitLineNumber(65, l15);
		mv.visitFrame(Opcodes.F_NEW, 5, new Object[] {"org/postgresql/core/ParameterList", Opcodes.INTEGER, "[Lorg/postgresql/core/v3/SimpleParameterList;", "java/lang/StringBuilder", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 3);
		mv.visitLdcInsn("/* query#");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitVarInsn(ILOAD, 4);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(I)Ljava/lang/StringBuilder;", false);
		mv.visitLdcInsn(" */");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		Label l16 = new Label();
		mv.visitLabel(l16);
		mv.visitLineNumber(66, l16);
		mv.visitVarInsn(ALOAD, 2);
		mv.visitVarInsn(ILOAD, 4);
		mv.visitInsn(AALOAD);
		mv.visitVarInsn(ASTORE, 5);
		Label l17 = new Label();
		mv.visitLabel(l17);
		mv.visitLineNumber(67, l17);
		mv.visitVarInsn(ALOAD, 5);
		Label l18 = new Label();
		// A null entry keeps its header but adds no values, so header numbers always equal array
		// positions. Example: entries A, null, C give headers 0, 1 and 2, with values only after 0
		// and 2.
		mv.visitJumpInsn(IFNONNULL, l18);
		Label l19 = new Label();
		mv.visitJumpInsn(GOTO, l19);
		mv.visitLabel(l18);
		mv.visitLineNumber(68, l18);
		mv.visitFrame(Opcodes.F_NEW, 6, new Object[] {"org/postgresql/core/ParameterList", Opcodes.INTEGER, "[Lorg/postgresql/core/v3/SimpleParameterList;", "java/lang/StringBuilder", Opcodes.INTEGER, "org/postgresql/core/v3/SimpleParameterList"}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 5);
		mv.visitVarInsn(ALOAD, 3);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "stringifyParameterList$profiler", "(Lorg/postgresql/core/v3/SimpleParameterList;Ljava/lang/StringBuilder;)V", false);
		mv.visitLabel(l19);
		mv.visitLineNumber(63, l19);
		mv.visitFrame(Opcodes.F_NEW, 5, new Object[] {"org/postgresql/core/ParameterList", Opcodes.INTEGER, "[Lorg/postgresql/core/v3/SimpleParameterList;", "java/lang/StringBuilder", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitIincInsn(4, 1);
		mv.visitJumpInsn(GOTO, l131);
		mv.visitLabel(l121);
		mv.visitLineNumber(71, l121);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/core/ParameterList", Opcodes.INTEGER, "[Lorg/postgresql/core/v3/SimpleParameterList;", "java/lang/StringBuilder"}, 0, new Object[] {});
		// sb is returned even when nothing was appended; a subparams array of length 0 therefore
		// yields the empty string, not null.
		mv.visitVarInsn(ALOAD, 3);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "toString", "()Ljava/lang/String;", false);
		mv.visitInsn(ARETURN);
		Label l20 = new Label();
		mv.visitLabel(l20);
		mv.visitLocalVariable("param", "Lorg/postgresql/core/v3/SimpleParameterList;", null, l17, l19, 5);
		mv.visitLocalVariable("i", "I", null, l131, l121, 4);
		mv.visitLocalVariable("parameters", "Lorg/postgresql/core/ParameterList;", null, l01, l20, 0);
		mv.visitLocalVariable("count", "I", null, l31, l20, 1);
		mv.visitLocalVariable("subparams", "[Lorg/postgresql/core/v3/SimpleParameterList;", null, l61, l20, 2);
		mv.visitLocalVariable("sb", "Ljava/lang/StringBuilder;", null, l71, l20, 3);
		mv.visitMaxs(2, 6);
		mv.visitEnd();
		// Appends one list's values to target as <[v1, v2, ...]>, choosing a form per value: a
		// String is escaped and quoted, a String[] becomes a nested bracketed list of escaped
		// strings, and anything else uses the list's toString(int, boolean) text without escaping.
		mv = cv.visitMethod(ACC_PUBLIC + ACC_STATIC, "stringifyParameterList$profiler", "(Lorg/postgresql/core/v3/SimpleParameterList;Ljava/lang/StringBuilder;)V", null, null);
		mv.visitCode();
		Label l02 = new Label();
		mv.visitLabel(l02);
		mv.visitLineNumber(75, l02);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKEVIRTUAL, "org/postgresql/core/v3/SimpleParameterList", "getParamTypes", "()[I", false);
		mv.visitVarInsn(ASTORE, 2);
		Label l110 = new Label();
		mv.visitLabel(l110);
		mv.visitLineNumber(76, l110);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKEVIRTUAL, "org/postgresql/core/v3/SimpleParameterList", "getValues", "()[Ljava/lang/Object;", false);
		mv.visitVarInsn(ASTORE, 3);
		Label l22 = new Label();
		mv.visitLabel(l22);
		mv.visitLineNumber(78, l22);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitLdcInsn("<[");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		Label l32 = new Label();
		mv.visitLabel(l32);
		mv.visitLineNumber(79, l32);
		mv.visitInsn(ICONST_0);
		mv.visitVarInsn(ISTORE, 4);
		Label l42 = new Label();
		mv.visitLabel(l42);
		mv.visitFrame(Opcodes.F_NEW, 5, new Object[] {"org/postgresql/core/v3/SimpleParameterList", "java/lang/StringBuilder", "[I", "[Ljava/lang/Object;", Opcodes.INTEGER}, 0, new Object[] {});
		// The loop bound is paramTypes.length while values is read at the same index i, so
		// getValues must return at least as many entries as getParamTypes for every index to
		// exist.
		mv.visitVarInsn(ILOAD, 4);
		mv.visitVarInsn(ALOAD, 2);
		mv.visitInsn(ARRAYLENGTH);
		Label l52 = new Label();
		mv.visitJumpInsn(IF_ICMPGE, l52);
		Label l62 = new Label();
		mv.visitLabel(l62);
		mv.visitLineNumber(80, l62);
		// The comma and space are added before every value except the first.
		mv.visitVarInsn(ILOAD, 4);
		Label l72 = new Label();
		mv.visitJumpInsn(IFEQ, l72);
		Label l82 = new Label();
		mv.visitLabel(l82);
		mv.visitLineNumber(81, l82);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitLdcInsn(", ");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		mv.visitLabel(l72);
		mv.visitLineNumber(83, l72);
		mv.visitFrame(Opcodes.F_NEW, 5, new Object[] {"org/postgresql/core/v3/SimpleParameterList", "java/lang/StringBuilder", "[I", "[Ljava/lang/Object;", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 3);
		mv.visitVarInsn(ILOAD, 4);
		mv.visitInsn(AALOAD);
		// A null value is neither a String nor a String[], so it goes to the toString(i + 1, true)
		// branch.
		mv.visitTypeInsn(INSTANCEOF, "java/lang/String");
		Label l92 = new Label();
		mv.visitJumpInsn(IFEQ, l92);
		Label l102 = new Label();
		mv.visitLabel(l102);
		mv.visitLineNumber(84, l102);
		mv.visitVarInsn(ALOAD, 3);
		mv.visitVarInsn(ILOAD, 4);
		mv.visitInsn(AALOAD);
		mv.visitTypeInsn(CHECKCAST, "java/lang/String");
		mv.visitVarInsn(ALOAD, 1);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "appendTrimmed$profiler", "(Ljava/lang/String;Ljava/lang/StringBuilder;)V", false);
		Label l112 = new Label();
		mv.visitJumpInsn(GOTO, l112);
		mv.visitLabel(l92);
		mv.visitLineNumber(85, l92);
		mv.visitFrame(Opcodes.F_NEW, 5, new Object[] {"org/postgresql/core/v3/SimpleParameterList", "java/lang/StringBuilder", "[I", "[Ljava/lang/Object;", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 3);
		mv.visitVarInsn(ILOAD, 4);
		mv.visitInsn(AALOAD);
		mv.visitTypeInsn(INSTANCEOF, "[Ljava/lang/String;");
		Label l122 = new Label();
		mv.visitJumpInsn(IFEQ, l122);
		Label l132 = new Label();
		mv.visitLabel(l132);
		mv.visitLineNumber(86, l132);
		// Each element of the String[] goes through the two-argument appendTrimmed, so it is
		// escaped and trimmed on its own, and the elements are enclosed in their own brackets
		// inside the outer ones. A null element throws NullPointerException at the length call in
		// appendTrimmed.
		mv.visitVarInsn(ALOAD, 3);
		mv.visitVarInsn(ILOAD, 4);
		mv.visitInsn(AALOAD);
		mv.visitTypeInsn(CHECKCAST, "[Ljava/lang/String;");
		mv.visitVarInsn(ASTORE, 5);
		Label l142 = new Label();
		mv.visitLabel(l142);
		mv.visitLineNumber(87, l142);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitLdcInsn("[");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		Label l151 = new Label();
		mv.visitLabel(l151);
		mv.visitLineNumber(88, l151);
		mv.visitInsn(ICONST_0);
		mv.visitVarInsn(ISTORE, 6);
		Label l161 = new Label();
		mv.visitLabel(l161);
		mv.visitFrame(Opcodes.F_NEW, 7, new Object[] {"org/postgresql/core/v3/SimpleParameterList", "java/lang/StringBuilder", "[I", "[Ljava/lang/Object;", Opcodes.INTEGER, "[Ljava/lang/String;", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitVarInsn(ILOAD, 6);
		mv.visitVarInsn(ALOAD, 5);
		mv.visitInsn(ARRAYLENGTH);
		Label l171 = new Label();
		mv.visitJumpInsn(IF_ICMPGE, l171);
		Label l181 = new Label();
		mv.visitLabel(l181);
		mv.visitLineNumber(89, l181);
		mv.visitVarInsn(ILOAD, 6);
		Label l191 = new Label();
		mv.visitJumpInsn(IFEQ, l191);
		Label l201 = new Label();
		mv.visitLabel(l201);
		mv.visitLineNumber(90, l201);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitLdcInsn(", ");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		mv.visitLabel(l191);
		mv.visitLineNumber(92, l191);
		mv.visitFrame(Opcodes.F_NEW, 7, new Object[] {"org/postgresql/core/v3/SimpleParameterList", "java/lang/StringBuilder", "[I", "[Ljava/lang/Object;", Opcodes.INTEGER, "[Ljava/lang/String;", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 5);
		mv.visitVarInsn(ILOAD, 6);
		mv.visitInsn(AALOAD);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "appendTrimmed$profiler", "(Ljava/lang/String;Ljava/lang/StringBuilder;)V", false);
		Label l211 = new Label();
		mv.visitLabel(l211);
		mv.visitLineNumber(88, l211);
		mv.visitIincInsn(6, 1);
		mv.visitJumpInsn(GOTO, l161);
		mv.visitLabel(l171);
		mv.visitLineNumber(94, l171);
		mv.visitFrame(Opcodes.F_NEW, 6, new Object[] {"org/postgresql/core/v3/SimpleParameterList", "java/lang/StringBuilder", "[I", "[Ljava/lang/Object;", Opcodes.INTEGER, "[Ljava/lang/String;"}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 1);
		mv.visitLdcInsn("]");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		Label l221 = new Label();
		mv.visitLabel(l221);
		mv.visitLineNumber(95, l221);
		mv.visitJumpInsn(GOTO, l112);
		mv.visitLabel(l122);
		mv.visitLineNumber(96, l122);
		mv.visitFrame(Opcodes.F_NEW, 5, new Object[] {"org/postgresql/core/v3/SimpleParameterList", "java/lang/StringBuilder", "[I", "[Ljava/lang/Object;", Opcodes.INTEGER}, 0, new Object[] {});
		// The list's toString(int, boolean) is given i + 1 for the value at position i; its result
		// can be long, so it is trimmed like the others but, with escape false, appended without
		// quotes or escaping.
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(ILOAD, 4);
		mv.visitInsn(ICONST_1);
		mv.visitInsn(IADD);
		mv.visitInsn(ICONST_1);
		mv.visitMethodInsn(INVOKEVIRTUAL, "org/postgresql/core/v3/SimpleParameterList", "toString", "(IZ)Ljava/lang/String;", false);
		mv.visitVarInsn(ASTORE, 5);
		Label l23 = new Label();
		mv.visitLabel(l23);
		mv.visitLineNumber(97, l23);
		mv.visitVarInsn(ALOAD, 5);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitInsn(ICONST_0);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "appendTrimmed$profiler", "(Ljava/lang/String;Ljava/lang/StringBuilder;Z)V", false);
		mv.visitLabel(l112);
		mv.visitLineNumber(79, l112);
		mv.visitFrame(Opcodes.F_NEW, 5, new Object[] {"org/postgresql/core/v3/SimpleParameterList", "java/lang/StringBuilder", "[I", "[Ljava/lang/Object;", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitIincInsn(4, 1);
		mv.visitJumpInsn(GOTO, l42);
		mv.visitLabel(l52);
		mv.visitLineNumber(100, l52);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/core/v3/SimpleParameterList", "java/lang/StringBuilder", "[I", "[Ljava/lang/Object;"}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 1);
		// The closing ]> pairs with the <[ written before the loop, so a list with no parameter
		// types renders as <[]>.
		mv.visitLdcInsn("]>");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		Label l24 = new Label();
		mv.visitLabel(l24);
		mv.visitLineNumber(101, l24);
		mv.visitInsn(RETURN);
		Label l25 = new Label();
		mv.visitLabel(l25);
		mv.visitLocalVariable("j", "I", null, l161, l171, 6);
		mv.visitLocalVariable("stringValues", "[Ljava/lang/String;", null, l142, l221, 5);
		mv.visitLocalVariable("potentiallyBigString", "Ljava/lang/String;", null, l23, l112, 5);
		mv.visitLocalVariable("i", "I", null, l42, l52, 4);
		mv.visitLocalVariable("spl", "Lorg/postgresql/core/v3/SimpleParameterList;", null, l02, l25, 0);
		mv.visitLocalVariable("target", "Ljava/lang/StringBuilder;", null, l02, l25, 1);
		mv.visitLocalVariable("paramTypes", "[I", null, l110, l25, 2);
		mv.visitLocalVariable("values", "[Ljava/lang/Object;", null, l22, l25, 3);
		mv.visitMaxs(3, 7);
		mv.visitEnd();
		// Shorthand that always escapes: it forwards with escape true, which is the form the
		// String and String[] cases use.
		mv = cv.visitMethod(ACC_PRIVATE + ACC_STATIC, "appendTrimmed$profiler", "(Ljava/lang/String;Ljava/lang/StringBuilder;)V", null, null);
		mv.visitCode();
		Label l03 = new Label();
		mv.visitLabel(l03);
		mv.visitLineNumber(104, l03);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitInsn(ICONST_1);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "appendTrimmed$profiler", "(Ljava/lang/String;Ljava/lang/StringBuilder;Z)V", false);
		Label l113 = new Label();
		mv.visitLabel(l113);
		mv.visitLineNumber(105, l113);
		mv.visitInsn(RETURN);
		Label l26 = new Label();
		mv.visitLabel(l26);
		mv.visitLocalVariable("toAppend", "Ljava/lang/String;", null, l03, l26, 0);
		mv.visitLocalVariable("target", "Ljava/lang/StringBuilder;", null, l03, l26, 1);
		mv.visitMaxs(3, 2);
		mv.visitEnd();
		// Appends toAppend to target, first cutting it to 4096 characters plus three dots when it
		// is longer. With escape true the text is passed through the driver's Utils.escapeLiteral
		// and enclosed by the same character on each side; with escape false it is appended as is.
		mv = cv.visitMethod(ACC_PRIVATE + ACC_STATIC, "appendTrimmed$profiler", "(Ljava/lang/String;Ljava/lang/StringBuilder;Z)V", null, null);
		mv.visitCode();
		Label l04 = new Label();
		Label l114 = new Label();
		Label l27 = new Label();
		mv.visitTryCatchBlock(l04, l114, l27, "java/sql/SQLException");
		Label l33 = new Label();
		mv.visitLabel(l33);
		mv.visitLineNumber(108, l33);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/String", "length", "()I", false);
		// The literal 4096 is pushed with SIPUSH because it does not fit the signed byte range of
		// BIPUSH.
		mv.visitIntInsn(SIPUSH, 4096);
		Label l43 = new Label();
		// IF_ICMPLE keeps strings of length 4096 or less unchanged. Example: 5000 characters
		// become the first 4096 plus three dots, 4099 characters in all; exactly 4096 are kept
		// whole. A null toAppend throws NullPointerException at length().
		mv.visitJumpInsn(IF_ICMPLE, l43);
		Label l53 = new Label();
		mv.visitLabel(l53);
		mv.visitLineNumber(109, l53);
		mv.visitTypeInsn(NEW, "java/lang/StringBuilder");
		mv.visitInsn(DUP);
		mv.visitMethodInsn(INVOKESPECIAL, "java/lang/StringBuilder", "<init>", "()V", false);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitInsn(ICONST_0);
		mv.visitIntInsn(SIPUSH, 4096);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/String", "substring", "(II)Ljava/lang/String;", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitLdcInsn("...");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "toString", "()Ljava/lang/String;", false);
		mv.visitVarInsn(ASTORE, 0);
		mv.visitLabel(l43);
		mv.visitLineNumber(111, l43);
		mv.visitFrame(Opcodes.F_NEW, 3, new Object[] {"java/lang/String", "java/lang/StringBuilder", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitVarInsn(ILOAD, 2);
		Label l63 = new Label();
		mv.visitJumpInsn(IFEQ, l63);
		Label l73 = new Label();
		mv.visitLabel(l73);
		mv.visitLineNumber(112, l73);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitIntInsn(BIPUSH, 39);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(C)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		mv.visitLabel(l04);
		mv.visitLineNumber(114, l04);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitInsn(ICONST_1);
		// Utils.escapeLiteral writes into target directly, with true as its third argument. If it
		// throws SQLException, the handler appends the unescaped, possibly trimmed text, and the
		// closing character is still added at l83.
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/Utils", "escapeLiteral", "(Ljava/lang/StringBuilder;Ljava/lang/String;Z)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		mv.visitLabel(l114);
		mv.visitLineNumber(117, l114);
		Label l83 = new Label();
		mv.visitJumpInsn(GOTO, l83);
		mv.visitLabel(l27);
		mv.visitLineNumber(115, l27);
		mv.visitFrame(Opcodes.F_NEW, 3, new Object[] {"java/lang/String", "java/lang/StringBuilder", Opcodes.INTEGER}, 1, new Object[] {"java/sql/SQLException"});
		mv.visitVarInsn(ASTORE, 3);
		Label l93 = new Label();
		mv.visitLabel(l93);
		mv.visitLineNumber(116, l93);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		mv.visitLabel(l83);
		mv.visitLineNumber(118, l83);
		mv.visitFrame(Opcodes.F_NEW, 3, new Object[] {"java/lang/String", "java/lang/StringBuilder", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 1);
		mv.visitIntInsn(BIPUSH, 39);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(C)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		Label l103 = new Label();
		mv.visitJumpInsn(GOTO, l103);
		mv.visitLabel(l63);
		mv.visitLineNumber(120, l63);
		mv.visitFrame(Opcodes.F_NEW, 3, new Object[] {"java/lang/String", "java/lang/StringBuilder", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 1);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitInsn(POP);
		mv.visitLabel(l103);
		mv.visitLineNumber(122, l103);
		mv.visitFrame(Opcodes.F_NEW, 3, new Object[] {"java/lang/String", "java/lang/StringBuilder", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitInsn(RETURN);
		Label l115 = new Label();
		mv.visitLabel(l115);
		mv.visitLocalVariable("sqle", "Ljava/sql/SQLException;", null, l93, l83, 3);
		mv.visitLocalVariable("toAppend", "Ljava/lang/String;", null, l33, l115, 0);
		mv.visitLocalVariable("target", "Ljava/lang/StringBuilder;", null, l33, l115, 1);
		mv.visitLocalVariable("escape", "Z", null, l33, l115, 2);
		mv.visitMaxs(4, 4);
		mv.visitEnd();
		// Probes for a public execute method on QueryExecutorImpl taking Query, ParameterList,
		// ResultHandler, three ints and a boolean, and caches the answer: FALSE when it is found,
		// TRUE when the lookup throws anything. Only success or failure matters; the Method itself
		// is popped.
		mv = cv.visitMethod(ACC_PRIVATE + ACC_STATIC, "isPre4230Version$profiler", "()Z", null, null);
		mv.visitCode();
		Label l05 = new Label();
		Label l116 = new Label();
		Label l28 = new Label();
		mv.visitTryCatchBlock(l05, l116, l28, "java/lang/Throwable");
		Label l34 = new Label();
		mv.visitLabel(l34);
		mv.visitLineNumber(143, l34);
		// The volatile field is read once into slot 0, and only that copy is tested and returned.
		// Two threads that arrive before the first store both run the probe, and each stores the
		// result of its own lookup.
		mv.visitFieldInsn(GETSTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "pre4230$profiler", "Ljava/lang/Boolean;");
		mv.visitVarInsn(ASTORE, 0);
		Label l44 = new Label();
		mv.visitLabel(l44);
		mv.visitLineNumber(145, l44);
		mv.visitVarInsn(ALOAD, 0);
		Label l54 = new Label();
		mv.visitJumpInsn(IFNONNULL, l54);
		mv.visitLabel(l05);
		mv.visitLineNumber(147, l05);
		mv.visitLdcInsn(Type.getType("Lorg/postgresql/core/v3/QueryExecutorImpl;"));
		mv.visitLdcInsn("execute");
		// An array of 7 Class objects filled by index; Integer.TYPE and Boolean.TYPE are the
		// primitive int and boolean classes, so the signature matches primitive parameters, not
		// boxed ones.
		mv.visitIntInsn(BIPUSH, 7);
		mv.visitTypeInsn(ANEWARRAY, "java/lang/Class");
		mv.visitInsn(DUP);
		mv.visitInsn(ICONST_0);
		mv.visitLdcInsn(Type.getType("Lorg/postgresql/core/Query;"));
		mv.visitInsn(AASTORE);
		mv.visitInsn(DUP);
		mv.visitInsn(ICONST_1);
		mv.visitLdcInsn(Type.getType("Lorg/postgresql/core/ParameterList;"));
		mv.visitInsn(AASTORE);
		mv.visitInsn(DUP);
		mv.visitInsn(ICONST_2);
		mv.visitLdcInsn(Type.getType("Lorg/postgresql/core/ResultHandler;"));
		mv.visitInsn(AASTORE);
		mv.visitInsn(DUP);
		mv.visitInsn(ICONST_3);
		mv.visitFieldInsn(GETSTATIC, "java/lang/Integer", "TYPE", "Ljava/lang/Class;");
		mv.visitInsn(AASTORE);
		mv.visitInsn(DUP);
		mv.visitInsn(ICONST_4);
		mv.visitFieldInsn(GETSTATIC, "java/lang/Integer", "TYPE", "Ljava/lang/Class;");
		mv.visitInsn(AASTORE);
		mv.visitInsn(DUP);
		mv.visitInsn(ICONST_5);
		mv.visitFieldInsn(GETSTATIC, "java/lang/Integer", "TYPE", "Ljava/lang/Class;");
		mv.visitInsn(AASTORE);
		mv.visitInsn(DUP);
		mv.visitIntInsn(BIPUSH, 6);
		mv.visitFieldInsn(GETSTATIC, "java/lang/Boolean", "TYPE", "Ljava/lang/Class;");
		mv.visitInsn(AASTORE);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Class", "getMethod", "(Ljava/lang/String;[Ljava/lang/Class;)Ljava/lang/reflect/Method;", false);
		mv.visitInsn(POP);
		Label l64 = new Label();
		mv.visitLabel(l64);
		mv.visitLineNumber(148, l64);
		mv.visitInsn(ICONST_0);
		mv.visitMethodInsn(INVOKESTATIC, "java/lang/Boolean", "valueOf", "(Z)Ljava/lang/Boolean;", false);
		mv.visitInsn(DUP);
		mv.visitVarInsn(ASTORE, 0);
		mv.visitFieldInsn(PUTSTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "pre4230$profiler", "Ljava/lang/Boolean;");
		mv.visitLabel(l116);
		mv.visitLineNumber(151, l116);
		mv.visitJumpInsn(GOTO, l54);
		mv.visitLabel(l28);
		mv.visitLineNumber(149, l28);
		mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"java/lang/Boolean"}, 1, new Object[] {"java/lang/Throwable"});
		mv.visitVarInsn(ASTORE, 1);
		Label l74 = new Label();
		mv.visitLabel(l74);
		mv.visitLineNumber(150, l74);
		// Any Throwable, not only NoSuchMethodException, is taken to mean the method is absent,
		// and TRUE is cached.
		mv.visitInsn(ICONST_1);
		mv.visitMethodInsn(INVOKESTATIC, "java/lang/Boolean", "valueOf", "(Z)Ljava/lang/Boolean;", false);
		mv.visitInsn(DUP);
		mv.visitVarInsn(ASTORE, 0);
		mv.visitFieldInsn(PUTSTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "pre4230$profiler", "Ljava/lang/Boolean;");
		mv.visitLabel(l54);
		mv.visitLineNumber(154, l54);
		mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"java/lang/Boolean"}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 0);
		// Slot 0 always holds a non-null Boolean here: the cached value, or FALSE or TRUE just
		// stored by the probe.
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Boolean", "booleanValue", "()Z", false);
		mv.visitInsn(IRETURN);
		Label l84 = new Label();
		mv.visitLabel(l84);
		mv.visitLocalVariable("t", "Ljava/lang/Throwable;", null, l74, l54, 1);
		mv.visitLocalVariable("pre4230", "Ljava/lang/Boolean;", null, l44, l84, 0);
		mv.visitMaxs(6, 2);
		mv.visitEnd();
		// Forwards to dumpSql$profiler only when isPre4230Version$profiler returns true, and does
		// nothing otherwise; after the first call the check costs one volatile read and an
		// unboxing.
		mv = cv.visitMethod(ACC_PUBLIC + ACC_STATIC, "dumpSqlConditional$profiler", "(Lorg/postgresql/core/Query;)V", null, null);
		mv.visitCode();
		Label l06 = new Label();
		mv.visitLabel(l06);
		mv.visitLineNumber(158, l06);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "isPre4230Version$profiler", "()Z", false);
		Label l117 = new Label();
		mv.visitJumpInsn(IFEQ, l117);
		Label l29 = new Label();
		mv.visitLabel(l29);
		mv.visitLineNumber(159, l29);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "dumpSql$profiler", "(Lorg/postgresql/core/Query;)V", false);
		mv.visitLabel(l117);
		mv.visitLineNumber(161, l117);
		mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"org/postgresql/core/Query"}, 0, new Object[] {});
		mv.visitInsn(RETURN);
		Label l35 = new Label();
		mv.visitLabel(l35);
		mv.visitLocalVariable("query", "Lorg/postgresql/core/Query;", null, l06, l35, 0);
		mv.visitMaxs(1, 1);
		mv.visitEnd();
		// Array overload of the same gate, forwarding the whole array to the array form of
		// dumpSql$profiler.
		mv = cv.visitMethod(ACC_PUBLIC + ACC_STATIC, "dumpSqlConditional$profiler", "([Lorg/postgresql/core/Query;)V", null, null);
		mv.visitCode();
		Label l07 = new Label();
		mv.visitLabel(l07);
		mv.visitLineNumber(164, l07);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "isPre4230Version$profiler", "()Z", false);
		Label l118 = new Label();
		mv.visitJumpInsn(IFEQ, l118);
		Label l210 = new Label();
		mv.visitLabel(l210);
		mv.visitLineNumber(165, l210);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "dumpSql$profiler", "([Lorg/postgresql/core/Query;)V", false);
		mv.visitLabel(l118);
		mv.visitLineNumber(167, l118);
		mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"[Lorg/postgresql/core/Query;"}, 0, new Object[] {});
		mv.visitInsn(RETURN);
		Label l36 = new Label();
		mv.visitLabel(l36);
		mv.visitLocalVariable("queries", "[Lorg/postgresql/core/Query;", null, l07, l36, 0);
		mv.visitMaxs(1, 1);
		mv.visitEnd();
		// The same gate for one parameter list, forwarding to dumpBinds$profiler.
		mv = cv.visitMethod(ACC_PUBLIC + ACC_STATIC, "dumpBindsConditional$profiler", "(Lorg/postgresql/core/ParameterList;)V", null, null);
		mv.visitCode();
		Label l08 = new Label();
		mv.visitLabel(l08);
		mv.visitLineNumber(170, l08);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "isPre4230Version$profiler", "()Z", false);
		Label l119 = new Label();
		mv.visitJumpInsn(IFEQ, l119);
		Label l212 = new Label();
		mv.visitLabel(l212);
		mv.visitLineNumber(171, l212);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "dumpBinds$profiler", "(Lorg/postgresql/core/ParameterList;)V", false);
		mv.visitLabel(l119);
		mv.visitLineNumber(173, l119);
		mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"org/postgresql/core/ParameterList"}, 0, new Object[] {});
		mv.visitInsn(RETURN);
		Label l37 = new Label();
		mv.visitLabel(l37);
		mv.visitLocalVariable("parameters", "Lorg/postgresql/core/ParameterList;", null, l08, l37, 0);
		mv.visitMaxs(1, 1);
		mv.visitEnd();
		// Array overload of the bind gate, forwarding the whole array to the array form of
		// dumpBinds$profiler.
		mv = cv.visitMethod(ACC_PUBLIC + ACC_STATIC, "dumpBindsConditional$profiler", "([Lorg/postgresql/core/ParameterList;)V", null, null);
		mv.visitCode();
		Label l09 = new Label();
		mv.visitLabel(l09);
		mv.visitLineNumber(176, l09);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "isPre4230Version$profiler", "()Z", false);
		Label l120 = new Label();
		mv.visitJumpInsn(IFEQ, l120);
		Label l213 = new Label();
		mv.visitLabel(l213);
		mv.visitLineNumber(177, l213);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "dumpBinds$profiler", "([Lorg/postgresql/core/ParameterList;)V", false);
		mv.visitLabel(l120);
		mv.visitLineNumber(179, l120);
		mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"[Lorg/postgresql/core/ParameterList;"}, 0, new Object[] {});
		mv.visitInsn(RETURN);
		Label l38 = new Label();
		mv.visitLabel(l38);
		mv.visitLocalVariable("parameters", "[Lorg/postgresql/core/ParameterList;", null, l09, l38, 0);
		mv.visitMaxs(1, 1);
		mv.visitEnd();
		// Instance gate for exception annotation: it passes the throwable, query and parameters to
		// handleException$profiler on this object only when the probe found no seven-argument
		// execute.
		mv = cv.visitMethod(ACC_PUBLIC, "handleExceptionConditional$profiler", "(Ljava/lang/Throwable;Lorg/postgresql/core/Query;Lorg/postgresql/core/ParameterList;)V", null, null);
		mv.visitCode();
		Label l010 = new Label();
		mv.visitLabel(l010);
		mv.visitLineNumber(182, l010);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "isPre4230Version$profiler", "()Z", false);
		Label l123 = new Label();
		mv.visitJumpInsn(IFEQ, l123);
		Label l214 = new Label();
		mv.visitLabel(l214);
		mv.visitLineNumber(183, l214);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitVarInsn(ALOAD, 2);
		mv.visitVarInsn(ALOAD, 3);
		mv.visitMethodInsn(INVOKEVIRTUAL, "org/postgresql/core/v3/QueryExecutorImpl", "handleException$profiler", "(Ljava/lang/Throwable;Lorg/postgresql/core/Query;Lorg/postgresql/core/ParameterList;)V", false);
		mv.visitLabel(l123);
		mv.visitLineNumber(185, l123);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/core/v3/QueryExecutorImpl", "java/lang/Throwable", "org/postgresql/core/Query", "org/postgresql/core/ParameterList"}, 0, new Object[] {});
		mv.visitInsn(RETURN);
		Label l39 = new Label();
		mv.visitLabel(l39);
		mv.visitLocalVariable("this", "Lorg/postgresql/core/v3/QueryExecutorImpl;", null, l010, l39, 0);
		mv.visitLocalVariable("t", "Ljava/lang/Throwable;", null, l010, l39, 1);
		mv.visitLocalVariable("query", "Lorg/postgresql/core/Query;", null, l010, l39, 2);
		mv.visitLocalVariable("params", "Lorg/postgresql/core/ParameterList;", null, l010, l39, 3);
		mv.visitMaxs(4, 4);
		mv.visitEnd();
		// Array overload of the exception gate, forwarding both arrays unchanged to the array form
		// of handleException$profiler.
		mv = cv.visitMethod(ACC_PUBLIC, "handleExceptionConditional$profiler", "(Ljava/lang/Throwable;[Lorg/postgresql/core/Query;[Lorg/postgresql/core/ParameterList;)V", null, null);
		mv.visitCode();
		Label l011 = new Label();
		mv.visitLabel(l011);
		mv.visitLineNumber(188, l011);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "isPre4230Version$profiler", "()Z", false);
		Label l124 = new Label();
		mv.visitJumpInsn(IFEQ, l124);
		Label l215 = new Label();
		mv.visitLabel(l215);
		mv.visitLineNumber(189, l215);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitVarInsn(ALOAD, 2);
		mv.visitVarInsn(ALOAD, 3);
		mv.visitMethodInsn(INVOKEVIRTUAL, "org/postgresql/core/v3/QueryExecutorImpl", "handleException$profiler", "(Ljava/lang/Throwable;[Lorg/postgresql/core/Query;[Lorg/postgresql/core/ParameterList;)V", false);
		mv.visitLabel(l124);
		mv.visitLineNumber(191, l124);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/core/v3/QueryExecutorImpl", "java/lang/Throwable", "[Lorg/postgresql/core/Query;", "[Lorg/postgresql/core/ParameterList;"}, 0, new Object[] {});
		mv.visitInsn(RETURN);
		Label l310 = new Label();
		mv.visitLabel(l310);
		mv.visitLocalVariable("this", "Lorg/postgresql/core/v3/QueryExecutorImpl;", null, l011, l310, 0);
		mv.visitLocalVariable("t", "Ljava/lang/Throwable;", null, l011, l310, 1);
		mv.visitLocalVariable("queries", "[Lorg/postgresql/core/Query;", null, l011, l310, 2);
		mv.visitLocalVariable("params", "[Lorg/postgresql/core/ParameterList;", null, l011, l310, 3);
		mv.visitMaxs(4, 4);
		mv.visitEnd();
		// Passes the text from getSql$profiler to Profiler.event with the label sql; a null query
		// still raises the event, with a null payload.
		mv = cv.visitMethod(ACC_PUBLIC + ACC_STATIC, "dumpSql$profiler", "(Lorg/postgresql/core/Query;)V", null, null);
		mv.visitCode();
		Label l012 = new Label();
		mv.visitLabel(l012);
		mv.visitLineNumber(198, l012);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "getSql$profiler", "(Lorg/postgresql/core/Query;)Ljava/lang/String;", false);
		mv.visitLdcInsn("sql");
		mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
		Label l125 = new Label();
		mv.visitLabel(l125);
		mv.visitLineNumber(199, l125);
		mv.visitInsn(RETURN);
		Label l216 = new Label();
		mv.visitLabel(l216);
		mv.visitLocalVariable("query", "Lorg/postgresql/core/Query;", null, l012, l216, 0);
		mv.visitMaxs(2, 1);
		mv.visitEnd();
		// Raises one sql event per array element, in order; a null array throws
		// NullPointerException at ARRAYLENGTH, while null elements give null payloads through
		// getSql$profiler.
		mv = cv.visitMethod(ACC_PUBLIC + ACC_STATIC, "dumpSql$profiler", "([Lorg/postgresql/core/Query;)V", null, null);
		mv.visitCode();
		Label l013 = new Label();
		mv.visitLabel(l013);
		mv.visitLineNumber(202, l013);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(ASTORE, 1);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitInsn(ARRAYLENGTH);
		mv.visitVarInsn(ISTORE, 2);
		mv.visitInsn(ICONST_0);
		mv.visitVarInsn(ISTORE, 3);
		Label l126 = new Label();
		mv.visitLabel(l126);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"[Lorg/postgresql/core/Query;", "[Lorg/postgresql/core/Query;", Opcodes.INTEGER, Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitVarInsn(ILOAD, 3);
		mv.visitVarInsn(ILOAD, 2);
		Label l217 = new Label();
		mv.visitJumpInsn(IF_ICMPGE, l217);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitVarInsn(ILOAD, 3);
		mv.visitInsn(AALOAD);
		mv.visitVarInsn(ASTORE, 4);
		Label l311 = new Label();
		mv.visitLabel(l311);
		mv.visitLineNumber(203, l311);
		mv.visitVarInsn(ALOAD, 4);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "getSql$profiler", "(Lorg/postgresql/core/Query;)Ljava/lang/String;", false);
		mv.visitLdcInsn("sql");
		mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
		Label l45 = new Label();
		mv.visitLabel(l45);
		mv.visitLineNumber(202, l45);
		mv.visitIincInsn(3, 1);
		mv.visitJumpInsn(GOTO, l126);
		mv.visitLabel(l217);
		mv.visitLineNumber(205, l217);
		mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"[Lorg/postgresql/core/Query;"}, 0, new Object[] {});
		mv.visitInsn(RETURN);
		Label l55 = new Label();
		mv.visitLabel(l55);
		mv.visitLocalVariable("query", "Lorg/postgresql/core/Query;", null, l311, l45, 4);
		mv.visitLocalVariable("queries", "[Lorg/postgresql/core/Query;", null, l013, l55, 0);
		mv.visitMaxs(2, 5);
		mv.visitEnd();
		// Raises a binds event only when getBinds$profiler returns non-null, so a null list or one
		// with zero parameters produces no event.
		mv = cv.visitMethod(ACC_PUBLIC + ACC_STATIC, "dumpBinds$profiler", "(Lorg/postgresql/core/ParameterList;)V", null, null);
		mv.visitCode();
		Label l014 = new Label();
		mv.visitLabel(l014);
		mv.visitLineNumber(208, l014);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "getBinds$profiler", "(Lorg/postgresql/core/ParameterList;)Ljava/lang/String;", false);
		mv.visitVarInsn(ASTORE, 1);
		Label l127 = new Label();
		mv.visitLabel(l127);
		mv.visitLineNumber(209, l127);
		mv.visitVarInsn(ALOAD, 1);
		Label l218 = new Label();
		mv.visitJumpInsn(IFNONNULL, l218);
		mv.visitInsn(RETURN);
		mv.visitLabel(l218);
		mv.visitLineNumber(210, l218);
		mv.visitFrame(Opcodes.F_NEW, 2, new Object[] {"org/postgresql/core/ParameterList", "java/lang/String"}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 1);
		mv.visitLdcInsn("binds");
		mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
		Label l312 = new Label();
		mv.visitLabel(l312);
		mv.visitLineNumber(211, l312);
		mv.visitInsn(RETURN);
		Label l46 = new Label();
		mv.visitLabel(l46);
		mv.visitLocalVariable("parameters", "Lorg/postgresql/core/ParameterList;", null, l014, l46, 0);
		mv.visitLocalVariable("s", "Ljava/lang/String;", null, l127, l46, 1);
		mv.visitMaxs(2, 2);
		mv.visitEnd();
		// Walks the array through getBinds$profiler using an array copy, its length and the index
		// kept in slots 1 to 3; each result is null-tested right after the call.
		mv = cv.visitMethod(ACC_PUBLIC + ACC_STATIC, "dumpBinds$profiler", "([Lorg/postgresql/core/ParameterList;)V", null, null);
		mv.visitCode();
		Label l015 = new Label();
		mv.visitLabel(l015);
		mv.visitLineNumber(214, l015);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(ASTORE, 1);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitInsn(ARRAYLENGTH);
		mv.visitVarInsn(ISTORE, 2);
		mv.visitInsn(ICONST_0);
		mv.visitVarInsn(ISTORE, 3);
		Label l128 = new Label();
		mv.visitLabel(l128);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"[Lorg/postgresql/core/ParameterList;", "[Lorg/postgresql/core/ParameterList;", Opcodes.INTEGER, Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitVarInsn(ILOAD, 3);
		mv.visitVarInsn(ILOAD, 2);
		Label l219 = new Label();
		mv.visitJumpInsn(IF_ICMPGE, l219);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitVarInsn(ILOAD, 3);
		mv.visitInsn(AALOAD);
		mv.visitVarInsn(ASTORE, 4);
		Label l313 = new Label();
		mv.visitLabel(l313);
		mv.visitLineNumber(215, l313);
		mv.visitVarInsn(ALOAD, 4);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "getBinds$profiler", "(Lorg/postgresql/core/ParameterList;)Ljava/lang/String;", false);
		mv.visitVarInsn(ASTORE, 5);
		Label l47 = new Label();
		mv.visitLabel(l47);
		mv.visitLineNumber(216, l47);
		mv.visitVarInsn(ALOAD, 5);
		Label l56 = new Label();
		mv.visitJumpInsn(IFNONNULL, l56);
		mv.visitInsn(RETURN);
		mv.visitLabel(l56);
		mv.visitLineNumber(217, l56);
		mv.visitFrame(Opcodes.F_NEW, 6, new Object[] {"[Lorg/postgresql/core/ParameterList;", "[Lorg/postgresql/core/ParameterList;", Opcodes.INTEGER, Opcodes.INTEGER, "org/postgresql/core/ParameterList", "java/lang/String"}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 5);
		mv.visitLdcInsn("binds");
		mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
		Label l65 = new Label();
		mv.visitLabel(l65);
		mv.visitLineNumber(214, l65);
		mv.visitIincInsn(3, 1);
		mv.visitJumpInsn(GOTO, l128);
		mv.visitLabel(l219);
		mv.visitLineNumber(219, l219);
		mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"[Lorg/postgresql/core/ParameterList;"}, 0, new Object[] {});
		mv.visitInsn(RETURN);
		Label l75 = new Label();
		mv.visitLabel(l75);
		mv.visitLocalVariable("s", "Ljava/lang/String;", null, l47, l65, 5);
		mv.visitLocalVariable("parameter", "Lorg/postgresql/core/ParameterList;", null, l313, l65, 4);
		mv.visitLocalVariable("parameters", "[Lorg/postgresql/core/ParameterList;", null, l015, l75, 0);
		mv.visitMaxs(2, 6);
		mv.visitEnd();
		// Adds the SQL and bind text to the throwable's message once, passes the combined text to
		// Profiler.event with the label exception, then tries to write it into the throwable
		// itself; if that reflective write fails, it attaches or logs an SQLException carrying the
		// same text instead.
		mv = cv.visitMethod(ACC_PUBLIC, "handleException$profiler", "(Ljava/lang/Throwable;Lorg/postgresql/core/Query;Lorg/postgresql/core/ParameterList;)V", null, null);
		mv.visitCode();
		Label l016 = new Label();
		Label l129 = new Label();
		Label l220 = new Label();
		mv.visitTryCatchBlock(l016, l129, l220, "java/lang/Throwable");
		Label l314 = new Label();
		Label l48 = new Label();
		Label l57 = new Label();
		mv.visitTryCatchBlock(l314, l48, l57, "java/lang/Throwable");
		Label l66 = new Label();
		mv.visitLabel(l66);
		mv.visitLineNumber(222, l66);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Throwable", "getMessage", "()Ljava/lang/String;", false);
		mv.visitVarInsn(ASTORE, 4);
		Label l76 = new Label();
		mv.visitLabel(l76);
		mv.visitLineNumber(223, l76);
		mv.visitVarInsn(ALOAD, 4);
		Label l85 = new Label();
		// A null message is replaced by the empty string so that contains and the concatenation
		// below have a value to work on.
		mv.visitJumpInsn(IFNONNULL, l85);
		Label l94 = new Label();
		mv.visitLabel(l94);
		mv.visitLineNumber(224, l94);
		mv.visitLdcInsn("");
		mv.visitVarInsn(ASTORE, 4);
		mv.visitLabel(l85);
		mv.visitLineNumber(226, l85);
		mv.visitFrame(Opcodes.F_NEW, 5, new Object[] {"org/postgresql/core/v3/QueryExecutorImpl", "java/lang/Throwable", "org/postgresql/core/Query", "org/postgresql/core/ParameterList", "java/lang/String"}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 4);
		mv.visitLdcInsn("\n\tsql=");
		// The marker text doubles as a guard: a message that already holds it has been annotated,
		// so the method returns with no second event or rewrite. After one rewrite of a throwable
		// that keeps the default getMessage, later calls for the same throwable, such as the array
		// overload's next index, return here.
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/String", "contains", "(Ljava/lang/CharSequence;)Z", false);
		Label l104 = new Label();
		mv.visitJumpInsn(IFEQ, l104);
		mv.visitInsn(RETURN);
		mv.visitLabel(l104);
		mv.visitLineNumber(228, l104);
		mv.visitFrame(Opcodes.F_NEW, 5, new Object[] {"org/postgresql/core/v3/QueryExecutorImpl", "java/lang/Throwable", "org/postgresql/core/Query", "org/postgresql/core/ParameterList", "java/lang/String"}, 0, new Object[] {});
		mv.visitTypeInsn(NEW, "java/lang/StringBuilder");
		mv.visitInsn(DUP);
		mv.visitMethodInsn(INVOKESPECIAL, "java/lang/StringBuilder", "<init>", "()V", false);
		mv.visitVarInsn(ALOAD, 4);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitLdcInsn("\n\tsql=");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		// Example: message boom, getSql giving select 1 and getBinds giving null produce boom,
		// then a newline and tab with sql=select 1, then a newline and tab with binds=null,
		// because StringBuilder.append(String) writes null as the text null.
		mv.visitVarInsn(ALOAD, 2);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "getSql$profiler", "(Lorg/postgresql/core/Query;)Ljava/lang/String;", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitLdcInsn("\n\tbinds=");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitVarInsn(ALOAD, 3);
		Label l1110 = new Label();
		mv.visitLabel(l1110);
		mv.visitLineNumber(229, l1110);
		mv.visitMethodInsn(INVOKESTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "getBinds$profiler", "(Lorg/postgresql/core/ParameterList;)Ljava/lang/String;", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "toString", "()Ljava/lang/String;", false);
		mv.visitVarInsn(ASTORE, 4);
		Label l1210 = new Label();
		mv.visitLabel(l1210);
		mv.visitLineNumber(231, l1210);
		mv.visitVarInsn(ALOAD, 4);
		// The event is raised before the rewrite is tried, so it is reported even when every later
		// step fails.
		mv.visitLdcInsn("exception");
		mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
		mv.visitLabel(l016);
		mv.visitLineNumber(234, l016);
		// The Field is cached in detailMessage$profiler after the first success, and slot 5 keeps
		// a copy so the static is read once. Class.forName, getDeclaredField, setAccessible and
		// set all lie inside the Throwable handler at l220, so a refused reflective access leads
		// to the fallback instead of an exception.
		mv.visitFieldInsn(GETSTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "detailMessage$profiler", "Ljava/lang/reflect/Field;");
		mv.visitVarInsn(ASTORE, 5);
		Label l133 = new Label();
		mv.visitLabel(l133);
		mv.visitLineNumber(235, l133);
		mv.visitVarInsn(ALOAD, 5);
		Label l143 = new Label();
		mv.visitJumpInsn(IFNONNULL, l143);
		Label l152 = new Label();
		mv.visitLabel(l152);
		mv.visitLineNumber(236, l152);
		mv.visitLdcInsn("java.lang.Throwable");
		mv.visitMethodInsn(INVOKESTATIC, "java/lang/Class", "forName", "(Ljava/lang/String;)Ljava/lang/Class;", false);
		mv.visitLdcInsn("detailMessage");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Class", "getDeclaredField", "(Ljava/lang/String;)Ljava/lang/reflect/Field;", false);
		mv.visitVarInsn(ASTORE, 5);
		Label l162 = new Label();
		mv.visitLabel(l162);
		mv.visitLineNumber(237, l162);
		mv.visitVarInsn(ALOAD, 5);
		mv.visitInsn(ICONST_1);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/reflect/Field", "setAccessible", "(Z)V", false);
		Label l172 = new Label();
		mv.visitLabel(l172);
		mv.visitLineNumber(238, l172);
		mv.visitVarInsn(ALOAD, 5);
		mv.visitFieldInsn(PUTSTATIC, "org/postgresql/core/v3/QueryExecutorImpl", "detailMessage$profiler", "Ljava/lang/reflect/Field;");
		mv.visitLabel(l143);
		mv.visitLineNumber(240, l143);
		mv.visitFrame(Opcodes.F_NEW, 6, new Object[] {"org/postgresql/core/v3/QueryExecutorImpl", "java/lang/Throwable", "org/postgresql/core/Query", "org/postgresql/core/ParameterList", "java/lang/String", "java/lang/reflect/Field"}, 0, new Object[] {});
		mv.visitVarInsn(ALOAD, 5);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitVarInsn(ALOAD, 4);
		// Field.set replaces t's stored message with the annotated text, so for throwables that
		// keep the default getMessage, later calls and printed traces of the same object show the
		// SQL and binds. On success the method returns here.
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/reflect/Field", "set", "(Ljava/lang/Object;Ljava/lang/Object;)V", false);
		mv.visitLabel(l129);
		mv.visitLineNumber(241, l129);
		mv.visitInsn(RETURN);
		mv.visitLabel(l220);
		mv.visitLineNumber(242, l220);
		mv.visitFrame(Opcodes.F_NEW, 5, new Object[] {"org/postgresql/core/v3/QueryExecutorImpl", "java/lang/Throwable", "org/postgresql/core/Query", "org/postgresql/core/ParameterList", "java/lang/String"}, 1, new Object[] {"java/lang/Throwable"});
		// Fallback after a failed rewrite: slot 5 is reused for the SQL state, which is null
		// unless t is an SQLException, in which case its getSQLState value is copied.
		mv.visitVarInsn(ASTORE, 5);
		Label l182 = new Label();
		mv.visitLabel(l182);
		mv.visitLineNumber(248, l182);
		mv.visitInsn(ACONST_NULL);
		mv.visitVarInsn(ASTORE, 5);
		Label l192 = new Label();
		mv.visitLabel(l192);
		mv.visitLineNumber(249, l192);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitTypeInsn(INSTANCEOF, "java/sql/SQLException");
		Label l202 = new Label();
		mv.visitJumpInsn(IFEQ, l202);
		Label l2110 = new Label();
		mv.visitLabel(l2110);
		mv.visitLineNumber(250, l2110);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitTypeInsn(CHECKCAST, "java/sql/SQLException");
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/sql/SQLException", "getSQLState", "()Ljava/lang/String;", false);
		mv.visitVarInsn(ASTORE, 5);
		mv.visitLabel(l202);
		mv.visitLineNumber(253, l202);
		mv.visitFrame(Opcodes.F_NEW, 6, new Object[] {"org/postgresql/core/v3/QueryExecutorImpl", "java/lang/Throwable", "org/postgresql/core/Query", "org/postgresql/core/ParameterList", "java/lang/String", "java/lang/String"}, 0, new Object[] {});
		// With no cause present, an SQLException carrying the annotated message and state is
		// attached as t's cause, so it shows in t's printed trace. initCause throws when a cause
		// was already set, even to null through a constructor; that failure is caught at l57 and
		// dropped.
		mv.visitVarInsn(ALOAD, 1);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Throwable", "getCause", "()Ljava/lang/Throwable;", false);
		Label l222 = new Label();
		mv.visitJumpInsn(IFNONNULL, l222);
		Label l231 = new Label();
		mv.visitLabel(l231);
		mv.visitLineNumber(254, l231);
		mv.visitTypeInsn(NEW, "java/sql/SQLException");
		mv.visitInsn(DUP);
		mv.visitVarInsn(ALOAD, 4);
		mv.visitVarInsn(ALOAD, 5);
		mv.visitMethodInsn(INVOKESPECIAL, "java/sql/SQLException", "<init>", "(Ljava/lang/String;Ljava/lang/String;)V", false);
		mv.visitVarInsn(ASTORE, 6);
		mv.visitLabel(l314);
		mv.visitLineNumber(256, l314);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitVarInsn(ALOAD, 6);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Throwable", "initCause", "(Ljava/lang/Throwable;)Ljava/lang/Throwable;", false);
		mv.visitInsn(POP);
		mv.visitLabel(l48);
		mv.visitLineNumber(259, l48);
		Label l241 = new Label();
		mv.visitJumpInsn(GOTO, l241);
		mv.visitLabel(l57);
		mv.visitLineNumber(257, l57);
		mv.visitFrame(Opcodes.F_NEW, 7, new Object[] {"org/postgresql/core/v3/QueryExecutorImpl", "java/lang/Throwable", "org/postgresql/core/Query", "org/postgresql/core/ParameterList", "java/lang/String", "java/lang/String", "java/sql/SQLException"}, 1, new Object[] {"java/lang/Throwable"});
		mv.visitVarInsn(ASTORE, 7);
		mv.visitLabel(l241);
		mv.visitLineNumber(260, l241);
		mv.visitFrame(Opcodes.F_NEW, 7, new Object[] {"org/postgresql/core/v3/QueryExecutorImpl", "java/lang/Throwable", "org/postgresql/core/Query", "org/postgresql/core/ParameterList", "java/lang/String", "java/lang/String", "java/sql/SQLException"}, 0, new Object[] {});
		mv.visitInsn(RETURN);
		// When t already has a cause, initCause cannot be used, so the annotated SQLException
		// takes t as its own cause and is passed to Profiler.logError with an empty message
		// instead of being attached.
		mv.visitLabel(l222);
		mv.visitLineNumber(263, l222);
		mv.visitFrame(Opcodes.F_NEW, 6, new Object[] {"org/postgresql/core/v3/QueryExecutorImpl", "java/lang/Throwable", "org/postgresql/core/Query", "org/postgresql/core/ParameterList", "java/lang/String", "java/lang/String"}, 0, new Object[] {});
		mv.visitTypeInsn(NEW, "java/sql/SQLException");
		mv.visitInsn(DUP);
		mv.visitVarInsn(ALOAD, 4);
		mv.visitVarInsn(ALOAD, 5);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitMethodInsn(INVOKESPECIAL, "java/sql/SQLException", "<init>", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V", false);
		mv.visitVarInsn(ASTORE, 6);
		Label l251 = new Label();
		mv.visitLabel(l251);
		mv.visitLineNumber(264, l251);
		mv.visitLdcInsn("");
		mv.visitVarInsn(ALOAD, 6);
		mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "logError", "(Ljava/lang/String;Ljava/lang/Throwable;)V", false);
		Label l261 = new Label();
		mv.visitLabel(l261);
		mv.visitLineNumber(265, l261);
		mv.visitInsn(RETURN);
		Label l271 = new Label();
		mv.visitLabel(l271);
		mv.visitLocalVariable("detailMessage", "Ljava/lang/reflect/Field;", null, l133, l220, 5);
		mv.visitLocalVariable("details", "Ljava/sql/SQLException;", null, l314, l222, 6);
		mv.visitLocalVariable("this", "Lorg/postgresql/core/v3/QueryExecutorImpl;", null, l66, l271, 0);
		mv.visitLocalVariable("t", "Ljava/lang/Throwable;", null, l66, l271, 1);
		mv.visitLocalVariable("query", "Lorg/postgresql/core/Query;", null, l66, l271, 2);
		mv.visitLocalVariable("params", "Lorg/postgresql/core/ParameterList;", null, l66, l271, 3);
		mv.visitLocalVariable("message", "Ljava/lang/String;", null, l76, l271, 4);
		mv.visitLocalVariable("originalSQLState", "Ljava/lang/String;", null, l192, l271, 5);
		mv.visitLocalVariable("sqlException", "Ljava/sql/SQLException;", null, l251, l271, 6);
		// Eight locals: slot 6 holds the attached or logged SQLException and slot 7 the dropped
		// initCause failure; max stack 5 is reached when building the three-argument SQLException.
		mv.visitMaxs(5, 8);
		mv.visitEnd();
		// Annotates per query: for each index i below queries.length it calls the single-pair
		// overload with queries[i] and params[i], but only when params has an entry at i. Example:
		// three queries and two parameter lists give calls for i = 0 and 1 only; a null array
		// throws NullPointerException at ARRAYLENGTH.
		mv = cv.visitMethod(ACC_PUBLIC, "handleException$profiler", "(Ljava/lang/Throwable;[Lorg/postgresql/core/Query;[Lorg/postgresql/core/ParameterList;)V", null, null);
		mv.visitCode();
		Label l017 = new Label();
		mv.visitLabel(l017);
		mv.visitLineNumber(268, l017);
		mv.visitInsn(ICONST_0);
		mv.visitVarInsn(ISTORE, 4);
		Label l130 = new Label();
		mv.visitLabel(l130);
		mv.visitFrame(Opcodes.F_NEW, 5, new Object[] {"org/postgresql/core/v3/QueryExecutorImpl", "java/lang/Throwable", "[Lorg/postgresql/core/Query;", "[Lorg/postgresql/core/ParameterList;", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitVarInsn(ILOAD, 4);
		mv.visitVarInsn(ALOAD, 2);
		mv.visitInsn(ARRAYLENGTH);
		Label l223 = new Label();
		mv.visitJumpInsn(IF_ICMPGE, l223);
		Label l315 = new Label();
		mv.visitLabel(l315);
		mv.visitLineNumber(269, l315);
		mv.visitVarInsn(ALOAD, 3);
		mv.visitInsn(ARRAYLENGTH);
		mv.visitVarInsn(ILOAD, 4);
		Label l49 = new Label();
		// IF_ICMPLE compares params.length with i and skips the call when params.length <= i, so a
		// shorter params array never causes an index error.
		mv.visitJumpInsn(IF_ICMPLE, l49);
		Label l58 = new Label();
		mv.visitLabel(l58);
		mv.visitLineNumber(270, l58);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitVarInsn(ALOAD, 2);
		mv.visitVarInsn(ILOAD, 4);
		mv.visitInsn(AALOAD);
		mv.visitVarInsn(ALOAD, 3);
		mv.visitVarInsn(ILOAD, 4);
		mv.visitInsn(AALOAD);
		mv.visitMethodInsn(INVOKEVIRTUAL, "org/postgresql/core/v3/QueryExecutorImpl", "handleException$profiler", "(Ljava/lang/Throwable;Lorg/postgresql/core/Query;Lorg/postgresql/core/ParameterList;)V", false);
		mv.visitLabel(l49);
		mv.visitLineNumber(268, l49);
		mv.visitFrame(Opcodes.F_NEW, 5, new Object[] {"org/postgresql/core/v3/QueryExecutorImpl", "java/lang/Throwable", "[Lorg/postgresql/core/Query;", "[Lorg/postgresql/core/ParameterList;", Opcodes.INTEGER}, 0, new Object[] {});
		mv.visitIincInsn(4, 1);
		mv.visitJumpInsn(GOTO, l130);
		mv.visitLabel(l223);
		mv.visitLineNumber(273, l223);
		mv.visitFrame(Opcodes.F_NEW, 4, new Object[] {"org/postgresql/core/v3/QueryExecutorImpl", "java/lang/Throwable", "[Lorg/postgresql/core/Query;", "[Lorg/postgresql/core/ParameterList;"}, 0, new Object[] {});
		mv.visitInsn(RETURN);
		Label l67 = new Label();
		mv.visitLabel(l67);
		mv.visitLocalVariable("i", "I", null, l130, l223, 4);
		mv.visitLocalVariable("this", "Lorg/postgresql/core/v3/QueryExecutorImpl;", null, l017, l67, 0);
		mv.visitLocalVariable("t", "Ljava/lang/Throwable;", null, l017, l67, 1);
		mv.visitLocalVariable("queries", "[Lorg/postgresql/core/Query;", null, l017, l67, 2);
		mv.visitLocalVariable("params", "[Lorg/postgresql/core/ParameterList;", null, l017, l67, 3);
		mv.visitMaxs(5, 5);
		mv.visitEnd();
	}

}
