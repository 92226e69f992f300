/*
 * Generates, with ASM, a public helper method that is added to two server request-handling classes
 * and reports request details as profiler events. The class is itself a map from a slash-separated
 * internal class name to the enhancer for that class. Each enhancer is a bridge built from this
 * class and the name of one static generator method. Each generator receives a ClassVisitor,
 * declares one extra method on it, and writes that method's bytecode one instruction at a time.
 * This includes the stack map frames, the local variable table and the stack and local sizes. Both
 * generated methods return at once unless the argument has the expected runtime type. Otherwise
 * they pass the method, URL, query, client address and selected header values to the static
 * Profiler.event.
 */
package org.midavan.profiler.instrument.enhancement;

import static org.objectweb.asm.Opcodes.*;

import java.util.HashMap;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;

/**
 * Keyed by the internal name of the class to enhance, in the slash form used inside class files
 * rather than the dotted Java form, so a lookup with a dotted name finds no entry. The constructor
 * fills the whole table, and after that it is read like any map.
 */
public class EnhancerPlugin_vertxEnhancers extends HashMap<String, ClassEnhancer> {
    public EnhancerPlugin_vertxEnhancers() {
        // The method name string passed with the class must match a static method here that takes
        // a ClassVisitor, so renaming e0 or e1 requires changing the matching string as well.
        this.put("org/jboss/resteasy/core/MethodInjectorImpl", new ReflectedEnhancerBridge(EnhancerPlugin_vertxEnhancers.class, "e0"));
        // The reactive handler class gets the e1 generator. The two generators differ in the
        // argument type they test for and in how they reach the client address and the headers.
        this.put("org/jboss/resteasy/reactive/server/handlers/InvocationHandler", new ReflectedEnhancerBridge(EnhancerPlugin_vertxEnhancers.class, "e1"));
    }

