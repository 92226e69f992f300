/*
 * Adapts a public static method that takes a ClassVisitor into a ClassEnhancer. The method is
 * looked up once, at construction, and each enhance call invokes it with no target.
 */
package org.midavan.profiler.instrument.enhancement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.objectweb.asm.ClassVisitor;

/**
 * A ClassEnhancer that calls the public static void NAME(ClassVisitor) method of a class.
 */
public class ReflectedEnhancerBridge implements ClassEnhancer {
    private final Method method;

    public ReflectedEnhancerBridge(Class<?> owner, String name) {
        try {
            // getMethod finds only public methods, inherited ones included, so a non-public hook
            // fails here rather than at transform time.
            method = owner.getMethod(name, ClassVisitor.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(owner.getName() + "." + name + "(ClassVisitor) not found", e);
        }
    }

    public void enhance(ClassVisitor cv) {
        try {
            method.invoke(null, cv);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("enhancer " + method.getName() + " failed", e.getCause());
        }
    }
}
