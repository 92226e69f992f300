/*
 * Two text helpers: a blank test, and a throwable's stack trace returned as a buffer.
 */
package org.midavan.profiler.agent;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtils {
    /**
     * Null, empty and all-whitespace text all count as blank.
     */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static StringBuffer throwableToString(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.getBuffer();
    }
}
