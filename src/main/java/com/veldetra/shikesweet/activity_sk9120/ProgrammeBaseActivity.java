/*
 * Shows a two-tab settings screen for the device currently selected in GlobalUtil. initViews
 * styles the toolbar, reads the selected DeviceVo, and only if one exists fills the tab titles and
 * binds a pager adapter whose two fragments both receive that DeviceVo. The activity registers
 * with the PushObserver singleton in initViews and unregisters in onDestroy, where it also closes
 * every dialog held by DialogManager. Push messages reach updatePush, which wraps the reaction in
 * a HandleItem and gives it to HandleUtil to run; the push type chooses between expiry handling
 * and the firmware upgrade UI.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.fragment_sk9120.ProgrammeFragmentTab1;
import com.veldetra.shikesweet.fragment_sk9120.ProgrammeFragmentTab2;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.UpgradeService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.tablayout.SlidingTabLayout;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

public class ProgrammeBaseActivity extends BaseActivity implements PushObserver.IPushObserver {

    @ViewInject(R.id.mAppBarLayout)
    private AppBarLayout mAppBarLayout;
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mSlidingTabLayout)
    private SlidingTabLayout mSlidingTabLayout;
    @ViewInject(R.id.mViewPager)
    private ViewPager mViewPager;

    // 设置类型标签的标题
    private String[] settingTypes = new String[2];

    /**
     * Set once in initViews from the selected device. If no device is selected, it stays null, the
     * activity finishes and no adapter is created, so the fragments never see a null device.
     */
    private DeviceVo deviceVo;

    /**
     * Created only when a device was found. It reads settingTypes and deviceVo lazily, so both
     * must be filled before the adapter is attached.
     */
    private MyPagerAdapter adapter;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_programme_base;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registration happens before the device check, so even an activity that finishes at once
        // is registered; onDestroy balances this by removing it.
        PushObserver.getInstance().addObserver(this);

        mToolbar.setTitle(GlobalUtil.getString(context, R.string.programme_main_page_title));
        mToolbar.setTitleTextColor(Color.WHITE);
        // setElevation exists only from API 21, so the check keeps the call away from older
        // platforms.
        if (Build.VERSION.SDK_INT > 20) {
            mToolbar.setElevation(0);
        }
        // Fully transparent, so the theme colour painted on the AppBarLayout behind it is what
        // shows.
        mToolbar.setBackgroundColor(0x00000000);
        mAppBarLayout.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deviceVo = GlobalUtil.getSelectedDeviceVo(context);
        if (deviceVo == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        } else {
            settingTypes[0] = GlobalUtil.getString(context, R.string.programme_main_settings_type_general);
            settingTypes[1] = GlobalUtil.getString(context, R.string.programme_main_settings_type_advanced);

            // Order matters: the titles are filled before the adapter is attached because getCount
            // and getPageTitle read settingTypes, and setViewPager comes after setAdapter so the
            // tab strip can build its tabs from the adapter.
            adapter = new MyPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(adapter);
            mSlidingTabLayout.setViewPager(mViewPager);
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        // Closes any dialog still open, such as an expiry reminder shown by updatePush, so none
        // outlives the activity.
        DialogManager.getInstance().closeAll();

        super.onDestroy();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        HandleItem handleItem = new HandleItem();
        handleItem.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Get() {
            }

            @Override
            public void Update() {
                if (pushType == 103) {// 关注的设备已过期

                    // 执行“过期设备”操作
                    AttentionDeviceExpireService_Admin.exitOperate(context, (TempAtteExpiredMsg) data);

                } else if (pushType == 102) {// 关注的设备即将过期

                    // 弹出“过期提醒”对话框
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);

                } else if (pushType == 105) {// 被授权关注的设备已过期

                    // 执行“过期设备”操作
                    AttentionDeviceExpireService_Auth.exitOperate(context, (TempAtteExpiredMsg) data);

                } else if (pushType == 104) {// 被授权关注的设备即将过期

                    // 弹出“过期提醒”对话框
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);

                } else if (pushType == 4) {// 固件远程升级

                    // Only this branch passes data uncast, together with the device and the
                    // concrete class name of the running activity.
                    UpgradeService.getInstance().finishUI(context, context.getClass().getName(), deviceVo, data);

                }
            }
        };

        HandleUtil.getInstance(context).executeHandleItem(handleItem);
    }

    /**
     * The page count is settingTypes.length, which is 2. Position 0 maps to the first fragment
     * class and position 1 to the second, and each is built with its position and the shared
     * deviceVo.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return settingTypes[position];
        }

        @Override
        public int getCount() {
            return settingTypes.length;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return ProgrammeFragmentTab1.newInstance(position, deviceVo);
            } else if (position == 1) {
                return ProgrammeFragmentTab2.newInstance(position, deviceVo);
            } else {
                // While getCount stays at 2, the pager never asks for this position.
                return null;
            }
        }
    }
}
