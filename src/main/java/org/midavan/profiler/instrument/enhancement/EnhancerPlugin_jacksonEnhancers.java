/*
 * A plain HashMap from String keys to ClassEnhancer values, adding no members.
 */
package org.midavan.profiler.instrument.enhancement;

import java.util.HashMap;

public class EnhancerPlugin_jacksonEnhancers extends HashMap<String, org.midavan.profiler.instrument.enhancement.ClassEnhancer> {}
