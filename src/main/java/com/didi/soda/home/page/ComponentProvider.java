/*
 * Makes the components of the main page's content area and passes page results on to them: the
 * home tab's feed.
 */
package com.didi.soda.home.page;

import android.os.Bundle;
import android.view.ViewGroup;

import com.didi.app.nova.skeleton.Component;
import com.didi.soda.home.topgun.component.feed.HomeFeedComponent;

import java.util.ArrayList;
import java.util.List;

public class ComponentProvider {

    private final List<Component> mComponents = new ArrayList<>();

    public List<Component> getComponents(ViewGroup container) {
        mComponents.clear();
        mComponents.add(new HomeFeedComponent(container));
        return new ArrayList<>(mComponents);
    }

    public void handlePageResult(Bundle bundle) {
        for (Component component : mComponents) {
            component.onPageResult(bundle);
        }
    }
}
