/*
 * Shows three settings checkboxes whose states live in SPUtil under "setting_params"
 * (isAutoUpdate, isReportSentSMS, isReportDeliverSMS, each defaulting to true). Tapping a row
 * flips its checkbox, and the checkbox's listener writes the new state back, so storage is written
 * only through onCheckedChanged. onResume shows the tv_new badge while "permissionHintKey" in
 * "config_params" is true, and a button opens SettingsFloatWindowActivity.
 */
package com.veldetra.shikesweet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.SettingsFloatWindowActivity;
import com.veldetra.utils.SPUtil;

import java.lang.reflect.Field;

/**
 * 设置--基本选项
 */
public class SettingsBaseFragment extends Fragment {
    private Activity context;
    private View view;
    @ViewInject(R.id.tv_new)
    private TextView tv_new;
    @ViewInject(R.id.cb_update)
    private AppCompatCheckBox cb_update;
    @ViewInject(R.id.cb_send_report)
    private AppCompatCheckBox cb_send_report;
    @ViewInject(R.id.cb_deliver_report)
    private AppCompatCheckBox cb_deliver_report;

    /**
     * Creates the fragment with the given position stored in its arguments under "POSITION_KEY".
     */
    public static Fragment newInstance(int position) {
        Fragment fragment = new SettingsBaseFragment();
        Bundle args = new Bundle();
        args.putInt("POSITION_KEY", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_settings_base, null);
        // Injection fills the @ViewInject fields and binds the @OnClick handler, so it must run
        // before initViews touches the checkboxes.
        ViewUtils.inject(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        cb_update.setOnCheckedChangeListener(new MyOnCheckedChangeListener(1));
        cb_send_report.setOnCheckedChangeListener(new MyOnCheckedChangeListener(2));
        cb_deliver_report.setOnCheckedChangeListener(new MyOnCheckedChangeListener(3));
        // Listeners are attached before the stored values are loaded, so any checkbox whose state
        // changes while loading fires its listener, which writes back the value just read.
        fillValue();
    }

    private void fillValue() {
        cb_update.setChecked((boolean) SPUtil.getParam(context, "setting_params", "isAutoUpdate", true));
        cb_send_report.setChecked((boolean) SPUtil.getParam(context, "setting_params", "isReportSentSMS", true));
        cb_deliver_report.setChecked((boolean) SPUtil.getParam(context, "setting_params", "isReportDeliverSMS", true));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreateView, so a change to the flag made
        // elsewhere shows when the user returns.
        tv_new.setVisibility((boolean) SPUtil.getParam(context, "config_params", "permissionHintKey", true) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private mChildFragmentManager field by reflection
            // after detaching; if that field is missing or inaccessible, detaching throws a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @OnClick({R.id.rl_update, R.id.rl_send_report, R.id.rl_deliver_report, R.id.btn_float_window})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_update:
                cb_update.setChecked(!cb_update.isChecked());
                break;
            case R.id.rl_send_report:
                cb_send_report.setChecked(!cb_send_report.isChecked());
                break;
            case R.id.rl_deliver_report:
                cb_deliver_report.setChecked(!cb_deliver_report.isChecked());
                break;
            case R.id.btn_float_window:
                // With FLAG_ACTIVITY_SINGLE_TOP, a float-window settings screen already at the top
                // of the task is reused rather than stacked again.
                startActivity(new Intent(context, SettingsFloatWindowActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
        }
    }

    /**
     * Maps id 1, 2 and 3 to the three preference keys; any other id writes nothing.
     */
    private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private int id;

        public MyOnCheckedChangeListener(int id) {
            this.id = id;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (id == 1) {
                SPUtil.setParam(context, "setting_params", "isAutoUpdate", isChecked);
            } else if (id == 2) {
                SPUtil.setParam(context, "setting_params", "isReportSentSMS", isChecked);
            } else if (id == 3) {
                SPUtil.setParam(context, "setting_params", "isReportDeliverSMS", isChecked);
            }
        }
    }

}
