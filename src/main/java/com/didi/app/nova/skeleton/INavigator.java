/*
 * Moves between pages: a page pushed for a result, or finished with a result Bundle, hands that
 * Bundle to the onPageResult of the page that pushed it.
 */
package com.didi.app.nova.skeleton;

import android.os.Bundle;

public interface INavigator {

    void push(Page page);

    void pushForResult(Page page);

    void finish();

    void finish(Bundle resultData);

    void popToRoot();
}
