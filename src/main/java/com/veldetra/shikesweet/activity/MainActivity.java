/*
 * Runs the three-tab home screen and routes start-up, log-in, forced log-out and push events to
 * the tab fragments. initViews builds the tabs, the permission-hint popup and the observer
 * registrations. Each onResume then starts a worker thread that reads mainFlag and posts one
 * INIT_* code to mHandler, so most UI changes happen in onHandleMessage on the handler's thread.
 * State shared across these paths lives in mainFlag, currentPosition and isFirst here, and in
 * static Constant fields and SPService preferences. Observers added in initViews are removed in
 * onDestroy, and ViewObserver tags 0 to 2 drive the log-in state handling.
 */
package com.veldetra.shikesweet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.db.service.DBService;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity_sk9120.PendingDeviceAddActivity;
import com.veldetra.shikesweet.fragment.HomeFragmentTab1;
import com.veldetra.shikesweet.fragment.HomeFragmentTab2;
import com.veldetra.shikesweet.fragment.HomeFragmentTab3;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.litehttp.LiteHttpUtils;
import com.veldetra.shikesweet.http.protocol.other.LoginPameraVo;
import com.veldetra.shikesweet.http.protocol.other.LoginResultVo;
import com.veldetra.shikesweet.http.protocol.other.RespNotice;
import com.veldetra.shikesweet.model.DeviceAddInfo;
import com.veldetra.shikesweet.model.GestureConfig;
import com.veldetra.shikesweet.model.TabEntity;
import com.veldetra.shikesweet.model.UserInfo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.receiver.ScreenBroadcast;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.DDClientService;
import com.veldetra.shikesweet.service.push.PushVer;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.MarqueeTextView;
import com.veldetra.shikesweet.view.expandablelayout.ExpandableLinearLayout;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.tablayout.CommonTabLayout;
import com.veldetra.shikesweet.view.tablayout.listener.CustomTabEntity;
import com.veldetra.shikesweet.view.tablayout.listener.OnTabSelectListener;
import com.veldetra.shikesweet.view.tablayout.utils.UnreadMsgUtils;
import com.veldetra.utils.DisplayUtils;
import com.veldetra.utils.EncryptionUtil;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.LockPatternUtils;
import com.veldetra.utils.QrAppUtil;
import com.veldetra.utils.QrMd5;
import com.veldetra.utils.SPUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用主界面
 */
public class MainActivity extends BaseActivity implements ViewObserver.IViewObserver,PushObserver.IPushObserver,ScreenBroadcast.OnScreenStateListener{

    /**
     * Message codes posted to mHandler and dispatched in onHandleMessage. They start at 1000,
     * which keeps them apart from the small ViewObserver tags that updateView forwards into the
     * same switch.
     */
    private static final int INIT_BOTTOM_BAR_RED_DOTS = 1000;
    private static final int INIT_NARMAL_ENTER_UI_DISPLAY = 1001;
    private static final int GET_NEW_VERSION_AND_GET_NOTICE = 1002;
    private static final int NOTIFY_AUTO_LOGIN = 1003;
    private static final int INIT_FORCED_LOGOUT_ENTER_UI_DISPLAY = 1004;
    private static final int INIT_ATTENTION_ENTER_UI_DISPLAY = 1005;
    private static final int INIT_UPGRADE_COMPLETE_ENTER_UI_DISPLAY = 1006;

    /**
     * Codes for the stored auto-login result, the forced-log-out dialog entry, and the switch to
     * the log-in screen once that dialog is confirmed.
     */
    private static final int INIT_LOGIN_SUCCESS_UI_DISPLAY = 1007;
    private static final int INIT_FORCED_LOGOUT_ENTER_UI_DIALOG = 1008;
    private static final int INIT_ENTER_LOGIN_UI = 1009;

    /**
     * Bottom tab bar. Index 0 carries the messages dot, and the last index (getTabCount() - 1,
     * here 2) carries the dot for permission hints and new versions.
     */
    @ViewInject(R.id.mCommonTabLayout)
    private CommonTabLayout mCommonTabLayout;

    /**
     * Notice banner. It is expanded after an 800 ms delay when a notice with content arrives, and
     * collapsed when there is none.
     */
    @ViewInject(R.id.mExpandableLinearLayout)
    private ExpandableLinearLayout mExpandableLinearLayout;

    /**
     * Shows the notice content followed by its time, or the no-announcement text.
     */
    @ViewInject(R.id.tv_noticeContent)
    private MarqueeTextView tv_noticeContent;

    /**
     * Belongs to hintView, not the activity layout. It is filled only by the
     * ViewUtils.inject(this, hintView) call in initViews and stays null before that call.
     */
    @ViewInject(R.id.tv_open_msg)
    private TextView tv_open_msg;//开启消息

    /**
     * Tab titles read from string resources in initViews. Its size must match mTabIcons and
     * fragments, because the loop indexes all three with the same position.
     */
    private String[] mTitles = new String[3];

    /**
     * Held directly so addObserver, onDestroy and the red-dot code can call into each fragment.
     */
    private HomeFragmentTab1 fragmentTab1 = null;
    private HomeFragmentTab2 fragmentTab2 = null;
    private HomeFragmentTab3 fragmentTab3 = null;

    /**
     * List order sets each fragment's tab index: 0, 1 and 2 for Tab1, Tab2 and Tab3.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private int[] mTabIcons = {
            R.drawable.icon_main_messages,
            R.drawable.icon_main_devices,
            R.drawable.icon_main_mine,
    };

    /**
     * One tab entity per title, built in initViews and handed to setTabData.
     */
    private ArrayList<CustomTabEntity> mCustomTabEntity = new ArrayList<>();

    /**
     * Saved accounts read from the database during auto-login. The list is reused, so
     * getLatelyData clears it before refilling it.
     */
    private List<SaveAccountDB> saveAccountDBs = new ArrayList<>();

