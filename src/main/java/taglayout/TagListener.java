/*
 * What a shop card's tag row (TagContainer) tells its card: a tap, with the fold state after it
 * (performClick when the tap counts as the card's own, the tags fitting one line), and the tags it
 * showed.
 */
package taglayout;

import com.didi.soda.home.topgun.binder.model.CollapsibleTagInfo;

public interface TagListener {

    void onTagClick(String isChevronFold, boolean performClick);

    void onTagContainerSw(CollapsibleTagInfo collapsibleTagInfo);
}
