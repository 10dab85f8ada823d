/*
 * Builds the device programming menu shown in one tab: a list of six entries, each pairing an
 * icon, title and description with an Intent for the activity that handles that setting. The
 * device object arrives through the fragment arguments, is read back in onCreate, and drives both
 * the list content and a server query for available firmware. onCreateView injects the list view,
 * then initViews attaches an adapter over the shared modes list, fills it once and fires the
 * upgrade query. A successful reply rebuilds the list with the upgrade entry flagged.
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
import com.veldetra.shikesweet.activity_sk9120.BackupAllActivity;
import com.veldetra.shikesweet.activity_sk9120.ProgrammeActivity1;
import com.veldetra.shikesweet.activity_sk9120.ProgrammeActivity2;
import com.veldetra.shikesweet.activity_sk9120.ProgrammeActivity4;
import com.veldetra.shikesweet.activity_sk9120.ProgrammeActivity8;
import com.veldetra.shikesweet.activity_sk9120.UpgradeDetailsActivity;
import com.veldetra.shikesweet.adapter_sk9120.ProgrammeListAdapter;
import com.veldetra.shikesweet.http.StatusCode;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.online_upgrade.RespDevSoftInfo;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.model.ProgrammeMenuMode;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ProgrammeFragmentTab2 extends Fragment {

    private View view;
    /**
     * Host activity captured in onCreateView and used for string lookup, Intents, toasts and
     * finishing the screen.
     */
    private Activity context;

    @ViewInject(R.id.mListView)
    private ListView mListView;
    /**
     * Backing list shared by reference with the adapter, so initData changes it in place and then
     * notifies the adapter instead of handing it a new list.
     */
    private List<ProgrammeMenuMode> modes = new ArrayList<>();
    private ProgrammeListAdapter adapter;
    private DeviceVo deviceVo; //设备信息对象

    /**
     * Arguments go into a Bundle so they survive the fragment being recreated. onCreate reads
     * deviceVo back under the same key, so the fragment must be built here; otherwise
     * getArguments() is null and onCreate throws.
     */
    public static Fragment newInstance(int position, DeviceVo deviceVo) {
        ProgrammeFragmentTab2 fragment = new ProgrammeFragmentTab2();
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION_KEY", position);
        bundle.putSerializable("deviceVo", deviceVo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceVo = (DeviceVo) getArguments().getSerializable("deviceVo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_programme_tab, null);
        // Injection fills mListView from the inflated view and must run before initViews, which
        // uses it.
        ViewUtils.inject(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        // Without device data nothing is set up and the adapter stays null; the whole host
        // activity is closed rather than showing an empty list.
        if (deviceVo == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            context.finish();
        } else {
            // The adapter must exist before initData, which calls notifyDataSetChanged on it.
            adapter = new ProgrammeListAdapter(modes);
            mListView.setAdapter(adapter);
            initData(false);
            getUpgradeInfo();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to set the private mChildFragmentManager field declared in the
            // support Fragment class to null. If no field has that name, or it cannot be written,
            // the checked exception is rethrown unchecked and detaching crashes.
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
     * Rebuilds the menu from scratch on each call. Clearing first means the initial fill and the
     * later upgrade refresh never duplicate entries. isUpdate only reaches the last entry, the
     * upgrade one.
     */
    private void initData(boolean isUpdate) {
        modes.clear();
        ProgrammeMenuMode m = new ProgrammeMenuMode();
        m.setIcon(R.drawable.ic_phone_alarm_param);
        m.setIconColor(R.color.bg_color_disalarm);
        m.setTitle(GlobalUtil.getString(context, R.string.programme_settings_telephone_alarm_parameters));
        m.setDescription(GlobalUtil.getString(context, R.string.programme_settings_telephone_alarm_parameters_hint));
        m.setIntent(new Intent(context, ProgrammeActivity1.class));
        modes.add(m);

        ProgrammeMenuMode m1 = new ProgrammeMenuMode();
        m1.setIcon(R.drawable.ic_alarm_param);
        m1.setIconColor(R.color.bg_color_disalarm);
        m1.setTitle(GlobalUtil.getString(context, R.string.programme_settings_alarm_parameters));
        m1.setDescription(GlobalUtil.getString(context, R.string.programme_settings_alarm_parameters_hint));
        m1.setIntent(new Intent(context, ProgrammeActivity2.class));
        modes.add(m1);

        ProgrammeMenuMode m2 = new ProgrammeMenuMode();
        m2.setIcon(R.drawable.ic_server);
        m2.setIconColor(R.color.bg_color_disalarm);
        m2.setTitle(GlobalUtil.getString(context, R.string.programme_settings_network_settings));
        m2.setDescription(GlobalUtil.getString(context, R.string.programme_settings_network_settings_hint));
        m2.setIntent(new Intent(context, ProgrammeActivity8.class));
        // setShowLine(true) is set only on the network, time and upgrade entries; what it draws is
        // decided by the adapter.
        m2.setShowLine(true);
        modes.add(m2);

        ProgrammeMenuMode m3 = new ProgrammeMenuMode();
        m3.setSubTitle("");
        m3.setIcon(R.drawable.ic_sync_time);
        m3.setIconColor(R.color.bg_color_disalarm);
        m3.setTitle(GlobalUtil.getString(context, R.string.programme_settings_synchronization_time));
        m3.setDescription(GlobalUtil.getString(context, R.string.programme_settings_synchronization_time_hint));
        m3.setIntent(new Intent(context, ProgrammeActivity4.class));
        m3.setShowLine(true);
        modes.add(m3);

        ProgrammeMenuMode m4 = new ProgrammeMenuMode();
        m4.setSubTitle("");
        m4.setIcon(R.drawable.ic_backup);
        m4.setIconColor(R.color.bg_color_disalarm);
        m4.setTitle(GlobalUtil.getString(context, R.string.programme_settings_backup_device_parameters));
        m4.setDescription(GlobalUtil.getString(context, R.string.programme_settings_backup_device_parameters_hint));
        m4.setIntent(new Intent(context, BackupAllActivity.class));
        modes.add(m4);

        ProgrammeMenuMode m5 = new ProgrammeMenuMode();
        m5.setIcon(R.drawable.ic_upgrade);
        m5.setIconColor(R.color.bg_color_disalarm);
        m5.setTitle(GlobalUtil.getString(context, R.string.programme_settings_device_online_upgrade));
        m5.setDescription(GlobalUtil.getString(context, R.string.programme_settings_device_online_upgrade_hint));
        // Shows the device version, falling back to "---" when it is null or only whitespace. For
        // example, "  " trims to empty and shows "---", while "2.1-5" is shown unchanged.
        m5.setVersionName(deviceVo != null && deviceVo.getVersionName() != null && !deviceVo.getVersionName().trim().isEmpty() ? deviceVo.getVersionName() : "---");
        m5.setUpdate(isUpdate);
        m5.setIntent(new Intent(context, UpgradeDetailsActivity.class));
        m5.setShowLine(true);
        modes.add(m5);

        adapter.notifyDataSetChanged();
    }


    /**
     * Asks the server for upgrade info only when the version has exactly one hyphen. "2.1-5"
     * splits into ["2.1", "5"], and "2.1" is sent along with the serial and type code. A version
     * with no hyphen, or with two or more such as "2.1-5-b", sends no request.
     */
    private void getUpgradeInfo() {
        if (deviceVo == null || deviceVo.getVersionName() == null)
            return;
        if (deviceVo.getVersionName().contains("-")) {
            String[] versionArrays = deviceVo.getVersionName().split("-");
            if (versionArrays.length == 2) {
                String version = versionArrays[0];
                HttpUtils.getInstance(context.getApplicationContext()).getDeviceSoftUpgradeInfo(deviceVo.getSn(), deviceVo.getTypeCode(), version, new LiteHttpListener<RespDevSoftInfo>(context, RespDevSoftInfo.class, false) {
                    @Override
                    public void onResult(RespDevSoftInfo respDevSoftInfo, String resultInfo) {
                        // Only a success code with non-null software info triggers a rebuild that
                        // flags the upgrade entry; other codes and failures leave the list as
                        // first built.
                        if (respDevSoftInfo.getErrCode() == StatusCode.SC_SUCCESS && respDevSoftInfo.getDevSoftInfo() != null) {
                            initData(true);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }

                });
            }
        }
    }

}
