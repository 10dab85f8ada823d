/*
 * Shows a caller-supplied list of organizations as rows with a round logo, a full name and an
 * organization number. getView reuses recycled rows through a ViewHolder tag and binds the item at
 * the position. It hands logo loading to Picasso, which fills the icon later. The list reference
 * is shared with the caller, who must call notifyDataSetChanged after changing it.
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

public class MyOrgAdapter extends BaseAdapter {
    private List<OrgVo> myTrusteeshipOrgVos = new ArrayList<>();


    public MyOrgAdapter(List<OrgVo> myTrusteeshipOrgVos) {
        // The caller's list is kept as is, so a null argument makes getCount throw
        // NullPointerException.
        this.myTrusteeshipOrgVos = myTrusteeshipOrgVos;
    }

    @Override
    public int getCount() {
        return myTrusteeshipOrgVos.size();
    }

    @Override
    public Object getItem(int position) {
        return myTrusteeshipOrgVos.get(position);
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_org_list, null);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_orgCode = (TextView) convertView.findViewById(R.id.tv_orgCode);
            holder.line1 = convertView.findViewById(R.id.line1);
            holder.line2 = convertView.findViewById(R.id.line2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The list shrank since this row was requested; refresh instead of binding
        if (myTrusteeshipOrgVos.size() - 1 < position) {
            notifyDataSetChanged();
        } else {
            OrgVo data = myTrusteeshipOrgVos.get(position);


            // line1 separates all rows but the last, which shows line2 instead; both are set each
            // time since a recycled row may swap roles.
            if (position < myTrusteeshipOrgVos.size() - 1) {
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.GONE);
            } else {
                holder.line1.setVisibility(View.GONE);
                holder.line2.setVisibility(View.VISIBLE);
            }
            holder.tv_title.setText(GlobalUtil.getValidString(data.getFullName(), false));
            // The number follows a fixed "No：" prefix that uses a full-width colon.
            holder.tv_orgCode.setText("No：" + GlobalUtil.getValidString(data.getOrgNo(), false));


            // A non-empty logo path is trimmed and appended to Constant.HEADER_DOWNLOAD_ADDRESS;
            // the placeholder shows while loading and bg_org_default on failure. The else branch
            // still goes through Picasso rather than setting the drawable directly. That way the
            // default gets the same circle crop and replaces any pending download started earlier
            // for this recycled ImageView.
            if (data.getLogoUrl() != null && !data.getLogoUrl().isEmpty()) {
                //加载头像
                Picasso.with(parent.getContext()).load(Constant.HEADER_DOWNLOAD_ADDRESS + data.getLogoUrl().trim()).transform(new CropCircleTransformation()).error(R.drawable.bg_org_default)
                        .placeholder(R.drawable.header_default).into(holder.iv_icon);


            } else {
                //设置默认头像
                Picasso.with(parent.getContext()).load(R.drawable.bg_org_default).transform(new CropCircleTransformation()).error(R.drawable.bg_org_default)
                        .placeholder(R.drawable.header_default).into(holder.iv_icon);
            }

        }
        return convertView;
    }

    static class ViewHolder {

        ImageView iv_icon;
        TextView tv_title;
        TextView tv_orgCode;

        View line1, line2;
    }

}
