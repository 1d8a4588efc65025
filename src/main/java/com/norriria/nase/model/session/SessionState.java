/*
 * Session lifecycle states, each flagged with whether the session still needs keeping alive; only
 * DONE does not.
 */
package com.norriria.nase.model.session;

public enum SessionState {
    INITIALIZING(true),
    EXECUTING(true),
    DONE(false);

    private final boolean keepAlive;

    SessionState(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public boolean needKeepAlive() {
        return keepAlive;
    }
}
