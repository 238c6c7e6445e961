/*
 * Page reached by the route "myCollectionsPage". It inflates its layout, keeps the container, and
 * hosts a CollectionFeedComponent in it. The component is also kept in a field so that results
 * coming back to this page can be passed on to it.
 */
package com.didi.soda.customer.pages.collection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.didi.soda.customer.base.pages.AbstractCustomerPage;
import com.didi.soda.customer.component.collection.CollectionFeedComponent;

import com.didi.soda.router.Route;

import databinding.CollectionPageBinding;

@Route("myCollectionsPage")
public class CollectionPage extends AbstractCustomerPage {
    public FrameLayout container;
    public CollectionFeedComponent feedComponent;

    @NonNull
    @Override
    public View onInflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        CollectionPageBinding binding = CollectionPageBinding.inflate(inflater, container, false);
        this.container = binding.container;
        return binding.getRoot();
    }

    @Override
    public void onPageResult(Bundle data) {
        // feedComponent is only set in setupComponents. A result that arrives before then is
        // dropped instead of throwing.
        if (feedComponent != null) {
            feedComponent.onPageResult(data);
        }
    }

    @Override
    public void setupComponents(View contentView) {
        super.setupComponents(contentView);
        // Built with the container captured in onInflateView, so inflation must come first.
        feedComponent = new CollectionFeedComponent(container);
        addComponent(feedComponent);
    }

}