    /**
     * Adds invoke$profiler(HttpRequest) to the visited class. The emitted code returns if the
     * request is not a VertxHttpRequest. Otherwise it casts the request, reports its HTTP method,
     * reports the request URI up to the first '?', and reports the query when there is one. It
     * then reports the remote address under two event names and reports seven header values. Slot
     * 0 is this, slot 1 is the argument, and slots 2 to 7 hold the cast request, method, URI
     * string, split array, address and headers.
     */
    public static void e0(ClassVisitor classWriter) {

        // The descriptor must match the name and argument of whatever call site invokes this
        // helper.
        MethodVisitor methodVisitor = classWriter.visitMethod(ACC_PUBLIC, "invoke$profiler", "(Lorg/jboss/resteasy/spi/HttpRequest;)V", null, null);
        // ASM expects visitCode before any instruction, and visitMaxs followed by visitEnd after
        // the last one; the calls in this method keep that order.
        methodVisitor.visitCode();
        Label label0 = new Label();
        methodVisitor.visitLabel(label0);
        methodVisitor.visitLineNumber(12, label0);
        // instanceof followed by ifne. Requests that are not VertxHttpRequest fall
        // through to an immediate return, so the checkcast below can never fail.
        methodVisitor.visitVarInsn(ALOAD, 1);
        methodVisitor.visitTypeInsn(INSTANCEOF, "io/quarkus/resteasy/runtime/standalone/VertxHttpRequest");
        Label label1 = new Label();
        methodVisitor.visitJumpInsn(IFNE, label1);
        Label label2 = new Label();
        methodVisitor.visitLabel(label2);
        methodVisitor.visitLineNumber(13, label2);
        // Early exit for any other request type: nothing is reported and no slot beyond 1 is
        // assigned on this path.
        methodVisitor.visitInsn(RETURN);
        methodVisitor.visitLabel(label1);
        methodVisitor.visitLineNumber(16, label1);
        // The frame at this branch target lists only this and the argument, because control
        // arrives straight from the instanceof test before any other slot has been stored. A frame
        // that named more slots here would not match the path that reaches it.
        methodVisitor.visitFrame(F_NEW, 2, new Object[]{"org/jboss/resteasy/core/MethodInjectorImpl", "org/jboss/resteasy/spi/HttpRequest"}, 0, new Object[]{});
        methodVisitor.visitVarInsn(ALOAD, 1);
        methodVisitor.visitTypeInsn(CHECKCAST, "io/quarkus/resteasy/runtime/standalone/VertxHttpRequest");
        // The cast result is kept in slot 2, so the later calls for the method, URI and address
        // reuse it instead of casting again.
        methodVisitor.visitVarInsn(ASTORE, 2);
        Label label3 = new Label();
        methodVisitor.visitLabel(label3);
        methodVisitor.visitLineNumber(18, label3);
        methodVisitor.visitVarInsn(ALOAD, 2);
        methodVisitor.visitMethodInsn(INVOKEVIRTUAL, "io/quarkus/resteasy/runtime/standalone/VertxHttpRequest", "getHttpMethod", "()Ljava/lang/String;", false);
        methodVisitor.visitVarInsn(ASTORE, 3);
        Label label4 = new Label();
        methodVisitor.visitLabel(label4);
        methodVisitor.visitLineNumber(19, label4);
        methodVisitor.visitVarInsn(ALOAD, 3);
        methodVisitor.visitLdcInsn("web.method");
        // The descriptor (Object, String) of Profiler.event takes the reported value first and the
        // event name second. For that reason each report pushes the value and then the ldc event
        // name.
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label5 = new Label();
        methodVisitor.visitLabel(label5);
        methodVisitor.visitLineNumber(21, label5);
        // The URI string comes from a chain of three calls whose intermediate results stay on the
        // operand stack and are never stored; only the final string is stored, in slot 4.
        methodVisitor.visitVarInsn(ALOAD, 2);
        methodVisitor.visitMethodInsn(INVOKEVIRTUAL, "io/quarkus/resteasy/runtime/standalone/VertxHttpRequest", "getUri", "()Lorg/jboss/resteasy/specimpl/ResteasyUriInfo;", false);
        methodVisitor.visitMethodInsn(INVOKEVIRTUAL, "org/jboss/resteasy/specimpl/ResteasyUriInfo", "getRequestUri", "()Ljava/net/URI;", false);
        methodVisitor.visitMethodInsn(INVOKEVIRTUAL, "java/net/URI", "toString", "()Ljava/lang/String;", false);
        methodVisitor.visitVarInsn(ASTORE, 4);
        Label label6 = new Label();
        methodVisitor.visitLabel(label6);
        methodVisitor.visitLineNumber(22, label6);
        methodVisitor.visitVarInsn(ALOAD, 4);
        methodVisitor.visitLdcInsn("[?]");
        methodVisitor.visitMethodInsn(INVOKEVIRTUAL, "java/lang/String", "split", "(Ljava/lang/String;)[Ljava/lang/String;", false);
        methodVisitor.visitVarInsn(ASTORE, 5);
        Label label7 = new Label();
        methodVisitor.visitLabel(label7);
        methodVisitor.visitLineNumber(23, label7);
        // Element 0 is everything before the first '?', so the URL event never carries the query.
        // With no '?' at all, the array holds just the whole URI, which is reported here
        // unchanged.
        methodVisitor.visitVarInsn(ALOAD, 5);
        methodVisitor.visitInsn(ICONST_0);
        methodVisitor.visitInsn(AALOAD);
        methodVisitor.visitLdcInsn("web.url");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label8 = new Label();
        methodVisitor.visitLabel(label8);
        methodVisitor.visitLineNumber(24, label8);
        // Array length is compared with 2 using if_icmpne. The query is recorded only when
        // the split gives exactly two parts. A URI with a second '?' gives three parts and no
        // web.query event. Trailing empty strings are dropped by split, so "/a?" gives one part
        // and also no query.
        methodVisitor.visitVarInsn(ALOAD, 5);
        methodVisitor.visitInsn(ARRAYLENGTH);
        methodVisitor.visitInsn(ICONST_2);
        Label label9 = new Label();
        methodVisitor.visitJumpInsn(IF_ICMPNE, label9);
        Label label10 = new Label();
        methodVisitor.visitLabel(label10);
        methodVisitor.visitLineNumber(25, label10);
        methodVisitor.visitVarInsn(ALOAD, 5);
        methodVisitor.visitInsn(ICONST_1);
        methodVisitor.visitInsn(AALOAD);
        methodVisitor.visitLdcInsn("web.query");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        methodVisitor.visitLabel(label9);
        methodVisitor.visitLineNumber(28, label9);
        // The fall-through after the query event and the jump from the length test meet here, so
        // this frame describes the locals that hold on both paths: slots 0 to 5. Slots 6 and 7 are
        // not yet assigned. Compared with the earlier frame, it adds the cast request, method, URI
        // and split array.
        methodVisitor.visitFrame(F_NEW, 6, new Object[]{"org/jboss/resteasy/core/MethodInjectorImpl", "org/jboss/resteasy/spi/HttpRequest", "io/quarkus/resteasy/runtime/standalone/VertxHttpRequest", "java/lang/String", "java/lang/String", "[Ljava/lang/String;"}, 0, new Object[]{});
        methodVisitor.visitVarInsn(ALOAD, 2);
        methodVisitor.visitMethodInsn(INVOKEVIRTUAL, "io/quarkus/resteasy/runtime/standalone/VertxHttpRequest", "getRemoteAddress", "()Ljava/lang/String;", false);
        // The same address string is reported twice, as web.remote.addr and web.remote.host; no
        // separate host lookup is made.
        methodVisitor.visitVarInsn(ASTORE, 6);
        Label label11 = new Label();
        methodVisitor.visitLabel(label11);
        methodVisitor.visitLineNumber(29, label11);
        methodVisitor.visitVarInsn(ALOAD, 6);
        methodVisitor.visitLdcInsn("web.remote.addr");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label12 = new Label();
        methodVisitor.visitLabel(label12);
        methodVisitor.visitLineNumber(30, label12);
        methodVisitor.visitVarInsn(ALOAD, 6);
        methodVisitor.visitLdcInsn("web.remote.host");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label13 = new Label();
        methodVisitor.visitLabel(label13);
        methodVisitor.visitLineNumber(32, label13);
        // Headers are read from the original interface-typed argument, so the calls use
        // invokeinterface with the interface flag set to true.
        methodVisitor.visitVarInsn(ALOAD, 1);
        methodVisitor.visitMethodInsn(INVOKEINTERFACE, "org/jboss/resteasy/spi/HttpRequest", "getHttpHeaders", "()Ljakarta/ws/rs/core/HttpHeaders;", true);
        methodVisitor.visitVarInsn(ASTORE, 7);
        Label label14 = new Label();
        methodVisitor.visitLabel(label14);
        methodVisitor.visitLineNumber(33, label14);
        methodVisitor.visitVarInsn(ALOAD, 7);
        methodVisitor.visitLdcInsn("Referer");
        methodVisitor.visitMethodInsn(INVOKEINTERFACE, "jakarta/ws/rs/core/HttpHeaders", "getHeaderString", "(Ljava/lang/String;)Ljava/lang/String;", true);
        // Referer is reported under an underscore-prefixed event name, unlike the other headers,
        // which are reported under their own header names.
        methodVisitor.visitLdcInsn("_web.referer");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label15 = new Label();
        methodVisitor.visitLabel(label15);
        methodVisitor.visitLineNumber(34, label15);
        // The remaining six lookups follow one pattern: the header name is both the lookup key and
        // the event name. JAX-RS getHeaderString returns null for an absent header, and that null
        // is passed on unchanged as the event value.
        methodVisitor.visitVarInsn(ALOAD, 7);
        methodVisitor.visitLdcInsn("dynatrace");
        methodVisitor.visitMethodInsn(INVOKEINTERFACE, "jakarta/ws/rs/core/HttpHeaders", "getHeaderString", "(Ljava/lang/String;)Ljava/lang/String;", true);
        methodVisitor.visitLdcInsn("dynatrace");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label16 = new Label();
        methodVisitor.visitLabel(label16);
        methodVisitor.visitLineNumber(35, label16);
        methodVisitor.visitVarInsn(ALOAD, 7);
        methodVisitor.visitLdcInsn("x-client-transaction-id");
        methodVisitor.visitMethodInsn(INVOKEINTERFACE, "jakarta/ws/rs/core/HttpHeaders", "getHeaderString", "(Ljava/lang/String;)Ljava/lang/String;", true);
        methodVisitor.visitLdcInsn("x-client-transaction-id");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label17 = new Label();
        methodVisitor.visitLabel(label17);
        methodVisitor.visitLineNumber(36, label17);
        methodVisitor.visitVarInsn(ALOAD, 7);
        methodVisitor.visitLdcInsn("X-B3-TraceId");
        methodVisitor.visitMethodInsn(INVOKEINTERFACE, "jakarta/ws/rs/core/HttpHeaders", "getHeaderString", "(Ljava/lang/String;)Ljava/lang/String;", true);
        methodVisitor.visitLdcInsn("X-B3-TraceId");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label18 = new Label();
        methodVisitor.visitLabel(label18);
        methodVisitor.visitLineNumber(37, label18);
        methodVisitor.visitVarInsn(ALOAD, 7);
        methodVisitor.visitLdcInsn("X-B3-ParentSpanId");
        methodVisitor.visitMethodInsn(INVOKEINTERFACE, "jakarta/ws/rs/core/HttpHeaders", "getHeaderString", "(Ljava/lang/String;)Ljava/lang/String;", true);
        methodVisitor.visitLdcInsn("X-B3-ParentSpanId");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label19 = new Label();
        methodVisitor.visitLabel(label19);
        methodVisitor.visitLineNumber(38, label19);
        methodVisitor.visitVarInsn(ALOAD, 7);
        methodVisitor.visitLdcInsn("X-B3-SpanId");
        methodVisitor.visitMethodInsn(INVOKEINTERFACE, "jakarta/ws/rs/core/HttpHeaders", "getHeaderString", "(Ljava/lang/String;)Ljava/lang/String;", true);
        methodVisitor.visitLdcInsn("X-B3-SpanId");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label20 = new Label();
        methodVisitor.visitLabel(label20);
        methodVisitor.visitLineNumber(39, label20);
        methodVisitor.visitVarInsn(ALOAD, 7);
        methodVisitor.visitLdcInsn("x-request-id");
        methodVisitor.visitMethodInsn(INVOKEINTERFACE, "jakarta/ws/rs/core/HttpHeaders", "getHeaderString", "(Ljava/lang/String;)Ljava/lang/String;", true);
        methodVisitor.visitLdcInsn("x-request-id");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label21 = new Label();
        methodVisitor.visitLabel(label21);
        methodVisitor.visitLineNumber(40, label21);
        // Normal exit. Every event above runs for each request that passed the type check, because
        // there is no branch between the address and header reports.
        methodVisitor.visitInsn(RETURN);
        Label label22 = new Label();
        methodVisitor.visitLabel(label22);
        // Debug entries that name each slot. Each range starts at the label placed just after that
        // slot is first stored and ends at the label after the final return, so a debugger shows a
        // variable only once it holds a value.
        methodVisitor.visitLocalVariable("this", "Lorg/jboss/resteasy/core/MethodInjectorImpl;", null, label0, label22, 0);
        methodVisitor.visitLocalVariable("request", "Lorg/jboss/resteasy/spi/HttpRequest;", null, label0, label22, 1);
        methodVisitor.visitLocalVariable("httpRequest", "Lio/quarkus/resteasy/runtime/standalone/VertxHttpRequest;", null, label3, label22, 2);
        methodVisitor.visitLocalVariable("webMethod", "Ljava/lang/String;", null, label4, label22, 3);
        methodVisitor.visitLocalVariable("uri", "Ljava/lang/String;", null, label6, label22, 4);
        methodVisitor.visitLocalVariable("split", "[Ljava/lang/String;", null, label7, label22, 5);
        methodVisitor.visitLocalVariable("remoteAddress", "Ljava/lang/String;", null, label11, label22, 6);
        methodVisitor.visitLocalVariable("headers", "Ljakarta/ws/rs/core/HttpHeaders;", null, label14, label22, 7);
        // A maximum stack of 2 covers the deepest points: an array length and the constant 2
        // before if_icmpne, or a value and an event name before Profiler.event. Eight locals cover
        // slots 0 through 7.
        methodVisitor.visitMaxs(2, 8);
        methodVisitor.visitEnd();
    }

