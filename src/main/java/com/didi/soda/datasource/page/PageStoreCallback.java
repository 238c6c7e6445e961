/*
 * Told by a PageStore each time its models change.
 */
package com.didi.soda.datasource.page;

import java.util.List;

public interface PageStoreCallback<T, M> {

    void onPageStoreChanged(PageStore<T, M> pageStore, List<M> models);

    void onModelsChanged(List<M> models);
}
