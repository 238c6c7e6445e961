/*
 * A task's count of dependencies not yet sorted (its in-degree) while the tasks are ordered.
 */
package com.didi.globallink.util.model;

public class TaskSortModel {
    private int in;

    public TaskSortModel(int in) {
        this.in = in;
    }

    public int getIn() {
        return in;
    }

    public void setIn(int in) {
        this.in = in;
    }
}
