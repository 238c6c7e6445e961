/*
 * Marks a page view whose data its presenter asks for as the page is created, before the view
 * first shows (the SKU page's item); the performance tracking counts such pages apart.
 */
package com.didi.soda.customer.foundation.tracker.performance;

public interface PreFetchTask {
}
