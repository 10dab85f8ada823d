/*
 * Binds the current user's MineAlarmCommentVo items to ListView rows showing the comment text, the
 * date, two SmileBar ratings and the organization's short name and number. The caller's list is
 * kept by reference, and rows are reused through a ViewHolder in the view tag. Each bind rewrites
 * every field, including the visibility of the content view, so recycled rows show only the
 * current comment. Scores outside 1 to 5 are clamped before being passed to the SmileBars.
 */
package com.veldetra.shikesweet.adapter_comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.comment.MineAlarmCommentVo;
import com.veldetra.shikesweet.view.SmileBar;

import java.util.List;

public class MineCommentListAdapter extends BaseAdapter {

    /**
     * Held by reference with no default, so a list must be supplied before the ListView asks for a
     * count.
     */
    private List<MineAlarmCommentVo> alarmCommentVos;

    public MineCommentListAdapter(List<MineAlarmCommentVo> alarmCommentVos) {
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
        // The holder caches the lookups for both rating bars and the organization fields, so
        // recycled rows skip findViewById.
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_mine_comment_list, null);
            mViewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            mViewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            mViewHolder.mSmileBar1 = (SmileBar) view.findViewById(R.id.mSmileBar1);
            mViewHolder.mSmileBar2 = (SmileBar) view.findViewById(R.id.mSmileBar2);

            mViewHolder.tv_org_code = (TextView) view.findViewById(R.id.tv_org_code);
            mViewHolder.tv_org_name = (TextView) view.findViewById(R.id.tv_org_name);
            mViewHolder.line = view.findViewById(R.id.line);
            mViewHolder.line2 = view.findViewById(R.id.line2);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        // When the position no longer exists in the list, the row is left unbound and a refresh is
        // requested instead.
        if (alarmCommentVos.size() - 1 < i) {
            notifyDataSetChanged();
        } else {

            // Every row but the last shows line; the last row shows line2.
            if (i < alarmCommentVos.size() - 1) {
                mViewHolder.line.setVisibility(View.VISIBLE);
                mViewHolder.line2.setVisibility(View.GONE);
            } else {
                mViewHolder.line.setVisibility(View.GONE);
                mViewHolder.line2.setVisibility(View.VISIBLE);
            }

            MineAlarmCommentVo data = alarmCommentVos.get(i);

            // Content that is null or only whitespace hides the text view completely, so the row
            // collapses instead of leaving a blank line. Any other content restores VISIBLE, in
            // case the recycled row was hidden before.
            if (data.getContent() == null || data.getContent().trim().isEmpty()) {
                mViewHolder.tv_content.setText("");
                mViewHolder.tv_content.setVisibility(View.GONE);
            } else {
                mViewHolder.tv_content.setText(data.getContent());
                mViewHolder.tv_content.setVisibility(View.VISIBLE);
            }
            // A blank date shows "---", while blank content hides its view instead.
            if (data.getCreatedDate() == null || data.getCreatedDate().trim().isEmpty()) {
                mViewHolder.tv_time.setText("---");
            } else {
                mViewHolder.tv_time.setText(data.getCreatedDate());
            }
            // The center score is clamped into 1 to 5: 3 shows 3, 0 or -2 shows 1, and 7 shows 5.
            // The three branches together cover every value, so the bar is always reset.
            if (data.getAlarmCenterScore() > 0 && data.getAlarmCenterScore() <= 5) {
                mViewHolder.mSmileBar1.setRating(data.getAlarmCenterScore());
            } else if (data.getAlarmCenterScore() <= 0) {
                mViewHolder.mSmileBar1.setRating(1);
            } else if (data.getAlarmCenterScore() > 5) {
                mViewHolder.mSmileBar1.setRating(5);
            }
            // The processing-speed score goes through the same clamping into mSmileBar2.
            if (data.getProcessSpeedScore() > 0 && data.getProcessSpeedScore() <= 5) {
                mViewHolder.mSmileBar2.setRating(data.getProcessSpeedScore());
            } else if (data.getProcessSpeedScore() <= 0) {
                mViewHolder.mSmileBar2.setRating(1);
            } else if (data.getProcessSpeedScore() > 5) {
                mViewHolder.mSmileBar2.setRating(5);
            }

            // Organization name and number fall back to "---" only when null; empty strings are
            // shown as they are.
            if (data.getOrgShortName() != null) {
                mViewHolder.tv_org_name.setText(data.getOrgShortName());
            } else {
                mViewHolder.tv_org_name.setText("---");
            }
            if (data.getOrgNo() != null) {
                mViewHolder.tv_org_code.setText(data.getOrgNo());
            } else {
                mViewHolder.tv_org_code.setText("---");
            }

        }


        return view;
    }

    private static class ViewHolder {
        private TextView tv_content;
        private TextView tv_time;
        private SmileBar mSmileBar1;
        private SmileBar mSmileBar2;
        private TextView tv_org_code;
        private TextView tv_org_name;
        private View line;
        private View line2;
    }

}
