/*
 * Callbacks for changing a PageStore's models in place: a DiffCallback picks the models to take
 * out, an UpdateCallback hears the list after a change.
 */
package com.didi.soda.datasource.page;

import java.util.List;

public final class UpdateUtils {

    private UpdateUtils() {
    }

    public interface DiffCallback<M> {

        /** True for a model that is to be taken out. */
        boolean isChanged(int oldItemPos, M oldItem);
    }

    public interface UpdateCallback<M> {

        void onUpdated(List<M> models);
    }
}
