package org.midavan.profiler.agent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls the $profiler hooks by reflection, as other instrumentation would.
 */
public final class Hooks {
    private Hooks() {
    }

    /** The method NAME(TYPES) declared on owner or one of its superclasses, made accessible. */
    public static Method method(Class<?> owner, String name, Class<?>... types) throws NoSuchMethodException {
        // Subclasses are searched first, up to Object. A hook added to a superclass is found from
        // a subclass instance, and the nearest declaration wins.
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look further up
            }
        }
        throw new NoSuchMethodException(owner.getName() + "." + name);
    }

    /** Calls the hook NAME on target, or the static hook on owner when target is a Class. */
    public static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        // A Class target always means a static hook, called with a null receiver. An instance hook
        // on a Class object cannot be reached this way.
        Class<?> owner = target instanceof Class ? (Class<?>) target : target.getClass();
        try {
            return method(owner, name, types).invoke(target instanceof Class ? null : target, args);
        } catch (InvocationTargetException e) {
            // The hook's own exception is rethrown so tests can see it; an Error stays wrapped.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /** An instance of type made without its constructor, for hooks that read none of its fields. */
    public static <T> T allocate(Class<T> type) throws Exception {
        // Unsafe.allocateInstance runs no constructor and no field initializer, so every field is
        // zero, false or null.
        java.lang.reflect.Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        return type.cast(unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type));
    }

    public static Object call(Object target, String name) throws Exception {
        return call(target, name, new Class<?>[0]);
    }
}
