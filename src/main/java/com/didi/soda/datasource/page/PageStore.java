/*
 * The models of a paged list: each loaded page is parsed into models, the first page replacing
 * the list and later ones appended; every change is reported to the callback and to the update
 * callback the view set.
 */
package com.didi.soda.datasource.page;

import com.didi.soda.datasource.parser.DataParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PageStore<T, M> {

    private final DataParser<T, M> mParser;
    private final PageStoreCallback<T, M> mCallback;
    private final List<M> mModels = new ArrayList<>();
    private UpdateUtils.DiffCallback<M> mPreUpdateCallback;
    private UpdateUtils.UpdateCallback<M> mUpdateCallback;

    public PageStore(DataParser<T, M> parser, PageStoreCallback<T, M> callback) {
        mParser = parser;
        mCallback = callback;
    }

    /** Called by the PageLoader with a page's items; replace is true for the first page. */
    public void onPageData(List<T> data, int pageIndex, boolean replace) {
        List<M> models = data == null ? null : mParser.parse(data, pageIndex);
        if (replace) {
            mModels.clear();
        }
        if (models != null) {
            mModels.addAll(models);
        }
        notifyChanged();
    }

    public List<M> getModels() {
        return mModels;
    }

    public void updateModel(int pos, M model) {
        if (pos >= 0 && pos < mModels.size()) {
            mModels.set(pos, model);
            notifyChanged();
        }
    }

    /** Takes out the models the callback picks; true if any went. */
    public boolean applyDiff(UpdateUtils.DiffCallback<M> diffCallback) {
        boolean removed = false;
        int pos = 0;
        for (Iterator<M> it = mModels.iterator(); it.hasNext(); pos++) {
            if (diffCallback.isChanged(pos, it.next())) {
                it.remove();
                removed = true;
            }
        }
        if (removed) {
            notifyChanged();
        }
        return removed;
    }

    /** Lets the view's pre-update callback see each model first, then applies the diff. */
    public void dispatchDiff(UpdateUtils.DiffCallback<M> diffCallback) {
        if (mPreUpdateCallback != null) {
            for (int i = 0; i < mModels.size(); i++) {
                mPreUpdateCallback.isChanged(i, mModels.get(i));
            }
        }
        applyDiff(diffCallback);
    }

    public void setUpdateCallbacks(UpdateUtils.DiffCallback<M> preUpdateCallback,
                                   UpdateUtils.UpdateCallback<M> updateCallback) {
        mPreUpdateCallback = preUpdateCallback;
        mUpdateCallback = updateCallback;
    }

    private void notifyChanged() {
        if (mCallback != null) {
            mCallback.onPageStoreChanged(this, mModels);
            mCallback.onModelsChanged(mModels);
        }
        if (mUpdateCallback != null) {
            mUpdateCallback.onUpdated(mModels);
        }
    }
}
