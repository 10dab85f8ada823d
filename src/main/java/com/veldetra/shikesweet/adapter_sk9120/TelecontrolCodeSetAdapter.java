package com.veldetra.shikesweet.adapter_sk9120;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.dev.ZoneCode;

import java.util.List;

/**
 * 遥控 防区设置: the remote-control codes of a host, as WirelessCodeSetAdapter shows the wireless
 * ones. Rows use the wireless row layout; remote controls have no zone settings, so its ll_set
 * action is hidden and only ll_edit and ll_delete remain.
 */
public class TelecontrolCodeSetAdapter extends BaseAdapter {
    private final List<ZoneCode> zoneCodeVos;
    private OnMoreClickListener mOnMoreClickListener;

    /** The list is kept by reference, not copied. */
    public TelecontrolCodeSetAdapter(List<ZoneCode> zoneCodeVos) {
        this.zoneCodeVos = zoneCodeVos;
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        mOnMoreClickListener = onMoreClickListener;
    }

    /**
     * Receives the first row's toggle button so the host can anchor a tip to it.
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_code_zone_list_wireless, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.expandable_toggle_button = (ImageView) convertView.findViewById(R.id.expandable_toggle_button);
            convertView.findViewById(R.id.line).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.tv_des).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_fault).setVisibility(View.GONE);
            convertView.findViewById(R.id.ll_set).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ZoneCode data = zoneCodeVos.get(position);
        holder.tv_name.setText(data.getZoneIndex() + " - " + (data.getZoneName() != null ? data.getZoneName() : ""));
        // Runs every time position 0 is bound, so the listener must tolerate repeated calls.
        if (position == 0 && mOnMoreClickListener != null) {
            mOnMoreClickListener.onShowTips(holder.expandable_toggle_button);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView expandable_toggle_button;
        TextView tv_name;
    }
}
