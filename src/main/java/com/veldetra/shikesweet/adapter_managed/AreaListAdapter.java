/*
 * Binds AreaVo entries to rows of item_area_selector_list and shows each area's name in tv_title.
 * getView reuses recycled rows through a ViewHolder kept as the view tag. It returns the row
 * unbound when the position is past the end of the list.
 */
package com.veldetra.shikesweet.adapter_managed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.managed.AreaVo;
import com.veldetra.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

public class AreaListAdapter extends BaseAdapter {
	private List<AreaVo> areaVos = new ArrayList<>();

	public AreaListAdapter(List<AreaVo> areaVos) {
		// Keeps the caller's list reference, so edits to that list show after
		// notifyDataSetChanged.
		this.areaVos = areaVos;
	}

	@Override
	public int getCount() {
		return areaVos.size();
	}

	@Override
	public Object getItem(int i) {
		return areaVos.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position doubles as the item id, so ids change when items are inserted or
		// removed.
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area_selector_list, null);
			holder = new ViewHolder();

			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.arrows = (ImageView) convertView.findViewById(R.id.arrows);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (areaVos.size() - 1 < position) {
			notifyDataSetChanged();
		} else {
			final AreaVo data = areaVos.get(position);

			holder.tv_title.setText(GlobalUtil.getValidString(data.getName(), false));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_title;
		ImageView arrows;
	}
}
