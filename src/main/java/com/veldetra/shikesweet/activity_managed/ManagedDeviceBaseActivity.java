/*
 * Shows an organization's managed devices in two swipeable tabs, "managed" on the left and "under
 * review" on the right. It needs a serializable org-details object in the launching intent's
 * extras under "OrgDetailsVo"; without it, it shows a toast and finishes before building the
 * pager. It registers as a push observer in initViews and unregisters in onDestroy. Review-status
 * pushes reload both fragments' lists, and expiry pushes show toasts or dialogs. Page scrolling
 * blends the app bar's background between two colors, and orgData is written to saved state so it
 * can be read back on recreation.
 */
package com.veldetra.shikesweet.activity_managed;

import android.animation.ArgbEvaluator;
import android.content.Intent;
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
import android.view.ViewGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.fragment_managed.ManagedDeviceLeftFragment;
import com.veldetra.shikesweet.fragment_managed.ManagedDeviceRightFragment;
import com.veldetra.shikesweet.http.protocol.managed.RespOrgDetailsVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.tablayout.SlidingTabLayout;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

/**
 * 设备托管（托管）主页
 */
public class ManagedDeviceBaseActivity extends BaseActivity implements PushObserver.IPushObserver {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mAppBarLayout)
    private AppBarLayout mAppBarLayout;
    @ViewInject(R.id.mSlidingTabLayout)
    private SlidingTabLayout mSlidingTabLayout;
    @ViewInject(R.id.mViewPager)
    private ViewPager mViewPager;


    /**
     * The array length is the page count and each entry is a tab label; index 0 pairs with the
     * left fragment and index 1 with the right one.
     */
    private static final String[] TITLES = {"已托管", "审核中"};

    private MyPagerAdapter adapter;
    private RespOrgDetailsVo orgData = null;
    /**
     * These fields are first built in initViews and are then reassigned in instantiateItem to
     * whatever instance the pager actually attaches. updatePush calls both of them with no null
     * check.
     */
    private ManagedDeviceLeftFragment fragment1 = null;
    private ManagedDeviceRightFragment fragment2 = null;

    @Override
    protected void init() {
        // 沉浸式状态栏
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_managed_device_base;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        // 保存数据
        outState.putSerializable("orgData", orgData);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        // Reads back the key that saveInstanceState writes, so the two key strings have to stay
        // identical.
        super.restoreData(savedInstanceState);
        // 恢复数据
        orgData = (RespOrgDetailsVo) savedInstanceState.getSerializable("orgData");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // This registration is paired with removeObserver in onDestroy. The failure paths below
        // register too, and since they call finish, onDestroy still removes the observer.
        PushObserver.getInstance().addObserver(this);

        mToolbar.setTitle("托管设备状态");
        mToolbar.setTitleTextColor(Color.WHITE);

        // View.setElevation exists only from API 21, which is why the check is greater than 20.
        if (Build.VERSION.SDK_INT > 20) // 系统版本兼容问题
            mToolbar.setElevation(0);

        mToolbar.setBackgroundColor(Color.TRANSPARENT);

        mAppBarLayout.setBackgroundColor(GlobalUtil.getColor(context, R.color.bg_color_arm));

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // Two cases end in a toast and finish: an intent with no extras, and extras that have no
        // object under "OrgDetailsVo". In both cases the adapter is never created.
        if (null != intent && null != intent.getExtras()) {
            orgData = (RespOrgDetailsVo) intent.getExtras().getSerializable("OrgDetailsVo");
            if (null == orgData) {
                ToastUtil.show(context, R.string.data_init_fail);
                finish();
            } else {
                fragment1 = new ManagedDeviceLeftFragment();
                fragment2 = new ManagedDeviceRightFragment();

                adapter = new MyPagerAdapter(getSupportFragmentManager());
                mViewPager.setAdapter(adapter);
                mSlidingTabLayout.setViewPager(mViewPager);
                mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

                // 默认显示第一页（已托管）
                mViewPager.setCurrentItem(0);
            }
        } else {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        }
    }

    /**
     * 获取组织管理数据<br>
     * 该接口需要在完成initViews()后才可调用
     */
    public RespOrgDetailsVo getOrgDetails() {
        return orgData;
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops later pushes from reaching fragments or dialogs that are being
        // torn down.
        PushObserver.getInstance().removeObserver(this);

        // 关闭Dialog
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager asks only for positions below getCount, which is 2, so the array index
            // stays in range.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager may return a restored fragment, so the fields track the attached one.
            Object item = super.instantiateItem(container, position);
            // The casts rely on getItem returning a ManagedDeviceLeftFragment at position 0 and a
            // ManagedDeviceRightFragment at position 1.
            if (position == 0)
                fragment1 = (ManagedDeviceLeftFragment) item;
            else if (position == 1)
                fragment2 = (ManagedDeviceRightFragment) item;
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment for the position, and
            // it hands back the instances built in initViews.
            if (position == 0)
                return fragment1;
            else if (position == 1)
                return fragment2;
            else
                return null;
        }
    }

    /**
     * 页面改变监听
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The position argument is the page on the left of the scroll, and positionOffset runs
            // from 0 to 1 toward the next page. For example, position 0 at offset 0.5 sets a color
            // halfway between bg_color_arm and bg_color_half_armed. With only two pages, position
            // 1 is reached at offset 0, which gives bg_color_half_armed.
            ArgbEvaluator evaluator = new ArgbEvaluator();

            if (position == 0) {
                mAppBarLayout.setBackgroundColor(GlobalUtil.getColor(context, R.color.bg_color_arm));
                int currnetColor = (Integer) evaluator.evaluate(positionOffset, GlobalUtil.getColor(context, R.color.bg_color_arm), GlobalUtil.getColor(context, R.color.bg_color_half_armed));
                mAppBarLayout.setBackgroundColor(currnetColor);
            } else if (position == 1) {
                mAppBarLayout.setBackgroundColor(GlobalUtil.getColor(context, R.color.bg_color_half_armed));
                int currnetColor = (Integer) evaluator.evaluate(positionOffset, GlobalUtil.getColor(context, R.color.bg_color_half_armed), GlobalUtil.getColor(context, R.color.bg_color_arm));
                mAppBarLayout.setBackgroundColor(currnetColor);
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

    }

    /**
     * 处理推送消息的通用方法
     */
    @Override
    public void updatePush(final int pushType, final Object data) {
        // The branch logic sits in Update, and HandleUtil.executeHandleItem decides when it runs.
        // Get is left empty.
        HandleItem handleItem = new HandleItem();
        handleItem.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                // Types 102 to 105 are expiry notices for temporary admins and members. For 102
                // and 104 the data is cast to TempAtteExpiredMsg, so those pushes must carry that
                // type. Any type not listed here is ignored.
                if (pushType == 103) {
                    // 临时管理员关注时间过期提醒
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                } else if (pushType == 102) {
                    // 临时管理员关注结束前提醒
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {
                    // 临时成员关注时间过期提醒
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                } else if (pushType == 104) {
                    // 临时成员关注时间结束前提醒
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                } else if (pushType == 108) {
                    // 用户提交的托管设备审核状态发生改变
                    fragment1.getManagedDeviceList(false);
                    fragment2.getManagedDeviceList(false);
                }
            }

            @Override
            public void Get() {
            }
        };

        HandleUtil.getInstance(context).executeHandleItem(handleItem);
    }

    @Override
    public void onNotify(int id, int eventType, int ret, Object msg) {

    }
}
