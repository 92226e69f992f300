package org.midavan.profiler.agent;

import java.sql.Connection;

/**
 * What is known of the current call: its application user, and the connection that last got it.
 */
public class CallInfo {
    /**
     * Null until fillNcUser sees a request with a remote user; a request without one leaves the
     * earlier value in place.
     */
    private String ncUser;
    private boolean changed;
    private Connection checkedConnection;

    public String getNcUser() {
        return ncUser;
    }

    public void setNcUser(String ncUser) {
        // Null-safe comparison: setting the same value again, including null over null, does not
        // raise the changed flag.
        if (ncUser == null ? this.ncUser != null : !ncUser.equals(this.ncUser)) {
            changed = true;
        }
        this.ncUser = ncUser;
    }

    /**
     * @return whether a field took a new value since the last call
     */
    public boolean anyFieldChanged() {
        boolean result = changed;
        // Reading clears the flag, so a second call returns false until setNcUser stores a
        // different value.
        changed = false;
        return result;
    }

    /**
     * @return whether con is the connection checked last; con is remembered
     */
    public boolean checkConnection(Connection con) {
        // Compares identity, not equals. The field starts null, so a first call with null returns
        // true.
        boolean same = con == checkedConnection;
        checkedConnection = con;
        return same;
    }
}
