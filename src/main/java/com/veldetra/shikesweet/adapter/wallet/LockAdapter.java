package com.veldetra.shikesweet.adapter.wallet;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * A small 3x3 preview of a gesture key: the dots the key passes through are filled. The key is
 * the dot indexes in order, one digit each ('0' to '8', row by row), as GestureLockView gives it.
 */
public class LockAdapter extends BaseAdapter {
    private static final int ON = 0xff3f9ae0;
    private static final int OFF = 0xffdddddd;
    private String key = "";

    public void setKey(String key) {
        this.key = key == null ? "" : key;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 9;
    }

    @Override
    public Object getItem(int position) {
        return key.indexOf((char) ('0' + position)) >= 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View dot = convertView;
        float d = parent.getResources().getDisplayMetrics().density;
        if (dot == null) {
            dot = new View(parent.getContext());
            dot.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (20 * d)));
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor((Boolean) getItem(position) ? ON : OFF);
        int inset = (int) (4 * d);
        dot.setBackgroundDrawable(new InsetDrawable(circle, inset));
        return dot;
    }
}
