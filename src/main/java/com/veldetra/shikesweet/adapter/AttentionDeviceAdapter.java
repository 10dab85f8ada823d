/*
 * Binds a list of AdminDevice records to list rows. Each row shows an online or offline icon
 * picked by device type, a display name, and either an ownership label or an attention switch. For
 * ownership 2, toggling the switch reports the row position and the new attention value to the
 * registered listener. The adapter never changes the record itself, so the caller must update the
 * list and refresh it. Tapping a row opens the attention details screen for ownership 2. Otherwise
 * it first saves the device as the selected device through SPService, then opens a details screen
 * chosen by device type.
 */
package com.veldetra.shikesweet.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.activity.JVDeviceDetailsActivity;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity_sk9120.AttentionDeviceDetailsActivity;
import com.veldetra.shikesweet.activity_sk9120.DeviceDetailsActivity;
import com.veldetra.shikesweet.http.protocol.other.AdminDevice;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.view.MarqueeTextView;
import com.veldetra.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

public class AttentionDeviceAdapter extends BaseAdapter {
    /**
     * The constructor replaces this initial list with the caller's list reference, without copying
     * it, so later changes by the caller show up on the next refresh.
     */
    private List<AdminDevice> adminDevices = new ArrayList<AdminDevice>();
    /**
     * Optional; while it is null, user toggles of the switch are dropped.
     */
    private OnAttentionDeviceChangedListener mOnAttentionDeviceChangedListener;

    public AttentionDeviceAdapter(List<AdminDevice> adminDevices) {
        this.adminDevices = adminDevices;
    }

    public void setOnAttentionDeviceChangedListener(OnAttentionDeviceChangedListener mOnAttentionDeviceChangedListener) {
        this.mOnAttentionDeviceChangedListener = mOnAttentionDeviceChangedListener;
    }

    @Override
    public int getCount() {
        return adminDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return adminDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root, the item layout's own layout_ attributes are not resolved against
            // the parent.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attention_list, null);

            holder.item = convertView.findViewById(R.id.item);

            holder.tv_possess = convertView.findViewById(R.id.tv_possess);

            holder.tv_name = convertView.findViewById(R.id.tv_name);

            holder.iv_icon = convertView.findViewById(R.id.iv_icon);

            holder.mSwitchCompat = convertView.findViewById(R.id.mSwitchCompat);

            // Recycled views carry their holder in the tag, so later binds skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Covers a list that shrank before the ListView asked for this row. With 3 items and
        // position 3, 2 < 3, so a refresh is requested and the recycled view is returned unbound.
        if (adminDevices.size() - 1 < position) {
            notifyDataSetChanged();
            return convertView;
        }

        final AdminDevice data = adminDevices.get(position);

        // Only type "SK838" gets the sk8201 icon; any other type, including null, gets the sk9120
        // icon.
        if (data.isOnline()) {// 如果在线
            if ("SK838".equals(data.getType())) {
                holder.iv_icon.setImageResource(R.drawable.icon_sk8201_online);
            } else {
                holder.iv_icon.setImageResource(R.drawable.icon_sk9120_online);
            }

            holder.tv_name.setTextColor(GlobalUtil.getColor(parent.getContext(), R.color.theme_color));
        } else {
            if ("SK838".equals(data.getType())) {
                holder.iv_icon.setImageResource(R.drawable.icon_sk8201_offline);
            } else {
                holder.iv_icon.setImageResource(R.drawable.icon_sk9120_offline);
            }
            // Offline rows grey the name instead of using the theme color.
            holder.tv_name.setTextColor(Color.parseColor("#ababab"));
        }

        // A null, empty or whitespace-only name falls back to the serial number.
        if (data.getName() != null && !data.getName().trim().isEmpty()) {
            holder.tv_name.setText(data.getName());
        } else {
            holder.tv_name.setText(data.getSn());
        }

        // Ownership 0 and 1 show a text label and hide the switch. For any value other than 0, 1
        // or 2, both views keep the visibility and text left over from whatever row last used this
        // view.
        if (data.getOwnership() == 0) {// 本人持有
            holder.mSwitchCompat.setVisibility(View.GONE);
            holder.tv_possess.setVisibility(View.VISIBLE);
            holder.tv_possess.setText(GlobalUtil.getString(parent.getContext(), R.string.attention_item_personal));
        } else if (data.getOwnership() == 1) {// 授权
            holder.mSwitchCompat.setVisibility(View.GONE);
            holder.tv_possess.setVisibility(View.VISIBLE);
            holder.tv_possess.setText(GlobalUtil.getString(parent.getContext(), R.string.attention_item_authorization));
        } else if (data.getOwnership() == 2) {// 关注
            holder.tv_possess.setVisibility(View.GONE);
            holder.mSwitchCompat.setVisibility(View.VISIBLE);
            // The listener is replaced before setChecked below. If it were not, the programmatic
            // setChecked could fire the previous row's listener with that row's data and position.
            holder.mSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The programmatic setChecked matches the stored flag, so it is filtered out
                    // here; only a user toggle reaches the listener. Example: stored false, user
                    // turns the switch on, isChecked is true, so (position, true) is sent. The
                    // switch keeps its new state even though the record is still false until the
                    // caller updates it.
                    if (data.isAttention() != isChecked && mOnAttentionDeviceChangedListener != null) {
                        mOnAttentionDeviceChangedListener.onAttentionDevice(position, !data.isAttention());
                    }
                }
            });

            holder.mSwitchCompat.setChecked(data.isAttention());
        }

        // Rebound on every call so the click uses this row's record, not the record of the row the
        // view was recycled from.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getOwnership() == 2) {// 关注
                    Intent intent = new Intent(parent.getContext(), AttentionDeviceDetailsActivity.class);
                    intent.putExtra("ATTE_KEY_SN", data.getSn());
                    intent.putExtra("ATTE_KEY_DELAYED", "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    parent.getContext().startActivity(intent);
                } else {
                    // If a selected device is already stored, that object is reused and only the
                    // six fields below are overwritten. Its other fields keep their earlier
                    // values, and it is saved before the activity starts.
                    DeviceVo deviceVo = SPService.getSelectedDevice(parent.getContext().getApplicationContext());
                    if (deviceVo == null) {
                        deviceVo = new DeviceVo();
                    }
                    deviceVo.setSn(data.getSn());
                    deviceVo.setOwnership(data.getOwnership());
                    deviceVo.setAlias(data.getName());
                    deviceVo.setCameraSn(data.getCameraSn());
                    deviceVo.setVersionName(data.getVersionName());
                    deviceVo.setDeviceType(data.getType());
                    SPService.setSelectedDevice(parent.getContext(), deviceVo);

                    Intent intent;
                    // The type checked here is the one just copied from the row.
                    if ("SK838".equals(deviceVo.getDeviceType())) {
                        intent = new Intent(parent.getContext(), JVDeviceDetailsActivity.class);
                    } else {
                        intent = new Intent(parent.getContext(), DeviceDetailsActivity.class);
                    }
                    intent.putExtra("key", "KEY_ATTE_DEVICE_LIST");
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    parent.getContext().startActivity(intent);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        RelativeLayout item;// 主布局
        MarqueeTextView tv_name;// 设备名
        ImageView iv_icon;// icon
        TextView tv_possess; // 持有
        SwitchCompat mSwitchCompat;// 是否关注设备
    }

    /**
     * Receives the row position and the attention value the user asked for; the caller applies the
     * change itself.
     */
    public interface OnAttentionDeviceChangedListener {
        public void onAttentionDevice(int position, boolean isAttention);
    }
}
