/*
 * Binds a list of CommonAddressVo entries to rows of item_common_address_list for an AdapterView.
 * getView reuses recycled rows through a ViewHolder stored as the view tag. It joins the region
 * parts and the detail address into one title, and shows incomplete entries in the error colour.
 * The default entry shows a default label, and every other entry shows the ll_set area instead.
 */
package com.veldetra.shikesweet.adapter_common_address;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.managed.CommonAddressVo;
import com.veldetra.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonAddressAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this initial list with the caller's list reference, so later edits
	 * to that list appear after notifyDataSetChanged; a null list makes getCount throw.
	 */
	private List<CommonAddressVo> commonAddressVos = new ArrayList<>();

	public CommonAddressAdapter(List<CommonAddressVo> commonAddressVos) {
		this.commonAddressVos = commonAddressVos;
	}

	@Override
	public int getCount() {
		return commonAddressVos.size();
	}

	@Override
	public Object getItem(int i) {
		return commonAddressVos.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row exists, so the row is inflated once and its
		// child views are cached in the tag for later reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_address_list, null);
			holder = new ViewHolder();

			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.ll_set = (LinearLayout) convertView.findViewById(R.id.ll_set);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A position past the last index binds no data and returns the view as it is. For example,
		// position 3 is past the end when the list now holds 3 items.
		if (commonAddressVos.size() - 1 < position) {
			notifyDataSetChanged();
		} else {
			final CommonAddressVo data = commonAddressVos.get(position);

			// Region parts are appended with no separator, and null parts are skipped.
			StringBuilder str = new StringBuilder();
			if (data.getProvince() != null) {
				str.append(data.getProvince());
			}
			if (data.getCity() != null) {
				str.append(data.getCity());
			}
			if (data.getArea() != null) {
				str.append(data.getArea());
			}
			if (data.getStreet() != null) {
				str.append(data.getStreet());
			}
			// Example: province "A", area "B" and a blank detail address fail this check, so the
			// damage hint replaces the address text.
			if (str.toString().trim().isEmpty() || data.getAddress() == null || data.getAddress().trim().isEmpty()) {
				holder.tv_title.setText(GlobalUtil.getString(parent.getContext(), R.string.common_address_address_damage_hint));
				holder.tv_title.setTextColor(GlobalUtil.getColor(parent.getContext(), R.color.error_color));
			} else {
				str.append(data.getAddress());
				holder.tv_title.setText(str.toString());
				holder.tv_title.setTextColor(GlobalUtil.getColor(parent.getContext(), R.color.gray_black5));
			}

			// A default entry hides the ll_set area and a non-default entry shows it, so each row
			// shows exactly one of the two.
			if (data.isDefault()) {
				holder.tv_default.setVisibility(View.VISIBLE);
				holder.ll_set.setVisibility(View.GONE);
			} else {
				holder.tv_default.setVisibility(View.GONE);
				holder.ll_set.setVisibility(View.VISIBLE);
			}

			holder.iv_icon.setColorFilter(GlobalUtil.getColor(parent.getContext(), R.color.bg_color_disalarm));
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_title;
		private TextView tv_default;
		private ImageView iv_icon;
		private LinearLayout ll_set;
	}
}
