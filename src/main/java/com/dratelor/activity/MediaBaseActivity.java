/*
 * Shows three pages, pictures, videos and downloads, in a ViewPager with a sliding tab strip under
 * a toolbar. initViews creates the three fragments and keeps them in fields. The adapter returns
 * those fields from getItem and replaces them with the instance the fragment manager actually
 * attaches in instantiateItem. Selecting a page turns its check mode off, and back leaves check
 * mode on the current page before it finishes the activity. Push messages become expiry toasts or
 * reminder dialogs.
 */
package com.dratelor.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dratelor.fragment.DownloadFragment;
import com.dratelor.fragment.PictureFragment;
import com.dratelor.fragment.VideoFragment;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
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
 * 媒体文件
 */
public class MediaBaseActivity extends BaseActivity implements PushObserver.IPushObserver {

    @ViewInject(R.id.mAppBarLayout)
    private AppBarLayout mAppBarLayout;
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mViewPager)
    private ViewPager mViewPager;
    @ViewInject(R.id.mSlidingTabLayout)
    private SlidingTabLayout mSlidingTabLayout;

    /**
     * Tab titles; the array length of 3 is also the adapter's page count, so every page index is 0
     * to 2.
     */
    private String[] settingTypes = new String[3];

    private MyPagerAdapter adapter;// viewpager适配器
    private PictureFragment mPictureFragment;// 图片Fragment
    private VideoFragment mVideoFragment;// 视频Fragment
    private DownloadFragment mDownloadFragment;// 下载Fragment

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_media_base;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.tab3_grid_menus_gallery));
        mToolbar.setTitleTextColor(Color.WHITE);
        // Elevation exists from API 21; setting it to 0 removes the toolbar shadow over the tab
        // strip.
        if (Build.VERSION.SDK_INT > 20) {
            mToolbar.setElevation(0);
        }
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        mAppBarLayout.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));

        // Must follow the title setup and precede setting the navigation icon, so the toolbar is
        // already acting as the action bar.
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Indices match the pages: 0 pictures, 1 videos, 2 downloads.
        settingTypes[0] = GlobalUtil.getString(context, R.string.my_gallery_page_picture);// 图片
        settingTypes[1] = GlobalUtil.getString(context, R.string.my_gallery_page_video);// 视频
        settingTypes[2] = GlobalUtil.getString(context, R.string.my_gallery_page_download);// 下载

        // The fragments shown by the pager are held here, so the page listener and back handling can
        // check their check mode directly.
        mPictureFragment = new PictureFragment();
        mVideoFragment = new VideoFragment();
        mDownloadFragment = new DownloadFragment();

        adapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mSlidingTabLayout.setViewPager(mViewPager);
        // With three pages, a limit of 2 keeps every page attached from any position, so the
        // fragment fields always point at live instances.
        mViewPager.setOffscreenPageLimit(2);// 预加载
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // A newly selected page always starts in normal mode, whatever selection it had
                // before.
                if (position == 0) {
                    if (mPictureFragment.isCheckMode()) {
                        mPictureFragment.setNormalMode();
                    }
                } else if (position == 1) {
                    if (mVideoFragment.isCheckMode()) {
                        mVideoFragment.setNormalMode();
                    }
                } else if (position == 2) {
                    if (mDownloadFragment.isCheckMode()) {
                        mDownloadFragment.setNormalMode();
                    }
                }
            }
        });
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void onDestroy() {
        // Removes the push registration made in initViews, and closes dialogs that reminder pushes
        // may have opened.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves check mode on the current page; only a page already in normal mode
        // lets the activity finish. Other keys go to the default handling.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mViewPager.getCurrentItem() == 0) {
                if (mPictureFragment.isCheckMode()) {
                    mPictureFragment.setNormalMode();
                } else {
                    finish();
                }
            } else if (mViewPager.getCurrentItem() == 1) {
                if (mVideoFragment.isCheckMode()) {
                    mVideoFragment.setNormalMode();
                } else {
                    finish();
                }
            } else if (mViewPager.getCurrentItem() == 2) {
                if (mDownloadFragment.isCheckMode()) {
                    mDownloadFragment.setNormalMode();
                } else {
                    finish();
                }
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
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
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    /**
     * Pages come from the three fragment fields of the activity; titles come from settingTypes.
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
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the fragment manager can return a restored fragment without calling
            // getItem. Reassigning the field keeps the page listener and back handling working on
            // the instance actually shown.
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                mPictureFragment = (PictureFragment) fragment;
            } else if (position == 1) {
                mVideoFragment = (VideoFragment) fragment;
            } else if (position == 2) {
                mDownloadFragment = (DownloadFragment) fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances created in initViews, matched by page index.
            if (position == 0) {
                return mPictureFragment;
            } else if (position == 1) {
                return mVideoFragment;
            }else if(position == 2){
                return mDownloadFragment;
            }
            return null;
        }

    }
}
