/*
 * Lists ChildAccountDeviceListVo entries as rows, each showing a device name, an icon and colours
 * that depend on online state, an ownership description, and either a switch or a status text
 * chosen by the entry's bind type. Rows are inflated from item_sub_account_device_list once and
 * reused through a ViewHolder tag, so every bind resets visibility, text, colour and checked
 * state. The switch listener is attached before the switch state is set. It reports through
 * OnSwitchChangedListener only when the new state differs from the one the bind type implies, and
 * the entries themselves are never changed here.
 */
package com.veldetra.shikesweet.adapter;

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

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.other.ChildAccountDeviceListVo;
import com.veldetra.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

public class SubAccountDeviceAdapter extends BaseAdapter {

    private List<ChildAccountDeviceListVo> childAccountDeviceListVos = new ArrayList<>();

    public SubAccountDeviceAdapter(List<ChildAccountDeviceListVo> childAccountDeviceListVos) {
        this.childAccountDeviceListVos = childAccountDeviceListVos;
    }

    /**
     * Optional receiver for switch changes; while it is null, changes are ignored.
     */
    private OnSwitchChangedListener mOnSwitchChangedListener;

    public void setOnSwitchChangedListener(OnSwitchChangedListener mOnSwitchChangedListener) {
        this.mOnSwitchChangedListener = mOnSwitchChangedListener;
    }

    public interface OnSwitchChangedListener {
        /**
         * Receives the row position and the switch's new checked state.
         */
        void onSwitchChanged(int position,boolean currentState);
    }

    @Override
    public int getCount() {
        return childAccountDeviceListVos.size();
    }

    @Override
    public Object getItem(int position) {
        return childAccountDeviceListVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_account_device_list, null);

            holder.item_view = (RelativeLayout) convertView.findViewById(R.id.item_view);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            holder.mSwitchCompat = (SwitchCompat) convertView.findViewById(R.id.mSwitchCompat);
            holder.tv_no_auth = (TextView) convertView.findViewById(R.id.tv_no_auth);
            holder.line = convertView.findViewById(R.id.line);
            holder.line2 = convertView.findViewById(R.id.line2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A position past the end, left behind by a list that shrank after the count was read,
        // returns the row unbound and requests a refresh.
        if (childAccountDeviceListVos.size() - 1 < position) {
            notifyDataSetChanged();
            return convertView;
        }

        final ChildAccountDeviceListVo data = childAccountDeviceListVos.get(position);

        // All rows but the last show line; the last row shows line2 instead. With 3 entries,
        // positions 0 and 1 show line and position 2 shows line2.
        if (position < childAccountDeviceListVos.size() - 1) {
            holder.line.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.GONE);
            holder.line2.setVisibility(View.VISIBLE);
        }

        // A null or blank device name falls back to the serial number.
        if (data.getDeviceName() != null && !data.getDeviceName().trim().isEmpty()) {
            holder.tv_name.setText(data.getDeviceName());
        } else {
            holder.tv_name.setText(data.getSn());
        }

        // Device type "SK838" selects the icon_sk8201 pair, and every other type, including null,
        // selects the icon_sk9120 pair. Online rows take theme colours, while offline rows use one
        // fixed literal colour for both texts.
        if (data.isOnline()) {
            if ("SK838".equals(data.getDeviceType())) {
                holder.iv_icon.setImageResource(R.drawable.icon_sk8201_online);
            } else {
                holder.iv_icon.setImageResource(R.drawable.icon_sk9120_online);
            }
            holder.tv_name.setTextColor(GlobalUtil.getColor(parent.getContext(),R.color.theme_color_p));
            holder.tv_description.setTextColor(GlobalUtil.getColor(parent.getContext(),R.color.gray_black6));
        } else {
            if ("SK838".equals(data.getDeviceType())) {
                holder.iv_icon.setImageResource(R.drawable.icon_sk8201_offline);
            } else {
                holder.iv_icon.setImageResource(R.drawable.icon_sk9120_offline);
            }
            holder.tv_name.setTextColor(Color.parseColor("#ababab"));
            holder.tv_description.setTextColor(Color.parseColor("#ababab"));
        }

        // Only ownership 0 and 2 set a description here; for any other value the description is
        // cleared.
        if(data.getOwnership() == 0){
            holder.tv_description.setText(GlobalUtil.getString(parent.getContext(),R.string.ownership_personal_devices));
        }else if(data.getOwnership() == 2){
            holder.tv_description.setText(GlobalUtil.getString(parent.getContext(),R.string.ownership_temporary_attention));
        }else{
            holder.tv_description.setText("");
        }

