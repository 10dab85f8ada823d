package com.veldetra.shikesweet.view.expandable_listview;

/**
 * Told by ActionSlideExpandableListView.collapse once the open row has closed.
 */
public interface OnItemCloseCompleteImpl {
    void itemCloseComplete();
}
