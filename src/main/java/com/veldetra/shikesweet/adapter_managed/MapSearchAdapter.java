/*
 * Lists the map search's input tips in rows inflated from item_poi_list, each showing a tip's name
 * over its district. Rows are reused through a ViewHolder kept in the tag. Every bind hides the
 * layout's second divider and sets both texts after passing them through
 * GlobalUtil.getValidString. The tips list is read by reference, so the owner updates it and then
 * notifies the view.
 */
package com.veldetra.shikesweet.adapter_managed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.veldetra.shikesweet.R;
import com.veldetra.utils.GlobalUtil;

import java.util.List;

/**
 * The map search's input tips: the place name over its district (the POI list's row).
 */
public class MapSearchAdapter extends BaseAdapter {
    private final List<Tip> tips;

    /** The list is kept by reference. */
    public MapSearchAdapter(List<Tip> tips) {
        this.tips = tips;
    }

    @Override
    public int getCount() {
        return tips.size();
    }

    @Override
    public Object getItem(int position) {
        return tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when tips are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poi_list, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            holder.line2 = convertView.findViewById(R.id.line2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // line2 is hidden on every bind, not only when the row is created.
        holder.line2.setVisibility(View.GONE);
        // Tip comes from the AMap search library, and its name and district are only read here.
        Tip tip = tips.get(position);
        holder.tv_title.setText(GlobalUtil.getValidString(tip.getName(), false));
        holder.tv_description.setText(GlobalUtil.getValidString(tip.getDistrict(), false));
        return convertView;
    }

    private static class ViewHolder {
        private TextView tv_title, tv_description;
        private View line2;
    }
}
