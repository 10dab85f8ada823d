/*
 * Binds UnmanagedDeviceVo entries to rows of item_edit_device_location, each with a device icon,
 * title, location text and an edit button. getView reuses recycled rows through a ViewHolder and
 * shows a prompt in the error colour when the region or the detail address is missing. Edit taps
 * go to the OnEditListener set through setOnEditListener, which receives the row position.
 */
package com.veldetra.shikesweet.adapter_managed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.managed.UnmanagedDeviceVo;
import com.veldetra.utils.GlobalUtil;

import java.util.ArrayList;

public class EditDeviceLocationAdapter extends BaseAdapter {
	private ArrayList<UnmanagedDeviceVo> unmanagedDeviceVos = new ArrayList<>();
	/**
	 * May stay null; taps on the edit button are then ignored.
	 */
	private OnEditListener mEditListener;

	public EditDeviceLocationAdapter(ArrayList<UnmanagedDeviceVo> unmanagedDeviceVos) {
		this.unmanagedDeviceVos = unmanagedDeviceVos;
	}

	public void setOnEditListener(OnEditListener listener) {
		mEditListener = listener;
	}

	@Override
	public int getCount() {
		return unmanagedDeviceVos.size();
	}

	@Override
	public Object getItem(int i) {
		return unmanagedDeviceVos.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_device_location, null);
			holder = new ViewHolder();

			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
			holder.line1 = convertView.findViewById(R.id.line1);
			holder.line2 = convertView.findViewById(R.id.line2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A position past the last index binds no data and returns the view unchanged.
		if (unmanagedDeviceVos.size() - 1 < position) {
			notifyDataSetChanged();
		} else {
			final UnmanagedDeviceVo data = unmanagedDeviceVos.get(position);

			// Rows before the last show line1, and the last row shows line2.
			if (position < unmanagedDeviceVos.size() - 1) {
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
			holder.iv_edit.setImageResource(R.drawable.btn_edit_selector);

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
			// If the joined region parts are blank, or the detail address is null or blank, the
			// row asks for a location in the error colour. For example, province "A" with address
			// "12 Road" passes the check and shows "A12 Road".
			if (str.toString().trim().isEmpty() || data.getAddress() == null || data.getAddress().trim().isEmpty()) {
				holder.tv_addr.setText("请填写设备位置信息");
				holder.tv_addr.setTextColor(GlobalUtil.getColor(parent.getContext(), R.color.error_color));
			} else {
				str.append(data.getAddress());
				holder.tv_addr.setText(str.toString());
				holder.tv_addr.setTextColor(GlobalUtil.getColor(parent.getContext(), R.color.gray_black8));
			}

			// A new listener is attached on each bind, so it reports this row's current position
			// rather than the position the recycled view had before.
			holder.iv_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mEditListener != null) {
						mEditListener.onEdit(position);
					}
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_icon;
		ImageView iv_edit;
		TextView tv_title;
		TextView tv_addr;
		View line1;
		View line2;
	}

	/**
	 * Callback for edit taps; position is the adapter index of the tapped row.
	 */
	public interface OnEditListener {
		void onEdit(int position);
	}
}
