/*
 * The paging state of a request: the page to load next and whether the last page has come.
 */
package com.didi.soda.datasource.page;

public abstract class PageParam {

    public abstract boolean isLoadFinished();

    public abstract void setLoadFinished(boolean finished);

    public abstract int getPageIndex();

    public abstract void setPageIndex(int pageIndex);

    /** Back to the first page, not finished. */
    public void reset() {
        setPageIndex(0);
        setLoadFinished(false);
    }
}
