/*
 * Defines one operation: take argparse4j's parsed arguments and return an int.
 */
package org.midavan.profiler.cli;

import net.sourceforge.argparse4j.inf.Namespace;

public interface Command {
    int accept(Namespace parsedArgs);
}
