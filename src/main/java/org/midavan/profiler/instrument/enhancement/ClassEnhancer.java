package org.midavan.profiler.instrument.enhancement;

import org.objectweb.asm.ClassVisitor;

/**
 * Adds members to a class while it is being written.
 */
public interface ClassEnhancer {
    /**
     * @param cv the visitor of the class being enhanced
     */
    void enhance(ClassVisitor cv);
}
