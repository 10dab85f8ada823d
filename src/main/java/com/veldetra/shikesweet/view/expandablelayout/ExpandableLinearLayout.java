package com.veldetra.shikesweet.view.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose children can be folded away: collapsed hides them (the layout shrinks to
 * its padding), expanded shows them again as they were. It starts expanded.
 */
public class ExpandableLinearLayout extends LinearLayout {
    private boolean expanded = true;
    private int[] savedVisibility = new int[0];

    public ExpandableLinearLayout(Context context) {
        super(context);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        if (expanded) {
            return;
        }
        expanded = true;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i < savedVisibility.length ? savedVisibility[i] : VISIBLE);
        }
    }

    public void collapse() {
        if (!expanded) {
            return;
        }
        expanded = false;
        savedVisibility = new int[getChildCount()];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            savedVisibility[i] = child.getVisibility();
            child.setVisibility(GONE);
        }
    }
}
