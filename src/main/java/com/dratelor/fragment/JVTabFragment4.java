/*
 * Builds a two-entry menu grid for the video screen, where each entry carries a prepared Intent.
 * initMenuDatas fills the list, and initViews hands it to JVMenuAdapter and decides on each click
 * whether to launch. Position 1 checks for a paired alarm device only on SK838 devices. Position 0
 * requires a connected first channel and finished remote-play initialisation, then stops live
 * video and shows a loading dialog for 300 ms before launching. Every path assumes the hosting
 * activity is a JVVideoMainActivity.
 */
package com.dratelor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dratelor.activity.EventRecordActivity;
import com.dratelor.activity.JVVideoMainActivity;
import com.dratelor.activity.RemotePlayActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.adapter.JVMenuAdapter;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.model.JVMenuMode;
import com.veldetra.shikesweet.model.jvvideo.JVChannel;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.view.NewProgressDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class JVTabFragment4 extends Fragment
{
	private Activity context;
	@ViewInject(R.id.mGridView)
	private GridView mGridView;

	private JVMenuAdapter adapter;
	private List<JVMenuMode> jvMenuModes = new ArrayList<JVMenuMode>();

	private NewProgressDialog mProgressDialog = new NewProgressDialog();
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Since onCreateView can run again on the retained instance, initMenuDatas clears the list
		// first so entries are not added twice.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_jvtab4, null);
		ViewUtils.inject(this, view);

		initViews();

		return view;
	}

	private void initViews()
	{
		// The list must be filled before the adapter is built, because the adapter receives this
		// same list object.
		initMenuDatas();

		adapter = new JVMenuAdapter(jvMenuModes);
		mGridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				// Click positions index straight into jvMenuModes, so the branching below relies
				// on initMenuDatas adding remote playback first and event records second.
				final JVMenuMode jvMenuMode = jvMenuModes.get(position);
				if (jvMenuMode != null)
				{
					if (position == 1)
					{
						//只给SK838做判断有无配对报警主机
						DeviceVo deviceVo = SPService.getSelectedDevice(context);
						// Only SK838 devices are checked for paired sub-devices; any other type
						// skips this block and opens the activity directly.
						if ("SK838".equals(deviceVo.getDeviceType()))
						{
							if (deviceVo.getSubDev9120s() != null && deviceVo.getSubDev9120s().size() > 0)
							{
								if (jvMenuMode.intent != null)
								{
									context.startActivity(jvMenuMode.intent);
								}
							}
							else
							{
								// With no paired sub-device, ownership 0 shows
								// please_bind_alarm_device and any other value shows
								// no_bind_alarm_device.
								if (deviceVo.getOwnership() == 0)
								{
									ToastUtil.show(context, R.string.please_bind_alarm_device);
								}
								else
								{
									ToastUtil.show(context, R.string.no_bind_alarm_device);
								}
							}
							// Returning here keeps an SK838 device from also reaching the generic
							// launch below.
							return;

						}

						//其他类型的设备
						if (jvMenuMode.intent != null)
						{
							context.startActivity(jvMenuMode.intent);
						}
					}
					else
					{
						if (jvMenuMode.intent != null)
						{
							List<JVChannel> channels = ((JVVideoMainActivity) context).getChannels();
							// When the channel is not connected, or remote play is not yet
							// initialised, a toast asks the user to wait and retry instead of
							// launching.
							if (channels != null && channels.size() > 0 && channels.get(0).isConnected())
							{
								if (((JVVideoMainActivity) context).isRemotePlayInitFinish())
								{
									((JVVideoMainActivity) context).stopVideoPlay();
									mProgressDialog.showProgressDialog(context, GlobalUtil.getString(context, R.string.loading_text), false);
									// Live video is stopped before the delay. The runnable posted
									// on the grid view dismisses the dialog and starts the intent
									// 300 ms later.
									mGridView.postDelayed(new Runnable()
									{

										@Override
										public void run()
										{
											mProgressDialog.dismiss();
											context.startActivity(jvMenuMode.intent);
										}
									}, 300);
								}
								else
								{
									ToastUtil.show(context, R.string.please_wait_remote_playback_init_success_retry);
								}
							}
							else
							{
								ToastUtil.show(context, R.string.please_wait_video_connect_success_retry);
							}
						}
					}
				}
			}
		});
	}

	private void initMenuDatas()
	{
		jvMenuModes.clear();
		//远程回放
		JVMenuMode jvMenuMode = new JVMenuMode();
		Intent intent = new Intent(context, RemotePlayActivity.class);
		// The device extra is read from the activity whenever the menu is rebuilt, which happens
		// on each onCreateView.
		intent.putExtra("JVDevice", ((JVVideoMainActivity) context).getDevice());
		// FLAG_ACTIVITY_SINGLE_TOP reuses an instance already at the top of the task instead of
		// stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		jvMenuMode.intent = intent;
		jvMenuMode.name = GlobalUtil.getString(context, R.string.op_button_remote_playback);
		jvMenuMode.icon = R.drawable.ic_cloud_play;
		jvMenuMode.iconColor = R.color.bg_color_disalarm;
		jvMenuModes.add(jvMenuMode);

		//事件
		jvMenuMode = new JVMenuMode();
		intent = new Intent(context, EventRecordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		jvMenuMode.intent = intent;
		jvMenuMode.name = GlobalUtil.getString(context, R.string.op_button_event_records);
		jvMenuMode.icon = R.drawable.ic_listen_record;
		jvMenuMode.iconColor = R.color.bg_color_disalarm;
		jvMenuModes.add(jvMenuMode);

	}
}
