/*
 * Shows the user's managed organisations on two swipeable pages, "已托管" and "审核中", backed by
 * OrgLeftFragment and OrgRightFragment and labelled by a sliding tab strip. The toolbar is
 * transparent, so the app bar's background shows through it, and while a page is dragged that
 * background blends between two colours by the swipe offset. The toolbar's add item is shown only
 * when logged in and opens FindOrgActivity. Device-expiry pushes are turned into toasts or dialogs
 * while the page is alive, and it unregisters and closes tracked dialogs on destroy.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.fragment_managed.OrgLeftFragment;
import com.veldetra.shikesweet.fragment_managed.OrgRightFragment;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.tablayout.SlidingTabLayout;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;

/**
 * 我的托管机构：基于ViewPager加多个Fragment切换
 */
public class MyOrgBaseActivity extends BaseActivity implements PushObserver.IPushObserver {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mSlidingTabLayout)
    private SlidingTabLayout mSlidingTabLayout;
    @ViewInject(R.id.mViewPager)
    private ViewPager mViewPager;
    @ViewInject(R.id.mAppBarLayout)
    private AppBarLayout mAppBarLayout;

    /**
     * getCount follows this array's length, but getItem only handles positions 0 and 1, so adding
     * a title also needs a new branch there.
     */
    private static final String[] TITLES = {"已托管", "审核中"};
    private MyPagerAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_my_org_base;
    }

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //添加推送监听
        PushObserver.getInstance().addObserver(this);

        //Toolbar
        mToolbar.setTitle("我的托管机构");
        mToolbar.setTitleTextColor(Color.WHITE);
        // setElevation only exists from API 21, hence the > 20 check. Zero elevation removes the
        // toolbar's shadow over the app bar.
        if (Build.VERSION.SDK_INT > 20) {
            mToolbar.setElevation(0);
        }
        // Transparent so the app bar colour, which the page listener changes, shows behind the
        // toolbar.
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        mAppBarLayout.setBackgroundColor(GlobalUtil.getColor(context, R.color.bg_color_arm));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // Because the menu holds only the single add item, any menu click is treated as "添加托管".
        mToolbar.setOnMenuItemClickListener(new MyOnMenuItemClickListener());
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getSupportFragmentManager gives the fragments to the FragmentPagerAdapter, which creates
        // each page through getItem.
        adapter = new MyPagerAdapter(getSupportFragmentManager());

        //设置Adapter
        mViewPager.setAdapter(adapter);
        mSlidingTabLayout.setViewPager(mViewPager);

        //监听页面切换，设置AppBarLayout底下的颜色
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        //设置默认切入哪个Fragment
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        //删除推送监听
        PushObserver.getInstance().removeObserver(this);

        //关闭所有的对话框
        DialogManager.getInstance().closeAll();
        // Push and dialog cleanup happens before super.onDestroy.
        super.onDestroy();
    }

    /**
     * MenuItem点击事件监听
     */
    private class MyOnMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The click is consumed (true) whether or not the user is logged in; logged-out users
            // just get no navigation.
            if (SPService.isLoginSuccess(context)) {
                // With SINGLE_TOP, an existing FindOrgActivity at the top of the stack is reused
                // rather than a second copy being started.
                startActivity(new Intent(context, FindOrgActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }

            return true;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // menu.add(title) puts the item in group 0, and this method runs each time the menu is
        // prepared. Removing group 0 first stops "添加托管" from piling up as duplicates.
        menu.removeGroup(0);
        MenuItem mu = menu.add("添加托管");
        mu.setIcon(R.drawable.ic_add_white_24dp);
        mu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mu.setVisible(true);

        // Visibility is refreshed from the login state on every menu preparation; the earlier
        // setVisible(true) is overridden here.
        if (SPService.isLoginSuccess(context)) {
            mu.setVisible(true);
        } else {
            mu.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 return null, which is safe only while getCount stays 2.
            return position == 0 ? OrgLeftFragment.newInstance(position) :
                    position == 1 ? OrgRightFragment.newInstance(position) : null;
        }
    }

    /**
     * 切换页面监听
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * position is the page on the left of the drag and positionOffset runs from 0 to 1. At
         * position 0 with offset 0.5, the bar is halfway between bg_color_arm and
         * bg_color_half_armed. At offset 0 it is exactly the start colour, so a settled page shows
         * its own colour.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //逐渐变色
            ArgbEvaluator evaluator = new ArgbEvaluator();
            if (position == 0) {
                mAppBarLayout.setBackgroundColor(GlobalUtil.getColor(context, R.color.bg_color_arm));
                int colorInt = (Integer) evaluator.evaluate(positionOffset
                        , GlobalUtil.getColor(context, R.color.bg_color_arm)
                        , GlobalUtil.getColor(context, R.color.bg_color_half_armed));
                mAppBarLayout.setBackgroundColor(colorInt);
            } else if (position == 1) {
                mAppBarLayout.setBackgroundColor(GlobalUtil.getColor(context, R.color.bg_color_half_armed));
                int colorInt = (Integer) evaluator.evaluate(positionOffset
                        , GlobalUtil.getColor(context, R.color.bg_color_half_armed)
                        , GlobalUtil.getColor(context, R.color.bg_color_arm));
                mAppBarLayout.setBackgroundColor(colorInt);
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * 推送监听
     */
    @Override
    public void updatePush(final int pushType, final Object data) {
        // Same handling as the other pages: the push is queued through HandleUtil. Types 103 and
        // 105 show a toast, while 102 and 104 cast data to TempAtteExpiredMsg for a reminder
        // dialog; other types do nothing.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                } else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                } else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                }
            }

            @Override
            public void Get() {

            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    @Override
    public void onNotify(int type, int count, int percent, Object data) {

    }
}
