/*
 * The child page stacks that one page runs inside its own views, each kept under a tag. They
 * follow the page: started, resumed and stopped with it, destroyed when it is.
 */
package com.didi.app.nova.skeleton.conductor;

import android.view.ViewGroup;


import com.didi.app.nova.skeleton.Page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One Controller per page, holding that page's child stacks by tag. The map is a LinkedHashMap, so
 * state changes and destruction reach the child routers in the order their tags were first
 * created.
 */
public class Controller {

    private final Page page;
    private final Map<String, Router> childRouters = new LinkedHashMap<>();

    public Controller(Page page) {
        this.page = page;
    }

    public Page getPage() {
        return page;
    }

    /**
     * Returns the router already kept under tag and moves its pages out of any other container it
     * used. A new child is made only when createIfNeeded is set and the page is already on a
     * stack, because it needs that stack's activity; otherwise the result is null.
     */
    public Router getChildRouter(ViewGroup container, String tag, boolean createIfNeeded) {
        Router router = childRouters.get(tag);
        if (router == null) {
            if (!createIfNeeded || page.getRouter() == null) {
                return null;
            }
            router = new Router(page.getRouter().getActivity(), container, page);
            childRouters.put(tag, router);
        } else {
            router.setContainer(container);
        }
        return router;
    }

    /**
     * Matches by identity and destroys the router only if some tag holds it. A router not kept
     * here is left untouched.
     */
    public void removeChildRouter(Router childRouter) {
        for (Map.Entry<String, Router> entry : new ArrayList<>(childRouters.entrySet())) {
            if (entry.getValue() == childRouter) {
                childRouters.remove(entry.getKey());
                childRouter.destroy();
            }
        }
    }

    /**
     * Router clamps the page state to 1..3 and ignores it once destroyed.
     */
    public void onHostStateChanged(int pageState) {
        for (Router router : new ArrayList<>(childRouters.values())) {
            router.onHostStateChanged(pageState);
        }
    }

    /**
     * Page.performDestroy calls this after stopping, before its components are destroyed.
     */
    public void destroyChildRouters() {
        for (Router router : new ArrayList<>(childRouters.values())) {
            router.destroy();
        }
        childRouters.clear();
    }

}
