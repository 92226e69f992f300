/*
 * Registers ASM bytecode emitters for four classes; when those classes are transformed, the
 * emitters add profiler hook methods or fields to them. The constructor keys each internal class
 * name to a ReflectedEnhancerBridge built from this class and the name of one static method from
 * e0 to e3. Each of those methods writes fields or methods into the ClassVisitor it is handed. e0
 * adds a method to the Netty HTTP traffic class that reports the URL, method and remote address of
 * an HttpRequest as Profiler events. e1 adds a method to the Spring emitter subscriber that walks
 * private fields down to the Tomcat request and passes it to HttpServletLogUtils, and e3 adds two
 * static wrappers around the same utilities. e1's emitted code calls the access$ accessors and
 * uses the Field caches that e2 adds to ReactiveTypeHandler, so both must be applied for that code
 * to link.
 */
package org.midavan.profiler.instrument.enhancement;

import static org.objectweb.asm.Opcodes.*;

import java.util.HashMap;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Lookups use the slash-separated internal class name as the key, and a name with no entry simply
 * yields null from get.
 */
public class EnhancerPlugin_tomcat10_httpEnhancers extends HashMap<String, ClassEnhancer> {
  /**
   * Fills the map on construction with exactly four entries, one per target class.
   */
  public EnhancerPlugin_tomcat10_httpEnhancers() {
    // Each bridge is given this class and the name of the static emitter to run; every emitter
    // here takes one ClassVisitor and returns nothing.
    put("reactor/netty/http/server/HttpTrafficHandler", new ReflectedEnhancerBridge(EnhancerPlugin_tomcat10_httpEnhancers.class, "e0"));
    // The nested subscriber key uses $ between the outer and inner names, the JVM's form for
    // nested classes; the code e1 emits calls accessors that only exist once e2 has been applied
    // to the enclosing ReactiveTypeHandler.
    put("org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", new ReflectedEnhancerBridge(EnhancerPlugin_tomcat10_httpEnhancers.class, "e1"));
    put("org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler", new ReflectedEnhancerBridge(EnhancerPlugin_tomcat10_httpEnhancers.class, "e2"));
    // This entry targets a class in the profiler's own package, and e3 adds static methods to it
    // rather than instance hooks.
    put("org/midavan/profiler/instrument/enhancement/Tomcat10HTTPEnhancer", new ReflectedEnhancerBridge(EnhancerPlugin_tomcat10_httpEnhancers.class, "e3"));
  }

