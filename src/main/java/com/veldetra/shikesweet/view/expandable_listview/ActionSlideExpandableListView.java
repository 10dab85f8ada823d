package com.veldetra.shikesweet.view.expandable_listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.veldetra.shikesweet.R;

/**
 * A ListView whose rows slide open: tapping a row's expandable_toggle_button shows or hides the
 * row's expandable container (both ids from the row layout). One row is open at a time.
 * setItemActionListener reports clicks on the given views inside rows.
 */
public class ActionSlideExpandableListView extends ListView {
    private OnActionClickListener actionListener;
    private int[] actionIds;
    /** Adapter position of the open row, -1 when all rows are closed. */
    private int openPosition = -1;
    /** The open row's expandable container while it is on screen. */
    private View openView;

    public ActionSlideExpandableListView(Context context) {
        super(context);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = -1;
        openView = null;
        super.setAdapter(adapter == null ? null : new SlideAdapter(adapter));
    }

    /** Binds clicks on the views with these ids inside each row to the listener. */
    public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
        this.actionListener = listener;
        this.actionIds = buttonIds;
    }

    /** Closes the open row, if any. */
    public void collapse() {
        if (openView != null) {
            openView.setVisibility(GONE);
        }
        openView = null;
        openPosition = -1;
    }

    /** Closes the open row at once; ms is the closing time asked for. */
    public void collapse(int ms) {
        collapse();
    }

    /** Closes the open row at once, then tells the callback (also when no row was open). */
    public void collapse(int ms, OnItemCloseCompleteImpl callback) {
        collapse();
        if (callback != null) {
            callback.itemCloseComplete();
        }
    }

    private void toggle(int position, View target) {
        if (openPosition == position) {
            collapse();
            return;
        }
        collapse();
        openPosition = position;
        openView = target;
        target.setVisibility(VISIBLE);
    }

    private void bindRow(final View row, final int position) {
        final View target = row.findViewById(R.id.expandable);
        if (target != null) {
            target.setVisibility(position == openPosition ? VISIBLE : GONE);
            if (position == openPosition) {
                openView = target;
            } else if (openView == target) {
                // The open row's view was reused for another position.
                openView = null;
            }
            View toggle = row.findViewById(R.id.expandable_toggle_button);
            if (toggle != null) {
                toggle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggle(position, target);
                    }
                });
            }
        }
        if (actionIds != null) {
            for (int id : actionIds) {
                View button = row.findViewById(id);
                if (button != null) {
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener.onClick(row, v, position);
                            }
                        }
                    });
                }
            }
        }
    }

    /** Told of a click on one of the action views of a row. */
    public interface OnActionClickListener {
        void onClick(View itemView, View clickedView, int position);
    }

    /** Passes everything to the given adapter and binds the toggle and action views of each row. */
    private class SlideAdapter implements WrapperListAdapter {
        private final ListAdapter wrapped;

        SlideAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return wrapped;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = wrapped.getView(position, convertView, parent);
            if (row != null) {
                bindRow(row, position);
            }
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return wrapped.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return wrapped.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            wrapped.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            wrapped.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            return wrapped.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return wrapped.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return wrapped.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return wrapped.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return wrapped.isEmpty();
        }
    }
}
