/*
 * Checks that Command works as a lambda: given the parsed argument 3, it returns 3 as its status.
 */
package org.midavan.profiler.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.sourceforge.argparse4j.ArgumentParsers;
import net.sourceforge.argparse4j.inf.ArgumentParser;

import org.junit.jupiter.api.Test;

class CommandTest {
    @Test
    void commandRunsOnParsedArgumentsAndReturnsItsStatus() throws Exception {
        ArgumentParser parser = ArgumentParsers.newFor("exit").build();
        // type(Integer.class) makes getInt return the parsed number rather than the string.
        parser.addArgument("status").type(Integer.class);
        Command command = parsedArgs -> parsedArgs.getInt("status");
        assertEquals(3, command.accept(parser.parseArgs(new String[]{"3"})));
    }
}
