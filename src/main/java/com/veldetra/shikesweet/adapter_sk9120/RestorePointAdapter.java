/*
 * Lists BackupInfo restore points, each row showing a title and a description built from the
 * backup's name and time. getView inflates a row once, keeps its views in a ViewHolder tag, and on
 * each in-range call picks the divider, title and description for the current entry. An optional
 * OnMoreClickListener is handed the first row's toggle image whenever that row is bound, so the
 * host screen can attach a tip to it.
 */
package com.veldetra.shikesweet.adapter_sk9120;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.backup.BackupInfo;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.QrDateUtil;

import java.util.ArrayList;
import java.util.List;

/**
* 备份恢复点适配器
*/
public class RestorePointAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list, which must not be null because
     * getCount reads it directly.
     */
    private List<BackupInfo> backupInfos = new ArrayList<BackupInfo>();
    private OnMoreClickListener mOnMoreClickListener;
    
    public RestorePointAdapter(List<BackupInfo> backupInfos){
        this.backupInfos = backupInfos;
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        mOnMoreClickListener = onMoreClickListener;
    }

    /**
     * Implemented by the host screen; onShowTips receives the toggle ImageView of row 0.
     */
    public interface OnMoreClickListener {
        void onShowTips(ImageView expandable_toggle_button);
    }

    @Override
    public int getCount() {
        return backupInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return backupInfos.get(position);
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_restore_list,
                    null);
            holder.rl_item = convertView.findViewById(R.id.rl_item);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_description = convertView.findViewById(R.id.tv_description);
            holder.expandable_toggle_button = convertView.findViewById(R.id.expandable_toggle_button);
            holder.line = convertView.findViewById(R.id.line);
            holder.line2 = convertView.findViewById(R.id.line2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A position past the end, e.g. position 4 on a list of 4, clears both texts and asks for
        // a refresh instead of reading the list.
        if (backupInfos.size() - 1 < position) {
            notifyDataSetChanged();
            holder.tv_title.setText("");
            holder.tv_description.setText("");
        } else {
            final BackupInfo data = backupInfos.get(position);
            // Every row but the last shows line, and the last shows line2; e.g. with 3 items, rows
            // 0 and 1 use line and row 2 uses line2.
            if (position < backupInfos.size()-1){
                holder.line.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.GONE);
            }else{
                holder.line.setVisibility(View.GONE);
                holder.line2.setVisibility(View.VISIBLE);
            }
            
            // The title falls back from the backup name to its time formatted as yyyy-MM-dd
            // HH:mm:ss, then to the unnamed label when both are null.
            if (data.getBackupName() != null){
                holder.tv_title.setText(data.getBackupName());
            }else{
                holder.tv_title.setText(data.getTime() != null ? QrDateUtil.getStringByFormat(data.getTime(), "yyyy-MM-dd HH:mm:ss") : GlobalUtil.getString(parent.getContext(), R.string.unnamed_text));
            }

            StringBuilder msg = new StringBuilder();
            
            // Each of the four null combinations of name and time picks its own format string.
            // Both present fill in name and time, name only fills in the name, time only fills in
            // the formatted time, and neither uses the unknown-time text.
            if(data.getName() != null) {
                if(data.getTime() != null) {
                    msg.append(String.format(GlobalUtil.getString(parent.getContext(), R.string.backup_item_time_left_text), data.getName(), QrDateUtil.getStringByFormat(data.getTime(), "yyyy-MM-dd HH:mm:ss")));
                }else{
                    msg.append(String.format(GlobalUtil.getString(parent.getContext(), R.string.backup_item_time_center_text), data.getName()));
                }
            }else{
                if(data.getTime() != null){
                    msg.append(String.format(GlobalUtil.getString(parent.getContext(), R.string.backup_item_time_right_text), QrDateUtil.getStringByFormat(data.getTime(), "yyyy-MM-dd HH:mm:ss")));
                }else{
                    msg.append(GlobalUtil.getString(parent.getContext(), R.string.backup_item_time_unknown_creared_time_text));
                }
            }
            
            holder.tv_description.setText(msg.toString());

            // The widget can bind row 0 many times while scrolling, so onShowTips may fire
            // repeatedly, for the same or a recycled toggle view.
            if (position == 0 && mOnMoreClickListener != null) {
                mOnMoreClickListener.onShowTips(holder.expandable_toggle_button);
            }
        }
        return convertView;
    }

    /**
     * Caches a row's child views after the first lookup; one instance sits in each inflated row's
     * tag.
     */
    static class ViewHolder {
        RelativeLayout rl_item;
        ImageView expandable_toggle_button;
        TextView tv_title;
        TextView tv_description;
        View line;
        View line2;
    }
}
