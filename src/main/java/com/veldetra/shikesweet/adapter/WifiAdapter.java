/*
 * Shows WifiScanResultVo entries as rows with a tinted icon, an SSID line and an info line. Rows
 * come from item_wifi_list and are reused through a ViewHolder tag. getView rebinds every field
 * from the entry at the requested position and draws line1 under each row except the last, which
 * gets line2. The constructor keeps the caller's list itself, so the caller changes that list and
 * then notifies the adapter.
 */
package com.veldetra.shikesweet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.model.WifiScanResultVo;
import com.veldetra.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

public class WifiAdapter extends BaseAdapter {

    /**
     * Replaced at construction by the caller's list; getCount, getItem and getView all read this
     * same object.
     */
    private List<WifiScanResultVo> wifiScanResultVos = new ArrayList<>();

    public WifiAdapter(List<WifiScanResultVo> wifiScanResultVos) {
        this.wifiScanResultVos = wifiScanResultVos;
    }

    @Override
    public int getCount() {
        return wifiScanResultVos.size();
    }

    @Override
    public Object getItem(int position) {
        return wifiScanResultVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifi_list, null);

            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_ssid = (TextView) convertView.findViewById(R.id.tv_ssid);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            holder.line1 = convertView.findViewById(R.id.line1);
            holder.line2 = convertView.findViewById(R.id.line2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If the list shrank after the count was read, the position may be past the end. For
        // example, size 2 and position 2 gives 1 < 2, so the row is returned unbound and a refresh
        // is requested.
        if (wifiScanResultVos.size() - 1 < position) {
            notifyDataSetChanged();
            return convertView;
        }

        WifiScanResultVo data = wifiScanResultVos.get(position);

        // For a list of 5, positions 0 to 3 show line1 and position 4 shows line2.
        if (position<wifiScanResultVos.size()-1) {
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.GONE);
        } else {
            holder.line1.setVisibility(View.GONE);
            holder.line2.setVisibility(View.VISIBLE);
        }
        holder.tv_ssid.setText(GlobalUtil.getValidString(data.getSsid(),false));
        holder.tv_info.setText(GlobalUtil.getValidString(data.getInfo(),false));
        // getImg is used directly as a drawable resource id. The theme_color filter is set on
        // every bind, so each icon gets the same tint whatever drawable it holds.
        holder.iv_icon.setImageResource(data.getImg());
        holder.iv_icon.setColorFilter(GlobalUtil.getColor(parent.getContext(), R.color.theme_color));

        return convertView;
    }

    static class ViewHolder {
        ImageView iv_icon;
        View line1,line2;
        TextView tv_ssid, tv_info;
    }

}
