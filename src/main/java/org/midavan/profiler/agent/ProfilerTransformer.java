package org.midavan.profiler.agent;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;
import java.util.List;

import org.midavan.profiler.instrument.enhancement.ClassEnhancer;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

/**
 * Copies a loading class that has registered enhancers through ASM and runs them on the class
 * being written. The generated code brings its own frames and max values, so none are computed.
 */
public class ProfilerTransformer implements ClassFileTransformer {
    private final Configuration conf;

    public ProfilerTransformer(Configuration conf) {
        this.conf = conf;
    }

    public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                            ProtectionDomain protectionDomain, byte[] classfileBuffer) {
        // className is the internal, slash-separated name, the same form as the keys passed to
        // addEnhancer. It can be null, and that finds no enhancers.
        final List<ClassEnhancer> enhancers = conf.getEnhancers(className);
        if (enhancers.isEmpty()) {
            // Null tells the JVM to keep the class bytes unchanged.
            return null;
        }
        try {
            ClassReader reader = new ClassReader(classfileBuffer);
            // Passing the reader lets ASM copy unchanged methods across as they are. Flags 0 turn
            // off computing maxs and frames.
            final ClassWriter writer = new ClassWriter(reader, 0);
            reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
                @Override
                public void visitEnd() {
                    // Runs after all original members have been visited, and before
                    // super.visitEnd, because the writer takes no members after its end.
                    for (ClassEnhancer enhancer : enhancers) {
                        enhancer.enhance(writer);
                    }
                    super.visitEnd();
                }
            }, 0);
            return writer.toByteArray();
        } catch (Throwable t) {
            Profiler.logError("cannot enhance " + className, t);
            return null;
        }
    }
}
