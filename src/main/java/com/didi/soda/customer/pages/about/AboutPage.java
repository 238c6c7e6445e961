/*
 * Page reached by the route "aboutPage". It inflates its layout through view binding, keeps the
 * binding's container, and then puts an AboutComponent into that container.
 */
package com.didi.soda.customer.pages.about;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.didi.soda.customer.base.pages.AbstractCustomerKotlinPage;
import com.didi.soda.customer.component.about.AboutComponent;

import com.didi.soda.router.Route;

import databinding.AboutPageBinding;

@Route("aboutPage")
public class AboutPage extends AbstractCustomerKotlinPage {
    public FrameLayout container;

    @NonNull
    @Override
    public View onInflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // Not attached to the parent here; the returned root view is handed back to the caller.
        AboutPageBinding binding = AboutPageBinding.inflate(inflater, container, false);
        this.container = binding.container;
        return binding.getRoot();
    }


    @Override
    public void setupComponents(View contentView) {
        super.setupComponents(contentView);
        addComponent(new AboutComponent(container));
    }
}
