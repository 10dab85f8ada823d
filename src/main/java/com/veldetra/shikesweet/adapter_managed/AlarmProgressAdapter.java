/*
 * Binds AlarmProcessVo records to rows of item_alarm_progress_list, showing the device,
 * organisation, order number, start time and alarm text. getView reuses rows through a cached
 * ViewHolder and reads the processState code to choose which controls are visible. The
 * isShowFeedbackLayout flag is fixed at construction and decides whether the feedback text and the
 * comment button appear. Tapping the comment button hides it and opens CommentEditorActivity for
 * that alarm's id.
 */
package com.veldetra.shikesweet.adapter_managed;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity_comment.CommentEditorActivity;
import com.veldetra.shikesweet.http.protocol.managed.AlarmProcessVo;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.QrDateUtil;

import java.util.ArrayList;
import java.util.List;

public class AlarmProgressAdapter extends BaseAdapter {

	private List<AlarmProcessVo> alarmProgressVos = new ArrayList<>();
	private boolean isShowFeedbackLayout;//是否显示反馈区域和对报警反馈进行相关操作

	public AlarmProgressAdapter(List<AlarmProcessVo> alarmProgressVos, boolean isShowFeedbackLayout) {
		this.alarmProgressVos = alarmProgressVos;
		this.isShowFeedbackLayout = isShowFeedbackLayout;
	}

	@Override
	public int getCount() {
		return alarmProgressVos.size();
	}

	@Override
	public Object getItem(int i) {
		return alarmProgressVos.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_progress_list, null);
			holder = new ViewHolder();

			holder.tv_device_name = (TextView) convertView.findViewById(R.id.tv_device_name);
			holder.tv_org_name = (TextView) convertView.findViewById(R.id.tv_org_name);
			holder.tv_serialNumber = (TextView) convertView.findViewById(R.id.tv_serialNumber);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_alarmContent = (TextView) convertView.findViewById(R.id.tv_alarmContent);
			holder.expandable_toggle_button = (ImageView) convertView.findViewById(R.id.expandable_toggle_button);
			holder.rl_feedback = (RelativeLayout) convertView.findViewById(R.id.rl_feedback);
			holder.tv_feedback = (TextView) convertView.findViewById(R.id.tv_feedback);
			holder.iv_commet = (ImageView) convertView.findViewById(R.id.iv_commet);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A position past the last index binds no data and returns the view unchanged.
		if (alarmProgressVos.size() - 1 < position) {
			notifyDataSetChanged();
		} else {
			final AlarmProcessVo data = alarmProgressVos.get(position);

			String temp = "报警设备：" + GlobalUtil.getValidString(data.getDeviceName(), data.getSn(), false);
			holder.tv_device_name.setText(temp);

			temp = "托管机构：" + GlobalUtil.getValidString(data.getOrgName(), data.getOrgNo(), false);
			holder.tv_org_name.setText(temp);

			temp = "警情编号：" + GlobalUtil.getValidString(data.getTaskOrder());
			holder.tv_serialNumber.setText(temp);

			// processStartTime is a numeric string that is parsed as a double and cast to long
			// before formatting, so "1.5E12" becomes 1500000000000. A non-numeric string throws
			// NumberFormatException, and a null time leaves the label with no value.
			temp = "报警时间：" + (data.getProcessStartTime() != null ? QrDateUtil.getStringByFormat((long) Double.parseDouble(data.getProcessStartTime()), "yyyy-MM-dd HH:mm:ss") : "");
			holder.tv_time.setText(temp);

			// Only processState 0 shows the expand toggle; states 1, 2 and 3 hide it.
			if (data.getProcessState() == 0) {
				holder.expandable_toggle_button.setVisibility(View.VISIBLE);
			} else if (data.getProcessState() == 1) {
				holder.expandable_toggle_button.setVisibility(View.GONE);
			} else if (data.getProcessState() == 2) {
				holder.expandable_toggle_button.setVisibility(View.GONE);
			} else if (data.getProcessState() == 3) {
				holder.expandable_toggle_button.setVisibility(View.GONE);
			}

			// The alarm text and type are HTML-escaped before the type is wrapped in a font tag.
			// Data such as "a<b" is therefore shown as typed instead of being parsed as markup by
			// Html.fromHtml.
			temp = TextUtils.htmlEncode(GlobalUtil.getValidString(data.getAlarmInfo(), false));

			temp += "<font color='#e56171'>";
			if (data.getAlarmType() != null && !data.getAlarmType().trim().isEmpty()) {
				temp = temp + "【" + TextUtils.htmlEncode(data.getAlarmType()) + "】";
			} else {
				temp = temp + "【未知报警类型】";
			}
			temp += "</font>";
			holder.tv_alarmContent.setText(Html.fromHtml(temp));

			// A new anonymous listener is attached on each bind, so it needs a final copy of the
			// holder and captures this position's data.
			final ViewHolder finalHolder = holder;
			holder.iv_commet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The icon is hidden at once, before the editor opens.
					finalHolder.iv_commet.setVisibility(View.GONE);

					Intent intent = new Intent(parent.getContext(), CommentEditorActivity.class);
					intent.putExtra("alarmLogId", data.getId());
					// FLAG_ACTIVITY_NEW_TASK lets startActivity run from the parent's context even
					// when that context is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					parent.getContext().startActivity(intent);
				}
			});

			// With the flag set, the comment icon is visible only for an uncommented alarm in
			// processState 2, where it is tinted with unselected_color. Commented alarms and
			// states 0, 1 and 3 hide it.
			if (isShowFeedbackLayout) {
				if (data.isHadCommented()) {
					holder.iv_commet.setVisibility(View.GONE);
				} else {
					if (data.getProcessState() == 0) {
						holder.iv_commet.setVisibility(View.GONE);
					} else if (data.getProcessState() == 1) {
						holder.iv_commet.setVisibility(View.GONE);
					} else if (data.getProcessState() == 2) {
						holder.iv_commet.setVisibility(View.VISIBLE);
						holder.iv_commet.setColorFilter(GlobalUtil.getColor(parent.getContext(), R.color.unselected_color));
					} else if (data.getProcessState() == 3) {
						holder.iv_commet.setVisibility(View.GONE);
					}
				}

				holder.rl_feedback.setVisibility(View.VISIBLE);
				holder.tv_feedback.setText(GlobalUtil.getValidString(data.getFedback(), "没有反馈信息", true, false));
			} else {
				// Without the flag, the feedback area and the comment icon are hidden and the
				// feedback text is cleared.
				holder.rl_feedback.setVisibility(View.GONE);
				holder.iv_commet.setVisibility(View.GONE);
				holder.tv_feedback.setText("");
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_device_name;
		private TextView tv_org_name;
		private TextView tv_serialNumber;
		private TextView tv_time;
		private TextView tv_alarmContent;
		private RelativeLayout rl_feedback;
		private TextView tv_feedback;
		private ImageView iv_commet;
		private ImageView expandable_toggle_button;
	}
}
