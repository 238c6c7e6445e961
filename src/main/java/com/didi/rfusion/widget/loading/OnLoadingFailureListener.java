/*
 * Callback through which a loading widget reports a failure, passing the cause.
 */
package com.didi.rfusion.widget.loading;

public interface OnLoadingFailureListener {
    public void onLoadFailure(Throwable th);
}
