/*
 * Fetches the page a PageLoader asks for and hands the answer back through
 * PageLoader.onPageLoaded.
 */
package com.didi.soda.datasource.page;

import android.os.Bundle;

public interface PageRequestHandler {

    void onRequestPage(int loadActionType, Object params, Bundle bundle);
}
