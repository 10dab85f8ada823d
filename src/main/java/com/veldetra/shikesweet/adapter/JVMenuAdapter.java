/*
 * Feeds a grid of camera menu entries, inflating each cell from item_menu_grid with an icon, a
 * title, a "new" badge and a divider. getView reuses cells through a ViewHolder kept in the view's
 * tag. On every bind it places the divider by the cell's column, hides the badge, sets the title
 * and icon, and tints the icon. The list is read by reference, so changes to it show once the grid
 * is notified.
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
import com.veldetra.shikesweet.model.JVMenuMode;
import com.veldetra.utils.GlobalUtil;

import java.util.List;

/**
 * Binds the camera menu entries (name, icon, icon colour) to grid cells, as MenuAdapter does for
 * the "mine" tab.
 */
public class JVMenuAdapter extends BaseAdapter {

    private final List<JVMenuMode> menus;

    /** The list is kept by reference. */
    public JVMenuAdapter(List<JVMenuMode> menus) {
        this.menus = menus;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout attributes of the XML root are not
            // applied to the cell.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_grid, null);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_new = (TextView) convertView.findViewById(R.id.tv_new);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JVMenuMode data = menus.get(position);

        // The divider is hidden in the first column.
        int columns = parent instanceof GridView ? Math.max(1, ((GridView) parent).getNumColumns()) : 1;
        // With 3 columns, positions 0, 3 and 6 hide the divider while 1, 2, 4 and 5 show it;
        // outside a GridView the count is 1, so every divider hides. Math.max keeps the count at 1
        // or more, since a zero would make the modulo throw.
        holder.line.setVisibility(position % columns == 0 ? View.GONE : View.VISIBLE);
        // The badge is hidden for every entry on every bind, including on recycled cells.
        holder.tv_new.setVisibility(View.GONE);
        holder.tv_title.setText(data.name != null ? data.name : "");
        // icon is a drawable resource id, and the tint below is drawn over it.
        holder.iv_icon.setImageResource(data.icon);
        // 0 (unset) or -1 means no colour of its own: md_grey_500, as in MenuAdapter.
        int color = data.iconColor != 0 && data.iconColor != -1 ? data.iconColor : R.color.md_grey_500;
        // iconColor holds a colour resource id, not a colour value, because it goes through
        // GlobalUtil.getColor the same way as R.color.md_grey_500.
        holder.iv_icon.setColorFilter(GlobalUtil.getColor(parent.getContext(), color));

        return convertView;
    }

    private static class ViewHolder {
        private ImageView iv_icon;
        private TextView tv_title, tv_new;
        private View line;
    }
}
