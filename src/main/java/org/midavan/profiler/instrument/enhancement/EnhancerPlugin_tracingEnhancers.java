package org.midavan.profiler.instrument.enhancement;

import java.util.HashMap;

/**
 * Map of ClassEnhancer instances, accessible by class name.
 */
public class EnhancerPlugin_tracingEnhancers extends HashMap<String,ClassEnhancer>
{
} /* end of EnhancerPlugin_tracingEnhancers */
