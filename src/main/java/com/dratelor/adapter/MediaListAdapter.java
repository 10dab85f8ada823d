/*
 * Adapter that draws each media entry as a square thumbnail whose side is mItemSize pixels,
 * choosing how to render it from the file path suffix. Photos ending in ".jpg" load from their own
 * path. Videos ending in ".mp4" load a separate thumbnail, show a duration line and reveal a play
 * overlay once the load ends. Null entries get a default image. In check mode, a selection overlay
 * shows a checked or empty box. Rows are recycled through a ViewHolder kept in each view's tag, so
 * every bind resets the visibility it may change.
 */
package com.dratelor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dratelor.bean.MediaListModel;
import com.veldetra.shikesweet.R;
import com.veldetra.utils.GlobalUtil;

import java.util.ArrayList;

public class MediaListAdapter extends BaseAdapter {
    private ArrayList<MediaListModel> mediaListModels;
    /**
     * Side length in pixels for thumbnails and overlays; it stays 0 until setItemSize is called.
     */
    private int mItemSize;

    public MediaListAdapter(ArrayList<MediaListModel> mediaListModels) {
        this.mediaListModels = mediaListModels;
    }

    public void setItemSize(int size) {
        this.mItemSize = size;
        // Redraws the visible rows so the new size reaches existing views.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mediaListModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaListModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_list, null);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.rl_play = (RelativeLayout) convertView.findViewById(R.id.rl_play);
            holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.rl_check = (RelativeLayout) convertView.findViewById(R.id.rl_check);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MediaListModel data = mediaListModels.get(position);
        // Hidden on every bind because a recycled row may still show the overlay from an earlier
        // video; only the video load listener below turns it back on.
        holder.rl_play.setVisibility(View.GONE);
        //调整ImageView的大小
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.iv_img.getLayoutParams();
        // One params object is given to the image, the play overlay and the check overlay, so all
        // three share the same square size.
        lp.width = mItemSize;
        lp.height = mItemSize;
        holder.iv_img.setLayoutParams(lp);
        holder.rl_play.setLayoutParams(lp);
        holder.rl_check.setLayoutParams(lp);
        if(data != null && data.getAbsolutePath() != null) {
            // Matching is case-sensitive, so a path ending in ".JPG" or any other suffix reaches
            // the last branch, which only hides the time line.
            if (data.getAbsolutePath().endsWith(".jpg")) {
                holder.tv_time.setVisibility(View.GONE);
                // override makes Glide decode at the cell size, and centerCrop fills the square.
                Glide.with(parent.getContext().getApplicationContext()).
                        load(data.getAbsolutePath()).placeholder(R.drawable.ic_default_pic_thumbnail_square).error(R.drawable.ic_default_pic_thumbnail_square).centerCrop().override(mItemSize, mItemSize).crossFade(300)
                        .into(holder.iv_img);
            } else if (data.getAbsolutePath().endsWith(".mp4")) {
                holder.tv_time.setVisibility(View.VISIBLE);
                // An empty duration shows a hint string instead of the label followed by the
                // duration.
                if(data.getDuration().isEmpty()) {
                    holder.tv_time.setText(GlobalUtil.getString(parent.getContext(), R.string.my_gallery_page_video_time_hint));
                } else {
                    holder.tv_time.setText(GlobalUtil.getString(parent.getContext(), R.string.my_gallery_page_video_time) + " " + data.getDuration());
                }
                Glide.with(parent.getContext().getApplicationContext()).
                        load(data.getThumbPath()).placeholder(R.drawable.ic_default_video_thumbnail_square).error(R.drawable.ic_default_video_thumbnail_square).centerCrop().override(mItemSize, mItemSize).crossFade(300)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                holder.iv_play.setVisibility(View.GONE);
                                holder.rl_play.setVisibility(View.VISIBLE);
                                // Returning true tells Glide the failure is handled, so Glide does
                                // not set its error drawable itself; the play overlay appears
                                // without its icon.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                holder.iv_play.setVisibility(View.VISIBLE);
                                holder.rl_play.setVisibility(View.VISIBLE);
                                // Returning false lets Glide set the loaded thumbnail itself; the
                                // overlay and play icon appear only once it is ready.
                                return false;
                            }
                        })
                        .into(holder.iv_img);
            } else {
                holder.tv_time.setVisibility(View.GONE);
            }
        }else {
            holder.tv_time.setVisibility(View.GONE);
            // Clearing cancels any load still pending for a recycled view, so it cannot later
            // overwrite the default image.
            Glide.clear(holder.iv_img);
            holder.iv_img.setImageResource(R.drawable.ic_default_video_thumbnail_square);
        }

        // Check state is drawn only in check mode. isCheck picks a tinted filled box on a coloured
        // background, or a white empty box on a transparent one.
        if (data != null && data.isCheckMode()) {
            holder.rl_check.setVisibility(View.VISIBLE);
            if(data.isCheck()) {
                holder.iv_check.setImageResource(R.drawable.ic_check_box_black_48dp);
                holder.iv_check.setColorFilter(GlobalUtil.getColor(parent.getContext(), R.color.colorAccent_pink));
                holder.rl_check.setBackgroundColor(GlobalUtil.getColor(parent.getContext(), R.color.transparent_black_0));
            } else {
                holder.iv_check.setImageResource(R.drawable.ic_check_box_outline_blank_black_48dp);
                holder.iv_check.setColorFilter(GlobalUtil.getColor(parent.getContext(), R.color.white));
                holder.rl_check.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            holder.rl_check.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static final class ViewHolder {
        private TextView tv_time;
        private ImageView iv_img;
        private RelativeLayout rl_play;
        private ImageView iv_play;
        private RelativeLayout rl_check;
        private ImageView iv_check;
    }
}
