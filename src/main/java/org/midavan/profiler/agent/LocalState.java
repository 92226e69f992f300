/*
 * Holds one thread's profiler state: the thread, its name as read at construction, and a fresh
 * CallInfo.
 */
package org.midavan.profiler.agent;

/**
 * Profiler state of one thread.
 */
public class LocalState {
    public final Thread thread;
    public final String shortThreadName;
    public final CallInfo callInfo = new CallInfo();

    public LocalState(Thread thread) {
        this.thread = thread;
        this.shortThreadName = thread.getName();
    }
}
