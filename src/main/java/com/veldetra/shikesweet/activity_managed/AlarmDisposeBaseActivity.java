/*
 * Shows alarm-handling progress as three tabs (pending, in progress, handled), each backed by a
 * fragment in a ViewPager, and opens on the tab given by the "POSITION_KEY" intent extra. A
 * toolbar action, shown only when logged in, fetches the managed device list, lets the user pick
 * one device in a dialog, and triggers a manual alarm for that device's serial, then reloads all
 * three lists. The activity registers as a push observer in initViews and unregisters in
 * onDestroy. Alarm pushes reload the lists, and expiry pushes show toasts or reminder dialogs.
 * Scrolling between pages blends the app bar color from one tab's color to the next.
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
import android.view.ViewGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.fragment_managed.AlarmDisposeFragment1;
import com.veldetra.shikesweet.fragment_managed.AlarmDisposeFragment2;
import com.veldetra.shikesweet.fragment_managed.AlarmDisposeFragment3;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.managed.ManagedDeviceVo;
import com.veldetra.shikesweet.http.protocol.managed.RespManagedDeviceList;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.tablayout.SlidingTabLayout;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

import java.util.List;

/**
 * 警情处理进度
 */
public class AlarmDisposeBaseActivity extends BaseActivity implements PushObserver.IPushObserver,
        AlarmDisposeFragment1.OnCancelAlarmSuccess {
    /**
     * Tab to open first; set from the intent extra, and stays 0 when the extra is missing or is
     * not 1 or 2.
     */
    private int position;
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mViewPager)
    private ViewPager mViewPager;
    @ViewInject(R.id.mSlidingTabLayout)
    private SlidingTabLayout mSlidingTabLayout;
    @ViewInject(R.id.mAppBarLayout)
    private AppBarLayout mAppBarLayout;

    /**
     * Created in initViews, but replaced in MyPagerAdapter.instantiateItem with whatever instances
     * the FragmentManager actually attaches, so refresh calls reach the pages on screen.
     */
    private AlarmDisposeFragment1 fragment1;
    private AlarmDisposeFragment2 fragment2;
    private AlarmDisposeFragment3 fragment3;

    private MyPagerAdapter adapter;

    @Override
    protected void init() {
        //沉浸式状态栏
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_alarm_dispose_base;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Paired with removeObserver in onDestroy; without it the PushObserver singleton would
        // keep a reference to a destroyed activity.
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle("警情处理进度");

        mToolbar.setTitleTextColor(Color.WHITE);
        // Toolbar.setElevation only exists from API 21, hence the check for SDK above 20.
        if (Build.VERSION.SDK_INT > 20) {
            mToolbar.setElevation(0f);  //取消阴影
        }
        mToolbar.setBackgroundColor(Color.TRANSPARENT);  //透明色
        // Starting color matches tab 0, which is the color onPageScrolled blends from when
        // position is 0.
        mAppBarLayout.setBackgroundColor(GlobalUtil.getColor(context,R.color.bg_color_half_armed));

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setOnMenuItemClickListener(new MyOnMenuItemClickListener());
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // getInt returns 0 when the key is absent, so a bundle without it opens the pending
            // tab.
            int key = intent.getExtras().getInt("POSITION_KEY");
            if (key == 0) {
                position = 0;  //待处理
            } else if (key == 1) {
                position = 1;  //处理中
            } else if (key == 2) {
                position = 2;  //已处理
            }
        }
        ViewObserver.getInstance().notifyObserver(14, null);

        fragment1 = new AlarmDisposeFragment1();
        fragment2 = new AlarmDisposeFragment2();
        fragment3 = new AlarmDisposeFragment3();
        // Only fragment1 reports cancel success; cancelAlarmSuccess then reloads fragment3's
        // handled list.
        fragment1.setOnCancelAlarmSuccess(this);

        adapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mSlidingTabLayout.setViewPager(mViewPager);

        // With three pages, a limit of 2 keeps every page alive, so the fragments are never torn
        // down while swiping.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        // Must come after setAdapter, otherwise there are no pages to select.
        mViewPager.setCurrentItem(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        // Closes any dialogs still registered with DialogManager, such as an open manual-alarm
        // dialog, before the activity goes away.
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    @Override
    public void cancelAlarmSuccess() {
        if (fragment3 != null) { // 刷新已处理列表
            fragment3.getAlarmLogList(false);
        }
    }

    /**
     * 获取托管设备列表
     */
    private void getManagedDevList() {
        HttpUtils.getInstance(context.getApplicationContext())
                .getManagedDeviceList_Alarm(new LiteHttpListener<RespManagedDeviceList>(context, RespManagedDeviceList.class) {
                    @Override
                    public void onResult(final RespManagedDeviceList respManagedDeviceList, String resultInfo) {
                        // 3000 is the success code; other codes take no action in this method.
                        if (respManagedDeviceList.getErrCode() == 3000) {
                            if (respManagedDeviceList.getList() != null && !respManagedDeviceList.getList().isEmpty()) {
                                // A null or empty list never opens the dialog; the user gets a
                                // toast instead.
                                showManualAlarmDialog(respManagedDeviceList.getList());  //手动报警dialog
                            } else {
                                ToastUtil.show(context, "您没有托管中的设备");
                            }
                        }
                    }
                });
    }

    /**
     * 请求手动报警接口
     */
    private void manualAlarm(final String sn) {
        HttpUtils.getInstance(context.getApplicationContext())
                .manualAlarm(sn, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
                    @Override
                    public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                        if (respBaseInfo.getErrCode() == 3000) {
                            ToastUtil.show(context, "已触发设备报警");
                            // A manual alarm can change every stage's list, so all three pages are
                            // reloaded.
                            fragment1.getAlarmLogList(false);
                            fragment2.getAlarmLogList(false);
                            fragment3.getAlarmLogList(false);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        // 3104 gets a fixed "too frequent, try later" message; any other failure
                        // shows the server's own message.
                        if (errCode == 3104) {
                            ToastUtil.show(context, "操作过于频繁，休息一下再试吧");
                        } else {
                            ToastUtil.show(context, msg);
                        }

                    }
                });
    }

    /**
     * 手动报警信息
     */
    private class MyOnMenuItemClickListener implements Toolbar.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // When not logged in the click does nothing, yet it still returns true so the event
            // counts as handled.
            if (SPService.isLoginSuccess(context)) {
                getManagedDevList();
            }
            return true;
        }
    }

    /**
     * 手动报警dialog
     */
    private void showManualAlarmDialog(final List<ManagedDeviceVo> list) {
        // Labels are built in list order, so a dialog index maps straight back to list.get(index).
        // A device whose name is null or only spaces is shown by its sn.
        final String[] items = new String[list.size()];
        for (int i = 0; i < items.length; i++) {
            ManagedDeviceVo data = list.get(i);
            if (data.getName() != null && !data.getName().trim().isEmpty()) {
                items[i] = data.getName();
            } else {
                items[i] = data.getSn();
            }
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("托管设备列表");
        builder.content("选择一台设备手动触发报警，可通知委托机构相关人员前往巡视。");
        builder.negativeText("取消");
        builder.positiveText("确定");
        builder.items(items);
        // Auto-dismiss is off so that pressing the positive button with no selection keeps the
        // dialog open to show a toast. Each button therefore dismisses the dialog itself and
        // removes it from DialogManager.
        builder.autoDismiss(false);
        // Preselection -1 means nothing is chosen at first. Returning true accepts each tap, and
        // the positive button later reads the choice through getSelectedIndex.
        builder.itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                return true;
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                DialogManager.getInstance().remove(dialog);
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                int index = dialog.getSelectedIndex();
                // A negative index means no device was picked, for example when the dialog has
                // just opened.
                if (index >= 0) {
                    //请求手动报警接口
                    manualAlarm(list.get(index).getSn());
                    dialog.dismiss();
                    DialogManager.getInstance().remove(dialog);
                } else {
                    ToastUtil.show(context, "请先选择一台报警设备");
                }
            }
        });
        MaterialDialog dialog = builder.show();
        // Registered so that onDestroy's closeAll can close it if it is still showing.
        DialogManager.getInstance().add(dialog);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs every time the menu is prepared. Clearing group 0, the group menu.add(title)
        // uses, stops the action from being added again on each pass.
        menu.removeGroup(0);
        MenuItem mu = menu.add("手动产生警情");
        mu.setIcon(R.drawable.ic_notifications_white_24dp);
        mu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mu.setVisible(true);
        // 仅登录后显示
        if (SPService.isLoginSuccess(context)) {
            mu.setVisible(true);
        } else {
            mu.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 切换标题布局颜色
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page and positionOffset runs from 0 to 1 toward the next page.
            // For example, position 0 at offset 0.5 gives the color halfway between half_armed and
            // disalarm. Tab colors are 0 half_armed, 1 disalarm, 2 arm.
            ArgbEvaluator evaluator = new ArgbEvaluator();
            if (position == 0) {
                mAppBarLayout.setBackgroundColor(GlobalUtil.getColor(context, R.color.bg_color_half_armed));
                int color = (int) evaluator.evaluate(positionOffset,
                        GlobalUtil.getColor(context, R.color.bg_color_half_armed),
                        GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                mAppBarLayout.setBackgroundColor(color);
            } else if (position == 1) {
                mAppBarLayout.setBackgroundColor(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                int color = (int) evaluator.evaluate(positionOffset,
                        GlobalUtil.getColor(context, R.color.bg_color_disalarm),
                        GlobalUtil.getColor(context, R.color.bg_color_arm));
                mAppBarLayout.setBackgroundColor(color);
            } else if (position == 2) {
                // On the last page the offset stays 0, so the blend resolves to the arm color.
                mAppBarLayout.setBackgroundColor(GlobalUtil.getColor(context, R.color.bg_color_arm));
                int color = (int) evaluator.evaluate(positionOffset,
                        GlobalUtil.getColor(context, R.color.bg_color_arm),
                        GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                mAppBarLayout.setBackgroundColor(color);
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Title order matches the POSITION_KEY values 0, 1 and 2, and its length sets the page
         * count.
         */
        private final String[] TITLES = {"待处理", "处理中", "已处理"};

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
            // null is only returned for positions outside 0..2, which getCount never produces.
            return position == 0 ? fragment1
                    : position == 1 ? fragment2
                    : position == 2 ? fragment3 : null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The manager may hand back a page it restored, so the fields follow the page shown.
            Object item = super.instantiateItem(container, position);
            // A restored fragment1 does not have the listener that initViews set on the new
            // instance, so it is attached again here.
            if (item instanceof AlarmDisposeFragment1) {
                fragment1 = (AlarmDisposeFragment1) item;
                fragment1.setOnCancelAlarmSuccess(AlarmDisposeBaseActivity.this);
            } else if (item instanceof AlarmDisposeFragment2) {
                fragment2 = (AlarmDisposeFragment2) item;
            } else if (item instanceof AlarmDisposeFragment3) {
                fragment3 = (AlarmDisposeFragment3) item;
            }
            return item;
        }

    }

    /*------------------------------推送部分-----------------------------*/
    @Override
    public void updatePush(final int pushType, final Object data) {
        // Both callbacks are wrapped in a HandleItem and given to HandleUtil to run. Get is empty,
        // and all the work happens in Update.
        final HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Get() {

            }

            @Override
            public void Update() {
                // 103 and 102 go to the owner-side service, 105 and 104 to the authorized-user
                // side. The 102 and 104 branches cast data to TempAtteExpiredMsg, so those pushes
                // must carry that type.
                if (pushType == 103) //未到期业主端推送
                {
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                } else if (pushType == 102) //已到期业主端推送
                {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) //未到期被授权端推送
                {
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                } else if (pushType == 104) //已到期被授权端推送
                {
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                } else if (pushType == 6) //报警
                {
                    // An alarm push (type 6) reloads all three stage lists.
                    fragment1.getAlarmLogList(false);
                    fragment2.getAlarmLogList(false);
                    fragment3.getAlarmLogList(false);
                }
            }
        };

        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    @Override
    public void onNotify(int typeID, int nData, int appWidgetId, Object o) {

    }


}
