/*
 * Binds ManagedDeviceVo entries to rows of item_check_device_list, each showing a device icon,
 * title, joined address and a review status badge. getView reuses recycled rows through a
 * ViewHolder. It picks a divider for each row by whether that row is the last, and maps the
 * numeric status code to a label and a coloured background.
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

import java.util.ArrayList;

public class CheckDeviceAdapter extends BaseAdapter {
	private ArrayList<ManagedDeviceVo> deviceVos = new ArrayList<>();

	public CheckDeviceAdapter(ArrayList<ManagedDeviceVo> deviceVos) {
		this.deviceVos = deviceVos;
	}

	@Override
	public int getCount() {
		return deviceVos.size();
	}

	@Override
	public Object getItem(int i) {
		return deviceVos.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_device_list, null);
			holder = new ViewHolder();

			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
			holder.line1 = convertView.findViewById(R.id.line1);
			holder.line2 = convertView.findViewById(R.id.line2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A position past the last index binds no data and returns the view unchanged.
		if (deviceVos.size() - 1 < position) {
			notifyDataSetChanged();
		} else {
			final ManagedDeviceVo data = deviceVos.get(position);

			// Every row but the last shows line1, and the last row shows line2. With 3 devices,
			// positions 0 and 1 get line1 and position 2 gets line2.
			if (position < deviceVos.size() - 1) {
				holder.line1.setVisibility(View.VISIBLE);
				holder.line2.setVisibility(View.GONE);
			} else {
				holder.line1.setVisibility(View.GONE);
				holder.line2.setVisibility(View.VISIBLE);
			}

			// Device type "SK838" selects icon_sk8201_online; any other type, or a null type,
			// selects icon_sk9120_online.
			if(data.getDeviceType() != null) {
				if ("SK838".equals(data.getDeviceType())) {
					holder.iv_icon.setImageResource(R.drawable.icon_sk8201_online);
				} else {
					holder.iv_icon.setImageResource(R.drawable.icon_sk9120_online);
				}
			}else{
				holder.iv_icon.setImageResource(R.drawable.icon_sk9120_online);
			}

			holder.tv_title.setText(GlobalUtil.getValidString(data.getName(), data.getSn(), true, false));

			// Parts are appended with no separator, and null parts are skipped. The detail address
			// is added only when it is non-blank, so a device with nothing set shows empty address
			// text.
			StringBuilder str = new StringBuilder();
			if (data.getProvince() != null) {
				str.append(data.getProvince());
			}
			if (data.getCity() != null) {
				str.append(data.getCity());
			}
			if (data.getDistrict() != null) {
				str.append(data.getDistrict());
			}
			if (data.getStreet() != null) {
				str.append(data.getStreet());
			}
			if (data.getAddress() != null && !data.getAddress().trim().isEmpty()) {
				str.append(data.getAddress());
			}
			holder.tv_addr.setText(str.toString());

			// Status 0 is shown as under review in orange, 1 as approved in green and 2 as
			// rejected in red. Other codes leave the badge as it was.
			if(data.getStatus() == 0){
				holder.tv_status.setText("审核中");
				holder.tv_status.setBackgroundResource(R.drawable.bg_defence_state_orange);
			}else if(data.getStatus() == 1){
				holder.tv_status.setText("审核通过");
				holder.tv_status.setBackgroundResource(R.drawable.bg_defence_state_green);
			}else if(data.getStatus() == 2) {
				holder.tv_status.setText("未通过审核");
				holder.tv_status.setBackgroundResource(R.drawable.bg_defence_state_red);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_status;
		TextView tv_addr;
		View line1;
		View line2;
	}
}
