/*
 * Full-screen pager for browsing a list of media items passed in the launching Intent, one
 * fragment per item, with the toolbar title tracking the current page as "(current/total)".
 * initSettings reads the "mediaListModels" and "position" extras, and initViews builds the toolbar
 * and pager and jumps to the start page. The adapter reads the same list for its count and pages.
 * While alive, the activity is registered with the PushObserver singleton, and updatePush turns
 * certain push types into expiry toasts or reminder dialogs. onDestroy unregisters it and closes
 * open dialogs.
 */
package com.dratelor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dratelor.bean.MediaListModel;
import com.dratelor.fragment.PictureBrowseFragment;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;

public class PictureBrowseActivity extends BaseActivity implements PushObserver.IPushObserver{
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mViewPager)
    private ViewPager mViewPager;
    private MyPagerAdapter adapter;
    private ArrayList<MediaListModel> mediaListModels;
    /**
     * Start page index from the "position" extra; it stays 0 when the extra is absent.
     */
    private int position;

    @Override
    protected void init() {
        //设置状态栏透明
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        Intent intent = getIntent();
        if (intent.hasExtra("mediaListModels")) {
            Bundle bundle = intent.getExtras();
            mediaListModels = bundle.getParcelableArrayList("mediaListModels");
        }

        if (intent.hasExtra("position")) {
            position = intent.getExtras().getInt("position");
        }

        // With no list there is nothing to page through, so the user is told and the activity is
        // closed.
        if(mediaListModels == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_picture_browse;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        PushObserver.getInstance().addObserver(this);
        // The title starts at page 1; a later start position replaces it through onPageSelected
        // once setCurrentItem runs below.
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.browser_img_page_title) + "(1/" + mediaListModels.size() + ")");
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Turns the zero-based page into a one-based counter, e.g. page 2 of 5 items gives
                // "(3/5)".
                getSupportActionBar().setTitle(GlobalUtil.getString(context, R.string.browser_img_page_title) + "(" + (position + 1) + "/" + mediaListModels.size() + ")");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must come after the listener is added so that a non-zero start position updates the
        // title. A fresh pager is already on item 0, so position 0 fires no selection and the
        // "(1/N)" title stands.
        mViewPager.setCurrentItem(position);
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps the singleton from holding and notifying a destroyed activity.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // The toast and dialog work goes into a HandleItem's Update callback and is handed to
        // HandleUtil instead of running directly here; push types other than 102 to 105 do
        // nothing.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                if (pushType == 103) {     //被关注设备临时关注的到期提醒（管理员）
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                }  else if (pushType == 102) {    //被关注设备临时关注即将到期提醒（管理员）
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {     //被关注设备临时关注到期提醒（授权者）
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                }  else if (pushType == 104) {    //被关注设备临时关注即将到期提醒（授权者）
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                }
            }

            @Override
            public void Get() {

            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    /**
     * Each page's fragment gets its index plus the whole list, and the page count is the list
     * size, so the list must stay non-null while the pager is shown.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mediaListModels.size();
        }

        @Override
        public Fragment getItem(int position) {
            return PictureBrowseFragment.newInstance(position, mediaListModels);
        }

    }

}
