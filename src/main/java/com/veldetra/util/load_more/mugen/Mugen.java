package com.veldetra.util.load_more.mugen;

import android.widget.AbsListView;

import com.veldetra.util.load_more.mugen.attachers.AbsListViewAttacher;

/**
 * "Load more" for lists: Mugen.with(list, callbacks).start() makes the list call
 * callbacks.onLoadMore when it is scrolled near its end.
 */
public final class Mugen {

    private Mugen() {
    }

    public static AbsListViewAttacher with(AbsListView listView, MugenCallbacks callbacks) {
        return new AbsListViewAttacher(listView, callbacks);
    }
}