  /**
   * Appends to HttpTrafficHandler a public method channelRead$profiler(ctx, msg, t) that emits
   * four Profiler events when msg is an HttpRequest and returns at once for any other message.
   */
  public static void e0(ClassVisitor cv) {
    MethodVisitor mv;
    // Slot 0 is this and slots 1 to 3 are ctx, msg and t; the two exception names after the
    // descriptor only fill the method's Exceptions attribute, which the JVM does not check at run
    // time.
    mv = cv.visitMethod(ACC_PUBLIC, "channelRead$profiler", "(Lio/netty/channel/ChannelHandlerContext;Ljava/lang/Object;Ljava/lang/Throwable;)V", null, new String[]{"java/lang/reflect/InvocationTargetException", "java/lang/IllegalAccessException"});
    // visitCode opens the body; every instruction, label, frame and table entry below must be
    // visited before visitMaxs and visitEnd.
    mv.visitCode();
    Label l0 = new Label();
    mv.visitLabel(l0);
    mv.visitLineNumber(10, l0);
    // instanceof pushes 1 or 0, and IFNE jumps past the early return when msg is an HttpRequest,
    // so the cast below never sees another type.
    mv.visitVarInsn(ALOAD, 2);
    mv.visitTypeInsn(INSTANCEOF, "io/netty/handler/codec/http/HttpRequest");
    Label l1 = new Label();
    mv.visitJumpInsn(IFNE, l1);
    Label l2 = new Label();
    mv.visitLabel(l2);
    mv.visitLineNumber(11, l2);
    mv.visitInsn(RETURN);
    mv.visitLabel(l1);
    mv.visitLineNumber(14, l1);
    // The verifier needs a stack map frame at this branch target; F_NEW lists all four parameter
    // slots with their types and an empty stack, and it must match the locals actually live here.
    mv.visitFrame(Opcodes.F_NEW, 4, new Object[]{"reactor/netty/http/server/HttpTrafficHandler", "io/netty/channel/ChannelHandlerContext", "java/lang/Object", "java/lang/Throwable"}, 0, new Object[]{});
    mv.visitVarInsn(ALOAD, 2);
    mv.visitTypeInsn(CHECKCAST, "io/netty/handler/codec/http/HttpRequest");
    // The cast request is kept in slot 4 so that both uri and method can be read from it without
    // casting again.
    mv.visitVarInsn(ASTORE, 4);
    Label l3 = new Label();
    mv.visitLabel(l3);
    mv.visitLineNumber(15, l3);
    mv.visitVarInsn(ALOAD, 4);
    mv.visitMethodInsn(INVOKEINTERFACE, "io/netty/handler/codec/http/HttpRequest", "uri", "()Ljava/lang/String;", true);
    mv.visitVarInsn(ASTORE, 5);
    Label l4 = new Label();
    mv.visitLabel(l4);
    mv.visitLineNumber(16, l4);
    mv.visitVarInsn(ALOAD, 1);
    mv.visitMethodInsn(INVOKEINTERFACE, "io/netty/channel/ChannelHandlerContext", "channel", "()Lio/netty/channel/Channel;", true);
    mv.visitMethodInsn(INVOKEINTERFACE, "io/netty/channel/Channel", "localAddress", "()Ljava/net/SocketAddress;", true);
    // The local SocketAddress is turned into text with its own toString, and the result is kept in
    // slot 6 for building the URL.
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Object", "toString", "()Ljava/lang/String;", false);
    mv.visitVarInsn(ASTORE, 6);
    Label l5 = new Label();
    mv.visitLabel(l5);
    mv.visitLineNumber(17, l5);
    // The URL value is the local address text followed directly by the URI with nothing between
    // them; for an address that prints as A and a URI of /orders?id=7 the value is A/orders?id=7.
    mv.visitTypeInsn(NEW, "java/lang/StringBuilder");
    mv.visitInsn(DUP);
    mv.visitMethodInsn(INVOKESPECIAL, "java/lang/StringBuilder", "<init>", "()V", false);
    mv.visitVarInsn(ALOAD, 6);
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
    mv.visitVarInsn(ALOAD, 5);
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", false);
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "toString", "()Ljava/lang/String;", false);
    // The computed string is pushed before the key literal, matching the descriptor's
    // Object-then-String order for Profiler.event.
    mv.visitLdcInsn("web.url");
    mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
    Label l6 = new Label();
    mv.visitLabel(l6);
    mv.visitLineNumber(19, l6);
    mv.visitVarInsn(ALOAD, 4);
    mv.visitMethodInsn(INVOKEINTERFACE, "io/netty/handler/codec/http/HttpRequest", "method", "()Lio/netty/handler/codec/http/HttpMethod;", true);
    // The HTTP method object is also reduced to its toString text before being reported under
    // web.method.
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Object", "toString", "()Ljava/lang/String;", false);
    mv.visitVarInsn(ASTORE, 7);
    Label l7 = new Label();
    mv.visitLabel(l7);
    mv.visitLineNumber(20, l7);
    mv.visitVarInsn(ALOAD, 7);
    mv.visitLdcInsn("web.method");
    mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
    Label l8 = new Label();
    mv.visitLabel(l8);
    mv.visitLineNumber(22, l8);
    mv.visitVarInsn(ALOAD, 1);
    mv.visitMethodInsn(INVOKEINTERFACE, "io/netty/channel/ChannelHandlerContext", "channel", "()Lio/netty/channel/Channel;", true);
    // The remote address text is computed once into slot 8 and then reported under two keys,
    // web.remote.addr and web.remote.host, with the same value.
    mv.visitMethodInsn(INVOKEINTERFACE, "io/netty/channel/Channel", "remoteAddress", "()Ljava/net/SocketAddress;", true);
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Object", "toString", "()Ljava/lang/String;", false);
    mv.visitVarInsn(ASTORE, 8);
    Label l9 = new Label();
    mv.visitLabel(l9);
    mv.visitLineNumber(23, l9);
    mv.visitVarInsn(ALOAD, 8);
    mv.visitLdcInsn("web.remote.addr");
    mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
    Label l10 = new Label();
    mv.visitLabel(l10);
    mv.visitLineNumber(24, l10);
    mv.visitVarInsn(ALOAD, 8);
    mv.visitLdcInsn("web.remote.host");
    mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
    Label l11 = new Label();
    mv.visitLabel(l11);
    mv.visitLineNumber(25, l11);
    // The label placed after this return only marks the end of the variable scopes declared below;
    // no code follows it.
    mv.visitInsn(RETURN);
    Label l12 = new Label();
    mv.visitLabel(l12);
    // The local variable table is debug information naming each slot and its live range; req and
    // the strings start at the label where each is first stored.
    mv.visitLocalVariable("this", "Lreactor/netty/http/server/HttpTrafficHandler;", null, l0, l12, 0);
    mv.visitLocalVariable("ctx", "Lio/netty/channel/ChannelHandlerContext;", null, l0, l12, 1);
    mv.visitLocalVariable("msg", "Ljava/lang/Object;", null, l0, l12, 2);
    mv.visitLocalVariable("t", "Ljava/lang/Throwable;", null, l0, l12, 3);
    mv.visitLocalVariable("req", "Lio/netty/handler/codec/http/HttpRequest;", null, l3, l12, 4);
    mv.visitLocalVariable("uri", "Ljava/lang/String;", null, l4, l12, 5);
    mv.visitLocalVariable("localAddress", "Ljava/lang/String;", null, l5, l12, 6);
    mv.visitLocalVariable("method", "Ljava/lang/String;", null, l7, l12, 7);
    mv.visitLocalVariable("remoteAddress", "Ljava/lang/String;", null, l9, l12, 8);
    // Max stack is 2 because at most two values are pushed at once, such as the StringBuilder plus
    // an argument to append, or a value plus its key; max locals 9 covers slots 0 to 8.
    mv.visitMaxs(2, 9);
    mv.visitEnd();
  }

  /**
   * Appends to the emitter subscriber a method run$profiler(t) that follows private fields from
   * this subscriber to the Tomcat Request behind its HTTP response and hands that request to
   * HttpServletLogUtils. At each hop a null value ends the method quietly, and so does a missing
   * field for four of the five lookups.
   */
  public static void e1(ClassVisitor cv) {
    MethodVisitor mv;
    // The declared exceptions cover paths that are not caught inside: the fallback handler lookup
    // can throw NoSuchFieldException, Field.get can throw IllegalAccessException, and
    // Class.forName can throw ClassNotFoundException.
    mv = cv.visitMethod(ACC_PUBLIC, "run$profiler", "(Ljava/lang/Throwable;)V", null, new String[]{"java/lang/NoSuchFieldException", "java/lang/IllegalAccessException", "java/lang/ClassNotFoundException"});
    mv.visitCode();
    Label l0 = new Label();
    Label l1 = new Label();
    Label l2 = new Label();
    // Five handlers catch NoSuchFieldException, one around each first-time field lookup, and the
    // sixth catches any Throwable around the three HttpServletLogUtils calls; each region runs
    // from its start label up to, but not including, its end label.
    mv.visitTryCatchBlock(l0, l1, l2, "java/lang/NoSuchFieldException");
    Label l3 = new Label();
    Label l4 = new Label();
    Label l5 = new Label();
    mv.visitTryCatchBlock(l3, l4, l5, "java/lang/NoSuchFieldException");
    Label l6 = new Label();
    Label l7 = new Label();
    Label l8 = new Label();
    mv.visitTryCatchBlock(l6, l7, l8, "java/lang/NoSuchFieldException");
    Label l9 = new Label();
    Label l10 = new Label();
    Label l11 = new Label();
    mv.visitTryCatchBlock(l9, l10, l11, "java/lang/NoSuchFieldException");
    Label l12 = new Label();
    Label l13 = new Label();
    Label l14 = new Label();
    mv.visitTryCatchBlock(l12, l13, l14, "java/lang/NoSuchFieldException");
    Label l15 = new Label();
    Label l16 = new Label();
    Label l17 = new Label();
    mv.visitTryCatchBlock(l15, l16, l17, "java/lang/Throwable");
    Label l18 = new Label();
    mv.visitLabel(l18);
    mv.visitLineNumber(30, l18);
    // Every hop follows one pattern: read the cache through an accessor from e2, look the field up
    // only when the cache is null, store it with the matching setter, then make it accessible and
    // read it; this first hop uses access$000 and access$002 for the emitter field.
    mv.visitMethodInsn(INVOKESTATIC, "org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler",
        "access$000", "()Ljava/lang/reflect/Field;", false);
    mv.visitVarInsn(ASTORE, 2);
    Label l19 = new Label();
    mv.visitLabel(l19);
    mv.visitLineNumber(31, l19);
    mv.visitVarInsn(ALOAD, 2);
    Label l20 = new Label();
    // When the cache is already set, the lookup and store are skipped and control joins at the
    // setAccessible call, with the Field in slot 2 on both paths.
    mv.visitJumpInsn(IFNONNULL, l20);
    mv.visitLabel(l0);
    mv.visitLineNumber(33, l0);
    mv.visitVarInsn(ALOAD, 0);
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Object", "getClass", "()Ljava/lang/Class;", false);
    // The emitter field is looked up on the superclass of this object's runtime class, so it is
    // found only when the declaring class sits exactly one level above the runtime class.
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Class", "getSuperclass", "()Ljava/lang/Class;", false);
    mv.visitLdcInsn("emitter");
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Class", "getDeclaredField", "(Ljava/lang/String;)Ljava/lang/reflect/Field;", false);
    mv.visitVarInsn(ASTORE, 2);
    mv.visitLabel(l1);
    mv.visitLineNumber(36, l1);
    Label l21 = new Label();
    mv.visitJumpInsn(GOTO, l21);
    mv.visitLabel(l2);
    mv.visitLineNumber(34, l2);
    // A handler frame lists the locals live at its label and the caught exception as the only
    // stack item; it must name exactly the slots defined on every path that reaches the label.
    mv.visitFrame(Opcodes.F_NEW, 3, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field"}, 1, new Object[]{"java/lang/NoSuchFieldException"});
    // A missing emitter field is swallowed: the exception is stored in slot 3 and the method
    // returns without reporting anything.
    mv.visitVarInsn(ASTORE, 3);
    Label l22 = new Label();
    mv.visitLabel(l22);
    mv.visitLineNumber(35, l22);
    mv.visitInsn(RETURN);
    mv.visitLabel(l21);
    mv.visitLineNumber(37, l21);
    mv.visitFrame(Opcodes.F_NEW, 3, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field"}, 0, new Object[]{});
    mv.visitVarInsn(ALOAD, 2);
    mv.visitMethodInsn(INVOKESTATIC, "org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler",
        "access$002", "(Ljava/lang/reflect/Field;)Ljava/lang/reflect/Field;", false);
    // access$002 returns the Field it stored; POP drops that copy because the value is still held
    // in slot 2.
    mv.visitInsn(POP);
    mv.visitLabel(l20);
    mv.visitLineNumber(39, l20);
    mv.visitFrame(Opcodes.F_NEW, 3, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field"}, 0, new Object[]{});
    mv.visitVarInsn(ALOAD, 2);
    mv.visitInsn(ICONST_1);
    // setAccessible(true) runs on every call, including when the Field came from the cache, before
    // the private field is read.
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/reflect/Field", "setAccessible", "(Z)V", false);
    Label l23 = new Label();
    mv.visitLabel(l23);
    mv.visitLineNumber(40, l23);
    mv.visitVarInsn(ALOAD, 2);
    mv.visitVarInsn(ALOAD, 0);
    // Field.get reads the emitter from this subscriber into slot 3, and a null emitter ends the
    // method.
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/reflect/Field", "get", "(Ljava/lang/Object;)Ljava/lang/Object;", false);
    mv.visitVarInsn(ASTORE, 3);
    Label l24 = new Label();
    mv.visitLabel(l24);
    mv.visitLineNumber(41, l24);
    mv.visitVarInsn(ALOAD, 3);
    Label l25 = new Label();
    mv.visitJumpInsn(IFNONNULL, l25);
    Label l26 = new Label();
    mv.visitLabel(l26);
    mv.visitLineNumber(42, l26);
    mv.visitInsn(RETURN);
    mv.visitLabel(l25);
    mv.visitLineNumber(45, l25);
    mv.visitFrame(Opcodes.F_NEW, 4, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field", "java/lang/Object"}, 0, new Object[]{});
    mv.visitMethodInsn(INVOKESTATIC, "org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler",
        "access$100", "()Ljava/lang/reflect/Field;", false);
    mv.visitVarInsn(ASTORE, 4);
    Label l27 = new Label();
    mv.visitLabel(l27);
    mv.visitLineNumber(46, l27);
    mv.visitVarInsn(ALOAD, 4);
    Label l28 = new Label();
    mv.visitJumpInsn(IFNONNULL, l28);
    mv.visitLabel(l3);
    mv.visitLineNumber(48, l3);
    mv.visitVarInsn(ALOAD, 3);
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Object", "getClass", "()Ljava/lang/Class;", false);
    mv.visitLdcInsn("handler");
    // The handler field is first sought on the emitter's own runtime class.
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Class", "getDeclaredField", "(Ljava/lang/String;)Ljava/lang/reflect/Field;", false);
    mv.visitVarInsn(ASTORE, 4);
    mv.visitLabel(l4);
    mv.visitLineNumber(51, l4);
    Label l29 = new Label();
    mv.visitJumpInsn(GOTO, l29);
    mv.visitLabel(l5);
    mv.visitLineNumber(49, l5);
    mv.visitFrame(Opcodes.F_NEW, 5, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field"}, 1, new Object[]{"java/lang/NoSuchFieldException"});
    mv.visitVarInsn(ASTORE, 5);
    Label l30 = new Label();
    mv.visitLabel(l30);
    mv.visitLineNumber(50, l30);
    // When that class does not declare handler, the search retries on its direct superclass; this
    // retry lies outside every handler region, so a second miss leaves the method as a
    // NoSuchFieldException.
    mv.visitVarInsn(ALOAD, 3);
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Object", "getClass", "()Ljava/lang/Class;", false);
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Class", "getSuperclass", "()Ljava/lang/Class;", false);
    mv.visitLdcInsn("handler");
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Class", "getDeclaredField", "(Ljava/lang/String;)Ljava/lang/reflect/Field;", false);
    mv.visitVarInsn(ASTORE, 4);
    mv.visitLabel(l29);
    mv.visitLineNumber(52, l29);
    mv.visitFrame(Opcodes.F_NEW, 5, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field"}, 0, new Object[]{});
    mv.visitVarInsn(ALOAD, 4);
    mv.visitMethodInsn(INVOKESTATIC, "org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler",
        "access$102", "(Ljava/lang/reflect/Field;)Ljava/lang/reflect/Field;", false);
    mv.visitInsn(POP);
    mv.visitLabel(l28);
    mv.visitLineNumber(54, l28);
    mv.visitFrame(Opcodes.F_NEW, 5, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field"}, 0, new Object[]{});
    mv.visitVarInsn(ALOAD, 4);
    mv.visitInsn(ICONST_1);
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/reflect/Field", "setAccessible", "(Z)V", false);
    Label l31 = new Label();
    mv.visitLabel(l31);
    mv.visitLineNumber(55, l31);
    mv.visitVarInsn(ALOAD, 4);
    mv.visitVarInsn(ALOAD, 3);
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/reflect/Field", "get", "(Ljava/lang/Object;)Ljava/lang/Object;", false);
    // The handler object read from the emitter lands in slot 5, replacing the exception that the
    // catch path may have stored there, and a null handler ends the method.
    mv.visitVarInsn(ASTORE, 5);
    Label l32 = new Label();
    mv.visitLabel(l32);
    mv.visitLineNumber(56, l32);
    mv.visitVarInsn(ALOAD, 5);
    Label l33 = new Label();
    mv.visitJumpInsn(IFNONNULL, l33);
    Label l34 = new Label();
    mv.visitLabel(l34);
    mv.visitLineNumber(57, l34);
    mv.visitInsn(RETURN);
    mv.visitLabel(l33);
    mv.visitLineNumber(60, l33);
    mv.visitFrame(Opcodes.F_NEW, 6, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object"}, 0, new Object[]{});
    mv.visitMethodInsn(INVOKESTATIC, "org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler",
        "access$200", "()Ljava/lang/reflect/Field;", false);
    mv.visitVarInsn(ASTORE, 6);
    Label l35 = new Label();
    mv.visitLabel(l35);
    mv.visitLineNumber(61, l35);
    mv.visitVarInsn(ALOAD, 6);
    Label l36 = new Label();
    mv.visitJumpInsn(IFNONNULL, l36);
    mv.visitLabel(l6);
    mv.visitLineNumber(63, l6);
    mv.visitVarInsn(ALOAD, 5);
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Object", "getClass", "()Ljava/lang/Class;", false);
    mv.visitLdcInsn("outputMessage");
    // The outputMessage field is read from the handler's own runtime class only; unlike the
    // handler hop there is no superclass retry, and a miss returns quietly.
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Class", "getDeclaredField", "(Ljava/lang/String;)Ljava/lang/reflect/Field;", false);
    mv.visitVarInsn(ASTORE, 6);
    mv.visitLabel(l7);
    mv.visitLineNumber(66, l7);
    Label l37 = new Label();
    mv.visitJumpInsn(GOTO, l37);
    mv.visitLabel(l8);
    mv.visitLineNumber(64, l8);
    mv.visitFrame(Opcodes.F_NEW, 7, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field"}, 1, new Object[]{"java/lang/NoSuchFieldException"});
    mv.visitVarInsn(ASTORE, 7);
    Label l38 = new Label();
    mv.visitLabel(l38);
    mv.visitLineNumber(65, l38);
    mv.visitInsn(RETURN);
    mv.visitLabel(l37);
    mv.visitLineNumber(67, l37);
    mv.visitFrame(Opcodes.F_NEW, 7, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field"}, 0, new Object[]{});
    mv.visitVarInsn(ALOAD, 6);
    mv.visitMethodInsn(INVOKESTATIC, "org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler",
        "access$202", "(Ljava/lang/reflect/Field;)Ljava/lang/reflect/Field;", false);
    mv.visitInsn(POP);
    mv.visitLabel(l36);
    mv.visitLineNumber(69, l36);
    mv.visitFrame(Opcodes.F_NEW, 7, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field"}, 0, new Object[]{});
    mv.visitVarInsn(ALOAD, 6);
    mv.visitInsn(ICONST_1);
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/reflect/Field", "setAccessible", "(Z)V", false);
    Label l39 = new Label();
    mv.visitLabel(l39);
    mv.visitLineNumber(70, l39);
    mv.visitVarInsn(ALOAD, 6);
    mv.visitVarInsn(ALOAD, 5);
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/reflect/Field", "get", "(Ljava/lang/Object;)Ljava/lang/Object;", false);
    mv.visitVarInsn(ASTORE, 7);
    Label l40 = new Label();
    mv.visitLabel(l40);
    mv.visitLineNumber(71, l40);
    mv.visitVarInsn(ALOAD, 7);
    Label l41 = new Label();
    mv.visitJumpInsn(IFNONNULL, l41);
    Label l42 = new Label();
    mv.visitLabel(l42);
    mv.visitLineNumber(72, l42);
    mv.visitInsn(RETURN);
    mv.visitLabel(l41);
    mv.visitLineNumber(75, l41);
    mv.visitFrame(Opcodes.F_NEW, 8, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object"}, 0, new Object[]{});
    // springResponse in slot 8 starts as null so that the slot holds a value on both branches
    // below, which the frames at the join points require.
    mv.visitInsn(ACONST_NULL);
    mv.visitVarInsn(ASTORE, 8);
    Label l43 = new Label();
    mv.visitLabel(l43);
    mv.visitLineNumber(76, l43);
    mv.visitLdcInsn("org.springframework.web.servlet.mvc.method.annotation.ResponseBodyEmitterReturnValueHandler$StreamingServletServerHttpResponse");
    // The streaming wrapper class is loaded by name each time the method gets this far, and
    // ClassNotFoundException propagates out of the method if it cannot be found.
    mv.visitMethodInsn(INVOKESTATIC, "java/lang/Class", "forName", "(Ljava/lang/String;)Ljava/lang/Class;", false);
    mv.visitVarInsn(ASTORE, 9);
    Label l44 = new Label();
    mv.visitLabel(l44);
    mv.visitLineNumber(79, l44);
    mv.visitVarInsn(ALOAD, 9);
    mv.visitVarInsn(ALOAD, 7);
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Object", "getClass", "()Ljava/lang/Class;", false);
    // isAssignableFrom is true when outputMessage's class is that wrapper or a subclass of it; in
    // that case the response is read from the inherited delegate field, otherwise outputMessage
    // itself is cast to ServletServerHttpResponse.
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Class", "isAssignableFrom", "(Ljava/lang/Class;)Z", false);
    Label l45 = new Label();
    mv.visitJumpInsn(IFEQ, l45);
    Label l46 = new Label();
    mv.visitLabel(l46);
    mv.visitLineNumber(80, l46);
    mv.visitMethodInsn(INVOKESTATIC, "org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler",
        "access$300", "()Ljava/lang/reflect/Field;", false);
    // Slot 10 holds the delegate Field only on this branch and is reused later for the servlet
    // response, so the frame at the else label lists ten locals while the frames here list eleven.
    mv.visitVarInsn(ASTORE, 10);
    Label l47 = new Label();
    mv.visitLabel(l47);
    mv.visitLineNumber(81, l47);
    mv.visitVarInsn(ALOAD, 10);
    Label l48 = new Label();
    mv.visitJumpInsn(IFNONNULL, l48);
    mv.visitLabel(l9);
    mv.visitLineNumber(83, l9);
    mv.visitVarInsn(ALOAD, 7);
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Object", "getClass", "()Ljava/lang/Class;", false);
    // The streaming wrapper inherits its delegate field from DelegatingServerHttpResponse.
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Class", "getSuperclass", "()Ljava/lang/Class;", false);
    mv.visitLdcInsn("delegate");
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Class", "getDeclaredField", "(Ljava/lang/String;)Ljava/lang/reflect/Field;", false);
    mv.visitVarInsn(ASTORE, 10);
    mv.visitLabel(l10);
    mv.visitLineNumber(86, l10);
    Label l49 = new Label();
    mv.visitJumpInsn(GOTO, l49);
    mv.visitLabel(l11);
    mv.visitLineNumber(84, l11);
    mv.visitFrame(Opcodes.F_NEW, 11, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "org/springframework/http/server/ServletServerHttpResponse", "java/lang/Class", "java/lang/reflect/Field"}, 1, new Object[]{"java/lang/NoSuchFieldException"});
    mv.visitVarInsn(ASTORE, 11);
    Label l50 = new Label();
    mv.visitLabel(l50);
    mv.visitLineNumber(85, l50);
    mv.visitInsn(RETURN);
    mv.visitLabel(l49);
    mv.visitLineNumber(87, l49);
    mv.visitFrame(Opcodes.F_NEW, 11, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "org/springframework/http/server/ServletServerHttpResponse", "java/lang/Class", "java/lang/reflect/Field"}, 0, new Object[]{});
    mv.visitVarInsn(ALOAD, 10);
    mv.visitMethodInsn(INVOKESTATIC, "org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler",
        "access$302", "(Ljava/lang/reflect/Field;)Ljava/lang/reflect/Field;", false);
    mv.visitInsn(POP);
    mv.visitLabel(l48);
    mv.visitLineNumber(89, l48);
    mv.visitFrame(Opcodes.F_NEW, 11, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "org/springframework/http/server/ServletServerHttpResponse", "java/lang/Class", "java/lang/reflect/Field"}, 0, new Object[]{});
    mv.visitVarInsn(ALOAD, 10);
    mv.visitInsn(ICONST_1);
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/reflect/Field", "setAccessible", "(Z)V", false);
    Label l51 = new Label();
    mv.visitLabel(l51);
    mv.visitLineNumber(90, l51);
    mv.visitVarInsn(ALOAD, 10);
    mv.visitVarInsn(ALOAD, 7);
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/reflect/Field", "get", "(Ljava/lang/Object;)Ljava/lang/Object;", false);
    // The delegate value is cast to ServletServerHttpResponse; this cast and the one on the other
    // branch lie outside every handler region, so a ClassCastException would leave the method.
    mv.visitTypeInsn(CHECKCAST, "org/springframework/http/server/ServletServerHttpResponse");
    mv.visitVarInsn(ASTORE, 8);
    Label l52 = new Label();
    mv.visitLabel(l52);
    mv.visitLineNumber(91, l52);
    Label l53 = new Label();
    // Both branches meet at the label below with the Spring response in slot 8.
    mv.visitJumpInsn(GOTO, l53);
    mv.visitLabel(l45);
    mv.visitLineNumber(92, l45);
    mv.visitFrame(Opcodes.F_NEW, 10, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "org/springframework/http/server/ServletServerHttpResponse", "java/lang/Class"}, 0, new Object[]{});
    mv.visitVarInsn(ALOAD, 7);
    mv.visitTypeInsn(CHECKCAST, "org/springframework/http/server/ServletServerHttpResponse");
    mv.visitVarInsn(ASTORE, 8);
    mv.visitLabel(l53);
    mv.visitLineNumber(95, l53);
    mv.visitFrame(Opcodes.F_NEW, 10, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "org/springframework/http/server/ServletServerHttpResponse", "java/lang/Class"}, 0, new Object[]{});
    mv.visitVarInsn(ALOAD, 8);
    // getServletResponse returns the jakarta servlet response, which is stored in slot 10 over the
    // delegate Field.
    mv.visitMethodInsn(INVOKEVIRTUAL, "org/springframework/http/server/ServletServerHttpResponse", "getServletResponse", "()Ljakarta/servlet/http/HttpServletResponse;", false);
    mv.visitVarInsn(ASTORE, 10);
    Label l54 = new Label();
    mv.visitLabel(l54);
    mv.visitLineNumber(96, l54);
    mv.visitVarInsn(ALOAD, 10);
    // When the response is a ResponseFacade, its private response field is read to reach the
    // object the facade wraps; otherwise slot 10 keeps the response as returned.
    mv.visitTypeInsn(INSTANCEOF, "org/apache/catalina/connector/ResponseFacade");
    Label l55 = new Label();
    mv.visitJumpInsn(IFEQ, l55);
    Label l56 = new Label();
    mv.visitLabel(l56);
    mv.visitLineNumber(97, l56);
    mv.visitMethodInsn(INVOKESTATIC, "org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler",
        "access$400", "()Ljava/lang/reflect/Field;", false);
    mv.visitVarInsn(ASTORE, 11);
    Label l57 = new Label();
    mv.visitLabel(l57);
    mv.visitLineNumber(98, l57);
    mv.visitVarInsn(ALOAD, 11);
    Label l58 = new Label();
    mv.visitJumpInsn(IFNONNULL, l58);
    mv.visitLabel(l12);
    mv.visitLineNumber(100, l12);
    mv.visitVarInsn(ALOAD, 10);
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Object", "getClass", "()Ljava/lang/Class;", false);
    mv.visitLdcInsn("response");
    // The response field is sought on the facade's runtime class itself, and a miss ends the
    // method without a report.
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Class", "getDeclaredField", "(Ljava/lang/String;)Ljava/lang/reflect/Field;", false);
    mv.visitVarInsn(ASTORE, 11);
    mv.visitLabel(l13);
    mv.visitLineNumber(103, l13);
    Label l59 = new Label();
    mv.visitJumpInsn(GOTO, l59);
    mv.visitLabel(l14);
    mv.visitLineNumber(101, l14);
    mv.visitFrame(Opcodes.F_NEW, 12, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "org/springframework/http/server/ServletServerHttpResponse", "java/lang/Class", "jakarta/servlet/http/HttpServletResponse", "java/lang/reflect/Field"}, 1, new Object[]{"java/lang/NoSuchFieldException"});
    mv.visitVarInsn(ASTORE, 12);
    Label l60 = new Label();
    mv.visitLabel(l60);
    mv.visitLineNumber(102, l60);
    mv.visitInsn(RETURN);
    mv.visitLabel(l59);
    mv.visitLineNumber(104, l59);
    mv.visitFrame(Opcodes.F_NEW, 12, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "org/springframework/http/server/ServletServerHttpResponse", "java/lang/Class", "jakarta/servlet/http/HttpServletResponse", "java/lang/reflect/Field"}, 0, new Object[]{});
    mv.visitVarInsn(ALOAD, 11);
    mv.visitMethodInsn(INVOKESTATIC, "org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler",
        "access$402", "(Ljava/lang/reflect/Field;)Ljava/lang/reflect/Field;", false);
    mv.visitInsn(POP);
    mv.visitLabel(l58);
    mv.visitLineNumber(106, l58);
    mv.visitFrame(Opcodes.F_NEW, 12, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "org/springframework/http/server/ServletServerHttpResponse", "java/lang/Class", "jakarta/servlet/http/HttpServletResponse", "java/lang/reflect/Field"}, 0, new Object[]{});
    mv.visitVarInsn(ALOAD, 11);
    mv.visitInsn(ICONST_1);
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/reflect/Field", "setAccessible", "(Z)V", false);
    Label l61 = new Label();
    mv.visitLabel(l61);
    mv.visitLineNumber(107, l61);
    mv.visitVarInsn(ALOAD, 11);
    mv.visitVarInsn(ALOAD, 10);
    mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/reflect/Field", "get", "(Ljava/lang/Object;)Ljava/lang/Object;", false);
    mv.visitTypeInsn(CHECKCAST, "jakarta/servlet/http/HttpServletResponse");
    // The unwrapped value overwrites slot 10, so the check below sees either it or the unchanged
    // servlet response.
    mv.visitVarInsn(ASTORE, 10);
    mv.visitLabel(l55);
    mv.visitLineNumber(109, l55);
    mv.visitFrame(Opcodes.F_NEW, 11, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "org/springframework/http/server/ServletServerHttpResponse", "java/lang/Class", "jakarta/servlet/http/HttpServletResponse"}, 0, new Object[]{});
    mv.visitVarInsn(ALOAD, 10);
    // Only a Catalina Response yields a request here; any other response type jumps to the final
    // return with nothing reported.
    mv.visitTypeInsn(INSTANCEOF, "org/apache/catalina/connector/Response");
    Label l62 = new Label();
    mv.visitJumpInsn(IFEQ, l62);
    Label l63 = new Label();
    mv.visitLabel(l63);
    mv.visitLineNumber(110, l63);
    mv.visitVarInsn(ALOAD, 10);
    mv.visitTypeInsn(CHECKCAST, "org/apache/catalina/connector/Response");
    mv.visitMethodInsn(INVOKEVIRTUAL, "org/apache/catalina/connector/Response", "getRequest", "()Lorg/apache/catalina/connector/Request;", false);
    mv.visitVarInsn(ASTORE, 11);
    mv.visitLabel(l15);
    mv.visitLineNumber(112, l15);
    // The Request is wrapped once, and the same adapter is passed to dumpRequest, afterRequest and
    // fillNcUser in that order; if one of them throws, the later calls are skipped.
    mv.visitTypeInsn(NEW, "org/midavan/profiler/agent/http/ServletRequestAdapter");
    mv.visitInsn(DUP);
    mv.visitVarInsn(ALOAD, 11);
    mv.visitMethodInsn(INVOKESPECIAL, "org/midavan/profiler/agent/http/ServletRequestAdapter", "<init>", "(Ljava/lang/Object;)V", false);
    mv.visitVarInsn(ASTORE, 12);
    Label l64 = new Label();
    mv.visitLabel(l64);
    mv.visitLineNumber(113, l64);
    mv.visitVarInsn(ALOAD, 12);
    mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/http/HttpServletLogUtils", "dumpRequest", "(Lorg/midavan/profiler/agent/http/ServletRequestAdapter;)V", false);
    Label l65 = new Label();
    mv.visitLabel(l65);
    mv.visitLineNumber(114, l65);
    mv.visitVarInsn(ALOAD, 12);
    mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/http/HttpServletLogUtils", "afterRequest", "(Lorg/midavan/profiler/agent/http/ServletRequestAdapter;)V", false);
    Label l66 = new Label();
    mv.visitLabel(l66);
    mv.visitLineNumber(115, l66);
    mv.visitVarInsn(ALOAD, 12);
    mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/http/HttpServletLogUtils", "fillNcUser", "(Lorg/midavan/profiler/agent/http/ServletRequestAdapter;)V", false);
    mv.visitLabel(l16);
    mv.visitLineNumber(118, l16);
    // On success control jumps straight to the return; the catch path below reports the Throwable
    // to Profiler.pluginException and then falls through to that same return.
    mv.visitJumpInsn(GOTO, l62);
    mv.visitLabel(l17);
    mv.visitLineNumber(116, l17);
    mv.visitFrame(Opcodes.F_NEW, 12, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "org/springframework/http/server/ServletServerHttpResponse", "java/lang/Class", "jakarta/servlet/http/HttpServletResponse", "org/apache/catalina/connector/Request"}, 1, new Object[]{"java/lang/Throwable"});
    mv.visitVarInsn(ASTORE, 12);
    Label l67 = new Label();
    mv.visitLabel(l67);
    mv.visitLineNumber(117, l67);
    mv.visitVarInsn(ALOAD, 12);
    mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "pluginException", "(Ljava/lang/Throwable;)V", false);
    mv.visitLabel(l62);
    mv.visitLineNumber(120, l62);
    mv.visitFrame(Opcodes.F_NEW, 11, new Object[]{"org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber", "java/lang/Throwable", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "java/lang/reflect/Field", "java/lang/Object", "org/springframework/http/server/ServletServerHttpResponse", "java/lang/Class", "jakarta/servlet/http/HttpServletResponse"}, 0, new Object[]{});
    mv.visitInsn(RETURN);
    Label l68 = new Label();
    mv.visitLabel(l68);
    // Each caught exception gets its own scope entry ending at the label where normal flow
    // resumes, and several of these share slots that hold other values elsewhere.
    mv.visitLocalVariable("e", "Ljava/lang/NoSuchFieldException;", null, l22, l21, 3);
    mv.visitLocalVariable("e", "Ljava/lang/NoSuchFieldException;", null, l30, l29, 5);
    mv.visitLocalVariable("e", "Ljava/lang/NoSuchFieldException;", null, l38, l37, 7);
    mv.visitLocalVariable("e", "Ljava/lang/NoSuchFieldException;", null, l50, l49, 11);
    mv.visitLocalVariable("delegateField", "Ljava/lang/reflect/Field;", null, l47, l52, 10);
    mv.visitLocalVariable("e", "Ljava/lang/NoSuchFieldException;", null, l60, l59, 12);
    mv.visitLocalVariable("responseField", "Ljava/lang/reflect/Field;", null, l57, l55, 11);
    mv.visitLocalVariable("adapter", "Lorg/midavan/profiler/agent/http/ServletRequestAdapter;", null, l64, l16, 12);
    mv.visitLocalVariable("e", "Ljava/lang/Throwable;", null, l67, l62, 12);
    mv.visitLocalVariable("request", "Lorg/apache/catalina/connector/Request;", null, l15, l62, 11);
    mv.visitLocalVariable("this", "Lorg/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler$AbstractEmitterSubscriber;", null, l18, l68, 0);
    mv.visitLocalVariable("t", "Ljava/lang/Throwable;", null, l18, l68, 1);
    mv.visitLocalVariable("emitterField", "Ljava/lang/reflect/Field;", null, l19, l68, 2);
    mv.visitLocalVariable("emitter", "Ljava/lang/Object;", null, l24, l68, 3);
    mv.visitLocalVariable("handlerField", "Ljava/lang/reflect/Field;", null, l27, l68, 4);
    mv.visitLocalVariable("handler", "Ljava/lang/Object;", null, l32, l68, 5);
    mv.visitLocalVariable("outputMessageField", "Ljava/lang/reflect/Field;", null, l35, l68, 6);
    mv.visitLocalVariable("outputMessage", "Ljava/lang/Object;", null, l40, l68, 7);
    mv.visitLocalVariable("springResponse", "Lorg/springframework/http/server/ServletServerHttpResponse;", null, l43, l68, 8);
    mv.visitLocalVariable("streamingServletServerHttpResponseClass", "Ljava/lang/Class;", null, l44, l68, 9);
    mv.visitLocalVariable("jakartaResponse", "Ljakarta/servlet/http/HttpServletResponse;", null, l54, l68, 10);
    // Max stack 3 covers NEW, DUP and the request argument for the adapter constructor, and max
    // locals 13 covers slots 0 to 12.
    mv.visitMaxs(3, 13);
    mv.visitEnd();
  }

  /**
   * Declares the five private static transient Field caches on ReactiveTypeHandler. They start as
   * null, and that null is what makes run$profiler perform the first lookup. It also emits the
   * static accessors that run$profiler calls, in the order of the fields: access$000 returns the
   * first field and access$002 stores its argument there and returns it, access$100 and
   * access$102 serve the second, and so on to access$400 and access$402.
   */
  public static void e2(ClassVisitor cv) {
    FieldVisitor fv;

    // A single cache per loaded ReactiveTypeHandler class is shared by every subscriber and
    // thread; whichever Field run$profiler stores first is reused for later objects, and
    // concurrent first calls may each look up and store a Field before seeing the other's.
    fv = cv.visitField(ACC_STATIC + ACC_PRIVATE + ACC_TRANSIENT, "emitterField$profiler", "Ljava/lang/reflect/Field;", null, null);
    fv.visitEnd();

    fv = cv.visitField(ACC_STATIC + ACC_PRIVATE + ACC_TRANSIENT, "handlerField$profiler", "Ljava/lang/reflect/Field;", null, null);
    fv.visitEnd();

    fv = cv.visitField(ACC_STATIC + ACC_PRIVATE + ACC_TRANSIENT, "outputMessageField$profiler", "Ljava/lang/reflect/Field;", null, null);
    fv.visitEnd();

    fv = cv.visitField(ACC_STATIC + ACC_PRIVATE + ACC_TRANSIENT, "delegateField$profiler", "Ljava/lang/reflect/Field;", null, null);
    fv.visitEnd();

    fv = cv.visitField(ACC_STATIC + ACC_PRIVATE + ACC_TRANSIENT, "responseField$profiler", "Ljava/lang/reflect/Field;", null, null);
    fv.visitEnd();

    String owner = "org/springframework/web/servlet/mvc/method/annotation/ReactiveTypeHandler";
    // The order of this array fixes the accessor names: index i gives access$i00 and access$i02,
    // so index 2, outputMessageField$profiler, gets access$200 and access$202, which match the
    // calls emitted in e1.
    String[] fields = {"emitterField$profiler", "handlerField$profiler", "outputMessageField$profiler", "delegateField$profiler", "responseField$profiler"};
    for (int i = 0; i < fields.length; i++) {
      // The accessors carry neither ACC_PUBLIC nor ACC_PRIVATE, so they are package-private, which
      // lets the nested subscriber class in the same package call them.
      MethodVisitor mv = cv.visitMethod(ACC_STATIC + ACC_SYNTHETIC, "access$" + i + "00", "()Ljava/lang/reflect/Field;", null, null);
      mv.visitCode();
      mv.visitFieldInsn(GETSTATIC, owner, fields[i], "Ljava/lang/reflect/Field;");
      mv.visitInsn(ARETURN);
      // The getter needs one stack slot and no locals because it takes no parameters.
      mv.visitMaxs(1, 0);
      mv.visitEnd();
      mv = cv.visitMethod(ACC_STATIC + ACC_SYNTHETIC, "access$" + i + "02", "(Ljava/lang/reflect/Field;)Ljava/lang/reflect/Field;", null, null);
      mv.visitCode();
      // DUP keeps a second copy of the argument, so after PUTSTATIC consumes one the other is
      // returned; hence max stack 2 and one local for the parameter.
      mv.visitVarInsn(ALOAD, 0);
      mv.visitInsn(DUP);
      mv.visitFieldInsn(PUTSTATIC, owner, fields[i], "Ljava/lang/reflect/Field;");
      mv.visitInsn(ARETURN);
      mv.visitMaxs(2, 1);
      mv.visitEnd();
    }
  }

  /**
   * Adds to Tomcat10HTTPEnhancer two public static methods, dumpRequest$profiler and
   * afterRequest$profiler; each wraps a jakarta ServletRequest in a ServletRequestAdapter and
   * passes it to the HttpServletLogUtils method of the same base name.
   */
  public static void e3(ClassVisitor cv) {
    {
      MethodVisitor mv = cv.visitMethod(ACC_PUBLIC | ACC_STATIC, "dumpRequest$profiler", "(Ljakarta/servlet/ServletRequest;)V", null, null);
      mv.visitCode();
      Label l0 = new Label();
      Label l1 = new Label();
      Label l2 = new Label();
      // The whole body is one try region: any Throwable from building the adapter or from the call
      // is stored in slot 1 and passed to Profiler.pluginException, so the method returns normally
      // unless that report itself throws.
      mv.visitTryCatchBlock(l0, l1, l2, "java/lang/Throwable");
      mv.visitLabel(l0);
      mv.visitLineNumber(12, l0);
      mv.visitTypeInsn(NEW, "org/midavan/profiler/agent/http/ServletRequestAdapter");
      mv.visitInsn(DUP);
      mv.visitVarInsn(ALOAD, 0);
      mv.visitMethodInsn(INVOKESPECIAL, "org/midavan/profiler/agent/http/ServletRequestAdapter", "<init>", "(Ljava/lang/Object;)V", false);
      mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/http/HttpServletLogUtils", "dumpRequest", "(Lorg/midavan/profiler/agent/http/ServletRequestAdapter;)V", false);
      mv.visitLabel(l1);
      mv.visitLineNumber(15, l1);
      Label l3 = new Label();
      mv.visitJumpInsn(GOTO, l3);
      mv.visitLabel(l2);
      mv.visitLineNumber(13, l2);
      // At the handler the frame holds only the request parameter, with the caught Throwable as
      // the only stack item; at the join below the stack is empty.
      mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"jakarta/servlet/ServletRequest"}, 1, new Object[] {"java/lang/Throwable"});
      mv.visitVarInsn(ASTORE, 1);
      Label l4 = new Label();
      mv.visitLabel(l4);
      mv.visitLineNumber(14, l4);
      mv.visitVarInsn(ALOAD, 1);
      mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "pluginException", "(Ljava/lang/Throwable;)V", false);
      mv.visitLabel(l3);
      mv.visitLineNumber(16, l3);
      mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"jakarta/servlet/ServletRequest"}, 0, new Object[] {});
      mv.visitInsn(RETURN);
      Label l5 = new Label();
      mv.visitLabel(l5);
      mv.visitLocalVariable("e", "Ljava/lang/Throwable;", null, l4, l3, 1);
      mv.visitLocalVariable("request", "Ljakarta/servlet/ServletRequest;", null, l0, l5, 0);
      // Max stack 3 is NEW, DUP and the request argument, and max locals 2 is the request
      // parameter plus the caught exception.
      mv.visitMaxs(3, 2);
      mv.visitEnd();
    }
    {
      // Same shape as dumpRequest$profiler, differing only in the method name and in calling
      // afterRequest on HttpServletLogUtils.
      MethodVisitor mv = cv.visitMethod(ACC_PUBLIC | ACC_STATIC, "afterRequest$profiler", "(Ljakarta/servlet/ServletRequest;)V", null, null);
      mv.visitCode();
      Label l0 = new Label();
      Label l1 = new Label();
      Label l2 = new Label();
      mv.visitTryCatchBlock(l0, l1, l2, "java/lang/Throwable");
      mv.visitLabel(l0);
      mv.visitLineNumber(20, l0);
      mv.visitTypeInsn(NEW, "org/midavan/profiler/agent/http/ServletRequestAdapter");
      mv.visitInsn(DUP);
      mv.visitVarInsn(ALOAD, 0);
      mv.visitMethodInsn(INVOKESPECIAL, "org/midavan/profiler/agent/http/ServletRequestAdapter", "<init>", "(Ljava/lang/Object;)V", false);
      mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/http/HttpServletLogUtils", "afterRequest", "(Lorg/midavan/profiler/agent/http/ServletRequestAdapter;)V", false);
      mv.visitLabel(l1);
      mv.visitLineNumber(23, l1);
      Label l3 = new Label();
      mv.visitJumpInsn(GOTO, l3);
      mv.visitLabel(l2);
      mv.visitLineNumber(21, l2);
      mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"jakarta/servlet/ServletRequest"}, 1, new Object[] {"java/lang/Throwable"});
      mv.visitVarInsn(ASTORE, 1);
      Label l4 = new Label();
      mv.visitLabel(l4);
      mv.visitLineNumber(22, l4);
      mv.visitVarInsn(ALOAD, 1);
      mv.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "pluginException", "(Ljava/lang/Throwable;)V", false);
      mv.visitLabel(l3);
      mv.visitLineNumber(24, l3);
      mv.visitFrame(Opcodes.F_NEW, 1, new Object[] {"jakarta/servlet/ServletRequest"}, 0, new Object[] {});
      mv.visitInsn(RETURN);
      Label l5 = new Label();
      mv.visitLabel(l5);
      mv.visitLocalVariable("e", "Ljava/lang/Throwable;", null, l4, l3, 1);
      mv.visitLocalVariable("request", "Ljakarta/servlet/ServletRequest;", null, l0, l5, 0);
      mv.visitMaxs(3, 2);
      mv.visitEnd();
    }
  }
}
