/*
 * Shows a system settings screen stored only in local "setting_params" preferences: a UI style
 * choice, an alarm duration in minutes and five on/off switches. initViews attaches the listeners,
 * builds the label arrays, then calls fillValue to load stored values, using true for each missing
 * flag and 3 minutes for the duration. Every checkbox change and every quantity change reported by
 * QuantityView is written straight back. The style row and the quantity view open single-choice
 * dialogs that update the labels, and a chosen duration is saved through the quantity view.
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
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.DDClientService;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.quantityview.QuantityView;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.SPUtil;

import java.lang.reflect.Field;

/**
 * 设置-系统
 *
 */
public class SettingsSystemFragment extends Fragment implements QuantityView.OnQuantityChangeListener, QuantityView.OnQuantityClickListener {

    @ViewInject(R.id.tv_style)
    private TextView tv_style;
    @ViewInject(R.id.mQuantityView)
    private QuantityView mQuantityView;
    @ViewInject(R.id.cb_event_notify)
    private AppCompatCheckBox cb_event_notify;
    @ViewInject(R.id.cb_alarm_vibrator)
    private AppCompatCheckBox cb_alarm_vibrator;
    @ViewInject(R.id.cb_alarm_sound)
    private AppCompatCheckBox cb_alarm_sound;
    @ViewInject(R.id.cb_arm_sound)
    private AppCompatCheckBox cb_arm_sound;
    @ViewInject(R.id.cb_door_sound)
    private AppCompatCheckBox cb_door_sound;

    /**
     * Index 0 is the label for a stored uiStyle of true and index 1 for false. fillValue and the
     * style dialog both use this pairing.
     */
    private String[] uiStyle = new String[2];

    /**
     * Index i stands for i + 1 minutes, covering 1 to 60. The duration dialog subtracts 1 to
     * preselect and adds 1 on selection.
     */
    private String[] alarmTimes = new String[60];
    /**
     * 上下文
     */
    private Activity context;
    /**
     * view
     */
    private View view;

