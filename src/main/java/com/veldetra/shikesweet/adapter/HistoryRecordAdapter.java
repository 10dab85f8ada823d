/*
 * Feeds a list widget with one row per HistoryRecordVo from the list given to the constructor,
 * using each position as its item id. getView inflates item_operating_record_list only for a new
 * row, caches its child views in a ViewHolder stored as the row's tag, and on reuse rebinds every
 * field from the record at that position. Because views are recycled, each branch resets both text
 * and visibility. The adapter keeps the caller's list reference rather than a copy, so changes to
 * that list appear once notifyDataSetChanged is called.
 */
package com.veldetra.shikesweet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.other.HistoryRecordVo;
import com.veldetra.shikesweet.view.MarqueeTextView;
import com.veldetra.utils.QrDateUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecordAdapter extends BaseAdapter {

    /**
     * Replaced at construction by the caller's list, which every method then reads directly.
     */
    private List<HistoryRecordVo> operatingRecordVos = new ArrayList<>();

    public HistoryRecordAdapter(List<HistoryRecordVo> operatingRecordVos) {
        this.operatingRecordVos = operatingRecordVos;
    }

    @Override
    public int getCount() {
        return operatingRecordVos.size();
    }

    @Override
    public Object getItem(int position) {
        return operatingRecordVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // children looked up once; later reuses read the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operating_record_list, null);

            holder.tv_operator = (TextView) convertView.findViewById(R.id.tv_operator);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_devName = (MarqueeTextView) convertView.findViewById(R.id.tv_devName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Catches a position past the end, which can happen if the list shrank after the count was
        // read. For example, size 3 and position 3 gives 2 < 3, so the row is returned unbound and
        // a refresh is requested.
        if (operatingRecordVos.size() - 1 < position) {
            notifyDataSetChanged();
            return convertView;
        }

        HistoryRecordVo data = operatingRecordVos.get(position);

        // A null operator hides the field and also blanks its text, so a recycled row keeps
        // nothing from an earlier record.
        if (data.getOperator() != null) {
            holder.tv_operator.setVisibility(View.VISIBLE);
            holder.tv_operator.setText(data.getOperator());
        }else {
            holder.tv_operator.setVisibility(View.GONE);
            holder.tv_operator.setText("");
        }

        // A missing or whitespace-only alias falls back to the serial number, so sn 123 is shown
        // as "SN:123".
        if (data.getDevAlias() == null || data.getDevAlias().trim().isEmpty()) {
            holder.tv_devName.setText("SN:" + data.getSn());
        } else {
            holder.tv_devName.setText(data.getDevAlias());
        }

        // The pattern gives month, day and a seconds-precise time, with no year.
        String time = QrDateUtil.getStringByFormat(data.getTime(), "MM-dd HH:mm:ss");
        holder.tv_time.setText(time);

        if (data.getContent() != null) {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(data.getContent());
        } else {
            holder.tv_content.setVisibility(View.GONE);
            holder.tv_content.setText("");
        }

        // Each listed op value selects a row icon. 6 and any unlisted value, such as 0 or 9, get
        // icon_default_item.
        if(data.getOp() == 1){
            holder.iv_icon.setImageResource(R.drawable.icon_defence_item);
        }else if(data.getOp() == 2){
            holder.iv_icon.setImageResource(R.drawable.icon_withdraw_defence_item);
        }else if(data.getOp() == 3){
            holder.iv_icon.setImageResource(R.drawable.icon_half_defence_item);
        }else if(data.getOp() == 4){
            holder.iv_icon.setImageResource(R.drawable.icon_alarm_item);
        }else if(data.getOp() == 5){
            holder.iv_icon.setImageResource(R.drawable.icon_door_item);
        }else if(data.getOp() == 7){
            holder.iv_icon.setImageResource(R.drawable.icon_status_item);
        }else if(data.getOp() == 8){
            holder.iv_icon.setImageResource(R.drawable.icon_managed_item);
        }else {
            holder.iv_icon.setImageResource(R.drawable.icon_default_item);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tv_operator;
        TextView tv_time;
        TextView tv_content;
        ImageView iv_icon;
        MarqueeTextView tv_devName;
    }

}
