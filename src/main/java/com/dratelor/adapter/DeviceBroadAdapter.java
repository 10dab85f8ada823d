/*
 * Feeds a list view with one row per discovered camera, building each row in code as a vertical
 * LinearLayout holding two TextViews rather than inflating a layout. getView builds the row and
 * its holder only when no recycled view is given, and rebinds both texts on every call. The other
 * overrides read the shared list by position. Since the list is held by reference, the owner
 * changes it and then notifies the adapter.
 */
package com.dratelor.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelor.bean.DeviceBroadModel;
import com.veldetra.shikesweet.R;
import com.veldetra.utils.GlobalUtil;

import java.util.ArrayList;

/**
 * The cameras found on the LAN: the device number (group id and serial) over its address.
 */
public class DeviceBroadAdapter extends BaseAdapter {
    private final ArrayList<DeviceBroadModel> devices;

    /** The list is kept by reference. */
    public DeviceBroadAdapter(ArrayList<DeviceBroadModel> devices) {
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Padding is given in dp and scaled by the screen density: at density 2.0, 16 and 10
            // become 32 and 20 pixels.
            float d = parent.getResources().getDisplayMetrics().density;
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding((int) (16 * d), (int) (10 * d), (int) (16 * d), (int) (10 * d));
            holder = new ViewHolder();
            holder.tv_id = new TextView(parent.getContext());
            holder.tv_id.setTextSize(16);
            holder.tv_id.setTextColor(GlobalUtil.getColor(parent.getContext(), R.color.gray_black7));
            holder.tv_ip = new TextView(parent.getContext());
            holder.tv_ip.setTextSize(14);
            holder.tv_ip.setTextColor(GlobalUtil.getColor(parent.getContext(), R.color.gray_black5));
            row.addView(holder.tv_id);
            row.addView(holder.tv_ip);
            // The holder rides on the row's tag so that a recycled row skips building and the else
            // branch can reach its TextViews.
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceBroadModel data = devices.get(position);
        // The serial is appended right after the group id text, with no separator between them.
        holder.tv_id.setText(GlobalUtil.getValidString(data.groupId, false) + data.sn);
        // The port follows the address after a colon; a port of 0 still prints as ":0".
        holder.tv_ip.setText(GlobalUtil.getValidString(data.ip, false) + ":" + data.port);
        return convertView;
    }

    private static class ViewHolder {
        private TextView tv_id, tv_ip;
    }
}
