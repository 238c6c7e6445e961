/*
 * Finds, under a page's root, the entrance a pop-up shrinks into when it closes: the view that
 * the page tagged "pop_dialog_entrance", or none.
 */
package viewfinder;

import android.view.View;

public final class PopDialogEntranceFinder {

    public static final String ENTRANCE_TAG = "pop_dialog_entrance";

    private PopDialogEntranceFinder() {
    }

    public static View findEntranceView(View root) {
        return root.findViewWithTag(ENTRANCE_TAG);
    }
}
