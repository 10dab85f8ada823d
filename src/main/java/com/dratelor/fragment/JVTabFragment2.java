/*
 * Implements a push-to-talk panel: pressing and holding the talkback button records and sends
 * audio over the first channel of the hosting JVVideoMainActivity. Releasing, sliding off the
 * button or a cancelled gesture stops it. The touch listener drives both the button's pressed look
 * and the WareLayout ripple. Whether the ripple is running serves as the flag for whether sending
 * is active, which keeps start and stop calls paired. A close button moves the activity's pager
 * back to its first page.
 */
package com.dratelor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.JniUtil;
import com.dratelor.activity.JVVideoMainActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.model.jvvideo.JVChannel;
import com.veldetra.shikesweet.view.WareLayout;
import com.veldetra.utils.DisplayUtils;
import com.veldetra.utils.ToastUtil;

import java.util.List;

public class JVTabFragment2 extends Fragment
{

	private Activity context;

	@ViewInject(R.id.mWareLayout)
	private WareLayout mWareLayout;
	@ViewInject(R.id.iv_talkback)
	private ImageView iv_talkback;
	@ViewInject(R.id.tv_talkback)
	private TextView tv_talkback;

	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Because the instance is retained, onCreateView runs again for each new activity, which
		// is why context is reassigned there rather than here.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_jvtab2, null);
		// Injection has to happen before initViews, since iv_talkback stays null until the
		// @ViewInject fields are filled.
		ViewUtils.inject(this, view);
		initViews();

		return view;
	}

	private void initViews()
	{
		iv_talkback.setOnTouchListener(onTouchListener);
	}

	private View.OnTouchListener onTouchListener = new View.OnTouchListener()
	{
		int touchX;
		int touchY;
		int btnWH;

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// The channel list is re-read on every event. With no channel, each event only shows a
			// toast and nothing is recorded, yet the event is still consumed.
			List<JVChannel> channels = ((JVVideoMainActivity) context).getChannels();
			if (channels == null || channels.size() == 0)
			{
				ToastUtil.show(context, R.string.no_video_channel);
			}
			else
			{
				// Every touch event re-checks the first channel and starts listening when it is
				// neither paused nor already listening.
				if (!channels.get(0).isPaused() && !channels.get(0).isListening())
				{
					((JVVideoMainActivity) context).startListening();
				}
				// The hit box is a 110 dp square measured from the button's top-left screen corner
				// (330 px at density 3). It is compared with raw screen coordinates, so both sides
				// share the same origin.
				btnWH = DisplayUtils.dp2px(context, 110);
				int location[] = new int[2];
				iv_talkback.getLocationOnScreen(location);
				touchX = (int) event.getRawX();
				touchY = (int) event.getRawY();
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:// 按下
					case MotionEvent.ACTION_MOVE:// 移动
						int btnWX = location[0] + btnWH;
						int btnHY = location[1] + btnWH;
						// Sliding out of the box stops sending without lifting the finger, and
						// sliding back in starts it again.
						if (touchX >= location[0] && touchY >= location[1] && touchX <= btnWX && touchY <= btnHY)
						{
							iv_talkback.setBackgroundResource(R.drawable.line_circel_voice_p);
							tv_talkback.setVisibility(View.GONE);
							// Testing the ripple first keeps startRecordSendAudio from being
							// called again on each ACTION_MOVE while the finger stays inside.
							if (!mWareLayout.isRippleAnimationRunning())
							{
								mWareLayout.startRippleAnimation();
								JniUtil.startRecordSendAudio(channels.get(0).getIndex());
							}
						}
						else
						{
							iv_talkback.setBackgroundResource(R.drawable.line_circel_voice_n);
							tv_talkback.setVisibility(View.VISIBLE);
							if (mWareLayout.isRippleAnimationRunning())
							{
								mWareLayout.stopRippleAnimation();
								JniUtil.stopRecordSendAudio(channels.get(0).getIndex());
							}
						}
						break;
					case MotionEvent.ACTION_UP:// 弹起
						iv_talkback.setBackgroundResource(R.drawable.line_circel_voice_n);
						tv_talkback.setVisibility(View.VISIBLE);
						// On release, the sending started on press (shown by the ripple) stops.
						if (mWareLayout.isRippleAnimationRunning())
						{
							mWareLayout.stopRippleAnimation();
							JniUtil.stopRecordSendAudio(channels.get(0).getIndex());
						}
						break;
					// Cancel is treated like release so sending does not keep running after a
					// parent view takes over the gesture.
					case MotionEvent.ACTION_CANCEL:// 拖动了父控件使子控件获得不了事件
						iv_talkback.setBackgroundResource(R.drawable.line_circel_voice_n);
						tv_talkback.setVisibility(View.VISIBLE);
						if (mWareLayout.isRippleAnimationRunning())
						{
							mWareLayout.stopRippleAnimation();
							JniUtil.stopRecordSendAudio(channels.get(0).getIndex());
						}
						break;
				}
			}
			// Returning true consumes ACTION_DOWN, which is what lets this view receive the later
			// MOVE, UP and CANCEL events.
			return true;
		}
	};

	@OnClick(
	{ R.id.iv_close })
	private void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_close:
				((JVVideoMainActivity) context).getViewPager().setCurrentItem(0);
				break;
			default:
				break;
		}
	}

}
