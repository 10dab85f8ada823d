package com.veldetra.util.load_more.mugen.attachers;

import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

import com.veldetra.util.load_more.mugen.MugenCallbacks;

/**
 * The attacher for ListView and GridView: it becomes the list's scroll listener.
 * onLoadMore is asked once each time the list reaches its end (again only after the item count
 * changed or the list left the end), never while loading or after everything is loaded, and not
 * for a list without items of its own (headers and footers do not count).
 */
public class AbsListViewAttacher extends BaseAttacher<AbsListView, AbsListView.OnScrollListener>
        implements AbsListView.OnScrollListener {
    private boolean armed = true;
    private int lastTotal = -1;

    public AbsListViewAttacher(AbsListView view, MugenCallbacks callbacks) {
        super(view, callbacks);
    }

    @Override
    public AbsListViewAttacher start() {
        view.setOnScrollListener(this);
        return this;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount != lastTotal) {
            lastTotal = totalItemCount;
            armed = true;
        }
        boolean atEnd = visibleItemCount > 0 && ownItemCount(view) > 0
                && firstVisibleItem + visibleItemCount - 1 >= totalItemCount - Math.max(1, loadMoreOffset);
        if (!atEnd) {
            armed = true;
            return;
        }
        if (armed && loadMoreEnabled && !callbacks.isLoading() && !callbacks.hasLoadedAllItems()) {
            armed = false;
            callbacks.onLoadMore();
        }
    }

    /** The adapter's items, headers and footers left out. */
    private static int ownItemCount(AbsListView view) {
        Adapter adapter = view.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? 0 : adapter.getCount();
    }
}
