/*
 * Binds a list of ProgrammeMenuMode entries to list rows, each showing an icon, a title, an
 * optional section header, a version, a "new" badge and a description, and opening the entry's
 * Intent when tapped. The adapter keeps the caller's list itself, so the caller edits that list
 * and then calls notifyDataSetChanged. getView inflates a row once and caches its child views in a
 * ViewHolder stored as the row's tag. On every in-range call it rebinds all of those views, so a
 * recycled row shows nothing left over from another entry.
 */
package com.veldetra.shikesweet.adapter_sk9120;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.model.ProgrammeMenuMode;
import com.veldetra.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

public class ProgrammeListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list; getCount reads it directly, so the
     * list passed in must not be null.
     */
    private List<ProgrammeMenuMode> modes = new ArrayList<ProgrammeMenuMode>();
    
    public ProgrammeListAdapter(List<ProgrammeMenuMode> modes){
        this.modes = modes;
    }

    @Override
    public int getCount() {
        return modes.size();
    }

    @Override
    public Object getItem(int position) {
        return modes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_programme_menu_list,
                    null);
            holder.iv_icon = convertView.findViewById(R.id.iv_icon);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_version = convertView.findViewById(R.id.tv_version);
            holder.tv_description = convertView.findViewById(R.id.tv_description);
            holder.tv_new = convertView.findViewById(R.id.tv_new);
            holder.line = convertView.findViewById(R.id.line);
            holder.bottom_line = convertView.findViewById(R.id.bottom_line);
            holder.ll_top_layout = convertView.findViewById(R.id.ll_top_layout);
            holder.tv_subTitle = convertView.findViewById(R.id.tv_subTitle);
            holder.rl_item = convertView.findViewById(R.id.rl_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Guards against a position past the end, as when the list shrank after the widget read
        // getCount; e.g. size 3 and position 3 gives 2 < 3. The row comes back unbound, and
        // notifyDataSetChanged makes the widget read the count again.
        if (modes.size() - 1 < position) {
            notifyDataSetChanged();
        } else {
            final ProgrammeMenuMode data = modes.get(position);
            // When isShowLine is true, bottom_line is shown in place of line; when it is false,
            // the reverse happens. Exactly one of the two is visible.
            if (data.isShowLine()){
                holder.line.setVisibility(View.GONE);
                holder.bottom_line.setVisibility(View.VISIBLE);
            }else{
                holder.line.setVisibility(View.VISIBLE);
                holder.bottom_line.setVisibility(View.GONE);
            }
            
            // A non-null subtitle shows the header block above the row; the empty text in the
            // other branch keeps a recycled row from holding a stale header.
            if (data.getSubTitle() != null){
                holder.ll_top_layout.setVisibility(View.VISIBLE);
                holder.tv_subTitle.setText(data.getSubTitle());
            }else{
                holder.ll_top_layout.setVisibility(View.GONE);
                holder.tv_subTitle.setText("");
            }
            
            holder.tv_title.setText(data.getTitle());
            if (data.getVersionName() != null){

                holder.tv_version.setVisibility(View.VISIBLE);
                // The localized current-version label gets the version name appended directly,
                // with no separator added here.
                holder.tv_version.setText(GlobalUtil.getString(parent.getContext(), R.string.programme_settings_current_version)+data.getVersionName());
            }else{
                holder.tv_version.setVisibility(View.GONE);
                holder.tv_version.setText("");
            }
            
            if (data.isUpdate()){
                holder.tv_new.setVisibility(View.VISIBLE);
            }else{
                holder.tv_new.setVisibility(View.GONE);
            }
            
            // Whitespace-only text counts as empty, so a description of "  " hides the view rather
            // than showing a blank line.
            if (data.getDescription() == null || data.getDescription().trim().isEmpty()){
                holder.tv_description.setText("");
                holder.tv_description.setVisibility(View.GONE);
            }else{
                holder.tv_description.setText(data.getDescription());
                holder.tv_description.setVisibility(View.VISIBLE);
            }

            holder.iv_icon.setImageResource(data.getIcon());
            holder.iv_icon.setColorFilter(GlobalUtil.getColor(parent.getContext(), data.getIconColor()));
            // A new listener is set on each bind and captures this row's data, so a recycled row
            // opens the entry it now shows. Entries with no Intent do nothing when tapped.
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.getIntent() != null){

                        Intent intent = data.getIntent();
                        // The title goes in as an extra under PROGRAMME_TITLE_KEY for the started
                        // screen. FLAG_ACTIVITY_SINGLE_TOP keeps an activity already on top from
                        // being launched again.
                        intent.putExtra("PROGRAMME_TITLE_KEY", data.getTitle());
                        if (intent!=null)
                            parent.getContext().startActivity(data.getIntent().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Holds a row's child views after the first lookup; one instance lives in each inflated row's
     * tag.
     */
    private static class ViewHolder {
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_description;
        TextView tv_version;
        TextView tv_new;
        View line;
        View bottom_line;
        LinearLayout ll_top_layout;
        TextView tv_subTitle;
        RelativeLayout rl_item;
    }
}
