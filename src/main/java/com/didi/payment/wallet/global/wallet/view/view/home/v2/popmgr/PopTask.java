package com.didi.payment.wallet.global.wallet.view.view.home.v2.popmgr;

import android.content.Context;

import java.util.Map;

/**
 * One popup of the wallet home's chain (WHomePopChain): it loads its data (status 0 idle,
 * 1 loading, 2 loaded), says whether it has something to show and shows it. The chain shows the
 * loaded task of the highest priority; two tasks of one id are the same task.
 */
public abstract class PopTask<T> {

    public final int taskId;
    public final int priority;
    private int status;

    public PopTask(int taskId, int priority) {
        this.taskId = taskId;
        this.priority = priority;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public abstract boolean canShow(Context context);

    public abstract void dismiss(Context context);

    /** Loads the task's data with the chain's arguments; onFinish runs once it is loaded or failed. */
    public abstract void reqData(Context context, Map<String, Object> argument, kotlin.jvm.functions.Function0<kotlin.Unit> onFinish);

    public abstract void show(Context context);

    /** Data pushed to the task from outside instead of loaded. */
    public void setData(T data) {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PopTask && ((PopTask<?>) o).taskId == taskId;
    }

    @Override
    public int hashCode() {
        return taskId;
    }
}
