package com.veldetra.shikesweet.view.wheel.adapter;

import android.content.Context;

import java.util.List;

/**
 * The items of a wheel picker (WheelViewCity): one text per row.
 */
public class TimeWheelAdapter {
    private final List<String> items;

    /** The list is kept by reference. */
    public TimeWheelAdapter(Context context, List<String> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public String getItemText(int index) {
        return index >= 0 && index < getItemsCount() ? items.get(index) : null;
    }
}
