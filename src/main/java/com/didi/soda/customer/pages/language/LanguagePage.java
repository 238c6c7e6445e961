/*
 * Page reached by the route "languagePage". It inflates its layout through view binding and keeps
 * the container. setupComponents then adds a LanguageComponent into that container.
 */
package com.didi.soda.customer.pages.language;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.didi.soda.customer.base.pages.AbstractCustomerKotlinPage;
import com.didi.soda.customer.component.language.LanguageComponent;

import com.didi.soda.router.Route;

import databinding.LanguagePageBinding;

@Route("languagePage")
public class LanguagePage extends AbstractCustomerKotlinPage {

    public FrameLayout container;

    @NonNull
    @Override
    public View onInflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        LanguagePageBinding binding = LanguagePageBinding.inflate(inflater, container, false);
        // The component added later is built with this container. If setupComponents ran before
        // this, it would get null.
        this.container = binding.container;
        return binding.getRoot();
    }


    @Override
    public void setupComponents(View contentView) {
        super.setupComponents(contentView);
        addComponent(new LanguageComponent(container));
    }
}
