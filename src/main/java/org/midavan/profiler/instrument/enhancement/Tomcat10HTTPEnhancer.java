package org.midavan.profiler.instrument.enhancement;

/**
 * Has no members of its own: loaded through the agent, it gains the static hooks
 * dumpRequest$profiler and afterRequest$profiler that EnhancerPlugin_tomcat10_httpEnhancers.e3 emits.
 */
public class Tomcat10HTTPEnhancer {
}
