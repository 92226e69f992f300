/*
 * Starts the agent by parsing the config from the file named by the agent argument, or from the
 * bundled resource when the argument is null or empty. Each configured plugin then registers its
 * ClassEnhancers, and only after that is the transformer installed.
 */
package org.midavan.profiler.agent;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.instrument.Instrumentation;

import org.midavan.profiler.instrument.enhancement.EnhancerPlugin;
import org.w3c.dom.Element;

/**
 * The agent's start: {@code -javaagent:profiler-agent.jar[=CONFIG.xml]}.
 */
public class ProfilerAgent {
    static final String DEFAULT_CONFIG = "/profiler-config.xml";

    public static void premain(String args, Instrumentation inst) throws Exception {
        InputStream in = args == null || args.isEmpty()
                ? ProfilerAgent.class.getResourceAsStream(DEFAULT_CONFIG)
                : new FileInputStream(args);
        Configuration conf;
        try {
            conf = new Configuration(in);
        } finally {
            in.close();
        }
        for (Element element : conf.getEnhancerElements()) {
            // An enhancer element with the text postgresql, for example, loads
            // org.midavan.profiler.instrument.enhancement.EnhancerPlugin_postgresql.
            String name = EnhancerPlugin.class.getName() + "_" + element.getTextContent().trim();
            EnhancerPlugin plugin = (EnhancerPlugin) Class.forName(name).newInstance();
            plugin.init(element, conf);
        }
        inst.addTransformer(new ProfilerTransformer(conf));
    }
}