    /**
     * Entry mode taken from the launching intent's ENTER_MAIN_KEY extra. onResume maps it to an
     * INIT_* message and then resets it to NARMAL. FORCED_LOGOUT_HINT is the exception: it keeps
     * its value until INIT_ENTER_LOGIN_UI opens the log-in screen.
     */
    private String mainFlag = "NARMAL";
    /**
     * Index of the selected tab, starting at 1 and saved across recreation. The tab listener calls
     * the selectedTab helpers before assigning the new index, so those helpers still see the
     * previous tab.
     */
    private int currentPosition = 1;//当前模式

    /**
     * True until getLatelyData runs once. It gates the version check, the notice fetch and
     * auto-login to the first NARMAL resume, and it is saved with the instance state.
     */
    private boolean isFirst = true;
    /**
     * Time of the last back press, used by the two-second double-press check in onKeyDown.
     */
    private long exitTime = 0;

    /****************************** 对话框 ******************************/
    private MaterialDialog dialog = null;
    /**
     * Formatted notice text built by getNotice. It stays null until a notice with content arrives,
     * and showNoticeDetailsDialog fetches one when it is null.
     */
    private String notice = null;
    /**
     * Runnables posted to mHandler after a delay. The 0 and 1 they are built with match the cases
     * in onHandlerRunnable: 0 shows the hint popup and 1 expands the notice banner.
     */
    private MyRunnable popupRunnable = new MyRunnable(mHandler,0,null);
    private MyRunnable expandableRunnable = new MyRunnable(mHandler,1,null);
    /**
     * Checked in showForcedLogoutDialog so a repeat call does not stack a second dialog while one
     * is showing. INIT_ENTER_LOGIN_UI clears it.
     */
    private MaterialDialog logoutDialog = null;//强制下线
    /**
     * Receives screen events for the onScreenOn, onScreenOff and onUserPresent callbacks. It is
     * unregistered in onDestroy.
     */
    private ScreenBroadcast mScreenBroadcast;
    /**
     * Set once DDClientService has been stopped during a forced logout, so later calls in the same
     * cycle skip the stop. INIT_ENTER_LOGIN_UI resets it.
     */
    private boolean isStopService = false;
    /**
     * User info captured when the forced logout begins. The confirm thread can still save the
     * account after SPService's copy is cleared.
     */
    private UserInfo uInfo = null;

    /**
     * Permission-hint popup content. The window is created in initPopWindow and shown through
     * popupRunnable.
     */
    private View hintView;
    private PopupWindow hintWindow;

