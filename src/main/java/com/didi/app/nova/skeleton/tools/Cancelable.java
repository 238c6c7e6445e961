/*
 * Work that can be called off, such as a request in flight; a scope's LiveHandler cancels the
 * ones bound to it when the scope is destroyed.
 */
package com.didi.app.nova.skeleton.tools;

public interface Cancelable {
    void cancel();
}
