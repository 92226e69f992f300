/*
 * Named by the enhancer text postgresql; registers the map EnhancerPlugin_postgresqlEnhancers.
 */
package org.midavan.profiler.instrument.enhancement;

public class EnhancerPlugin_postgresql extends EnhancerPlugin {
}