    @Override
    protected void init() {
        super.init();
        MyApplication.finishOtherActivity();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        // Saves the three values that restoreData reads back, so the keys in both methods must
        // match.
        outState.putBoolean("isFirst",isFirst);
        outState.putInt("currentPosition",currentPosition);
        outState.putString("mainFlag",mainFlag);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        // Reads the keys written by saveInstanceState. A null mainFlag matches no onResume branch
        // and is then reset to NARMAL.
        isFirst = savedInstanceState.getBoolean("isFirst");
        currentPosition  = savedInstanceState.getInt("currentPosition");
        mainFlag = savedInstanceState.getString("mainFlag");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Screen on, off and unlock events update Constant.isOnScreen through the callbacks near
        // the end of the class.
        mScreenBroadcast = new ScreenBroadcast();
        mScreenBroadcast.setOnScreenStateListener(context,this);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // NARMAL is the fallback passed to getValidString. With no extras at all, mainFlag
            // keeps its field or restored value.
            mainFlag = GlobalUtil.getValidString(intent.getExtras().getString("ENTER_MAIN_KEY"), "NARMAL", false);
        }
        mTitles[0] = GlobalUtil.getString(context,R.string.main_tab1_text);
        mTitles[1] = GlobalUtil.getString(context,R.string.main_tab2_text);
        mTitles[2] = GlobalUtil.getString(context,R.string.main_tab3_text);
        // Clearing first keeps fragments at exactly three entries, in the order that matches the
        // titles and icons.
        fragments.clear();
        fragmentTab1 = new HomeFragmentTab1();
        fragmentTab2 = new HomeFragmentTab2();
        fragmentTab3 = new HomeFragmentTab3();
        fragments.add(fragmentTab1);
        fragments.add(fragmentTab2);
        fragments.add(fragmentTab3);
        // Pairs title i with icon i and the theme and unselected colors for tab i.
        for (int i = 0; i < mTitles.length; i++) {
            mCustomTabEntity.add(new TabEntity(mTitles[i], mTabIcons[i], GlobalUtil.getColor(context, R.color.theme_color),GlobalUtil.getColor(context, R.color.unselected_color) ));
        }
        mCommonTabLayout.setTextSelectColor(GlobalUtil.getColor(context, R.color.theme_color));
        mCommonTabLayout.setTextUnselectColor(GlobalUtil.getColor(context,R.color.unselected_color));
        // Hands the tab entities and the fragment list to the tab layout, with id_content as the
        // fragment container.
        mCommonTabLayout.setTabData(mCustomTabEntity,this,R.id.id_content,fragments);
        // Each dot is shown, given its margin and the 7 dp size, and then hidden.
        // INIT_BOTTOM_BAR_RED_DOTS and updatePush decide later whether it appears.
        mCommonTabLayout.showDot(0);//显示未读红点
        mCommonTabLayout.showDot(mCommonTabLayout.getTabCount() - 1);
        mCommonTabLayout.setMsgMargin(0, -10, -2);
        mCommonTabLayout.setMsgMargin(mCommonTabLayout.getTabCount() - 1, -10, -2);
        UnreadMsgUtils.setSize(mCommonTabLayout.getMsgView(0), DisplayUtils.dp2px(context,7));
        mCommonTabLayout.hideMsg(0);//消息
        mCommonTabLayout.hideMsg(mCommonTabLayout.getTabCount() - 1);//更多
        // The selectedTab helper for the new position runs before currentPosition is updated. This
        // lets each helper ignore a selection of the tab that was already current.
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    selectedTab1();
                } else if (position == 1) {
                    selectedTab2();
                } else if (position == 2) {
                    selectedTab3();
                }
                currentPosition = position;
            }

            @Override
            public void onTabReselect(int position) { }
        });
        // Selects the saved or default tab. The listener is already attached when this runs.
        mCommonTabLayout.setCurrentTab(currentPosition);

        // Inflates the permission-hint layout and injects its views and click handlers into this
        // activity. That is how tv_open_msg and the btn_cancel and btn_set_permission clicks are
        // wired.
        hintView = LayoutInflater.from(context).inflate(R.layout.popup_main_permission_hint, null);
        ViewUtils.inject(this,hintView);
        // The string resource is parsed as HTML so its markup is rendered in the hint text.
        tv_open_msg.setText(Html.fromHtml(GlobalUtil.getString(context,R.string.popup_warm_prompt_i_dont_kunw_content_text)));

        initPopWindow();

        // Must run after the three fragments are created, because it calls addObserver on each of
        // them.
        addObserver();

        // Starts with the no-announcement text and a collapsed banner until getNotice finds
        // content.
        tv_noticeContent.setText(GlobalUtil.getString(context,R.string.main_no_announcement_information));
        if (mExpandableLinearLayout.isExpanded()) {
            mExpandableLinearLayout.collapse();
        }
    }

    /**
     * Creates a full-screen, focusable popup. Dismissing it restores full window alpha, undoing
     * the 0.7 dimming applied just before onHandlerRunnable shows it.
     */
    private void initPopWindow() {
        hintWindow = new PopupWindow(hintView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hintWindow.setFocusable(true);
        hintWindow.setAnimationStyle(R.style.popwindow_anim_style);
        hintWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1);
            }
        });

    }

    /**
     * Dims or restores the whole activity window through its attribute alpha. 1 is fully opaque,
     * and 0.7 is used while the hint popup is up.
     */
    public void backgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    //显示向导
    private void showHintPopupWindow() {
        // Defaults to true, so the hint keeps appearing until btn_cancel stores false.
        // btn_set_permission only dismisses the popup and leaves the flag true.
        Boolean isFirst = (Boolean) SPUtil.getParam(context,"config_params","firstInstallPermissionHintKey",true);
        if (isFirst && hintWindow!=null && !hintWindow.isShowing()) {
            // The popup is posted 500 ms later rather than shown here. onHandlerRunnable case 0
            // shows it.
            mHandler.postDelayed(popupRunnable,500);
        }
    }

    /**
     * Adds this activity and each tab fragment to the shared observers. onDestroy removes the same
     * five registrations.
     */
    private void addObserver(){
        ViewObserver.getInstance().addObserver(this);
        PushObserver.getInstance().addObserver(this);
        fragmentTab1.addObserver();
        fragmentTab2.addObserver();
        fragmentTab3.addObserver();
    }

    /**
     * Shows the last tab's dot at the same 7 dp size used elsewhere.
     */
    public void showTab3RedDot() {
        mCommonTabLayout.showDot(mCommonTabLayout.getTabCount() - 1);
        UnreadMsgUtils.setSize(mCommonTabLayout.getMsgView(mCommonTabLayout.getTabCount() - 1), DisplayUtils.dp2px(context,7));
    }

    @Override
    protected void onDestroy() {
        // Undoes addObserver and clears pending fragment and handler callbacks before the base
        // onDestroy runs. Open dialogs and the hint popup are closed, and the screen receiver is
        // unregistered.
        ViewObserver.getInstance().removeObserver(this);
        PushObserver.getInstance().removeObserver(this);
        fragmentTab1.removeObserver();
        fragmentTab2.removeObserver();
        fragmentTab3.removeObserver();
        fragmentTab1.removeCallbacksAndMessages();
        fragmentTab2.removeCallbacksAndMessages();
        fragmentTab3.removeCallbacksAndMessages();
        fragmentTab3.destroyLocationClient();
        DialogManager.getInstance().closeAll();
        dismissNoticeDialog();
        if (hintWindow != null && hintWindow.isShowing()) { hintWindow.dismiss(); }
        mScreenBroadcast.unregisterReceiver(context);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When a gesture lock key is stored and not blank, it is saved again with a false flag. A
        // null or blank key is left untouched.
        GestureConfig config = LockPatternUtils.getKey(context);
        if (config != null) {
            if (config.getKey() == null || config.getKey().trim().isEmpty()) { }
            else {
                LockPatternUtils.setKey(context, new GestureConfig(config.getKey(), false));
            }
        }

        // Runs the resume logic on a worker thread. UI effects go back through mHandler messages,
        // while PendingDeviceAddActivity is started directly from this thread through context.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Resets both fragments' static isFirst flags and clears the selected device on
                // every resume.
                HomeFragmentTab1.isFirst = true;
                HomeFragmentTab2.isFirst = true;
                SPService.setSelectedDevice(context, null);

                if (SPService.isLoginSuccess(context)) {
                    // A stored pending device with a non-empty name and serial opens
                    // PendingDeviceAddActivity once. isOperation is set and saved before the
                    // launch, so a later resume or loginSuccess skips it.
                    DeviceAddInfo deviceAddInfo = SPService.getDeviceTmpsInfo(context);
                    if (deviceAddInfo != null && deviceAddInfo.getDeviceName() != null
                            && !deviceAddInfo.getDeviceName().isEmpty() && deviceAddInfo.getSn() != null && !deviceAddInfo.getSn().isEmpty()) {
                        if (!deviceAddInfo.getIsOperation()) {
                            deviceAddInfo.setIsOperation(true);
                            SPService.setDeviceTmpsInfo(context, deviceAddInfo);

                            Intent intent = new Intent(context, PendingDeviceAddActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        }
                    }
                }

                // One INIT_* code is posted per resume for a known flag. Only NARMAL also calls
                // getLatelyData, which on its first run queues the version and notice fetch and a
                // possible auto-login.
                if ("FORCED_LOGOUT_HINT".equals(mainFlag)) {
                    mHandler.sendMessage(mHandler.obtainMessage(INIT_FORCED_LOGOUT_ENTER_UI_DIALOG));
                } else if ("FORCED_LOGOUT".equals(mainFlag)) {
                    mHandler.sendMessage(mHandler.obtainMessage(INIT_FORCED_LOGOUT_ENTER_UI_DISPLAY));
                } else if ("ATTENTION_EXPIRE".equals(mainFlag)) {
                    mHandler.sendMessage(mHandler.obtainMessage(INIT_ATTENTION_ENTER_UI_DISPLAY));
                } else if ("UPGRADE_COMPLETE".equals(mainFlag)) {
                    mHandler.sendMessage(mHandler.obtainMessage(INIT_UPGRADE_COMPLETE_ENTER_UI_DISPLAY));
                } else if ("NARMAL".equals(mainFlag)) {
                    mHandler.sendMessage(mHandler.obtainMessage(INIT_NARMAL_ENTER_UI_DISPLAY));
                    getLatelyData();
                }

                // FORCED_LOGOUT_HINT is kept, so its dialog message is posted on each resume until
                // the log-in screen opens. Every other flag acts once and falls back to NARMAL.
                if (!"FORCED_LOGOUT_HINT".equals(mainFlag)) {
                    mainFlag = "NARMAL";
                }
                // Bottom-bar dots are recomputed at the end of every resume, whatever the flag.
                mHandler.sendMessage(mHandler.obtainMessage(INIT_BOTTOM_BAR_RED_DOTS));
            }
        }).start();

    }

    /**
     * 获取公告信息
     */
    private void getNotice() {
        // Requests the current notice. When getErrCode() is 3000 and there is content, it caches
        // the dialog text, updates the banner and offers the dialog. When getErrCode() is 3000 and
        // there is no content, it resets the banner. onFail leaves the banner unchanged.
        HttpUtils.getInstance(context.getApplicationContext()).getNotice(new LiteHttpListener<RespNotice>(context, RespNotice.class,false) {
            @Override
            public void onResult(RespNotice respNotice, String resultInfo) {
                if (respNotice.getErrCode() == 3000) {
                    StringBuilder sb = new StringBuilder();
                    if (respNotice.getContent() != null) {
                        sb.append(respNotice.getContent());
                        if (respNotice.getUsername() != null) {
                            // Each format string gets an empty argument, so only its label text
                            // remains, and the value is appended after it. Example: content A,
                            // user B and time T give A, a blank line, publisher label plus B, a
                            // newline, then date label plus T.
                            sb.append("\n\n");sb.append(String.format(GlobalUtil.getString(context, R.string.main_dialog_content_publishers), ""));sb.append(respNotice.getUsername());
                            if (respNotice.getTime() != null) {
                                sb.append("\n");sb.append(String.format(GlobalUtil.getString(context, R.string.main_dialog_content_release_date), ""));sb.append(respNotice.getTime());
                            }
                        } else {
                            // Without a publisher, the date line takes the blank-line separator
                            // instead.
                            if (respNotice.getTime() != null) {
                                sb.append("\n\n");sb.append(String.format(GlobalUtil.getString(context, R.string.main_dialog_content_release_date), ""));sb.append(respNotice.getTime());
                            }
                        }


                        notice = sb.toString();
                        // The banner shows content and time on one line, separated by a space.
                        tv_noticeContent.setText(respNotice.getContent() + " " + GlobalUtil.getValidString(respNotice.getTime(), false));
                        if (!mExpandableLinearLayout.isExpanded()) {
                            // Expansion is delayed 800 ms through expandableRunnable, and only if
                            // the banner is still collapsed.
                            mHandler.postDelayed(expandableRunnable, 800);
                        }
                        // Opens the dialog only when this id differs from the last stored notice
                        // id.
                        showNoticeDetailsDialog(respNotice.getId());
                    } else {
                        tv_noticeContent.setText(GlobalUtil.getString(context,R.string.main_no_announcement_information));
                        if (mExpandableLinearLayout.isExpanded()) { mExpandableLinearLayout.collapse(); }
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {}
        });
    }

    /**
     * 展示公告信息
     * @param id
     */
    private void showNoticeDetailsDialog(String id) {
        // Shows the dialog when the stored notice id is blank or differs from id, then stores id
        // unless it equals the package name. The click handlers pass the package name, which this
        // method never stores, so clicks open the dialog each time, while getNotice opens it once
        // per new id.
        String noticeId = SPService.getNoticeId(context);
        if (noticeId.trim().isEmpty() || !noticeId.equals(id)) {
            dismissNoticeDialog();
            // With no cached text yet, this fetches the notice instead. getNotice then calls back
            // here with the real id.
            if (notice != null) {
                dialog = new MaterialDialog.Builder(context).title(R.string.main_dialog_title_notice).content(notice).cancelable(true)
                        .positiveText(R.string.positive).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dismissNoticeDialog();
                            }
                        }).build();
                // Not shown once the activity is finishing, but still registered with
                // DialogManager so closeAll can close it.
                if (!isFinishing()) { dialog.show(); }
                DialogManager.getInstance().add(dialog);
            } else {
                getNotice();
            }
        }
        if (context.getPackageName().equals(id)) { return; }
        SPService.setNoticeId(context,id);
    }

    /**
     * Dismisses the notice dialog if it is visible and drops the reference, so the next call
     * builds a fresh dialog.
     */
    private void dismissNoticeDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) dialog.dismiss();
            dialog = null;
        }
    }
    /**
     * 获取最近的自动登录用户数据
     */
    private void getLatelyData() {
        // Runs its body once per activity instance, because isFirst is also restored after
        // recreation. The version and notice request is posted first, and auto-login is tried only
        // when SPService reports no active log-in.
        if (isFirst) {
            isFirst = false;
            //获取新版本 软件
            mHandler.sendMessage(mHandler.obtainMessage(GET_NEW_VERSION_AND_GET_NOTICE));
            //没有登录
            if (!SPService.isLoginSuccess(context)) {
                saveAccountDBs.clear();
                saveAccountDBs.addAll(DBService.getInstance(context.getApplicationContext()).getLoginParamsList());
                if (saveAccountDBs == null || saveAccountDBs.isEmpty()) { } else {
                    // Picks the first saved account marked both lately and auto-login. The loop
                    // stops there even if that account's name or password is empty, and in that
                    // case no login is posted.
                    for (int i = 0; i < saveAccountDBs.size(); i++) {
                        SaveAccountDB db = saveAccountDBs.get(i);
                        if (db.isLately() && db.isAutoLogin()) {
                            if (db.getAccount() == null || db.getAccount().isEmpty() || db.getPassword() == null || db.getPassword().isEmpty()) { } else {
                                // Hands the account to NOTIFY_AUTO_LOGIN, so login starts from the
                                // handler's thread rather than the onResume worker thread.
                                Message message = mHandler.obtainMessage(NOTIFY_AUTO_LOGIN);
                                message.obj = db;
                                mHandler.sendMessage(message);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取最新版本软件
     */
    private void getNewSoftVersion() {
        // Registers a PgyUpdateManager check. When an update exists, the dialog appears only if
        // the isAutoUpdate setting (default true) is on. The last tab's dot and ViewObserver tag 5
        // are raised either way.
        PgyUpdateManager.register(this, new UpdateManagerListener() {

            @Override
            public void onUpdateAvailable(final String result) {
                boolean isAutomatic = (boolean) SPUtil.getParam(context, "setting_params", "isAutoUpdate", true);
                if (isAutomatic) {
                    // appBean is parsed once from result and used by both the dialog text and the
                    // download click.
                    final AppBean appBean = getAppBeanFromString(result);
                    MaterialDialog dialog = new MaterialDialog.Builder(context).title(R.string.newest_version_info).customView(R.layout.view_soft_update_info, true)
                            .negativeText(R.string.cancel).positiveText(R.string.update_now).onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    startDownloadTask(MainActivity.this, appBean.getDownloadURL());
                                }
                            }).build();
                    TextView tv_version_name = (TextView)dialog.getCustomView().findViewById(R.id.tv_version_name);
                    TextView tv_version_note = (TextView)dialog.getCustomView().findViewById(R.id.tv_version_note);
                    tv_version_name.setText(GlobalUtil.getString(context, R.string.app_name) + " " + appBean.getVersionName());
                    // Release notes that are null or empty are replaced by the no-version-info
                    // hint.
                    boolean isNote = !(appBean.getReleaseNote() == null || appBean.getReleaseNote().isEmpty());
                    tv_version_note.setText(isNote? appBean.getReleaseNote() : GlobalUtil.getString(context, R.string.no_version_info_hint));
                    if (!isFinishing()) { dialog.show(); }
                }
                mCommonTabLayout.showDot(mCommonTabLayout.getTabCount() - 1);//显示未读红点
                UnreadMsgUtils.setSize(mCommonTabLayout.getMsgView(mCommonTabLayout.getTabCount() - 1), DisplayUtils.dp2px(context,7));
                ViewObserver.getInstance().notifyObserver(5, "有新版");
            }

            @Override
            public void onNoUpdateAvailable() { }
        });
    }

    /**
     * Builds a login request from a saved account. The app key gets the current millisecond time
     * appended, so key K at time 123 becomes K123. The password goes through QrMd5.MD5, and the
     * PushVer fields are fixed values. Tag 0 goes out first, and onHandleMessage case 0 hides the
     * messages dot.
     */
    private void login(final SaveAccountDB db) {
        ViewObserver.getInstance().notifyObserver(0, null);
        LoginPameraVo loginPameraVo = new LoginPameraVo();
        loginPameraVo.setAppKey(SPService.getAppKey(context) + System.currentTimeMillis());
        loginPameraVo.setAccount(db.getAccount());
        loginPameraVo.setPassword(QrMd5.MD5(db.getPassword()));
        loginPameraVo.setVerifyCode(null);
        PushVer pushVer = new PushVer();
        pushVer.setAppType(2);
        pushVer.setAlarmVer(1);
        pushVer.setArmStateVer(1);
        pushVer.setDevStateVer(1);
        loginPameraVo.setPushVer(pushVer);
        HttpUtils.getInstance(context.getApplicationContext()).userLogin(context,loginPameraVo,new LiteHttpListener<LoginResultVo>(context, LoginResultVo.class,false) {
            @Override
            public void onResult(LoginResultVo loginResultVo, String resultInfo) {
                // The result is used only if SPService still reports no log-in and getErrCode() is
                // 3000, so a session that became active meanwhile is not replaced.
                if (!SPService.isLoginSuccess(context) && loginResultVo.getErrCode() == 3000) {
                    saveAccountInfo(loginResultVo,db);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Runs only while still logged out: it clears the session fields, shows the
                // message and sends tag 2. For code -2011 the code is appended, giving msg(-2011).
                if (!SPService.isLoginSuccess(context)) {
                    SPService.setLoginSuccess(context, false);
                    Constant.isRestartService = false;
                    SPService.setAccessToken(context, null);
                    SPService.setUserInfo(context, null);
                    if (code == -2011) {
                        ToastUtil.show(context, msg + "(" + code + ")");
                    } else {
                        ToastUtil.show(context, msg);
                    }
                    ViewObserver.getInstance().notifyObserver(2, null);
                }
            }
        });
    }

    /**
     * Stores the session on a worker thread: the token goes to Constant and SPService, followed by
     * the login flag, the video server address and a UserInfo. It then starts the push client,
     * saves the account to the database again with db.isRemember(), and posts
     * INIT_LOGIN_SUCCESS_UI_DISPLAY.
     */
    private void saveAccountInfo(final LoginResultVo loginResultVo, final SaveAccountDB db) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Constant.accessToken = loginResultVo.getAccessToken();
                SPService.setAccessToken(context, loginResultVo.getAccessToken());
                // Set after the token, so a run-status report that sees the log-in sends the new token.
                SPService.setLoginSuccess(context, true);
                // Uses Constant.HTTP_IP_ADDRESS when the response has no valid video server
                // address.
                SPUtil.setParam(context, "constant_params","videoServerIp", GlobalUtil.getValidString(loginResultVo.getVideoServerIp(),Constant.HTTP_IP_ADDRESS, false));
                UserInfo userInfo = new UserInfo();
                // The trimmed head path is appended to Constant.HEADER_DOWNLOAD_ADDRESS. A null
                // path gives an empty string.
                userInfo.setHeadUrl(loginResultVo.getHeadSculPath() != null ? Constant.HEADER_DOWNLOAD_ADDRESS + loginResultVo.getHeadSculPath().trim() : "");
                userInfo.setAccount(db.getAccount());
                userInfo.setPassword(db.getPassword());
                userInfo.setName(GlobalUtil.getValidString(loginResultVo.getRealname(), false));
                userInfo.setUserType(loginResultVo.getUserType());
                SPService.setUserInfo(context, userInfo);
                // The token is read back from SPService, so this call must follow setAccessToken
                // above.
                registPushClient(SPService.getAccessToken(context));
                // The account and password are passed through EncryptionUtil.decrypt before this
                // database record is saved.
                DBService.getInstance(context.getApplicationContext()).saveLoginParams(new SaveAccountDB(GlobalUtil.getValidString(userInfo.getHeadUrl()),
                        EncryptionUtil.decrypt(userInfo.getAccount()), EncryptionUtil.decrypt(userInfo.getPassword()), db.isRemember(), true, true));
                mHandler.sendMessage(mHandler.obtainMessage(INIT_LOGIN_SUCCESS_UI_DISPLAY));
            }
        }).start();
    }

    /**
     * Starts DDClientService with the startClient command and the token, then records in Constant
     * that the service is running and may be restarted.
     */
    private void registPushClient(String accessToken) {
        Intent intent = new Intent(context, DDClientService.class);
        intent.putExtra("cmdKey", "startClient");
        intent.putExtra("accessTokenKey", accessToken);
        startService(intent);

        Constant.isRestartService = true;
        Constant.serviceIsRunning = true;
    }

    /**
     * Injected click handler. rl_notice and iv_more force the notice dialog by passing the package
     * name, and the two button ids come from hintView.
     */
    @OnClick({R.id.rl_notice,R.id.iv_more,R.id.btn_cancel,R.id.btn_set_permission})
    private void onClick(View v) {
        switch (v.getId()){

            case R.id.rl_notice:
                showNoticeDetailsDialog(context.getPackageName());
                break;
            case R.id.iv_more:
                showNoticeDetailsDialog(context.getPackageName());
                break;
            case R.id.btn_cancel:
                // Cancel stores false, so showHintPopupWindow does not post the hint again.
                SPUtil.setParam(context, "config_params","firstInstallPermissionHintKey",false);
                hintWindow.dismiss();
                break;
            case R.id.btn_set_permission:
                hintWindow.dismiss();
                Intent it = new Intent(context, SettingsFloatWindowActivity.class);it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);startActivity(it);
                break;
        }
    }

    /****************************** 强制下线 or 账号注销 ******************************/

    private void showForcedLogoutDialog() {
        // Tears down the session before the dialog appears. It cancels pending lite-http requests,
        // sends tag 16, closes dialogs, clears unread-dot state, and drops the login flag and
        // token. uInfo is read only when not already held, so a repeat call keeps the first copy.
        if (uInfo == null) { uInfo = SPService.getUserInfo(context); }
        LiteHttpUtils.cancel();
        ViewObserver.getInstance().notifyObserver(16, null);
        DialogManager.getInstance().closeAll();
        Constant.isShowRedDot = false;
        Constant.redDotMaps.clear();
        SPService.setLoginSuccess(context, false);
        ((MyApplication)context.getApplicationContext()).resetBackgroundStatus();
        SPService.setAccessToken(context, null);

        Constant.serviceIsRunning = false;
        // Stops DDClientService at most once per logout cycle. isStopService takes the stop
        // result, so a failed stop is tried again on the next call.
        if (!isStopService) {
            isStopService = QrAppUtil.stopRunningService(context, DDClientService.class.getName());
            ViewObserver.getInstance().notifyObserver(2, null);
        }

        // Returns while the previous dialog is still showing. The teardown above has still run
        // again by then.
        if (logoutDialog == null) { } else {
            if (logoutDialog.isShowing()) { return; }
        }
        logoutDialog = null;
        // Not cancelable, so the confirm button is the only way to leave the dialog.
        logoutDialog = new MaterialDialog.Builder(context).title(R.string.logoff_notification).content(R.string.logoff_notification_content)
                .cancelable(false).positiveText(R.string.positive).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Shows a progress dialog, then on a worker thread saves uInfo's account
                        // to the database, clears user info, cancels push notifications and starts
                        // DDClientService without extras. Finally it posts INIT_ENTER_LOGIN_UI,
                        // which closes the progress dialog.
                        mProgressDialog.showProgressDialog(context, GlobalUtil.getString(context, R.string.account_log_out), false);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (uInfo != null) {
                                    DBService.getInstance(context.getApplicationContext()).saveLoginParams(new SaveAccountDB(GlobalUtil.getValidString(uInfo.getHeadUrl()),
                                            uInfo.getAccount(), uInfo.getPassword(), true, false, true));
                                    SPService.setUserInfo(context, null);
                                }

                                if (DDClientService.notificationManager != null) {
                                    DDClientService.notificationManager.cancelAll();
                                }
                                Intent intent = new Intent(context, DDClientService.class);
                                context.startService(intent);
                                Constant.serviceIsRunning = true;
                                mHandler.sendMessage(mHandler.obtainMessage(INIT_ENTER_LOGIN_UI));
                            }
                        }).start();

                    }
                }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press more than 2000 ms after the last one only shows a toast and records the
        // time. One within 2000 ms moves the task to the background instead of finishing it.
        // Example: presses at 0 and 1500 ms send the app back, while presses at 0 and 2500 ms only
        // toast twice. True is returned for back, consuming the key.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果两次按键时间间隔大于2秒，则不退出
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.show(context, R.string.next_background_running);
                exitTime = System.currentTimeMillis();
            } else {
                moveTaskToBack(true);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void updateView(int tag, Object object) {
        mHandler.sendMessage(mHandler.obtainMessage(tag));
    }

    @Override
    public void onHandleMessage(int what, int arg1, int arg2, Object obj) {
        // Cases 0 and 2 hide the messages dot, and case 1 runs loginSuccess. Other ViewObserver
        // tags that reach this switch match no case here.
        super.onHandleMessage(what, arg1, arg2, obj);
        switch (what) {
            case 0:
                logining();
                break;
            case 1:
                loginSuccess();
                break;
            case 2:
                logout();
                break;

            case INIT_BOTTOM_BAR_RED_DOTS:
                // The messages dot follows Constant.isShowRedDot while another tab is selected. On
                // tab 0 the flag is cleared and the dot hidden.
                if (currentPosition != 0) {
                    if (Constant.isShowRedDot) {
                        mCommonTabLayout.showDot(0);//显示未读红点
                        UnreadMsgUtils.setSize(mCommonTabLayout.getMsgView(0), DisplayUtils.dp2px(context,7));
                    } else {
                        mCommonTabLayout.hideMsg(0);//消息
                    }
                } else {
                    Constant.isShowRedDot = false;
                    mCommonTabLayout.hideMsg(0);//消息
                }

                // The last tab's dot shows while permissionHintKey is true (the default) or
                // fragmentTab3.isShowDot() is true. Each show also sends tag 10.
                Boolean permissionHint = (Boolean) SPUtil.getParam(context,"config_params","permissionHintKey",true);//消息权限
                if (permissionHint) {
                    mCommonTabLayout.showDot(mCommonTabLayout.getTabCount() - 1);//显示未读红点
                    UnreadMsgUtils.setSize(mCommonTabLayout.getMsgView(mCommonTabLayout.getTabCount() - 1), DisplayUtils.dp2px(context,7));
                    ViewObserver.getInstance().notifyObserver(10,"更新菜单，不滑动至初始位置");
                } else {
                    if (fragmentTab3.isShowDot()) {
                        mCommonTabLayout.showDot(mCommonTabLayout.getTabCount() - 1);//显示未读红点
                        UnreadMsgUtils.setSize(mCommonTabLayout.getMsgView(mCommonTabLayout.getTabCount() - 1), DisplayUtils.dp2px(context,7));
                        ViewObserver.getInstance().notifyObserver(10,"更新菜单，不滑动至初始位置");
                    } else {
                        mCommonTabLayout.hideMsg(mCommonTabLayout.getTabCount() - 1);//更多
                    }
                }

                break;
            case INIT_NARMAL_ENTER_UI_DISPLAY://初始化正常进入 UI 界面
                // When logged in, tag 1 goes out, followed by the refresh tag for the visible tab:
                // 3 for tab 0, 4 for tab 1, none for tab 2. The permission hint is checked
                // regardless.
                if (SPService.isLoginSuccess(context)) {ViewObserver.getInstance().notifyObserver(1,null);}

                if (currentPosition == 0) {
                    if (SPService.isLoginSuccess(context)) {
                        ViewObserver.getInstance().notifyObserver(3,null);}
                } else if (currentPosition == 1) {
                    if (SPService.isLoginSuccess(context)) {
                        ViewObserver.getInstance().notifyObserver(4,null);
                    }
                }
                showHintPopupWindow();
                break;

            case GET_NEW_VERSION_AND_GET_NOTICE:
                getNewSoftVersion();
                getNotice();
                break;

            case NOTIFY_AUTO_LOGIN://通知自动登陆
                // obj is the SaveAccountDB that getLatelyData attached to the message.
                SaveAccountDB db = (SaveAccountDB) obj;
                login(db);
                break;
            case INIT_FORCED_LOGOUT_ENTER_UI_DISPLAY://初始化强制退出 UI 界面
                // Sends tag 1 or 2 by login state and moves to the last tab. It runs the version
                // and notice checks itself, because only the NARMAL path reaches getLatelyData.
                if (SPService.isLoginSuccess(context)) {
                    ViewObserver.getInstance().notifyObserver(1,null);
                } else {
                    ViewObserver.getInstance().notifyObserver(2,null);
                }

                currentPosition = 2;
                mCommonTabLayout.setCurrentTab(currentPosition);
                getNewSoftVersion();
                getNotice();
                break;
            case INIT_ATTENTION_ENTER_UI_DISPLAY:
                // Sends tags 1 and 4, switches to the devices tab and runs the version and notice
                // checks.
                ViewObserver.getInstance().notifyObserver(1,null);
                ViewObserver.getInstance().notifyObserver(4,null);

                currentPosition = 1;//切换设备菜单
                mCommonTabLayout.setCurrentTab(currentPosition);
                getNewSoftVersion();
                getNotice();
                break;
            case INIT_UPGRADE_COMPLETE_ENTER_UI_DISPLAY:
                // Same as the attention entry, plus tag 11.
                ViewObserver.getInstance().notifyObserver(1,null);
                ViewObserver.getInstance().notifyObserver(4,null);
                ViewObserver.getInstance().notifyObserver(11,null);

                currentPosition = 1;//切换设备菜单
                mCommonTabLayout.setCurrentTab(currentPosition);
                getNewSoftVersion();
                getNotice();
                break;
            case INIT_LOGIN_SUCCESS_UI_DISPLAY:
                ViewObserver.getInstance().notifyObserver(1,null);
                break;
            case INIT_FORCED_LOGOUT_ENTER_UI_DIALOG:
                // Switches to the devices tab, runs the forced-logout teardown and dialog, then
                // the version and notice checks.
                currentPosition = 1;//切换设备菜单
                mCommonTabLayout.setCurrentTab(currentPosition);
                showForcedLogoutDialog();
                getNewSoftVersion();
                getNotice();
                break;
            case INIT_ENTER_LOGIN_UI:
                // Closes the progress dialog from the logout confirm and opens LoginActivity with
                // LOGIN_FORCED. It then resets every forced-logout field so the next logout starts
                // clean.
                mProgressDialog.dismiss();
                Intent it = new Intent(context, LoginActivity.class);
                it.putExtra("ENTER_LOGIN_KEY", "LOGIN_FORCED");
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(it);
                mainFlag = "NARMAL";
                logoutDialog = null;
                isStopService = false;
                uInfo = null;
                break;
        }
    }

    /**
     * Sends the refresh tag for the current tab (3, 4 or 5 for tabs 0, 1, 2). It then opens a
     * pending device add the same way onResume does, marking it handled first.
     */
    private void loginSuccess() {
        if (currentPosition == 0) {
            ViewObserver.getInstance().notifyObserver(3, null);
        } else if (currentPosition == 1) {
            ViewObserver.getInstance().notifyObserver(4,null);
        } else if (currentPosition == 2) {
            ViewObserver.getInstance().notifyObserver(5,null);
        }
        DeviceAddInfo deviceAddInfo = SPService.getDeviceTmpsInfo(context);
        if (deviceAddInfo != null && deviceAddInfo.getDeviceName() != null
                && !deviceAddInfo.getDeviceName().isEmpty() && deviceAddInfo.getSn() != null && !deviceAddInfo.getSn().isEmpty()) {
            if (!deviceAddInfo.getIsOperation()) {
                deviceAddInfo.setIsOperation(true);
                SPService.setDeviceTmpsInfo(context, deviceAddInfo);

                Intent intent = new Intent(context, PendingDeviceAddActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Tag 0 handler. Like logout, it only hides the messages dot.
     */
    private void logining() {
        mCommonTabLayout.hideMsg(0);//消息
    }

    private void logout() {
        mCommonTabLayout.hideMsg(0);//消息
    }

    /****************************** tab1 ******************************/
    private void selectedTab1() {
        // Arriving at tab 0 from another tab clears the unread flag and dot and, when logged in,
        // sends tag 3. Reselecting tab 0 does nothing, because currentPosition still holds the old
        // index.
        if (currentPosition != 0) {
            Constant.isShowRedDot = false;
            mCommonTabLayout.hideMsg(0);//消息
            if (SPService.isLoginSuccess(context)) {
                ViewObserver.getInstance().notifyObserver(3,null);
            }
        }
    }

    /****************************** tab2 ******************************/
    private void selectedTab2() {
        // Sends tag 4 only when logged in and arriving from another tab.
        if (currentPosition != 1) {
            if (SPService.isLoginSuccess(context)) {
                ViewObserver.getInstance().notifyObserver(4,null);
            }
        }
    }

    /****************************** tab3 ******************************/
    private void selectedTab3() {
        // Sends tag 5 on arrival from another tab, regardless of login state.
        if (currentPosition != 2) {
            ViewObserver.getInstance().notifyObserver(5,null);
        }
    }

    /****************************** 监听屏幕广播 ******************************/

    @Override
    public void onScreenOn() {
        // Constant.isOnScreen is true after screen-on and unlock, and false after screen-off.
        Constant.isOnScreen = true;
    }

    @Override
    public void onScreenOff() {
        Constant.isOnScreen = false;
    }

    @Override
    public void onUserPresent() {
        Constant.isOnScreen = true;
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                if (pushType == 103) {
                    if (SPService.isLoginSuccess(context)) {
                        AttentionDeviceExpireService_Admin.showToast(context,data);
                        // Resets HomeFragmentTab2's static isFirst before tag 4, as onResume does.
                        HomeFragmentTab2.isFirst = true;
                        ViewObserver.getInstance().notifyObserver(4,null);
                    }
                } else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context,(TempAtteExpiredMsg)data, false);
                } else if (pushType == 2 || pushType == 3) {
                    if (currentPosition != 0) {
                        Constant.isShowRedDot = true;
                        mCommonTabLayout.showDot(0);//显示未读红点
                        UnreadMsgUtils.setSize(mCommonTabLayout.getMsgView(0), DisplayUtils.dp2px(context,7));
                    } else {
                        mCommonTabLayout.hideMsg(0);//消息
                    }
                } else if (pushType == 105) {
                    if (SPService.isLoginSuccess(context)) {
                        AttentionDeviceExpireService_Auth.showToast(context,data);
                        HomeFragmentTab2.isFirst = true;
                        ViewObserver.getInstance().notifyObserver(4,null);
                    }
                } else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth.showRemindDialog(context,(TempAtteExpiredMsg)data);
                }
            }
            @Override
            public void Get() { }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    @Override
    public void onHandlerRunnable(int what, Object obj) {
        super.onHandlerRunnable(what, obj);
        switch (what) {
            case 0:
                backgroundAlpha(0.7f);
                hintWindow.showAtLocation(mExpandableLinearLayout, Gravity.CENTER, 0, 0);
                break;
            case 1:
                mExpandableLinearLayout.expand();
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) { }
}
