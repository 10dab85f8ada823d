/*
 * Binds DeviceVo records to device rows. Each row shows a name, an ownership description, an
 * arm-status badge, an online or offline icon and colors, a managed label, an alarm hint, and a
 * red dot read from the shared Constant.redDotMaps. On every bind, a non-SK838 row rebuilds one
 * child row per entry of getSubDev9120s inside ll_child_root. Taps on those child rows go to
 * OnChildItemClickListener as (row position, child index). Each time position 0 is bound, its
 * toggle button is handed to OnShowTipsListener. The adapter only reads its data, so changes to
 * the list or the red-dot map appear only when rows are rebound.
 */
package com.veldetra.shikesweet.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.view.LabelView;
import com.veldetra.shikesweet.view.MarqueeTextView;
import com.veldetra.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 设备列表
 */
public class DeviceListAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list reference, which is not copied.
     */
    private List<DeviceVo> deviceVos = new ArrayList<DeviceVo>();
    /**
     * Optional; child taps are ignored while it is null.
     */
    private OnChildItemClickListener mChildItemClickListener;
    /**
     * Optional; when null, position 0 binds without the tips callback.
     */
    private OnShowTipsListener mOnShowTipsListener;

    public void setOnShowTipsListener(OnShowTipsListener onShowTipsListener) {
        this.mOnShowTipsListener = onShowTipsListener;
    }

    public void setOnChildItemClickListener(OnChildItemClickListener childItemClickListener) {
        this.mChildItemClickListener = childItemClickListener;
    }

    public DeviceListAdapter(List<DeviceVo> deviceVos) {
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
        // The position is the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null root, so the item layout's root layout_ attributes are not
            // applied against the parent.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_list, null);

            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_status = convertView.findViewById(R.id.tv_status);
            holder.mLabelView = convertView.findViewById(R.id.mLabelView);
            holder.tv_description = convertView.findViewById(R.id.tv_description);

            holder.iv_icon = convertView.findViewById(R.id.iv_icon);
            holder.iv_dot = convertView.findViewById(R.id.iv_dot);
            holder.iv_alarm_hint = convertView.findViewById(R.id.iv_alarm_hint);
            holder.expandable_toggle_button = convertView.findViewById(R.id.expandable_toggle_button);

            holder.ll_details = convertView.findViewById(R.id.ll_details);
            holder.ll_child_root = convertView.findViewById(R.id.ll_child_root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Covers a list that shrank before this bind. With 2 items and position 2, 1 < 2, so a
        // refresh is requested and the recycled view is returned with its old content.
        if (deviceVos.size() - 1 < position) {
            notifyDataSetChanged();
            return convertView;
        }

        DeviceVo data = deviceVos.get(position);

        // 更新红点提示
        if (Constant.redDotMaps == null || Constant.redDotMaps.isEmpty()) {
            // A null or empty map hides every dot.
            holder.iv_dot.setVisibility(View.GONE);
        } else {
            // The map is keyed by serial number. A missing key or false hides the dot; only true
            // shows it. Checking for null first avoids unboxing a missing entry.
            if (Constant.redDotMaps.get(data.getSn()) == null || !Constant.redDotMaps.get(data.getSn())) {
                holder.iv_dot.setVisibility(View.GONE);
            } else {
                holder.iv_dot.setVisibility(View.VISIBLE);
            }
        }

        // The tint is always red; only visibility depends on the alarming flag.
        holder.iv_alarm_hint.setColorFilter(GlobalUtil.getColor(parent.getContext(), R.color.red));
        if (data.isAlarming()) { // 正在报警
            holder.iv_alarm_hint.setVisibility(View.VISIBLE);
        } else {
            holder.iv_alarm_hint.setVisibility(View.GONE);
        }

        // A blank or whitespace-only alias falls back to the serial number.
        if (data.getAlias() != null && !data.getAlias().trim().isEmpty()) {
            holder.tv_name.setText(data.getAlias());
        } else {
            holder.tv_name.setText(data.getSn());
        }

        // Ownership 0 sets its text but hides it, while 1, 2 and 3 show their text. Any other
        // value leaves the text and visibility from the recycled view.
        if (data.getOwnership() == 0) {
            holder.tv_description.setText(GlobalUtil.getString(parent.getContext(), R.string.ownership_personal_devices));// 本人持有
            holder.tv_description.setVisibility(View.GONE);
        } else if (data.getOwnership() == 1) {
            holder.tv_description.setText(GlobalUtil.getString(parent.getContext(), R.string.ownership_others_authorized));// 授权
            holder.tv_description.setVisibility(View.VISIBLE);
        } else if (data.getOwnership() == 2) {
            holder.tv_description.setText(GlobalUtil.getString(parent.getContext(), R.string.ownership_temporary_attention));// 关注
            holder.tv_description.setVisibility(View.VISIBLE);
        } else if (data.getOwnership() == 3) {
            holder.tv_description.setText(GlobalUtil.getString(parent.getContext(), R.string.ownership_temporary_authorization));// 授权
            holder.tv_description.setVisibility(View.VISIBLE);
        }

        if (data.isOnline()) {
            if ("SK838".equals(data.getDeviceType())) {// 摄像机
                holder.iv_icon.setImageResource(R.drawable.icon_sk8201_online);
            } else {
                holder.iv_icon.setImageResource(R.drawable.icon_sk9120_online);
            }

            holder.tv_name.setTextColor(GlobalUtil.getColor(parent.getContext(), R.color.theme_color));
            // The description gets a darker color online and the same grey as the name offline.
            holder.tv_description.setTextColor(GlobalUtil.getColor(parent.getContext(), R.color.gray_black6));

            // Online rows color the badge by status. For example, 1 gives the arm text on green
            // and 2 the half-arm text on orange. Both -1 and any value outside 0 to 2 give the
            // unknown text on grey.
            if (data.getArmStatus() == -1) { // 未知:-1, 撤防:0, 布防:1, 半布防:2
                holder.tv_status.setText(GlobalUtil.getString(parent.getContext(), R.string.arm_status_unknow));// 未知
                holder.tv_status.setBackgroundResource(R.drawable.bg_defence_state_gray);
            } else if (data.getArmStatus() == 1) {
                holder.tv_status.setText(GlobalUtil.getString(parent.getContext(), R.string.arm_status_arm));// 布防
                holder.tv_status.setBackgroundResource(R.drawable.bg_defence_state_green);
            } else if (data.getArmStatus() == 2) {
                holder.tv_status.setText(GlobalUtil.getString(parent.getContext(), R.string.arm_status_half_arm));// 半布防
                holder.tv_status.setBackgroundResource(R.drawable.bg_defence_state_orange);
            } else if (data.getArmStatus() == 0) {
                holder.tv_status.setText(GlobalUtil.getString(parent.getContext(), R.string.arm_status_disarm));// 撤防
                holder.tv_status.setBackgroundResource(R.drawable.bg_defence_state_red);
            } else {
                holder.tv_status.setText(GlobalUtil.getString(parent.getContext(), R.string.arm_status_unknow));// 未知
                holder.tv_status.setBackgroundResource(R.drawable.bg_defence_state_gray);
            }
            // The row background and toggle icon use the "p" and blue variants online, and the "n"
            // and grey variants offline.
            holder.ll_details.setBackgroundResource(R.drawable.ripple_blue_selector);
            holder.expandable_toggle_button.setImageResource(R.drawable.icon_more_p);
        } else {
            if ("SK838".equals(data.getDeviceType())) {// 摄像机
                holder.iv_icon.setImageResource(R.drawable.icon_sk8201_offline);
            } else {
                holder.iv_icon.setImageResource(R.drawable.icon_sk9120_offline);
            }
            holder.tv_name.setTextColor(Color.parseColor("#ababab"));
            holder.tv_description.setTextColor(Color.parseColor("#ababab"));

            // Offline rows use the same text mapping as online, but the badge is always grey, as
            // set below.
            if (data.getArmStatus() == -1) {// 未知:-1, 撤防:0, 布防:1, 半布防:2
                holder.tv_status.setText(GlobalUtil.getString(parent.getContext(), R.string.arm_status_unknow));// 未知
            } else if (data.getArmStatus() == 1) {
                holder.tv_status.setText(GlobalUtil.getString(parent.getContext(), R.string.arm_status_arm));// 布防
            } else if (data.getArmStatus() == 2) {
                holder.tv_status.setText(GlobalUtil.getString(parent.getContext(), R.string.arm_status_half_arm));// 半布防
            } else if (data.getArmStatus() == 0) {
                holder.tv_status.setText(GlobalUtil.getString(parent.getContext(), R.string.arm_status_disarm));// 撤防
            } else {
                holder.tv_status.setText(GlobalUtil.getString(parent.getContext(), R.string.arm_status_unknow));// 未知
            }
            holder.tv_status.setBackgroundResource(R.drawable.bg_defence_state_gray);

            holder.ll_details.setBackgroundResource(R.drawable.ripple_gray_selector);
            holder.expandable_toggle_button.setImageResource(R.drawable.icon_more_n);
        }

        // The managed label is shown only for managed devices; its color follows online state.
        if (data.isManaged()) {
            if (data.isOnline()) {
                holder.mLabelView.setBgColor(GlobalUtil.getColor(parent.getContext(), R.color.bg_color_arm));
            } else {
                holder.mLabelView.setBgColor(GlobalUtil.getColor(parent.getContext(), R.color.gray2));
            }
            holder.mLabelView.setVisibility(View.VISIBLE);
        } else {
            holder.mLabelView.setVisibility(View.GONE);
        }

        // Every type except "SK838", including null, shows the status badge and child rows.
        if (!"SK838".equals(data.getDeviceType())) {// SK9120主机
            holder.tv_status.setVisibility(View.VISIBLE);

            List<DeviceVo> childs = data.getSubDev9120s();
            if (childs != null && childs.size() > 0) {
                holder.ll_child_root.setVisibility(View.VISIBLE);
                // The container may still hold children from another row that used this view.
                // Without clearing it, children would pile up on each rebind.
                holder.ll_child_root.removeAllViews();


                for (int i = 0; i < childs.size(); i++) {
                    // Copied into finals for the listeners. index is the child's place in this
                    // row's sub-device list, and position is the outer row.
                    final int index = i;
                    final DeviceVo child = childs.get(index);

                    // Child views are inflated fresh on every bind, so bind cost grows with the
                    // number of children.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_list_child, null);

                    RelativeLayout rl_item = view.findViewById(R.id.rl_item);
                    MarqueeTextView tv_name = view.findViewById(R.id.tv_name);
                    TextView tv_sn = view.findViewById(R.id.tv_sn);
                    TextView tv_details = view.findViewById(R.id.tv_details);

                    // The serial number line below is always shown, whatever name is chosen here.
                    tv_name.setText(GlobalUtil.getValidString(child.getAlias(), child.getSn(), true, false));
                    tv_sn.setText(child.getSn());

                    rl_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mChildItemClickListener != null) {
                                // A tap on the child row reports onChildItemClick with (row
                                // position, child index).
                                mChildItemClickListener.onChildItemClick(position, index);
                            }
                        }
                    });

                    tv_details.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mChildItemClickListener != null) {
                                // tv_details has its own listener, so a tap on it reports
                                // onChildDeviceDetailsClick instead of the row callback.
                                mChildItemClickListener.onChildDeviceDetailsClick(position, index);
                            }
                        }
                    });

                    holder.ll_child_root.addView(view);
                }
            } else {
                // An empty or null child list hides the container but does not clear it; it is
                // cleared before the next non-empty fill.
                holder.ll_child_root.setVisibility(View.GONE);
            }
        } else {
            // SK838 rows hide both the status badge and the child container.
            holder.tv_status.setVisibility(View.GONE);

            holder.ll_child_root.setVisibility(View.GONE);
        }

        // Runs on every bind of row 0, including rebinds after scrolling or notifyDataSetChanged,
        // so the listener must tolerate repeated calls.
        if (position == 0 && mOnShowTipsListener != null) {
            mOnShowTipsListener.onShowTips(holder.expandable_toggle_button);
        }

        return convertView;
    }

    private static class ViewHolder {
        private MarqueeTextView tv_name;// 设备名
        private TextView tv_status;//状态
        private TextView tv_description;// 描述
        private ImageView iv_icon;// icon
        private ImageView iv_dot;// 红点
        private ImageView iv_alarm_hint;// 报警提示

        private LabelView mLabelView;// 绑定标签
        private ImageView expandable_toggle_button;// 展开

        private LinearLayout ll_details;// 设备详情
        private LinearLayout ll_child_root;// 子设备根布局
    }

    /**
     * Gets the toggle button of the row at position 0.
     */
    public interface OnShowTipsListener {
        void onShowTips(ImageView imageView);
    }

    /**
     * 子条目监听
     */
    public interface OnChildItemClickListener {
        // 子条目
        public void onChildItemClick(int position, int index);

        // 设备详情
        public void onChildDeviceDetailsClick(int position, int index);
    }
}
