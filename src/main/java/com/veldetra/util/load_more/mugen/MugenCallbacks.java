package com.veldetra.util.load_more.mugen;

/**
 * What a list attached with Mugen is asked when it scrolls near its end.
 */
public interface MugenCallbacks {
    /** Load the next page. */
    void onLoadMore();

    /** True while a page is being loaded; no further load is asked for then. */
    boolean isLoading();

    /** True once there is nothing more to load. */
    boolean hasLoadedAllItems();
}
