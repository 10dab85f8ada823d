/*
 * Keeps its items in insertion order and turns each one into a single TextView row. add appends an
 * item and tells attached list views to refresh. getView reuses a recycled TextView or makes a new
 * one, then styles it completely for the given position.
 */
package com.veldetra.shikesweet.view.materialdialoglibrary2.simplelist;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of MaterialSimpleListItems for a MaterialDialog: each row shows its icon and text.
 */
public class MaterialSimpleListAdapter extends BaseAdapter {
    private final Context context;
    private final List<MaterialSimpleListItem> items = new ArrayList<>();

    public MaterialSimpleListAdapter(Context context) {
        this.context = context;
    }

    public void add(MaterialSimpleListItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MaterialSimpleListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float d = context.getResources().getDisplayMetrics().density;
        // Any recycled row that is not a TextView is ignored. Every property is set again below,
        // so nothing from the row's previous item carries over.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        MaterialSimpleListItem item = items.get(position);
        row.setText(item.getContent());
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The colour is packed ARGB: alpha 0xDE over black, about 87 percent opaque text.
        row.setTextColor(0xDE000000);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight((int) (56 * d));
        row.setPadding((int) (24 * d), 0, (int) (24 * d), 0);
        row.setCompoundDrawablePadding((int) (16 * d));
        if (item.getIcon() != null) {
            // setCompoundDrawables draws with the bounds the drawable already has, so they are set
            // here to 40 dp square, which is 120 pixels at density 3.
            int size = (int) (40 * d);
            item.getIcon().setBounds(0, 0, size, size);
        }
        // Passing a null icon clears a left drawable kept from a recycled row.
        row.setCompoundDrawables(item.getIcon(), null, null, null);
        return row;
    }
}
