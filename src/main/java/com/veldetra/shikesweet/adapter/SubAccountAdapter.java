/*
 * Lists ChildAccountListVo entries as rows showing a round avatar, a name and an account line.
 * getView reuses inflated item_sub_account_list views through a ViewHolder tag, rebinds the text
 * and dividers from the entry, and loads the avatar through Glide when the entry has an image
 * address. A listener registered with setOnMoreClickListener is handed the first row's toggle
 * ImageView each time that row is bound. The Context constructor argument is not stored.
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
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.other.ChildAccountListVo;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SubAccountAdapter extends BaseAdapter {

    private List<ChildAccountListVo> childAccountVos = new ArrayList<>();

    public SubAccountAdapter(Context context, List<ChildAccountListVo> childAccountVos) {
        this.childAccountVos = childAccountVos;
    }

    /**
     * Optional; while it is null, getView skips the callback.
     */
    private OnMoreClickListener mOnMoreClickListener;

    public void setOnMoreClickListener(OnMoreClickListener mOnMoreClickListener) {
        this.mOnMoreClickListener = mOnMoreClickListener;
    }

    /**
     * Receives the toggle ImageView of the row at position 0.
     */
    public interface OnMoreClickListener {
        void showTips(ImageView view);
    }

    @Override
    public int getCount() {
        return childAccountVos.size();
    }

    @Override
    public Object getItem(int position) {
        return childAccountVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Declared final so the anonymous Glide target below can reach the avatar view.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_account_list, null);

            holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            holder.expandable_toggle_button = (ImageView) convertView.findViewById(R.id.expandable_toggle_button);
            holder.line = convertView.findViewById(R.id.line);
            holder.line2 = convertView.findViewById(R.id.line2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If the list shrank after the count was taken, get(position) would throw, so binding
        // stops here, a refresh is requested and the view goes back unbound.
        if (childAccountVos.size() - 1 < position) {
            notifyDataSetChanged();
            return convertView;
        }

        final ChildAccountListVo data = childAccountVos.get(position);

        // Every row except the last shows line and hides line2, and the last row does the reverse.
        // With 4 entries, positions 0 to 2 show line and position 3 shows line2.
        if (position < childAccountVos.size() - 1) {
            holder.line.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.GONE);
            holder.line2.setVisibility(View.VISIBLE);
        }

        // Null name or account becomes empty text, so a reused row does not keep an earlier
        // entry's text.
        if (data.getName() != null) {
            holder.tv_name.setText(data.getName());
        } else {
            holder.tv_name.setText("");
        }

        if (data.getAccount() != null) {
            holder.tv_description.setText(data.getAccount());
        } else {
            holder.tv_description.setText("");
        }

        // A non-empty address is trimmed and loaded as a bitmap and centre-cropped, with
        // icon_sub_account shown while loading and on failure. The overridden setResource wraps
        // the result in a circular RoundedBitmapDrawable before setting it on the view.
        if (data.getHeadScul() != null && !data.getHeadScul().isEmpty()) {
            Glide.with(parent.getContext().getApplicationContext()).load(data.getHeadScul().trim()).asBitmap()
                    .centerCrop().error(R.drawable.icon_sub_account).placeholder(R.drawable.icon_sub_account)
                    .into(new BitmapImageViewTarget(holder.iv_icon) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(parent.getContext().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.iv_icon.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } else {
            // Without an address, clearing first cancels any Glide request still aimed at this
            // reused ImageView, so a late image from an earlier row cannot replace the default
            // icon.
            Glide.clear(holder.iv_icon);
            holder.iv_icon.setImageResource(R.drawable.icon_sub_account);
        }

        // This runs on every bind of position 0, so the listener can be called many times as the
        // list scrolls or refreshes.
        if (position == 0 && mOnMoreClickListener != null) {
            mOnMoreClickListener.showTips(holder.expandable_toggle_button);
        }

        return convertView;
    }

    static class ViewHolder {
        RelativeLayout rl_item;
        CircleImageView iv_icon;
        ImageView expandable_toggle_button;
        TextView tv_name, tv_description;
        View line, line2;
    }

}
