/*
 * Binds a caller-supplied list of managed devices to list rows, each showing a model icon, a
 * title, a status badge, a joined address and a formatted expiry time. getView inflates a row only
 * when no recycled view is given, and caches its child views in a ViewHolder stored as the view's
 * tag. It then fills those views from the item at the position. The adapter reads the caller's
 * list directly, so after the caller changes that list, notifyDataSetChanged must be called for
 * rows to match.
 */
package com.veldetra.shikesweet.adapter_managed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.managed.ManagedDeviceVo;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.QrDateUtil;

import java.util.ArrayList;

public class ManagedDeviceAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor argument, so the adapter reads the caller's list itself; a null
     * argument makes getCount throw NullPointerException.
     */
    private ArrayList<ManagedDeviceVo> deviceVos = new ArrayList<>();


    public ManagedDeviceAdapter(ArrayList<ManagedDeviceVo> deviceVos) {
        this.deviceVos = deviceVos;
    }

    @Override
    public int getCount() {
        return deviceVos.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id names a slot rather than a device and changes when
        // items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_managed_device_list, null);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
            holder.iv_time = (ImageView) convertView.findViewById(R.id.iv_time);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.line1 = convertView.findViewById(R.id.line1);
            holder.line2 = convertView.findViewById(R.id.line2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The list shrank since this row was requested; refresh instead of binding
        if (deviceVos.size() - 1 < position) {
            notifyDataSetChanged();
        } else {
            ManagedDeviceVo data = deviceVos.get(position);


            // Every row but the last shows line1, and the last shows line2; with three devices,
            // positions 0 and 1 get line1 and position 2 gets line2. Both views are set each time
            // because a recycled row may have been the last one before.
            if (position < deviceVos.size() - 1) {
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.GONE);
            } else {
                holder.line1.setVisibility(View.GONE);
                holder.line2.setVisibility(View.VISIBLE);
            }

            // Only type SK838 picks the sk8201 icon; any other type, or a null type, gets the
            // sk9120 icon.
            if (data.getDeviceType() != null) {
                if ("SK838".equals(data.getDeviceType())) {
                    holder.iv_icon.setImageResource(R.drawable.icon_sk8201_online);
                } else {
                    holder.iv_icon.setImageResource(R.drawable.icon_sk9120_online);
                }
            } else {
                holder.iv_icon.setImageResource(R.drawable.icon_sk9120_online);
            }


            holder.tv_title.setText(GlobalUtil.getValidString(data.getName(), data.getSn(),true,false));

            holder.iv_time.setColorFilter(GlobalUtil.getColor(parent.getContext(), R.color.gray_black7));
            // The expiry string is parsed as a double and truncated to long before formatting, so
            // "1500.9" becomes 1500. A null value shows an empty string, and a non-numeric one
            // throws NumberFormatException out of getView.
            holder.tv_time.setText(data.getExpiredTime() != null ? QrDateUtil.getStringByFormat((long) Double.parseDouble(data.getExpiredTime()), "yyyy-MM-dd HH:mm:ss") : "");

            // Parts are joined with no separator. Province, city, district and street are added
            // whenever non-null, even if empty, while the detailed address is skipped when it is
            // blank after trimming.
            StringBuilder sb = new StringBuilder();
            if (data.getProvince() != null) {
                sb.append(data.getProvince());
            }
            if (data.getCity() != null) {
                sb.append(data.getCity());
            }
            if (data.getDistrict() != null) {
                sb.append(data.getDistrict());
            }
            if (data.getStreet() != null) {
                sb.append(data.getStreet());
            }
            if (data.getAddress() != null && !data.getAddress().trim().isEmpty()) {
                sb.append(data.getAddress());
            }
            holder.tv_addr.setText(sb.toString());


            // Only statuses 0, 1 and 2 are mapped, to green, red and orange badges; each mapped
            // branch sets text and background together.
            if (data.getStatus() == 0) {
                holder.tv_status.setText("托管中");
                holder.tv_status.setBackgroundResource(R.drawable.bg_defence_state_green);

            }else{
                if(data.getStatus() == 1){
                    holder.tv_status.setText("已取消托管");
                    holder.tv_status.setBackgroundResource(R.drawable.bg_defence_state_red);


                }else if(data.getStatus() == 2){
                    holder.tv_status.setText("托管服务到期");
                    holder.tv_status.setBackgroundResource(R.drawable.bg_defence_state_orange);
                }

            }




        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_status;
        TextView tv_addr;
        ImageView iv_time;
        TextView tv_time;
        View line1, line2;
    }

}
