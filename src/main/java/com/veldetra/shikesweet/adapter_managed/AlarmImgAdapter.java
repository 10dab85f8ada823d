/*
 * Backs a grid of fixed-height image cells, one per picture URL, creating each ImageView in code
 * and letting Glide fetch and centre-crop the picture into it. A recycled cell is reused as it is,
 * and Glide is handed that cell again, so the request for the new URL takes over the view.
 */
package com.veldetra.shikesweet.adapter_managed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.veldetra.shikesweet.R;
import com.veldetra.utils.GlobalUtil;

import java.util.List;

/**
 * The pictures of an alarm disposal, one cell each, loaded from their URLs.
 */
public class AlarmImgAdapter extends BaseAdapter {
    private final List<String> urls;

    /** The list is kept by reference. */
    public AlarmImgAdapter(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This method only ever returns ImageViews, so the recycled view can be cast.
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            float d = parent.getResources().getDisplayMetrics().density;
            cell = new ImageView(parent.getContext());
            // Cells are 96 dp tall, which is 288 pixels at density 3.0; the width follows the
            // column.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (96 * d)));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setBackgroundColor(GlobalUtil.getColor(parent.getContext(), R.color.gray_white6));
        }
        String url = urls.get(position);
        // A null URL is passed on as null rather than trimmed; spaces around the other URLs are
        // cut off.
        Glide.with(parent.getContext()).load(url != null ? url.trim() : null).centerCrop().into(cell);
        return cell;
    }
}
