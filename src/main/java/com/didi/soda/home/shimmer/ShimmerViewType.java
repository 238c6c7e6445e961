package com.didi.soda.home.shimmer;

/**
 * Which skeleton a ShimmerRecyclerView shows: HOME_FILTER is the shop rows the home feed shows
 * while it loads again for a new filter.
 */
public enum ShimmerViewType {
    HOME_FILTER
}
