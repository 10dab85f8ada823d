/*
 * Builds the programming-settings menu for one device and shows it in a list through
 * ProgrammeListAdapter. newInstance stores the device and a position in the arguments, and
 * onCreate reads the device back. onCreateView then fills the menu entries, each holding an icon,
 * texts and an Intent for a settings screen. The wired-detector entry is added only for two
 * device-type strings, so the menu has six or seven entries.
 */
package com.veldetra.shikesweet.fragment_sk9120;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity_sk9120.ProgrammeActivity10;
import com.veldetra.shikesweet.activity_sk9120.ProgrammeActivity11;
import com.veldetra.shikesweet.activity_sk9120.ProgrammeActivity3;
import com.veldetra.shikesweet.activity_sk9120.ProgrammeActivity5;
import com.veldetra.shikesweet.activity_sk9120.ProgrammeActivity6;
import com.veldetra.shikesweet.activity_sk9120.ProgrammeActivity7;
import com.veldetra.shikesweet.activity_sk9120.ProgrammeActivity9;
import com.veldetra.shikesweet.adapter_sk9120.ProgrammeListAdapter;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.model.ProgrammeMenuMode;
import com.veldetra.utils.GlobalUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ProgrammeFragmentTab1 extends Fragment {
	private View view;
	private Activity context;
	@ViewInject(R.id.mListView)
	private ListView mListView;
	private ProgrammeListAdapter adapter;
	private List<ProgrammeMenuMode> modes = new ArrayList<ProgrammeMenuMode>();

	/**
	 * The DeviceVo travels as a Serializable argument, so the device is restored with the
	 * fragment's arguments instead of being kept only in a field.
	 */
	public static Fragment newInstance(int position, DeviceVo deviceVo) {
		ProgrammeFragmentTab1 fragment = new ProgrammeFragmentTab1();
		Bundle bundle = new Bundle();
		bundle.putInt("POSITION_KEY", position);
		bundle.putSerializable("deviceVo", deviceVo);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is used without a null check, so the fragment must be created through
		// newInstance or be given arguments that include "deviceVo".
		deviceVo = (DeviceVo) getArguments().getSerializable("deviceVo");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context must be set before initViews, because initData uses it to resolve strings and
		// build intents.
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_programme_tab, null);
		ViewUtils.inject(this, view);
		initViews();
		return view;
	}

	private void initViews() {
		initData();
		// The adapter receives the shared modes list, which initData has already filled, and the
		// later notify call refreshes the list from it.
		adapter = new ProgrammeListAdapter(modes);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private DeviceVo deviceVo;

	private void initData() {
		// onCreateView can run again on the same instance while modes persists in the field, so
		// clearing it first keeps entries from being added twice.
		modes.clear();
		ProgrammeMenuMode programmeMenuMode0 = new ProgrammeMenuMode();
		programmeMenuMode0.setIcon(R.drawable.ic_telecontrol);
		programmeMenuMode0.setIconColor(R.color.bg_color_disalarm);
		programmeMenuMode0.setTitle(GlobalUtil.getString(context,
				R.string.programme_settings_telecontrol_pairing));
		programmeMenuMode0.setDescription(GlobalUtil.getString(context,
				R.string.programme_settings_telecontrol_pairing_hint));
		// Each intent is built with only the context and a target class and carries no device
		// extras.
		programmeMenuMode0
				.setIntent(new Intent(context, ProgrammeActivity6.class));
		modes.add(programmeMenuMode0);

		ProgrammeMenuMode programmeMenuMode1 = new ProgrammeMenuMode();
		programmeMenuMode1.setIcon(R.drawable.ic_wireless);
		programmeMenuMode1.setIconColor(R.color.bg_color_disalarm);
		programmeMenuMode1.setTitle(GlobalUtil.getString(context,
				R.string.programme_settings_wireless_detector_pairing));
		programmeMenuMode1.setDescription(GlobalUtil.getString(context,
				R.string.programme_settings_wireless_detector_pairing_hint));
		programmeMenuMode1
				.setIntent(new Intent(context, ProgrammeActivity7.class));
		modes.add(programmeMenuMode1);

		// The comparison is exact and case-sensitive, and deviceVo must be non-null or this call
		// throws. Any other device type gets no wired-detector entry.
		if ("SK236G Plus".equals(deviceVo.getDeviceType())
				|| "SK236W Plus".equals(deviceVo.getDeviceType())) {
			ProgrammeMenuMode programmeMenuMode2 = new ProgrammeMenuMode();
			programmeMenuMode2.setIcon(R.drawable.ic_wired);
			programmeMenuMode2.setIconColor(R.color.bg_color_disalarm);
			programmeMenuMode2.setTitle(GlobalUtil.getString(context,
					R.string.programme_settings_wired_detector_pairing));
			programmeMenuMode2.setDescription(GlobalUtil.getString(context,
					R.string.programme_settings_wired_detector_pairing_hint));
			programmeMenuMode2.setIntent(new Intent(context,
					ProgrammeActivity10.class));
			modes.add(programmeMenuMode2);
		}

		ProgrammeMenuMode programmeMenuMode3 = new ProgrammeMenuMode();
		programmeMenuMode3.setIcon(R.drawable.ic_receiving_alarm);
		programmeMenuMode3.setIconColor(R.color.bg_color_disalarm);
		programmeMenuMode3.setTitle(GlobalUtil.getString(context,
				R.string.programme_settings_receiving_alarm_phone_number));
		programmeMenuMode3.setDescription(GlobalUtil.getString(context,
				R.string.programme_settings_receiving_alarm_phone_number_hint));
		programmeMenuMode3.setIntent(new Intent(context,
				ProgrammeActivity9.class));
		modes.add(programmeMenuMode3);

		ProgrammeMenuMode programmeMenuMode4 = new ProgrammeMenuMode();
		programmeMenuMode4.setIcon(R.drawable.ic_sound);
		programmeMenuMode4.setIconColor(R.color.bg_color_disalarm);
		programmeMenuMode4.setTitle(GlobalUtil.getString(context,
				R.string.programme_settings_speech_settings));
		programmeMenuMode4.setDescription(GlobalUtil.getString(context,
				R.string.programme_settings_speech_settings_hint));
		programmeMenuMode4.setIntent(new Intent(context,
				ProgrammeActivity3.class));
		modes.add(programmeMenuMode4);

		// The roll-door entry sets no description, unlike the others, and it is added before the
		// timing entry, so list order follows the add calls and not the variable names.
		ProgrammeMenuMode programmeMenuMode6 = new ProgrammeMenuMode();
		programmeMenuMode6.setIcon(R.drawable.ic_settings_white_24dp);
		programmeMenuMode6.setIconColor(R.color.bg_color_disalarm);
		programmeMenuMode6.setTitle(GlobalUtil.getString(context, R.string.programme_settings_roll_door));
		programmeMenuMode6.setIntent(new Intent(context, ProgrammeActivity11.class));
		modes.add(programmeMenuMode6);

		ProgrammeMenuMode programmeMenuMode5 = new ProgrammeMenuMode();
		programmeMenuMode5.setIcon(R.drawable.ic_time);
		programmeMenuMode5.setIconColor(R.color.bg_color_disalarm);
		// Only the last entry sets showLine to true.
		programmeMenuMode5.setShowLine(true);
		programmeMenuMode5.setTitle(GlobalUtil.getString(context,
				R.string.programme_settings_timing_arm_or_disarm));
		programmeMenuMode5.setDescription(GlobalUtil.getString(context,
				R.string.programme_settings_timing_arm_or_disarm_hint));
		programmeMenuMode5
				.setIntent(new Intent(context, ProgrammeActivity5.class));
		modes.add(programmeMenuMode5);
	}

}
