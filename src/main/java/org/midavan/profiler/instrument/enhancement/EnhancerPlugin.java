package org.midavan.profiler.instrument.enhancement;

import java.util.Map;

import org.midavan.profiler.agent.Configuration;
import org.w3c.dom.Element;

/**
 * Base of every EnhancerPlugin_X: registers the entries of the map class EnhancerPlugin_XEnhancers.
 */
public class EnhancerPlugin {
    /**
     * @param enhancers the plugin's element of the config
     * @param conf the configuration that receives the plugin's ClassEnhancers
     */
    public void init(Element enhancers, Configuration conf) {
        Map<String, ClassEnhancer> map;
        try {
            // Convention: plugin class name plus "Enhancers", e.g. EnhancerPlugin_cassandra4 loads
            // EnhancerPlugin_cassandra4Enhancers. It needs a public no-argument constructor. The
            // cast is unchecked, so a wrong type shows up only while iterating.
            map = (Map<String, ClassEnhancer>) Class.forName(getClass().getName() + "Enhancers").newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no enhancers for " + getClass().getName(), e);
        }
        for (Map.Entry<String, ClassEnhancer> entry : map.entrySet()) {
            // Keys already registered by other plugins get the new enhancer appended, not
            // replaced.
            conf.addEnhancer(entry.getKey(), entry.getValue());
        }
    }
}
