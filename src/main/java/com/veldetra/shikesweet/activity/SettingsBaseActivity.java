/*
 * Runs the base settings screen: a flat, transparent toolbar above a tab strip that drives a
 * ViewPager of settings fragments. initViews registers the activity with the PushObserver
 * singleton, builds the tab titles and attaches MyPagerAdapter. onDestroy removes that
 * registration, so the two calls stay paired. The adapter reads titles for its count and labels,
 * and repeats the language/appName test to pick fragments, so the two must change together. Pushes
 * reach updatePush, which hands the work to HandleUtil.
 */
package com.veldetra.shikesweet.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.fragment.SettingsBaseFragment;
import com.veldetra.shikesweet.fragment.SettingsManagedFragment;
import com.veldetra.shikesweet.fragment.SettingsSystemFragment;
import com.veldetra.shikesweet.fragment.SettingsVideoFragment;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.tablayout.SlidingTabLayout;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;

/**
 * @Description: 基本设置的Activity
 */

public class SettingsBaseActivity extends BaseActivity implements PushObserver.IPushObserver {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mViewPager)
    private ViewPager mViewPager;
    @ViewInject(R.id.mSlidingTabLayout)
    private SlidingTabLayout mSlidingTabLayout;

    private MyPagerAdapter adapter;
    private String[] titles;
    private String language;
    private String appName;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_settings_base;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Registered here and removed in onDestroy; until then every push the PushObserver
        // singleton delivers reaches updatePush.
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.settings_base_page_title));
        mToolbar.setTitleTextColor(Color.WHITE);
        // Toolbar.setElevation exists only from API 21, so older devices skip it.
        if(android.os.Build.VERSION.SDK_INT > 20) {
            mToolbar.setElevation(0);
        }
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // When the language_ch string equals app_name, four tabs are built; otherwise three,
        // dropping settings_base_tab_3 so the last tab keeps the tab_4 title. getItem repeats this
        // test, so each title index lines up with the fragment returned for it.
        language = GlobalUtil.getString(context,R.string.language_ch);
        appName = GlobalUtil.getString(context,R.string.app_name);
        if (language.equals(appName)) {
            titles = new String[4];
            titles[0] = GlobalUtil.getString(context, R.string.settings_base_tab_1);
            titles[1] = GlobalUtil.getString(context, R.string.settings_base_tab_2);
            titles[2] = GlobalUtil.getString(context, R.string.settings_base_tab_3);
            titles[3] = GlobalUtil.getString(context, R.string.settings_base_tab_4);
        }else{
            titles = new String[3];
            titles[0] = GlobalUtil.getString(context,R.string.settings_base_tab_1);
            titles[1] = GlobalUtil.getString(context,R.string.settings_base_tab_2);
            titles[2] = GlobalUtil.getString(context,R.string.settings_base_tab_4);
        }

        // The adapter is set on the pager before the tab layout is bound to it, and the first tab
        // is then selected.
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mSlidingTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
    }

    /**
     * Inner class so it can read titles, language and appName, which initViews fills before
     * creating the adapter.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // The count comes from titles, so getItem has to cover every index below
            // titles.length.
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for the index. Example: with three tabs, position 2 gives
            // SettingsSystemFragment under the tab_4 title; with four tabs, position 2 gives
            // SettingsManagedFragment. An index no branch matches falls through to null.
            if (language.equals(appName)) {
                if (position == 0) {
                    return SettingsBaseFragment.newInstance(position);
                } else if (position == 1) {
                    return SettingsVideoFragment.newInstance(position);
                } else if(position == 2){
                    return SettingsManagedFragment.newInstance(position);
                } else if(position == 3){
                    return SettingsSystemFragment.newInstance(position);
                }
            } else {
                if (position == 0) {
                    return SettingsBaseFragment.newInstance(position);
                } else if (position == 1) {
                    return SettingsVideoFragment.newInstance(position);
                } else if (position == 2) {
                    return SettingsSystemFragment.newInstance(position);
                }
            }

            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the registration so the PushObserver singleton no longer refers to this
        // activity, and asks DialogManager to close all its dialogs before super.onDestroy.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();        
        super.onDestroy();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // The push is wrapped in a HandleItem run by HandleUtil; the work sits in Update, and Get
        // is left empty.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Get() {

            }

            @Override
            public void Update() {
                // Types 103 and 105 show a toast, from the admin and auth services. Types 102 and
                // 104 show a reminder dialog and cast data to TempAtteExpiredMsg, so their payload
                // must be that class or a ClassCastException is thrown. Any other type is ignored.
                if (pushType == 103) {
                    // 显示提醒信息
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                } else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);

                } else if (pushType == 105) {
                    // 显示提醒信息
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                } else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth.showRemindDialog(context,
                            (TempAtteExpiredMsg) data);
                }
            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

}
