/*
 * Builds each hot-city cell in code as a centred TextView with a white fill and a thin grey frame,
 * creating it once per view and reusing it on scroll. Only the text changes per position. getItem
 * returns the same string that is shown, so a click handler can take the city name straight from
 * the adapter.
 */
package com.veldetra.shikesweet.adapter_managed;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldetra.shikesweet.R;
import com.veldetra.utils.GlobalUtil;

import java.util.List;

/**
 * The hot-city grid of the city picker: one framed city name per cell; getItem gives the name.
 */
public class HotCityGridAdapter extends BaseAdapter {
    private final List<String> cities;

    /**
     * The list is kept by reference, not copied.
     */
    public HotCityGridAdapter(List<String> cities) {
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            float d = parent.getResources().getDisplayMetrics().density;
            cell = new TextView(parent.getContext());
            // Cells are 40 dp tall and span the column width; at density 2.0 that is 80 pixels.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * d)));
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(15);
            cell.setTextColor(GlobalUtil.getColor(parent.getContext(), R.color.gray_black7));
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(0xffffffff);
            // The frame is at least 1 pixel wide: the stroke is 1 pixel at density 0.75 or 1.5 and
            // 2 pixels at 2.0, because the product is cut to an int.
            frame.setStroke((int) Math.max(1, d), GlobalUtil.getColor(parent.getContext(), R.color.gray_white6));
            // Each new cell gets its own drawable, so cells share no frame state.
            cell.setBackgroundDrawable(frame);
        }
        cell.setText(cities.get(position));
        return cell;
    }
}
