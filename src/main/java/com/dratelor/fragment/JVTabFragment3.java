/*
 * Implements a direction pad that sends control commands to the first channel of the hosting
 * JVVideoMainActivity. initViews sets up the CircleView's behaviour, colours and listener.
 * Touching a direction vibrates if the saved setting allows, maps the direction to a command code
 * and sends it with true. Cancelling the touch sends the same stored code with false. Commands go
 * out only while the first channel exists and is connected.
 */
package com.dratelor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratelor.JniUtil;
import com.dratelor.activity.JVVideoMainActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.model.jvvideo.JVChannel;
import com.veldetra.shikesweet.view.CircleView;
import com.veldetra.utils.SPUtil;
import com.veldetra.utils.VibratorUtil;

import java.util.List;

public class JVTabFragment3 extends Fragment
{
	private Activity context;
	private View view;
	@ViewInject(R.id.mCircleView)
	private CircleView mCircleView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_jvtab3, null);
		ViewUtils.inject(this, view);

		initViews();
		return view;
	}

	/**
	 * 初始化
	 */
	private void initViews()
	{
		//功能初始化
		mCircleView.enableCenterCircle(false);//是否开启中间圆点
		mCircleView.enableBreakSame(false);//是否允许重复触发
		mCircleView.enableMoveSelected(true);//是否允许move事件被接收

		//颜色初始化
		mCircleView.setNormalColor(R.color.bg_color_disalarm);
		mCircleView.setPressColor(R.color.bg_color_disalarm_p);
		mCircleView.setSpaceColor(R.color.white);
		mCircleView.setSpaceWidth(1);

		//监听
		mCircleView.setOnTouchSelectedListener(onTouchSelectedListener);
	}

	/**
	 * 事件
	 */
	private CircleView.OnTouchSelectedListener onTouchSelectedListener = new CircleView.OnTouchSelectedListener()
	{
		// cmd persists between touchSelected and cancelTouch, so cancelTouch always resends
		// whatever code was last set. A CENTER touch leaves cmd unchanged, so it sends the
		// previous direction's code, or 0 if no direction was touched yet.
		int cmd = 0;

		@Override
		public void touchSelected(CircleView.Direction dir)
		{
			//开启震动
			VibratorUtil.vibratorRun = (Boolean) SPUtil.getParam(context, "setting_params", "videoDirectionTouchVibrator", true);
			// The vibration switch is read from preferences on every touch, defaulting to true
			// when never saved, and is written to the static VibratorUtil.vibratorRun before
			// VibratorStart is called.
			VibratorUtil.VibratorStart(context, -1, 30);
			// TOP, DOWN, LEFT and RIGHT map to codes 1, 2, 3 and 4.
			if (dir == CircleView.Direction.TOP)
			{
				cmd = 1;
			}
			else if (dir == CircleView.Direction.DOWN)
			{
				cmd = 2;
			}
			else if (dir == CircleView.Direction.LEFT)
			{
				cmd = 3;
			}
			else if (dir == CircleView.Direction.RIGHT)
			{
				cmd = 4;
			}
			else if (dir == CircleView.Direction.CENTER)
			{

			}
			List<JVChannel> channels = ((JVVideoMainActivity) context).getChannels();
			// The checks short-circuit left to right, so get(0) is reached only on a non-empty
			// list. The value 255 is passed unchanged to both the true and the false call.
			if (channels != null && channels.size() > 0 && channels.get(0) != null && channels.get(0).isConnected())
				JniUtil.sendCtrlCMDLongPush(channels.get(0).getIndex(), cmd, true, 255);
		}

		@Override
		public void cancelTouch(CircleView.Direction dir)
		{
			List<JVChannel> channels = ((JVVideoMainActivity) context).getChannels();
			if (channels != null && channels.size() > 0 && channels.get(0) != null && channels.get(0).isConnected())
				JniUtil.sendCtrlCMDLongPush(channels.get(0).getIndex(), cmd, false, 255);
		}
	};
}
