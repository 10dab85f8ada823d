/*
 * Lists ZoneCode zones, each with a coloured strip, an "index - name" label and optional neglected
 * and fault notes. Doorbell zones get a fixed strip colour. Other zones are coloured from their
 * arm flags when the device type is SK236G Plus, and otherwise from the last decimal digit of
 * their index. Every in-range bind hides both notes and shows the strip before revealing only what
 * the entry needs. The toggle image of row 0 is passed to an optional OnMoreClickListener.
 */
package com.veldetra.shikesweet.adapter_sk9120;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.dev.ZoneCode;
import com.veldetra.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 无线 防区设置
 */
public class WirelessCodeSetAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list, which must not be null since getCount
     * reads it directly.
     */
    private List<ZoneCode> zoneCodeVos = new ArrayList<ZoneCode>();
    private OnMoreClickListener mOnMoreClickListener;
    /**
     * Set once in the constructor and consulted only for the strip colour of non-doorbell zones.
     */
    private String deviceType;

    public WirelessCodeSetAdapter(List<ZoneCode> zoneCodeVos, String deviceType) {
        this.deviceType=deviceType;
        this.zoneCodeVos = zoneCodeVos;
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        mOnMoreClickListener = onMoreClickListener;
    }

    /**
     * Implemented by the host screen; onShowTips gets the toggle ImageView of the first row.
     */
    public interface OnMoreClickListener {
        void onShowTips(ImageView expandable_toggle_button);
    }

    @Override
    public int getCount() {
        return zoneCodeVos.size();
    }

    @Override
    public Object getItem(int position) {
        return zoneCodeVos.get(position);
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_code_zone_list_wireless,
                    null);
            holder.rl_item = convertView.findViewById(R.id.rl_item);
            holder.line = convertView.findViewById(R.id.line);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_des = convertView.findViewById(R.id.tv_des);
            holder.tv_fault = convertView.findViewById(R.id.tv_fault);
            holder.expandable_toggle_button = convertView.findViewById(R.id.expandable_toggle_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A stale position past the end, e.g. 6 on a list of 6, clears the name and asks for a
        // refresh; the rest of the recycled row is left as it was.
        if (zoneCodeVos.size() - 1 < position) {
            notifyDataSetChanged();
            holder.tv_name.setText("");
        } else {
            final ZoneCode data = zoneCodeVos.get(position);
            // These resets give each rebind a known start, so flags from a previous zone in this
            // recycled row do not linger.
            holder.tv_des.setVisibility(View.GONE);
            holder.tv_fault.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
            if (data.isDoorbellZone()) { // 门铃
                holder.line.setBackgroundColor(Color.parseColor("#cb83cf"));
            } else {
                // This is an exact, case-sensitive match; null or any other type uses the
                // zone-index rule. The flags are checked in the order all, half, then 24-hour. If
                // none is set the background is reset to the layout's gray.
                if("SK236G Plus".equals(deviceType)){
                    if(data.isAllArm()){
                        holder.line.setBackgroundColor(Color.parseColor("#58b4ee"));
                    }else if(data.isHalfArm()){
                        holder.line.setBackgroundColor(Color.parseColor("#fdba38"));
                    }else if(data.isTwentyFourHourArm()){
                        holder.line.setBackgroundColor(Color.parseColor("#53d088"));
                    }else {
                        holder.line.setBackgroundResource(R.color.gray2);
                    }
                }else {
                    // The colour comes from the index modulo 10. Zone 12 gives 2 and the first
                    // colour, zone 7 gives the second, and zones 18 and 30 give 8 and 0 and the
                    // third. A negative index gives a negative remainder that no branch accepts,
                    // leaving the previous background in place.
                    int i = data.getZoneIndex() % 10;
                    if (i >= 1 && i <= 4) {
                        holder.line.setBackgroundColor(Color.parseColor("#58b4ee"));
                    } else if (i >= 5 && i <= 7) {
                        holder.line.setBackgroundColor(Color.parseColor("#fdba38"));
                    } else if (i == 0 || i >= 8) {
                        holder.line.setBackgroundColor(Color.parseColor("#53d088"));
                    }
                }
            }

            // Concatenation turns a null zone name into "null", e.g. "4 - null" for zone 4.
            holder.tv_name.setText(data.getZoneIndex() + " - " + data.getZoneName());
            // A neglected note appears only for non-doorbell zones; otherwise tv_des stays hidden
            // from the reset above.
            if (!data.isDoorbellZone()) {
                if (data.isNeglected()) {
                    holder.tv_des.setVisibility(View.VISIBLE);
                    holder.tv_des.setText(GlobalUtil.getString(parent.getContext(), R.string.zone_neglected_text));
                }
            } else {
                holder.tv_des.setVisibility(View.GONE);
                holder.tv_des.setText("");
            }

            // This check runs for every zone, doorbells included.
            if (data.isFault()) {
                holder.tv_fault.setVisibility(View.VISIBLE);
                holder.tv_fault.setText(GlobalUtil.getString(parent.getContext(), R.string.zone_fault_text));
            } else {
                holder.tv_fault.setVisibility(View.GONE);
                holder.tv_fault.setText("");
            }
            // The listener is called on every bind of row 0, which can happen repeatedly while the
            // list scrolls.
            if (position == 0 && mOnMoreClickListener != null) {
                mOnMoreClickListener.onShowTips(holder.expandable_toggle_button);
            }


        }
        return convertView;
    }

    /**
     * Caches a row's child views after the first lookup; one instance is stored in each inflated
     * row's tag.
     */
    static class ViewHolder {
        RelativeLayout rl_item;
        ImageView expandable_toggle_button;
        TextView tv_name;
        TextView tv_des;
        TextView tv_fault;
        View line;
    }
}
