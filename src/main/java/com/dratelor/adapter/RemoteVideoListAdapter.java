/*
 * Adapter for recordings held on a remote device. Each RemoteVideo becomes a row with a title
 * built from its date and kind, its disk path, a selection mark and, on some devices, a download
 * button. The row's look follows the entry's isCheck flag. Download taps are passed by position to
 * an OnDownloadClickListener that the caller sets.
 */
package com.dratelor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelor.bean.RemoteVideo;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.model.jvvideo.JVDevice;
import com.veldetra.utils.GlobalUtil;

import java.util.ArrayList;

public class RemoteVideoListAdapter extends BaseAdapter {
    private ArrayList<RemoteVideo> remoteVideos;
    /**
     * May be null, and taps are then ignored; it is read at click time, so it can be set after
     * rows are built.
     */
    private OnDownloadClickListener mDownloadClickListener;
    /**
     * Only isJFH is read, to decide whether rows get a download button.
     */
    private JVDevice device;

    public RemoteVideoListAdapter(ArrayList<RemoteVideo> remoteVideos, JVDevice device) {
        this.remoteVideos = remoteVideos;
        this.device = device;
    }

    public void setOnDownloadClickListener(OnDownloadClickListener mDownloadClickListener) {
        this.mDownloadClickListener = mDownloadClickListener;
    }

    @Override
    public int getCount() {
        return remoteVideos.size();
    }

    @Override
    public Object getItem(int position) {
        return remoteVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remote_video_list, null);
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_path = (TextView) convertView.findViewById(R.id.tv_path);
            holder.iv_download = (ImageView) convertView.findViewById(R.id.iv_download);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RemoteVideo data = remoteVideos.get(position);
        // Kinds "A", "M" and "T" are matched ignoring case, and any other value, null included,
        // gets the last label; each label is appended to remoteDate.
        if ("A".equalsIgnoreCase(data.remoteKind)) {
            holder.tv_title.setText(data.remoteDate + "-报警录像");
        } else if ("M".equalsIgnoreCase(data.remoteKind)) {
            holder.tv_title.setText(data.remoteDate + "-移动检测");
        } else if ("T".equalsIgnoreCase(data.remoteKind)) {
            holder.tv_title.setText(data.remoteDate + "-定时录像");
        } else {
            holder.tv_title.setText(data.remoteDate + "-全天录像");
        }
        holder.tv_path.setText("路径：" + data.remoteDisk);

        // A checked row's container is disabled, and an unchecked one is enabled again, since
        // recycled rows keep their last state.
        holder.ll_item.setEnabled(!data.isCheck);
        holder.iv_check.setColorFilter(GlobalUtil.getColor(parent.getContext(), R.color.bg_color_arm));
        holder.iv_download.setColorFilter(GlobalUtil.getColor(parent.getContext(), R.color.gray_black5));
        if(data.isCheck) {
            holder.tv_title.setTextColor(Color.BLACK);
            holder.iv_check.setVisibility(View.VISIBLE);
        } else {
            holder.tv_title.setTextColor(GlobalUtil.getColor(parent.getContext(), R.color.gray_black5));
            // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift
            // when the check state changes.
            holder.iv_check.setVisibility(View.INVISIBLE);
        }

        if(device.isJFH()) {
            holder.iv_download.setVisibility(View.VISIBLE);
            // A new listener is set on every bind so the captured position matches the entry now
            // shown in a recycled row.
            holder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mDownloadClickListener != null )
                        mDownloadClickListener.onDownloadClick(position);
                }
            });
        } else {
            holder.iv_download.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        private LinearLayout ll_item;
        private ImageView iv_check;
        private ImageView iv_download;
        private TextView tv_title;
        private TextView tv_path;
    }

    /**
     * Callback for the download button, given the row's index in the adapter's list.
     */
    public interface OnDownloadClickListener {
        void onDownloadClick(int position);
    }
}