    /**
     * @param position 位置
     */
    public static Fragment newInstance(int position) {
        SettingsSystemFragment f = new SettingsSystemFragment();
        Bundle b = new Bundle();
        b.putInt("POSITION_KEY", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {//加载View
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_settings_system, null);
        ViewUtils.inject(SettingsSystemFragment.this, view);
        initViews();
        return view;
    }

    /**
     * init views
     */
    private void initViews() {
        // Each number picks the preference key MyOnCheckedChangeListener writes: 1 vibrator, 2
        // alarm sound, 3 defence sound, 4 door sound, 5 event notify.
        cb_alarm_vibrator.setOnCheckedChangeListener(new MyOnCheckedChangeListener(1));
        cb_alarm_sound.setOnCheckedChangeListener(new MyOnCheckedChangeListener(2));
        cb_arm_sound.setOnCheckedChangeListener(new MyOnCheckedChangeListener(3));
        cb_door_sound.setOnCheckedChangeListener(new MyOnCheckedChangeListener(4));
        cb_event_notify.setOnCheckedChangeListener(new MyOnCheckedChangeListener(5));
        mQuantityView.setRightText(String.format(GlobalUtil.getString(context, R.string.minutes), ""));
        // Registered before fillValue, so the stored duration set there goes through
        // onQuantityChanged, which saves it without checking the programmatically flag.
        mQuantityView.setOnQuantityChangeListener(this);
        mQuantityView.setOnQuantityClickListener(this);
        // Must run before fillValue, which indexes uiStyle to show the current style label.
        initData();
        fillValue();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Nulls the support Fragment's private child manager field by reflection. If that field
        // cannot be found or written, the exception is rethrown unchecked and crashes the app.
        try {
            // 清除子FragmentManager
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * init data
     */
    private void initData() {
        uiStyle[0] = GlobalUtil.getString(context, R.string.settings_system_style_follow);
        uiStyle[1] = GlobalUtil.getString(context, R.string.settings_system_style_default);
        for (int i = 0; i < alarmTimes.length; i++) {
            alarmTimes[i] = (i + 1) + String.format(GlobalUtil.getString(context, R.string.minutes), "");
        }
    }

    /**
     * fill value
     */
    private void fillValue() {
        // A missing uiStyle key counts as true, so the first label is shown by default.
        if ((boolean) SPUtil.getParam(context, "setting_params", "uiStyle", true))
            tv_style.setText(uiStyle[0]);
        else
            tv_style.setText(uiStyle[1]);
        // With no stored value the duration is 3 minutes.
        mQuantityView.setQuantity((int) SPUtil.getParam(context, "setting_params", "alarmSoundTime", 3));
        cb_alarm_vibrator.setChecked((boolean) SPUtil.getParam(context, "setting_params", "isOpenAlarmVibrator", true));
        cb_alarm_sound.setChecked((boolean) SPUtil.getParam(context, "setting_params", "isOpenAlarmSound", true));
        cb_arm_sound.setChecked((boolean) SPUtil.getParam(context, "setting_params", "isOpenDefenceSound", true));
        cb_door_sound.setChecked((boolean) SPUtil.getParam(context, "setting_params", "isOpenDoorSound", true));
        cb_event_notify.setChecked((boolean) SPUtil.getParam(context, "setting_params", "isOpenEventNotify", true));
    }

    /**
     * 选择框
     */
    private void showSelectorDialog(final int id) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        if (id == 1) {
            builder.title(R.string.settings_system_main_interface_style_text);
            builder.items(uiStyle);
            // Preselects 0 when uiStyle is stored as true and 1 otherwise, matching the order of
            // uiStyle.
            builder.itemsCallbackSingleChoice((boolean) SPUtil.getParam(context, "setting_params", "uiStyle", true) ? 0 : 1, new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                    if (which == 0)
                        SPUtil.setParam(context, "setting_params", "uiStyle", true);
                    else if (which == 1)
                        SPUtil.setParam(context, "setting_params", "uiStyle", false);
                    // The dialog lists only the two uiStyle items, so which is 0 or 1 and always
                    // indexes the array safely.
                    tv_style.setText(uiStyle[which]);
                    dialog.dismiss();
                    DialogManager.getInstance().remove(dialog);
                    return true;
                }
            });
        } else if (id == 2) {
            builder.title(R.string.settings_system_alarm_duration_text);
            builder.items(alarmTimes);
            // Preselects from the stored minutes, not the view. The default of 3 gives index 2. A
            // pick of index which sets which + 1 minutes on the view, which onQuantityChanged then
            // saves.
            builder.itemsCallbackSingleChoice(((int) SPUtil.getParam(context, "setting_params", "alarmSoundTime", 3)) - 1, new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                    mQuantityView.setQuantity(which + 1);
                    dialog.dismiss();
                    DialogManager.getInstance().remove(dialog);
                    return true;
                }
            });
        }
        MaterialDialog dialog = builder.show();
        // Tracked by DialogManager until onSelection dismisses it and removes it again.
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.rl_style, R.id.rl_event_notify, R.id.rl_alarm_vibrator, R.id.rl_alarm_sound, R.id.rl_arm_sound, R.id.rl_door_sound})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_style:
                showSelectorDialog(1);
                break;
            case R.id.rl_event_notify:
                // Toggling the checkbox here fires its MyOnCheckedChangeListener, so a row tap
                // saves just like a direct tap.
                cb_event_notify.setChecked(cb_event_notify.isChecked() ? false : true);
                break;
            case R.id.rl_alarm_vibrator:
                cb_alarm_vibrator.setChecked(cb_alarm_vibrator.isChecked() ? false : true);
                break;
            case R.id.rl_alarm_sound:
                cb_alarm_sound.setChecked(cb_alarm_sound.isChecked() ? false : true);
                break;
            case R.id.rl_arm_sound:
                cb_arm_sound.setChecked(cb_arm_sound.isChecked() ? false : true);
                break;
            case R.id.rl_door_sound:
                cb_door_sound.setChecked(cb_door_sound.isChecked() ? false : true);
                break;
        }
    }

    @Override
    public void onQuantityClick() {
        showSelectorDialog(2);
    }

    @Override
    public void onQuantityChanged(int newQuantity, boolean programmatically) {//保存alarmSoundTime
        // Saves every reported change, whether it comes from the dialog, the view's own controls
        // or fillValue.
        SPUtil.setParam(context, "setting_params", "alarmSoundTime", newQuantity);
    }

    /**
     * CheckedChangeListener
     */
    private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * Set once from the constructor; selects which preference key onCheckedChanged writes.
         */
        private int id;

        public MyOnCheckedChangeListener(int id) {
            this.id = id;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each id maps to one preference key, and an id outside 1 to 5 writes nothing.
            if (id == 1)
                SPUtil.setParam(context, "setting_params", "isOpenAlarmVibrator", isChecked);
            else if (id == 2)
                SPUtil.setParam(context, "setting_params", "isOpenAlarmSound", isChecked);
            else if (id == 3)
                SPUtil.setParam(context, "setting_params", "isOpenDefenceSound", isChecked);
            else if (id == 4)
                SPUtil.setParam(context, "setting_params", "isOpenDoorSound", isChecked);
            else if (id == 5) {
                SPUtil.setParam(context, "setting_params", "isOpenEventNotify", isChecked);
                // Reads back the value just saved. When event notifications are off, notification
                // id 1 is cancelled, but only if DDClientService has already created its manager.
                if (!(boolean) SPUtil.getParam(context, "setting_params", "isOpenEventNotify", true)) {
                    if (DDClientService.notificationManager != null) {
                        DDClientService.notificationManager.cancel(1);
                    }
                }
            }

        }
    }
}
