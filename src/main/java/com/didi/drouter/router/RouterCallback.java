/*
 * Told on the main thread when every route of a request is done (a held handler is done when
 * RouterHelper.release is called for its request).
 */
package com.didi.drouter.router;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface RouterCallback {

    void onResult(@NonNull Result result);

    /**
     * Given to start, it makes an activity route start its activity for a result, which comes
     * back through onActivityResult; the context must then be a ComponentActivity.
     */
    abstract class ActivityCallback implements RouterCallback {

        public abstract void onActivityResult(int resultCode, @Nullable Intent data);

        @Override
        public void onResult(@NonNull Result result) {
        }
    }
}
