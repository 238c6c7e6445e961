/*
 * Shows the page of a route that the soda Router resolved, on the page stack of the activity that
 * sets it: the page is built with the request's extras and the opening scope's page options, then
 * pushed by the opening page's navigator (for a result if asked), or on top of the stack when the
 * jump comes from outside a page. A route to the page at the bottom of the stack (the main page)
 * goes back to it instead of opening another.
 */
package com.didi.soda.customer.app;

import com.didi.app.nova.skeleton.Page;
import com.didi.app.nova.skeleton.PageInstrument;
import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.internal.page.PageFactory;
import com.didi.soda.router.Request;
import com.didi.soda.router.Router;

public class PageNavigator implements Router.Navigator {

    private final PageInstrument mInstrument;

    public PageNavigator(PageInstrument instrument) {
        mInstrument = instrument;
    }

    @Override
    public void navigate(Request request, Class<?> pageClass) {
        Page root = mInstrument.hasRootPage() ? mInstrument.getRootPage() : null;
        if (root != null && pageClass.isInstance(root)) {
            mInstrument.popToRoot();
            return;
        }
        ScopeContext scope = request.getScopeContext() instanceof ScopeContext ? (ScopeContext) request.getScopeContext() : null;
        Page page = PageFactory.newInstance(pageClass.asSubclass(Page.class), request.getExtras(), AppDependencies.pageOptions(scope));
        if (scope == null) {
            if (root == null) {
                mInstrument.setRootPage(page);
            } else {
                mInstrument.pushPage(page);
            }
        } else if (request.isForResult()) {
            scope.getNavigator().pushForResult(page);
        } else {
            scope.getNavigator().push(page);
        }
    }
}
