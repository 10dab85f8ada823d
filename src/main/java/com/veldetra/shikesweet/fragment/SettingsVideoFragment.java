/*
 * Shows three video-related checkboxes, fills them from values stored in the "setting_params"
 * group, and writes each box back to storage whenever it changes. onCreateView inflates and
 * injects the views. initViews then attaches one listener per checkbox before fillValue applies
 * the stored states, so a stored value that differs from the layout's initial state is written
 * back once during the fill. Tapping a whole row toggles its checkbox, and that change is
 * persisted through the same listener.
 */
package com.veldetra.shikesweet.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.utils.SPUtil;

import java.lang.reflect.Field;

/**
 *
 * 视频设置
 */
public class SettingsVideoFragment extends Fragment {
    @ViewInject(R.id.cb_autoPlayVideo)
    private AppCompatCheckBox cb_autoPlayVideo;//进入视频界面自动播放视频
    @ViewInject(R.id.cb_camera_vibration_feedback)
    private AppCompatCheckBox cb_camera_vibration_feedback;//摄像机方向触屏震动反馈
    @ViewInject(R.id.cb_door_vibration_feedback)
    private AppCompatCheckBox cb_door_vibration_feedback;//门禁按钮触屏震动反馈
    private Activity context;
    private View view;


    public static Fragment newInstance(int position) {
        Fragment fragment = new SettingsVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION_KEY", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is kept here because fillValue and the listeners use it for every
        // storage read and write.
        context = getActivity();
        // Inflating with a null parent means layout params declared on the XML root are not
        // applied by a container.
        view = inflater.inflate(R.layout.fragment_settings_video, null);
        // Fills the @ViewInject fields and binds the @OnClick handler; this must run before
        // initViews, which dereferences the checkboxes.
        ViewUtils.inject(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        // The numbers 1 to 3 choose which storage key the listener writes, and they must match the
        // branches in MyOnCheckedChangeListener.
        cb_autoPlayVideo.setOnCheckedChangeListener(new MyOnCheckedChangeListener(1));
        cb_camera_vibration_feedback.setOnCheckedChangeListener(new MyOnCheckedChangeListener(2));
        cb_door_vibration_feedback.setOnCheckedChangeListener(new MyOnCheckedChangeListener(3));

        fillValue();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Sets the private child fragment manager field of the support Fragment to null by
        // reflection. If the field is missing or access is refused, the exception is rethrown
        // unchecked, so detach crashes instead of continuing.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void fillValue() {
        // Defaults used when nothing is stored: auto-play off, direction vibration on, door
        // vibration off. The casts assume getParam returns a Boolean when given a Boolean default.
        cb_autoPlayVideo.setChecked((boolean) SPUtil.getParam(context, "setting_params", "autoPlayVideo", false));
        cb_camera_vibration_feedback.setChecked((boolean) SPUtil.getParam(context, "setting_params", "videoDirectionTouchVibrator", true));
        cb_door_vibration_feedback.setChecked((boolean) SPUtil.getParam(context, "setting_params", "videoDoorTouchVibrator", false));
    }

    /**
     * A row click only flips its checkbox; the change listener is what persists the new value, so
     * nothing is stored here.
     */
    @OnClick({R.id.rl_autoPlayVideo, R.id.rl_camera_vibration_feedback, R.id.rl_door_vibration_feedback})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_autoPlayVideo:
                cb_autoPlayVideo.setChecked(!cb_autoPlayVideo.isChecked());
                break;
            case R.id.rl_camera_vibration_feedback:
                cb_camera_vibration_feedback.setChecked(!cb_camera_vibration_feedback.isChecked());
                break;
            case R.id.rl_door_vibration_feedback:
                cb_door_vibration_feedback.setChecked(!cb_door_vibration_feedback.isChecked());
                break;
        }
    }


    /**
     * Maps a numeric id to a storage key and writes the new checked state under it; an id outside
     * 1 to 3 ignores the change.
     */
    private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private int id;

        public MyOnCheckedChangeListener(int id) {
            this.id = id;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (id == 1) {
                SPUtil.setParam(context, "setting_params", "autoPlayVideo", isChecked);
            } else if (id == 2) {
                SPUtil.setParam(context, "setting_params", "videoDirectionTouchVibrator", isChecked);
            } else if (id == 3) {
                SPUtil.setParam(context, "setting_params", "videoDoorTouchVibrator", isChecked);
            }
        }
    }
}
