/*
 * Builds a custom modal dialog with a title, a message, an optional embedded view and up to two
 * buttons, through chained setters. builder() must be called first, because it inflates the
 * layout, finds the child views, hides them and creates the Dialog that all other methods use.
 * Each setter fills its view and raises a show flag. show() then applies those flags in setLayout,
 * which makes views visible and supplies a default title and button when none were set. Clicking
 * either button runs the caller's listener and then dismisses the dialog.
 */
package com.veldetra.shikesweet.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetra.shikesweet.R;
import com.veldetra.utils.GlobalUtil;

public class WheelDialog
{

	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private TextView txt_msg;
	private TextView btn_neg;
	private TextView btn_pos;
	private Display display;
	private LinearLayout dialog_Group;

	/** 标题显示标志 */
	private boolean showTitle = false;
	/** 消息显示标志 */
	private boolean showMsg = false;
	/** 按钮1显示标志 */
	private boolean showPosBtn = false;
	/** 按钮2显示标志 */
	private boolean showNegBtn = false;
	/** 设置contentView的布局显示标志 */
	private boolean showLayout = false;

	public WheelDialog(Context context)
	{
		this.context = context;
		// The default display is kept so builder can size the dialog from the screen width.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	@SuppressWarnings("deprecation")
	public WheelDialog builder()
	{
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.view_wheel_dialog_layout, null);

		// 获取自定义Dialog布局中的控件
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setVisibility(View.GONE);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		txt_msg.setVisibility(View.GONE);
		dialog_Group = (LinearLayout) view.findViewById(R.id.dialog_Group);
		dialog_Group.setVisibility(View.GONE);
		btn_neg = (TextView) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (TextView) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// The context is cast to Activity, so a non-Activity context makes builder throw
		// ClassCastException.
		dialog.setOwnerActivity((Activity) context);
		// After this the background is set to 85% of the display width, e.g. 918 px on a 1080 px
		// wide display, with its height wrapping the content.
		dialog.setContentView(view);

		// 调整dialog背景大小
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
				LayoutParams.WRAP_CONTENT));

		return this;
	}

	/** 关闭对话框 */
	public WheelDialog dismiss()
	{
		if (dialog.isShowing())
		{
			dialog.dismiss();
		}
		return this;
	}

	/** 对话框是否正在显示 */
	public boolean isShowing()
	{
		return dialog.isShowing();
	}

	/** 获取Dialog */
	public Dialog getDialog()
	{
		return dialog;
	}

	/** 设置对话框title */
	public WheelDialog setTitle(String title)
	{
		showTitle = true;
		// An empty string falls back to a default resource string; any other text is used as
		// given.
		if ("".equals(title))
		{
			txt_title.setText(GlobalUtil.getString(context, R.string.default_title));
		}
		else
		{
			txt_title.setText(title);
		}
		return this;
	}

	/** 设置对话框显示消息内容 */
	public WheelDialog setMsg(String msg)
	{
		showMsg = true;
		if ("".equals(msg))
		{
			txt_msg.setText(GlobalUtil.getString(context, R.string.default_content));
		}
		else
		{
			txt_msg.setText(msg);
		}
		return this;
	}

	/** 设置自定义布局 */
	public WheelDialog setView(View view)
	{
		showLayout = true;
		// A null view clears the flag, so a group filled by an earlier call stays hidden; each
		// non-null call adds one more child to the group.
		if (view == null)
		{
			showLayout = false;
		}
		else
		{
			dialog_Group.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		return this;
	}

	/** 是否可以点击外部区域关闭对话框 */
	public WheelDialog setCancelable(boolean cancel)
	{
		dialog.setCancelable(cancel);
		return this;
	}

	/** 设置第一个按钮 */
	public WheelDialog setPositiveButton(String text, final View.OnClickListener listener)
	{
		showPosBtn = true;
		if ("".equals(text))
		{
			btn_pos.setText(GlobalUtil.getString(context, R.string.positive));
		}
		else
		{
			btn_pos.setText(text);
		}
		// Replaces any earlier listener; the dialog is dismissed after the caller's listener runs,
		// even when no listener is given.
		btn_pos.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	/** 设置第二个按钮 */
	public WheelDialog setNegativeButton(String text, final View.OnClickListener listener)
	{
		showNegBtn = true;
		if ("".equals(text))
		{
			btn_neg.setText(GlobalUtil.getString(context, R.string.cancel));
		}
		else
		{
			btn_neg.setText(text);
		}
		btn_neg.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	/** 设置对话框布局 */
	private void setLayout()
	{
		// With neither title nor message set, a generic reminder title is shown so the dialog is
		// never blank.
		if (!showTitle && !showMsg)
		{
			txt_title.setText(GlobalUtil.getString(context, R.string.remind));
			txt_title.setVisibility(View.VISIBLE);
		}

		if (showTitle)
		{
			txt_title.setVisibility(View.VISIBLE);
		}

		if (showMsg)
		{
			txt_msg.setVisibility(View.VISIBLE);
		}

		if (showLayout)
		{
			dialog_Group.setVisibility(View.VISIBLE);
		}

		// With no button configured, a default positive button is shown whose only action is to
		// dismiss.
		if (!showPosBtn && !showNegBtn)
		{
			btn_pos.setText(GlobalUtil.getString(context, R.string.positive));
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
		}

		// setLayout only ever makes views visible, so views shown for an earlier show() stay
		// visible on later calls.
		if (showPosBtn && showNegBtn)
		{
			btn_pos.setVisibility(View.VISIBLE);
			btn_neg.setVisibility(View.VISIBLE);
		}

		if (showPosBtn && !showNegBtn)
		{
			btn_pos.setVisibility(View.VISIBLE);
		}

		if (!showPosBtn && showNegBtn)
		{
			btn_neg.setVisibility(View.VISIBLE);
		}
	}

	/** 显示对话框 */
	public void show()
	{
		// Visibility has to be applied before dialog.show(), so setters called after show take
		// effect only on the next show().
		setLayout();
		dialog.show();
	}
}
