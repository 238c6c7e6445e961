/*
 * What a shop card's collapsible tag row showed, for tracking: the tags' texts, whether the row
 * first came up folded and whether it is folded now ("1" folded, "0" open).
 */
package com.didi.soda.home.topgun.binder.model;

import java.util.List;

public class CollapsibleTagInfo {

    private final List<String> mTags;
    private final String mInitialFold;
    private String mChevronFold;

    public CollapsibleTagInfo(List<String> tags, String initialFold) {
        mTags = tags;
        mInitialFold = initialFold;
        mChevronFold = initialFold;
    }

    public List<String> getTags() {
        return mTags;
    }

    public String getInitialFold() {
        return mInitialFold;
    }

    public String getChevronFold() {
        return mChevronFold;
    }

    public void setChevronFold(String fold) {
        mChevronFold = fold;
    }

    public void updateChevronFold(String fold) {
        setChevronFold(fold);
    }
}
