package com.veldetra.util.load_more.mugen.attachers;

import com.veldetra.util.load_more.mugen.MugenCallbacks;

/**
 * Watches a scrolling view V (through its scroll listener type L) and asks the callbacks to load
 * more when the view is scrolled to within loadMoreOffset items of its end.
 */
public abstract class BaseAttacher<V, L> {
    protected final V view;
    protected final MugenCallbacks callbacks;
    protected boolean loadMoreEnabled = true;
    protected int loadMoreOffset;

    protected BaseAttacher(V view, MugenCallbacks callbacks) {
        this.view = view;
        this.callbacks = callbacks;
    }

    /** Starts watching the view; returns this attacher. */
    public abstract BaseAttacher<V, L> start();

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /** How many items before the end loading starts; 1 = when the last item comes into view. */
    public void setLoadMoreOffset(int loadMoreOffset) {
        this.loadMoreOffset = loadMoreOffset;
    }
}
