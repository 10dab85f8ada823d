/*
 * Binds AlarmCommentVo items to ListView rows showing a round avatar, a user name, a date, the
 * comment text and two SmileBar ratings. Anonymous comments hide both the avatar and the name.
 * Other comments load the user's avatar through Picasso, using a path added to
 * Constant.HEADER_DOWNLOAD_ADDRESS, or fall back to a default image. The caller's list is kept by
 * reference, rows are reused through a ViewHolder in the view tag, and every field is rewritten on
 * each bind. This includes text color, so recycled rows never keep the previous comment's state.
 */
package com.veldetra.shikesweet.adapter_comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.comment.AlarmCommentVo;
import com.veldetra.shikesweet.view.SmileBar;
import com.veldetra.util.picasso.transformations.CropCircleTransformation;
import com.veldetra.utils.GlobalUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrgCommentListAdapter extends BaseAdapter {

    /**
     * Shared with the caller, with no default; getCount reads its size directly.
     */
    private List<AlarmCommentVo> alarmCommentVos;

    public OrgCommentListAdapter(List<AlarmCommentVo> alarmCommentVos) {
        this.alarmCommentVos = alarmCommentVos;
    }

    @Override
    public int getCount() {
        return alarmCommentVos.size();
    }

    @Override
    public Object getItem(int i) {
        return alarmCommentVos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        // Views are looked up once, on inflation, and afterwards come from the tag of the recycled
        // row.
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_org_comment_list, null);
            mViewHolder.iv_user_header = (ImageView) view.findViewById(R.id.iv_user_header);
            mViewHolder.tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            mViewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            mViewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            mViewHolder.mSmileBar1 = (SmileBar) view.findViewById(R.id.mSmileBar1);
            mViewHolder.mSmileBar2 = (SmileBar) view.findViewById(R.id.mSmileBar2);
            mViewHolder.line = view.findViewById(R.id.line);
            mViewHolder.line2 = view.findViewById(R.id.line2);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        // A stale position, one that is no longer in the list, skips binding and asks the ListView
        // to refresh.
        if (alarmCommentVos.size() - 1 < i) {
            notifyDataSetChanged();
        } else {

            // The last row swaps line for line2; all other rows show line.
            if (i < alarmCommentVos.size() - 1) {
                mViewHolder.line.setVisibility(View.VISIBLE);
                mViewHolder.line2.setVisibility(View.GONE);
            } else {
                mViewHolder.line.setVisibility(View.GONE);
                mViewHolder.line2.setVisibility(View.VISIBLE);
            }

            AlarmCommentVo data = alarmCommentVos.get(i);

            if (data.isAnonymous()) {//是否匿名[ture--匿名；false--非匿名]
                // Anonymous comments always get the sub-account icon, even when an avatar path is
                // present. The same drawable is used as the placeholder and the error image, so
                // nothing else flashes in.
                Picasso.with(viewGroup.getContext()).load(R.drawable.icon_sub_account)
                        .transform(new CropCircleTransformation())
                        .error(R.drawable.icon_sub_account)
                        .placeholder(R.drawable.icon_sub_account)
                        .into(mViewHolder.iv_user_header);
            } else {
                if (data.getAppAccountHead() == null || data.getAppAccountHead().trim().isEmpty()) {//用户头像
                    // A null or blank avatar path loads the bundled default image, cropped to a
                    // circle like the remote avatars.
                    Picasso.with(viewGroup.getContext()).load(R.drawable.header_default)
                            .transform(new CropCircleTransformation())
                            .error(R.drawable.header_default)
                            .placeholder(R.drawable.header_default)
                            .into(mViewHolder.iv_user_header);
                } else {
                    // The trimmed path is added to the download base address to form the image
                    // URL. The placeholder shows while it loads and the error image shows if it
                    // fails. Loading into the same ImageView replaces any earlier Picasso request
                    // for that view, so a recycled row does not get the previous row's avatar
                    // later.
                    Picasso.with(viewGroup.getContext()).load(Constant.HEADER_DOWNLOAD_ADDRESS + data.getAppAccountHead().trim())
                            .transform(new CropCircleTransformation())
                            .error(R.drawable.header_default)
                            .placeholder(R.drawable.header_default)
                            .into(mViewHolder.iv_user_header);
                }
            }
            // The anonymous check comes first, so a masked name is shown even when the account
            // name is set. Otherwise a null name shows "---".
            if (data.isAnonymous()) {
                mViewHolder.tv_user_name.setText("***匿名用户***");
            } else if (data.getAppAccountName() != null) {
                mViewHolder.tv_user_name.setText(data.getAppAccountName());
            } else {
                mViewHolder.tv_user_name.setText("---");
            }

            // A null or whitespace-only date shows "---".
            if (data.getCreatedDate() != null && !data.getCreatedDate().trim().isEmpty()) {
                mViewHolder.tv_time.setText(data.getCreatedDate());
            } else {
                mViewHolder.tv_time.setText("---");
            }


            // Real content uses the darker gray_black4 color. Missing content shows a fixed
            // placeholder message in gray_black8. The color is set in both branches because
            // recycled rows keep whatever color they had before.
            if (data.getContent() != null && !data.getContent().trim().isEmpty()) {
                mViewHolder.tv_content.setText(data.getContent());
                mViewHolder.tv_content.setTextColor(GlobalUtil.getColor(viewGroup.getContext(), R.color.gray_black4));
            } else {
                mViewHolder.tv_content.setText("***该用户未填写评价内容***");
                mViewHolder.tv_content.setTextColor(GlobalUtil.getColor(viewGroup.getContext(), R.color.gray_black8));
            }

            // Scores are clamped into 1 to 5 before display: 4 shows 4, 0 shows 1, 9 shows 5.
            if (data.getAlarmCenterScore() > 0 && data.getAlarmCenterScore() <= 5) {
                mViewHolder.mSmileBar1.setRating(data.getAlarmCenterScore());
            } else if (data.getAlarmCenterScore() <= 0) {
                mViewHolder.mSmileBar1.setRating(1);
            } else if (data.getAlarmCenterScore() > 5) {
                mViewHolder.mSmileBar1.setRating(5);
            }
            // The processing-speed score is clamped the same way for the second bar.
            if (data.getProcessSpeedScore() > 0 && data.getProcessSpeedScore() <= 5) {
                mViewHolder.mSmileBar2.setRating(data.getProcessSpeedScore());
            } else if (data.getProcessSpeedScore() <= 0) {
                mViewHolder.mSmileBar2.setRating(1);
            } else if (data.getProcessSpeedScore() > 5) {
                mViewHolder.mSmileBar2.setRating(5);
            }
        }


        return view;
    }

    private static class ViewHolder {
        private ImageView iv_user_header;
        private TextView tv_user_name;
        private TextView tv_time;
        private TextView tv_content;
        private SmileBar mSmileBar1;
        private SmileBar mSmileBar2;
        private View line;
        private View line2;
    }

}
