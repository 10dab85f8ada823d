/*
 * Shows a settings screen for a timeout value kept on the server plus two local notification
 * switches. On each resume, a logged-in user sees the settings block, and getTimeOut loads the
 * stored value into cb_active and mQuantityView. The commit button sends it back through
 * setTimeOut, and a failure reloads it. Tapping the quantity opens a single-choice dialog built
 * from the seconds labels. The two notification checkboxes write to the "setting_params"
 * preferences on every change, with no server call.
 */
package com.veldetra.shikesweet.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.managed.RespTimeOutVo;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.DDClientService;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.quantityview.QuantityView;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.SPUtil;
import com.veldetra.utils.ToastUtil;

import java.lang.reflect.Field;

/**
 * 设置-设防
 *
 */
public class SettingsManagedFragment extends Fragment implements QuantityView.OnQuantityClickListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.ll_set)
    private LinearLayout ll_set;
    @ViewInject(R.id.ll_quantityView)
    private LinearLayout ll_quantityView;
    @ViewInject(R.id.mQuantityView)
    private QuantityView mQuantityView;
    @ViewInject(R.id.rl_active)
    private RelativeLayout rl_active;
    @ViewInject(R.id.cb_active)
    private AppCompatCheckBox cb_active;
    @ViewInject(R.id.btn_commit)
    private Button btn_commit;
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.line)
    private View line;

    @ViewInject(R.id.cb_status_changed_sound)
    private AppCompatCheckBox cb_status_changed_sound;
    @ViewInject(R.id.cb_task_status_changed_notify)
    private AppCompatCheckBox cb_task_status_changed_notify;

    /**
     * Labels for the selector dialog: index i stands for 20 + i seconds, so the 41 entries cover
     * 20 to 60. showSelectorDialog relies on this offset of 20 in both directions.
     */
    private String[] seconds = new String[41];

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
        SettingsManagedFragment f = new SettingsManagedFragment();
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
        // Kept as a field because every listener and network callback below uses it for
        // preferences, toasts and dialogs.
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_settings_managed, null);
        // Fills the @ViewInject fields and binds the @OnClick handler. This must run before
        // initViews, which dereferences those fields.
        ViewUtils.inject(SettingsManagedFragment.this, view);
        initViews();
        return view;
    }

    /**
     * init views
     */
    private void initViews() {
        initData();
        // The unit text comes from the seconds format string filled with an empty argument, so
        // only the unit appears beside the number.
        mQuantityView.setRightText(String.format(GlobalUtil.getString(context, R.string.seconds), ""));
        // Hidden by default and shown only while cb_active is checked, through the listener below,
        // whether the user or a server response changes it.
        ll_quantityView.setVisibility(View.GONE);
        mQuantityView.setOnQuantityClickListener(this);
        cb_active.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    ll_quantityView.setVisibility(View.VISIBLE);
                else
                    ll_quantityView.setVisibility(View.GONE);
            }
        });
        cb_status_changed_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtil.setParam(context, "setting_params", "taskStatusChangedSound", isChecked);
            }
        });
        cb_task_status_changed_notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtil.setParam(context, "setting_params", "taskStatusChangedNotify", isChecked);
                // Reads back the value just written. When it is off, notification id 3 is
                // cancelled, but only if DDClientService has already created its shared manager.
                if (!(boolean) SPUtil.getParam(context, "setting_params", "taskStatusChangedNotify", true)) {
                    if (DDClientService.notificationManager != null) {
                        DDClientService.notificationManager.cancel(3);
                    }
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

        // Listeners are attached before this, so restoring the checkboxes writes the same values
        // back and can cancel notification 3. Missing keys default to true.
        cb_status_changed_sound.setChecked((Boolean) SPUtil.getParam(context, "setting_params", "taskStatusChangedSound", true));
        cb_task_status_changed_notify.setChecked((Boolean) SPUtil.getParam(context, "setting_params", "taskStatusChangedNotify", true));
    }

    /**
     * init data
     */
    private void initData() {
        for (int i = 0; i < seconds.length; i++) {
            seconds[i] = (20 + i) + String.format(GlobalUtil.getString(context, R.string.seconds), "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-out user sees only the divider line, and no request is made.
        if (SPService.isLoginSuccess(context.getApplicationContext())) {
            line.setVisibility(View.GONE);
            ll_set.setVisibility(View.VISIBLE);
            btn_commit.setVisibility(View.VISIBLE);
            // Passes true so the refresh spinner is shown for this automatic load.
            getTimeOut(true);
        } else {
            ll_set.setVisibility(View.GONE);
            btn_commit.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Uses reflection to null the support Fragment's private child manager field on detach.
        // Any failure to find or write the field is rethrown unchecked and crashes the app.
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

    @Override
    public void onQuantityClick() {//选择时间
        showSelectorDialog();
    }

    /**
     * 选择框
     */
    private void showSelectorDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.settings_managed_active_auto_transfer_alarm_duration_text);
        builder.items(seconds);
        // Preselects the item for the current quantity, and a pick maps back by adding 20. For
        // example, quantity 30 preselects index 10, and choosing index 0 sets 20.
        builder.itemsCallbackSingleChoice(mQuantityView.getQuantity() - 20, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                mQuantityView.setQuantity(which + 20);
                dialog.dismiss();
                DialogManager.getInstance().remove(dialog);
                return true;
            }
        });
        MaterialDialog dialog = builder.show();
        // Registered so DialogManager tracks open dialogs. onSelection removes it again when it
        // dismisses the dialog.
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 按钮点击事件
     */
    @OnClick({R.id.rl_active, R.id.btn_commit, R.id.rl_status_changed_sound, R.id.rl_task_status_changed_notify})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_active:
                // Tapping the whole row toggles the checkbox, which fires its change listener
                // exactly as a direct tap would.
                cb_active.setChecked(cb_active.isChecked() ? false : true);
                break;
            case R.id.btn_commit:
                setTimeOut();
                break;
            case R.id.rl_status_changed_sound:
                cb_status_changed_sound.setChecked(cb_status_changed_sound.isChecked() ? false : true);
                break;
            case R.id.rl_task_status_changed_notify:
                cb_task_status_changed_notify.setChecked(cb_task_status_changed_notify.isChecked() ? false : true);
                break;
        }
    }

    /**
     * 设置设防接口
     */
    private void setTimeOut() {
        // Sends 0 when the feature is unchecked and the chosen quantity otherwise. getTimeOut
        // reads any value at or below 0 back as unchecked.
        int time = 0;
        if ((boolean) cb_active.isChecked())
            time = mQuantityView.getQuantity();
        HttpUtils.getInstance(context.getApplicationContext()).setTimeOut(time, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String s) {
                // Only error code 3000 counts as success here, and any other code in a parsed
                // response is ignored without a message.
                if (respBaseInfo.getErrCode() == 3000) {
                    ToastUtil.show(context, R.string.setup_success);
                }
            }

            @Override
            public void onFail(int errorNo, String errorInfo) {
                ToastUtil.show(context, errorInfo);
                // After a failed save, the screen is reloaded from the server so it shows the
                // stored value again rather than the rejected one.
                getTimeOut(true);
            }
        });
    }

    /**
     * 获取设防接口
     */
    private void getTimeOut(boolean isShow) {
        // Pull-to-refresh passes false because the SwipeRefreshLayout already shows its own
        // spinner.
        if (isShow)
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
        HttpUtils.getInstance(context.getApplicationContext()).getTimeOut(new LiteHttpListener<RespTimeOutVo>(context, RespTimeOutVo.class, false) {
            @Override
            public void onResult(RespTimeOutVo respTimeOutVo, String s) {
                if (respTimeOutVo.getErrCode() == 3000) {
                    // A positive timeout means enabled. Otherwise the quantity falls back to 30,
                    // so 0 gives unchecked with 30, and 45 gives checked with 45.
                    cb_active.setChecked(respTimeOutVo.getTimeOut() > 0);
                    mQuantityView.setQuantity(respTimeOutVo.getTimeOut() > 0 ? respTimeOutVo.getTimeOut() : 30);
                }
            }

            @Override
            public void onFail(int errorNo, String errorInfo) {
                // Error 3101 skips the toast, but the UI is still reset to unchecked with 30.
                if (errorNo != 3101)
                    ToastUtil.show(context, errorInfo);
                cb_active.setChecked(false);
                mQuantityView.setQuantity(30);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the spinner from either entry point once the request finishes.
                GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
            }
        });
    }

    @Override
    public void onRefresh() {//下拉刷新
        // Skips turning the spinner on, since the swipe gesture has already shown it.
        getTimeOut(false);
    }
}
