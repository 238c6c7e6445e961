package com.didichuxing.ditest.agent.android.logging;

/**
 * An {@link AgentLog} implementation that no-ops all its methods.
 */
public class NullAgentLog implements AgentLog {

    /**
     * Every log call is discarded, whatever its level.
     */
    @Override
    public void error(String message) {
        // do nothing
    }

    @Override
    public void error(String message, Throwable throwable) {
        // do nothing
    }

    @Override
    public void warning(String message) {
        // do nothing
    }

    @Override
    public void info(String message) {
        // do nothing
    }

    @Override
    public void debug(String message) {
        // do nothing
    }

    @Override
    public void verbose(String message) {
        // do nothing
    }

    @Override
    public void setLevel(int level) {
        // do nothing
    }

    /**
     * Always returns 5, because setLevel ignores its argument.
     */
    @Override
    public int getLevel() {
        return 5;
    }
}
