/*
 * Supplies grid cells for a list of MenuMode entries, each showing an icon, a title and an
 * optional badge text. The GridView passed in is used only to read its column count, which decides
 * whether a cell draws its divider. Cells are inflated from item_menu_grid once and then reused
 * through a ViewHolder kept in the view tag, so getView sets every visible property on each bind.
 */
package com.veldetra.shikesweet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.model.MenuMode;
import com.veldetra.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

    /**
     * Read only for getNumColumns during binding.
     */
    private GridView mGridView;
    private List<MenuMode> gridMenus = new ArrayList<>();

    public MenuAdapter(List<MenuMode> gridMenus, GridView mGridView) {
        this.gridMenus = gridMenus;
        this.mGridView = mGridView;
    }

    @Override
    public int getCount() {
        return gridMenus.size();
    }

    @Override
    public Object getItem(int position) {
        return gridMenus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_grid, null);

            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_new = (TextView) convertView.findViewById(R.id.tv_new);
            holder.line = convertView.findViewById(R.id.line);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MenuMode data = gridMenus.get(position);

        // Cells that start a grid row hide their divider. With 3 columns, positions 0, 3 and 6
        // leave remainder 0 and hide it, while 1, 2, 4 and 5 show it.
        if(position % mGridView.getNumColumns() == 0){
            holder.line.setVisibility(View.GONE);
        }else {
            holder.line.setVisibility(View.VISIBLE);
        }

        if (data.getName() != null)
            holder.tv_title.setText(data.getName());
        else
            holder.tv_title.setText("");

        // The badge text is set for every cell, even a hidden one, and isShowRedDot alone decides
        // whether the badge is visible.
        holder.tv_new.setText(data.getDotMsg());

        if (data.isShowRedDot())
            holder.tv_new.setVisibility(View.VISIBLE);
        else
            holder.tv_new.setVisibility(View.GONE);

        holder.iv_icon.setImageResource(data.getIcon());
        // An iconColor of -1 means no tint was chosen, so the icon gets md_grey_500. Any other
        // value is passed to GlobalUtil.getColor as a colour resource. A filter is set in both
        // cases, so a reused cell never keeps the previous tint.
        if (data.getIconColor() != -1)
            holder.iv_icon.setColorFilter(GlobalUtil.getColor(parent.getContext(),data.getIconColor()));
        else
            holder.iv_icon.setColorFilter(GlobalUtil.getColor(parent.getContext(),R.color.md_grey_500));

        return convertView;
    }

    private static class ViewHolder {
        private ImageView iv_icon;
        private TextView tv_title, tv_new;
        private View line;
    }

}
