package com.didichuxing.ditest.agent.android.logging;

/**
 * The test agent's log: messages by level, and the level from which they are kept.
 */
public interface AgentLog {

    void error(String message);

    void error(String message, Throwable throwable);

    void warning(String message);

    void info(String message);

    void debug(String message);

    void verbose(String message);

    void setLevel(int level);

    int getLevel();
}
