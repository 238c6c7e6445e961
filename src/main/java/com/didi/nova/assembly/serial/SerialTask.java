/*
 * A task of a SerialTaskQueue: onWorkThread runs off the main thread, then onMainThread on it.
 * A task dropped or cancelled before it ends gets onCancel instead of what is left.
 */
package com.didi.nova.assembly.serial;

public abstract class SerialTask {

    public abstract void onWorkThread();

    public abstract void onMainThread();

    public abstract void onCancel();
}
