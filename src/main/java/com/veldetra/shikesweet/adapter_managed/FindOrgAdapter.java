/*
 * Binds OrgVo entries to rows of item_my_org_list, showing the organisation's full name, its
 * number and a circular logo. getView reuses recycled rows through a ViewHolder and sets a divider
 * for each row by whether that row is the last. The logo is loaded with Picasso from a URL built
 * on Constant.HEADER_DOWNLOAD_ADDRESS.
 */
package com.veldetra.shikesweet.adapter_managed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.managed.OrgVo;
import com.veldetra.util.picasso.transformations.CropCircleTransformation;
import com.veldetra.utils.GlobalUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FindOrgAdapter extends BaseAdapter {
	private List<OrgVo> myOrgVos = new ArrayList<>();

	public FindOrgAdapter(List<OrgVo> myOrgVos) {
		this.myOrgVos = myOrgVos;
	}

	@Override
	public int getCount() {
		return myOrgVos.size();
	}

	@Override
	public Object getItem(int i) {
		return myOrgVos.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_org_list, null);
			holder = new ViewHolder();

			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_orgCode = (TextView) convertView.findViewById(R.id.tv_orgCode);
			holder.line1 = convertView.findViewById(R.id.line1);
			holder.line2 = convertView.findViewById(R.id.line2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A position past the last index binds no data and returns the view unchanged.
		if (myOrgVos.size() - 1 < position) {
			notifyDataSetChanged();
		} else {
			final OrgVo data = myOrgVos.get(position);

			// Rows before the last show line1, and the last row shows line2.
			if (position < myOrgVos.size() - 1) {
				holder.line1.setVisibility(View.VISIBLE);
				holder.line2.setVisibility(View.GONE);
			} else {
				holder.line1.setVisibility(View.GONE);
				holder.line2.setVisibility(View.VISIBLE);
			}

			holder.tv_title.setText(GlobalUtil.getValidString(data.getFullName(), false));
			holder.tv_orgCode.setText("No：" + GlobalUtil.getValidString(data.getOrgNo(), false));

			// A non-empty logoUrl is trimmed and appended to HEADER_DOWNLOAD_ADDRESS.
			// header_default shows while the logo loads, and bg_org_default shows if the load
			// fails.
			if (data.getLogoUrl() != null && !data.getLogoUrl().isEmpty()) {
				Picasso.with(parent.getContext()).load(Constant.HEADER_DOWNLOAD_ADDRESS + data.getLogoUrl().trim())
						.transform(new CropCircleTransformation())
						.error(R.drawable.bg_org_default)
						.placeholder(R.drawable.header_default)
						.into(holder.iv_icon);
			} else {
				// Without a logo, the default drawable goes through the same circular crop, so
				// every row's icon has the same shape.
				Picasso.with(parent.getContext()).load(R.drawable.bg_org_default)
						.transform(new CropCircleTransformation())
						.error(R.drawable.bg_org_default)
						.placeholder(R.drawable.header_default)
						.into(holder.iv_icon);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_orgCode;
		View line1;
		View line2;
	}
}
