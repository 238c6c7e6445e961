/*
 * One start-up task of the link kit: the task classes it depends on run before it.
 */
package com.didi.globallink.task;

import java.util.List;

public abstract class LinkTask {

    /** The tasks that must run first; null or empty when none. */
    public abstract List<Class<? extends LinkTask>> getDependsTaskList();
}
