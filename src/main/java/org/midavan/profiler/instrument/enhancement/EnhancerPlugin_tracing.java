package org.midavan.profiler.instrument.enhancement;

import org.midavan.profiler.agent.Configuration;
import org.w3c.dom.Element;

/**
 * Adds no behaviour of its own; init only delegates, so EnhancerPlugin governs everything.
 */
public class EnhancerPlugin_tracing extends EnhancerPlugin 
{
	/**
	 * Initialize the plugin: simply pass the call as-is to the superclass
	 * @param enhancers DOM element to read
	 * @param conf configuration reference
	 */
	@Override
	public void init( Element enhancers, Configuration conf )
	{
		super.init( enhancers, conf);
	}
}
