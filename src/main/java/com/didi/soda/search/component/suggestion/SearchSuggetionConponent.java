/*
 * Assembles a search-suggestion component from a presenter, a view, a store and an initial state,
 * each returned by one of RxduxComponent's creation hooks. The presenter, view and state come from
 * protected new* factories, so a subclass can swap in its own SuggestionPresenter, view or
 * SearchSuggestionState subtype. The store is always a SuggestionStore.
 */
package com.didi.soda.search.component.suggestion;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.mvp.IPresenter;
import com.didi.app.nova.skeleton.mvp.IView;
import com.didi.soda.customer.base.rxdux.RxduxComponent;
import com.didi.soda.jadux.Store;

public class SearchSuggetionConponent extends RxduxComponent {

    public SearchSuggetionConponent(@NonNull ViewGroup parentView) {
        super(parentView);
    }

    @Override
    protected IPresenter onCreatePresenter() {
        return newSuggestionPresenter();
    }

    protected SuggestionPresenter newSuggestionPresenter() {
        return new SuggestionPresenter();
    }

    @Override
    protected IView onCreateView() {
        return newSuggestionView();
    }

    protected Contract.AbsSearchSuggestionView newSuggestionView() {
        return new AbSearchSuggestionView();
    }

    @Override
    protected Store<SearchSuggestionState> onCreateStore() {
        return new SuggestionStore();
    }

    @Override
    protected Object onCreateState() {
        return newSuggestionState();
    }

    /**
     * onCreateState is typed Object, but it returns this SearchSuggestionState, which matches the
     * store's type parameter.
     */
    protected  SearchSuggestionState newSuggestionState() {
        return new SearchSuggestionState();
    }
}
