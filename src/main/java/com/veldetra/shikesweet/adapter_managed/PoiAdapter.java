/*
 * Lists points of interest as selectable rows, each with an icon, a title, an address line and a
 * check mark on selected entries. getView reuses rows through a ViewHolder tag and styles each row
 * by the item's isCheck flag. Selection changes therefore show only after the caller updates the
 * items and calls notifyDataSetChanged. The list is the caller's own, held without copying.
 */
package com.veldetra.shikesweet.adapter_managed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.managed.PoiVo;
import com.veldetra.utils.GlobalUtil;

import java.util.ArrayList;

public class PoiAdapter extends BaseAdapter {
    private static class ViewHolder {
        private RelativeLayout rl_item;
        private ImageView iv_icon;
        private ImageView iv_check;
        private TextView tv_title;
        private TextView tv_description;
        private View line,line2;
    }

    /**
     * Overwritten by the constructor; a null argument makes getCount throw NullPointerException.
     */
    private ArrayList<PoiVo> poiVos = new ArrayList<>();

    public PoiAdapter(ArrayList<PoiVo> poiVos) {
        this.poiVos = poiVos;
    }

    @Override
    public int getCount() {
        return poiVos.size();
    }

    @Override
    public Object getItem(int position) {
        return poiVos.get(position);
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poi_list,null);
            holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.line = convertView.findViewById(R.id.line);
            holder.line2 = convertView.findViewById(R.id.line2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The list shrank since this row was requested; refresh instead of binding
        if(poiVos.size()-1 < position){
            notifyDataSetChanged();
        }else{
            PoiVo poiVo = poiVos.get(position);

            // line shows under every row except the last, which gets line2; with two items,
            // position 0 gets line and position 1 gets line2.
            if(position <poiVos.size()-1){
                holder.line.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.GONE);
            }else{
                holder.line.setVisibility(View.GONE);
                holder.line2.setVisibility(View.VISIBLE);
            }
            // The check icon is tinted on every bind, though it is visible only for checked items.
            holder.iv_check.setColorFilter(GlobalUtil.getColor(parent.getContext(), R.color.bg_color_disalarm));
            // Both branches set all five properties, so a recycled row never keeps the colors or
            // check mark of the item it showed before. Checked rows get the bg_color_disalarm tint
            // and a flat gray_white6 background; unchecked rows get greys and the ripple drawable.
            if(poiVo.isCheck()){
                holder.iv_icon.setColorFilter(GlobalUtil.getColor(parent.getContext(), R.color.bg_color_disalarm));
                holder.tv_title.setTextColor(GlobalUtil.getColor(parent.getContext(), R.color.bg_color_disalarm));
                holder.tv_description.setTextColor(GlobalUtil.getColor(parent.getContext(), R.color.bg_color_disalarm));
                holder.rl_item.setBackgroundColor(GlobalUtil.getColor(parent.getContext(), R.color.gray_white6));
                holder.iv_check.setVisibility(View.VISIBLE);
            }else{
                holder.iv_icon.setColorFilter(GlobalUtil.getColor(parent.getContext(), R.color.md_grey_500));
                holder.tv_title.setTextColor(GlobalUtil.getColor(parent.getContext(), R.color.gray_black5));
                holder.tv_description.setTextColor(GlobalUtil.getColor(parent.getContext(), R.color.gray_black8));
                holder.rl_item.setBackgroundResource(R.drawable.ripple_item_clicked_with_mask);
                holder.iv_check.setVisibility(View.GONE);
            }
            holder.tv_title.setText(GlobalUtil.getValidString(poiVo.getTitle(),false));

            // Parts are nested, so each is added only when all earlier ones are non-null, with no
            // separator. With province and city present but adName null, the result is just
            // province plus city, and the snippet is dropped even if set.
            StringBuilder address = new StringBuilder();
            if(poiVo.getProvinceName() != null){
                address.append(poiVo.getProvinceName());

                if(poiVo.getCityName() != null){
                    address.append(poiVo.getCityName());

                    if (poiVo.getAdName() != null) {
                        address.append(poiVo.getAdName());

                        if (poiVo.getSnippet() != null) {
                            address.append(poiVo.getSnippet());
                        }
                    }
                }
            }

            holder.tv_description.setText(address.toString()==null?"":address.toString());
        }
        return convertView;
    }

}
