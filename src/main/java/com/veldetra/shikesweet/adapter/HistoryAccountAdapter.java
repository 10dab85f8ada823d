/*
 * Shows saved SaveAccountDB entries as rows, each with the account text, a circular avatar loaded
 * by Glide from headUrl, and a delete icon. A tap on the row or on the delete icon goes to
 * OnOperationListener with the row position. The adapter never removes entries, so the caller
 * handles OnDeleted, updates the list and refreshes.
 */
package com.veldetra.shikesweet.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.shikesweet.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryAccountAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list reference, which is not copied.
     */
    private List<SaveAccountDB> saveAccountDBs = new ArrayList<SaveAccountDB>();
    private OnOperationListener mOnOperationListener;

    public HistoryAccountAdapter(Context context, List<SaveAccountDB> list) {
        this.saveAccountDBs = list;
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.mOnOperationListener = onOperationListener;
    }

    @Override
    public int getCount() {
        return saveAccountDBs.size();
    }

    @Override
    public Object getItem(int position) {
        return saveAccountDBs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift after a deletion.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_list, null);

            holder.item = convertView.findViewById(R.id.item);
            holder.icon = convertView.findViewById(R.id.icon);
            holder.title = convertView.findViewById(R.id.title);
            holder.icon_delete = convertView.findViewById(R.id.icon_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder h = holder;
        // Covers a list that shrank, for example after a delete, before this bind. A refresh is
        // requested and the stale view is returned.
        if (saveAccountDBs.size() - 1 < position) {
            notifyDataSetChanged();
            return convertView;
        }

        SaveAccountDB data = saveAccountDBs.get(position);
        // A null account clears the text, so a recycled row never shows another account.
        if (data.getAccount() != null) {
            holder.title.setText(data.getAccount());
        } else {
            holder.title.setText("");
        }

        // The position is captured at bind time. Once the list changes, it stays correct only
        // after a refresh rebinds the rows.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOperationListener != null) {
                    mOnOperationListener.OnSelected(position);
                }
            }
        });

        holder.icon_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOperationListener != null) {
                    mOnOperationListener.OnDeleted(position);
                }
            }
        });

        // A null, empty or whitespace-only URL shows the default avatar; otherwise the trimmed URL
        // is loaded.
        if (data.getHeadUrl() != null && !data.getHeadUrl().trim().isEmpty()) {
            Glide.with(parent.getContext().getApplicationContext())
                    .load(data.getHeadUrl().trim())
                    .asBitmap()
                    .centerCrop()
                    .error(R.drawable.header_default)
                        .placeholder(R.drawable.header_default)
                        .into(new BitmapImageViewTarget(holder.icon) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // The loaded bitmap is wrapped in a circular drawable before being
                            // set, so the avatar is drawn round instead of square.
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(parent.getContext().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            h.icon.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } else {
            // Cancels any pending load on this recycled ImageView, so an earlier row's avatar
            // cannot arrive later and replace the default.
            Glide.clear(holder.icon);
            holder.icon.setImageResource(R.drawable.header_default);
        }

        return convertView;
    }

    static class ViewHolder {
        RelativeLayout item;// 主布局
        ImageView icon;// icon
        TextView title;//值
        ImageView icon_delete;//删除
    }

    /**
     * Positions refer to the adapter's current list; OnDeleted only reports the tap and removes
     * nothing.
     */
    public interface OnOperationListener {
        public void OnSelected(int position);

        public void OnDeleted(int position);
    }
}