        // The listener is replaced on every bind before setChecked runs below. As a result, a
        // programmatic state change on a reused switch reaches this row's listener, not the one
        // from an earlier row.
        holder.mSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Bind types 2 and 7 count as on, and every other type counts as off; the callback
                // fires only on a mismatch. Binding never fires it, because setChecked below
                // always matches (type 2 is set true, type 3 false). For type 3, a user turning
                // the switch on compares true with false and calls onSwitchChanged(position,
                // true). Turning it back off compares false with false and stays silent, because
                // the entry is not updated here.
                boolean isAttention = false;
                if (data.getBindType() == 2 || data.getBindType() == 7) {
                    isAttention = true;
                } else if (data.getBindType() == 3) {
                    isAttention = false;
                }
                if(isAttention != isChecked){
                    if(mOnSwitchChangedListener != null){
                        mOnSwitchChangedListener.onSwitchChanged(position,isChecked);
                    }
                }
            }
        });

        // Only bind types 2, 3 and 7 show the switch. Every other value hides and unchecks it and
        // shows a status string in tv_no_auth instead. Types 0 and 6 share one string, as do types
        // 1 and 8.
        if (data.getBindType() == 0) {
            holder.mSwitchCompat.setChecked(false);
            holder.mSwitchCompat.setVisibility(View.GONE);
            holder.tv_no_auth.setText(GlobalUtil.getString(parent.getContext(),R.string.auth_status_temporary_attention));
            holder.tv_no_auth.setVisibility(View.VISIBLE);
        } else if (data.getBindType() == 1) {
            holder.mSwitchCompat.setChecked(false);
            holder.mSwitchCompat.setVisibility(View.GONE);
            holder.tv_no_auth.setText(GlobalUtil.getString(parent.getContext(),R.string.auth_status_temporary_auth));
            holder.tv_no_auth.setVisibility(View.VISIBLE);
        } else if (data.getBindType() == 2) {
            // A visible switch comes with tv_no_auth both cleared and hidden, so a reused row does
            // not show an earlier status string.
            holder.tv_no_auth.setText("");
            holder.tv_no_auth.setVisibility(View.GONE);
            holder.mSwitchCompat.setVisibility(View.VISIBLE);
            holder.mSwitchCompat.setChecked(true);
        } else if (data.getBindType() == 3) {
            holder.tv_no_auth.setText("");
            holder.tv_no_auth.setVisibility(View.GONE);
            holder.mSwitchCompat.setVisibility(View.VISIBLE);
            holder.mSwitchCompat.setChecked(false);
        } else if (data.getBindType() == 4) { // 永久绑定
            holder.mSwitchCompat.setChecked(false);
            holder.mSwitchCompat.setVisibility(View.GONE);
            holder.tv_no_auth.setText(GlobalUtil.getString(parent.getContext(),R.string.auth_status_permanent_binding));
            holder.tv_no_auth.setVisibility(View.VISIBLE);
        } else if (data.getBindType() == 5) { // 永久授权
            holder.mSwitchCompat.setChecked(false);
            holder.mSwitchCompat.setVisibility(View.GONE);
            holder.tv_no_auth.setText(GlobalUtil.getString(parent.getContext(),R.string.auth_status_permanent_auth));
            holder.tv_no_auth.setVisibility(View.VISIBLE);
        } else if (data.getBindType() == 6) {
            holder.mSwitchCompat.setChecked(false);
            holder.mSwitchCompat.setVisibility(View.GONE);
            holder.tv_no_auth.setText(GlobalUtil.getString(parent.getContext(),R.string.auth_status_temporary_attention));
            holder.tv_no_auth.setVisibility(View.VISIBLE);
        } else if (data.getBindType() == 7) {
            holder.tv_no_auth.setText("");
            holder.tv_no_auth.setVisibility(View.GONE);
            holder.mSwitchCompat.setVisibility(View.VISIBLE);
            holder.mSwitchCompat.setChecked(true);
        } else if (data.getBindType() == 8) { // 临时授权
            holder.mSwitchCompat.setChecked(false);
            holder.mSwitchCompat.setVisibility(View.GONE);
            holder.tv_no_auth.setText(GlobalUtil.getString(parent.getContext(),R.string.auth_status_temporary_auth));
            holder.tv_no_auth.setVisibility(View.VISIBLE);
        } else {
            holder.mSwitchCompat.setChecked(false);
            holder.mSwitchCompat.setVisibility(View.GONE);
            holder.tv_no_auth.setText(GlobalUtil.getString(parent.getContext(),R.string.auth_status_unknow));
            holder.tv_no_auth.setVisibility(View.VISIBLE);
        }

        holder.item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        private RelativeLayout item_view;
        private TextView tv_name, tv_description,tv_no_auth;
        private ImageView iv_icon;
        private SwitchCompat mSwitchCompat;
        private View line,line2;
    }

}