    /**
     * Adds handle$profiler(ResteasyReactiveRequestContext) to the visited class. It returns unless
     * the context is a QuarkusResteasyReactiveRequestContext. It then reports the HTTP method,
     * URL, query, address and header values in the same order and under the same event names as
     * e0. Unlike e0, it keeps the argument uncast in slot 1 and casts it only once, inline, to
     * reach the client address. Slots 2 to 6 hold the method, URI, split array, address and
     * headers.
     */
    public static void e1(ClassVisitor classWriter) {

        MethodVisitor methodVisitor = classWriter.visitMethod(ACC_PUBLIC, "handle$profiler", "(Lorg/jboss/resteasy/reactive/server/core/ResteasyReactiveRequestContext;)V", null, null);
        methodVisitor.visitCode();
        Label label0 = new Label();
        methodVisitor.visitLabel(label0);
        methodVisitor.visitLineNumber(12, label0);
        methodVisitor.visitVarInsn(ALOAD, 1);
        methodVisitor.visitTypeInsn(INSTANCEOF, "io/quarkus/resteasy/reactive/server/runtime/QuarkusResteasyReactiveRequestContext");
        Label label1 = new Label();
        methodVisitor.visitJumpInsn(IFNE, label1);
        Label label2 = new Label();
        methodVisitor.visitLabel(label2);
        methodVisitor.visitLineNumber(13, label2);
        methodVisitor.visitInsn(RETURN);
        methodVisitor.visitLabel(label1);
        methodVisitor.visitLineNumber(16, label1);
        // As in e0, only this and the argument exist at this branch target, since no other slot is
        // stored before the type test.
        methodVisitor.visitFrame(F_NEW, 2, new Object[]{"org/jboss/resteasy/reactive/server/handlers/InvocationHandler", "org/jboss/resteasy/reactive/server/core/ResteasyReactiveRequestContext"}, 0, new Object[]{});
        methodVisitor.visitVarInsn(ALOAD, 1);
        methodVisitor.visitMethodInsn(INVOKEVIRTUAL, "org/jboss/resteasy/reactive/server/core/ResteasyReactiveRequestContext", "getMethod", "()Ljava/lang/String;", false);
        methodVisitor.visitVarInsn(ASTORE, 2);
        Label label3 = new Label();
        methodVisitor.visitLabel(label3);
        methodVisitor.visitLineNumber(17, label3);
        methodVisitor.visitVarInsn(ALOAD, 2);
        methodVisitor.visitLdcInsn("web.method");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label4 = new Label();
        methodVisitor.visitLabel(label4);
        methodVisitor.visitLineNumber(19, label4);
        methodVisitor.visitVarInsn(ALOAD, 1);
        // getAbsoluteURI already returns a String, so no URI-to-string chain is needed before the
        // split.
        methodVisitor.visitMethodInsn(INVOKEVIRTUAL, "org/jboss/resteasy/reactive/server/core/ResteasyReactiveRequestContext", "getAbsoluteURI", "()Ljava/lang/String;", false);
        methodVisitor.visitVarInsn(ASTORE, 3);
        Label label5 = new Label();
        methodVisitor.visitLabel(label5);
        methodVisitor.visitLineNumber(20, label5);
        methodVisitor.visitVarInsn(ALOAD, 3);
        methodVisitor.visitLdcInsn("[?]");
        methodVisitor.visitMethodInsn(INVOKEVIRTUAL, "java/lang/String", "split", "(Ljava/lang/String;)[Ljava/lang/String;", false);
        methodVisitor.visitVarInsn(ASTORE, 4);
        Label label6 = new Label();
        methodVisitor.visitLabel(label6);
        methodVisitor.visitLineNumber(21, label6);
        methodVisitor.visitVarInsn(ALOAD, 4);
        methodVisitor.visitInsn(ICONST_0);
        methodVisitor.visitInsn(AALOAD);
        methodVisitor.visitLdcInsn("web.url");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label7 = new Label();
        methodVisitor.visitLabel(label7);
        methodVisitor.visitLineNumber(22, label7);
        methodVisitor.visitVarInsn(ALOAD, 4);
        methodVisitor.visitInsn(ARRAYLENGTH);
        methodVisitor.visitInsn(ICONST_2);
        Label label8 = new Label();
        // Skips the query event unless there are exactly two parts, matching the length test in
        // e0.
        methodVisitor.visitJumpInsn(IF_ICMPNE, label8);
        Label label9 = new Label();
        methodVisitor.visitLabel(label9);
        methodVisitor.visitLineNumber(23, label9);
        methodVisitor.visitVarInsn(ALOAD, 4);
        methodVisitor.visitInsn(ICONST_1);
        methodVisitor.visitInsn(AALOAD);
        methodVisitor.visitLdcInsn("web.query");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        methodVisitor.visitLabel(label8);
        methodVisitor.visitLineNumber(26, label8);
        // This merge frame holds five locals, one fewer than in e0, because no cast request is
        // stored. Slots 5 and 6 are not yet assigned at this point.
        methodVisitor.visitFrame(F_NEW, 5, new Object[]{"org/jboss/resteasy/reactive/server/handlers/InvocationHandler", "org/jboss/resteasy/reactive/server/core/ResteasyReactiveRequestContext", "java/lang/String", "java/lang/String", "[Ljava/lang/String;"}, 0, new Object[]{});
        methodVisitor.visitVarInsn(ALOAD, 1);
        // This cast cannot fail, since only contexts that passed the instanceof test reach here
        // and slot 1 is never reassigned. getContext consumes the result at once, and it is not
        // stored.
        methodVisitor.visitTypeInsn(CHECKCAST, "io/quarkus/resteasy/reactive/server/runtime/QuarkusResteasyReactiveRequestContext");
        methodVisitor.visitMethodInsn(INVOKEVIRTUAL, "io/quarkus/resteasy/reactive/server/runtime/QuarkusResteasyReactiveRequestContext", "getContext", "()Lio/vertx/ext/web/RoutingContext;", false);
        // The client address is read through the Vert.x routing context: first its request, then
        // that request's remote SocketAddress, then hostAddress. All three are interface calls, so
        // the flag is true, and the chain leaves only the final string, which is stored in slot 5.
        methodVisitor.visitMethodInsn(INVOKEINTERFACE, "io/vertx/ext/web/RoutingContext", "request", "()Lio/vertx/core/http/HttpServerRequest;", true);
        methodVisitor.visitMethodInsn(INVOKEINTERFACE, "io/vertx/core/http/HttpServerRequest", "remoteAddress", "()Lio/vertx/core/net/SocketAddress;", true);
        methodVisitor.visitMethodInsn(INVOKEINTERFACE, "io/vertx/core/net/SocketAddress", "hostAddress", "()Ljava/lang/String;", true);
        methodVisitor.visitVarInsn(ASTORE, 5);
        Label label10 = new Label();
        methodVisitor.visitLabel(label10);
        methodVisitor.visitLineNumber(27, label10);
        methodVisitor.visitVarInsn(ALOAD, 5);
        methodVisitor.visitLdcInsn("web.remote.addr");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label11 = new Label();
        methodVisitor.visitLabel(label11);
        methodVisitor.visitLineNumber(28, label11);
        // As in e0, one address value feeds both the addr event and the host event.
        methodVisitor.visitVarInsn(ALOAD, 5);
        methodVisitor.visitLdcInsn("web.remote.host");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label12 = new Label();
        methodVisitor.visitLabel(label12);
        methodVisitor.visitLineNumber(30, label12);
        methodVisitor.visitVarInsn(ALOAD, 1);
        // getHttpHeaders returns the concrete HttpHeadersImpl, so the header lookups below use
        // invokevirtual with the interface flag false. This differs from the interface calls
        // in e0.
        methodVisitor.visitMethodInsn(INVOKEVIRTUAL, "org/jboss/resteasy/reactive/server/core/ResteasyReactiveRequestContext", "getHttpHeaders", "()Lorg/jboss/resteasy/reactive/server/jaxrs/HttpHeadersImpl;", false);
        methodVisitor.visitVarInsn(ASTORE, 6);
        Label label13 = new Label();
        methodVisitor.visitLabel(label13);
        methodVisitor.visitLineNumber(31, label13);
        methodVisitor.visitVarInsn(ALOAD, 6);
        methodVisitor.visitLdcInsn("Referer");
        methodVisitor.visitMethodInsn(INVOKEVIRTUAL, "org/jboss/resteasy/reactive/server/jaxrs/HttpHeadersImpl", "getHeaderString", "(Ljava/lang/String;)Ljava/lang/String;", false);
        // Referer again goes to the underscore-prefixed event name. The six lookups that follow
        // use the header name itself as the event name.
        methodVisitor.visitLdcInsn("_web.referer");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label14 = new Label();
        methodVisitor.visitLabel(label14);
        methodVisitor.visitLineNumber(32, label14);
        methodVisitor.visitVarInsn(ALOAD, 6);
        methodVisitor.visitLdcInsn("dynatrace");
        methodVisitor.visitMethodInsn(INVOKEVIRTUAL, "org/jboss/resteasy/reactive/server/jaxrs/HttpHeadersImpl", "getHeaderString", "(Ljava/lang/String;)Ljava/lang/String;", false);
        methodVisitor.visitLdcInsn("dynatrace");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label15 = new Label();
        methodVisitor.visitLabel(label15);
        methodVisitor.visitLineNumber(33, label15);
        methodVisitor.visitVarInsn(ALOAD, 6);
        methodVisitor.visitLdcInsn("x-client-transaction-id");
        methodVisitor.visitMethodInsn(INVOKEVIRTUAL, "org/jboss/resteasy/reactive/server/jaxrs/HttpHeadersImpl", "getHeaderString", "(Ljava/lang/String;)Ljava/lang/String;", false);
        methodVisitor.visitLdcInsn("x-client-transaction-id");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label16 = new Label();
        methodVisitor.visitLabel(label16);
        methodVisitor.visitLineNumber(34, label16);
        methodVisitor.visitVarInsn(ALOAD, 6);
        methodVisitor.visitLdcInsn("X-B3-TraceId");
        methodVisitor.visitMethodInsn(INVOKEVIRTUAL, "org/jboss/resteasy/reactive/server/jaxrs/HttpHeadersImpl", "getHeaderString", "(Ljava/lang/String;)Ljava/lang/String;", false);
        methodVisitor.visitLdcInsn("X-B3-TraceId");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label17 = new Label();
        methodVisitor.visitLabel(label17);
        methodVisitor.visitLineNumber(35, label17);
        methodVisitor.visitVarInsn(ALOAD, 6);
        methodVisitor.visitLdcInsn("X-B3-ParentSpanId");
        methodVisitor.visitMethodInsn(INVOKEVIRTUAL, "org/jboss/resteasy/reactive/server/jaxrs/HttpHeadersImpl", "getHeaderString", "(Ljava/lang/String;)Ljava/lang/String;", false);
        methodVisitor.visitLdcInsn("X-B3-ParentSpanId");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label18 = new Label();
        methodVisitor.visitLabel(label18);
        methodVisitor.visitLineNumber(36, label18);
        methodVisitor.visitVarInsn(ALOAD, 6);
        methodVisitor.visitLdcInsn("X-B3-SpanId");
        methodVisitor.visitMethodInsn(INVOKEVIRTUAL, "org/jboss/resteasy/reactive/server/jaxrs/HttpHeadersImpl", "getHeaderString", "(Ljava/lang/String;)Ljava/lang/String;", false);
        methodVisitor.visitLdcInsn("X-B3-SpanId");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label19 = new Label();
        methodVisitor.visitLabel(label19);
        methodVisitor.visitLineNumber(37, label19);
        methodVisitor.visitVarInsn(ALOAD, 6);
        methodVisitor.visitLdcInsn("x-request-id");
        methodVisitor.visitMethodInsn(INVOKEVIRTUAL, "org/jboss/resteasy/reactive/server/jaxrs/HttpHeadersImpl", "getHeaderString", "(Ljava/lang/String;)Ljava/lang/String;", false);
        methodVisitor.visitLdcInsn("x-request-id");
        methodVisitor.visitMethodInsn(INVOKESTATIC, "org/midavan/profiler/agent/Profiler", "event", "(Ljava/lang/Object;Ljava/lang/String;)V", false);
        Label label20 = new Label();
        methodVisitor.visitLabel(label20);
        methodVisitor.visitLineNumber(38, label20);
        // The single normal exit after all events; the early return after the type test is the
        // only other exit.
        methodVisitor.visitInsn(RETURN);
        Label label21 = new Label();
        methodVisitor.visitLabel(label21);
        methodVisitor.visitLocalVariable("this", "Lorg/jboss/resteasy/reactive/server/handlers/InvocationHandler;", null, label0, label21, 0);
        methodVisitor.visitLocalVariable("requestContext", "Lorg/jboss/resteasy/reactive/server/core/ResteasyReactiveRequestContext;", null, label0, label21, 1);
        methodVisitor.visitLocalVariable("webMethod", "Ljava/lang/String;", null, label3, label21, 2);
        methodVisitor.visitLocalVariable("uri", "Ljava/lang/String;", null, label5, label21, 3);
        methodVisitor.visitLocalVariable("split", "[Ljava/lang/String;", null, label6, label21, 4);
        methodVisitor.visitLocalVariable("remoteAddress", "Ljava/lang/String;", null, label10, label21, 5);
        methodVisitor.visitLocalVariable("headers", "Lorg/jboss/resteasy/reactive/server/jaxrs/HttpHeadersImpl;", null, label13, label21, 6);
        // A stack depth of 2 is reached at the length comparison and at each Profiler.event call.
        // Seven locals cover slots 0 through 6, one fewer than in e0 because no cast request is
        // stored.
        methodVisitor.visitMaxs(2, 7);
        methodVisitor.visitEnd();

    }
}
