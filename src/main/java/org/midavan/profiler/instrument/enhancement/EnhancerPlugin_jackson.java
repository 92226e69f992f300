/*
 * Declares an EnhancerPlugin subclass whose empty body inherits everything unchanged.
 */
package org.midavan.profiler.instrument.enhancement;

public class EnhancerPlugin_jackson extends EnhancerPlugin {
}
