/*
 * Shows a sign-in screen that checks the typed account and password, sends a login request, and on
 * success stores the access token, the user profile and the saved account list, starts the push
 * client service and closes. Saved accounts are read from the database on worker threads.
 * getLatelyData swaps them into saveAccountDBs on the main thread, and a DATABASE_READ_COMPLETE
 * message then refreshes the history list and, on the first read after entry, fills the form.
 * Login outcomes come back through mHandler as LOGIN_SUCCESS or LOGIN_FAIL and are handled in
 * onHandleMessage. The key field comes from the launching intent and is kept across state saves;
 * it decides whether leaving reopens MainActivity or only finishes.
 */
package com.veldetra.shikesweet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.db.service.DBService;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.adapter.HistoryAccountAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.other.LoginPameraVo;
import com.veldetra.shikesweet.http.protocol.other.LoginResultVo;
import com.veldetra.shikesweet.model.UserInfo;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.DDClientService;
import com.veldetra.shikesweet.service.push.PushVer;
import de.hdodenhof.circleimageview.CircleImageView;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.materialedittext.MaterialEditText;
import com.veldetra.utils.EncryptionUtil;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.QrMd5;
import com.veldetra.utils.SPUtil;
import com.veldetra.utils.SystemBar;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity implements View.OnTouchListener, HistoryAccountAdapter.OnOperationListener {
    /**
     * The ViewInject fields are filled by xUtils view injection from the views with the given ids.
     */
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.iv_header)
    private CircleImageView iv_header;
    @ViewInject(R.id.et_content1)
    private MaterialEditText et_content1;
    @ViewInject(R.id.et_content2)
    private MaterialEditText et_content2;
    @ViewInject(R.id.ll_clear_layout1)
    private LinearLayout ll_clear_layout1;
    @ViewInject(R.id.ll_clear_layout2)
    private LinearLayout ll_clear_layout2;
    @ViewInject(R.id.btn_show_password)
    private ImageView btn_show_password;
    @ViewInject(R.id.btn_find_password)
    private Button btn_find_password;
    @ViewInject(R.id.btn_register)
    private Button btn_register;
    @ViewInject(R.id.btn_config)
    private Button btn_config;

    /**
     * Holds the most recently shown history dialog so that selecting an account or tapping the
     * empty hint can dismiss it; it is null until showPullAccount has run once.
     */
    private MaterialDialog dialog;
    /**
     * Inflated once in initViews and reused as the custom view of every history dialog, so the
     * list and hint inside it keep their injected bindings.
     */
    private View dialogView;
    /**
     * This field and tv_no_more_account_hint belong to dialogView and are bound by the explicit
     * inject call on it in initViews.
     */
    @ViewInject(R.id.mListView)
    private ListView mListView;
    @ViewInject(R.id.tv_no_more_account_hint)
    private TextView tv_no_more_account_hint;
    /**
     * In-memory copy of the saved accounts. It is only cleared and refilled in place on the main
     * thread, and the adapter is built over this same list object, so notifyDataSetChanged shows
     * each refill.
     */
    private List<SaveAccountDB> saveAccountDBs = new ArrayList<>();

    private BitmapUtils bitmapUtils;
    private HistoryAccountAdapter adapter;
    /**
     * Makes sure the form is filled from the saved accounts only once, on the first completed read
     * started from onResume.
     */
    private boolean isFirstEnter = true;
    /**
     * Entry mode: "LOGIN_FORCED" makes goBack open MainActivity, "LOGIN_NARMAL" only finishes, and
     * any other value makes goBack do nothing.
     */
    private String key = "LOGIN_NARMAL";

    /**
     * Message codes for mHandler. For DATABASE_READ_COMPLETE, obj is 0 when the read came from
     * onResume and 1 when it came from the history dialog or a deletion; only 0 triggers
     * firstFillValue.
     */
    private static final int DATABASE_READ_COMPLETE = 0;    //数据库读取完毕
    private static final int LOGIN_SUCCESS = 3;    //登录成功
    private static final int LOGIN_FAIL = 2;    //登录失败

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        // Saves the entry mode so that a recreated activity keeps the same back behaviour;
        // restoreData reads it back under the same key.
        outState.putString("key", key);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        key = savedInstanceState.getString("key");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        /** 改变系统栏的颜色 */
        SystemBar.systemBarColorChanged(this, R.color.white);
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.login_page_title));
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.transparent));
        mToolbar.setTitleTextColor(GlobalUtil.getColor(context, R.color.unchecked_color));
        // View elevation exists only from API 21, so the call is limited to versions above 20.
        if (Build.VERSION.SDK_INT > 20) {
            mToolbar.setElevation(0);
        }
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // Tints the white back arrow; MULTIPLY over white pixels gives the filter colour itself.
        mToolbar.getNavigationIcon().setColorFilter(GlobalUtil.getColor(context, R.color.unchecked_color), PorterDuff.Mode.MULTIPLY);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.header_default);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.header_default);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

        // An ENTER_LOGIN_KEY extra replaces the default or restored key, and the forced case then
        // calls finishOtherActivity.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            key = intent.getExtras().getString("ENTER_LOGIN_KEY");
        }
        //强制登录时，先把其他Activity全部finish
        if (key.equals("LOGIN_FORCED")) {
            MyApplication.finishOtherActivity();
        }

        et_content1.setTypeface(Typeface.SANS_SERIF);
        et_content2.setTypeface(Typeface.SANS_SERIF);
        // Indexes 1 and 2 tell the shared watcher and focus-listener classes which field and clear
        // button each instance serves.
        et_content1.addTextChangedListener(new MyTextWatcher(1));
        et_content2.addTextChangedListener(new MyTextWatcher(2));
        et_content1.setOnFocusChangeListener(new MyOnFocusChangeListener(1));
        et_content2.setOnFocusChangeListener(new MyOnFocusChangeListener(2));

        // The history dialog content is inflated and injected once here, and the adapter reports
        // taps back through OnSelected and OnDeleted.
        dialogView = View.inflate(context, R.layout.view_pull_account, null);
        ViewUtils.inject(this, dialogView);
        adapter = new HistoryAccountAdapter(context.getApplicationContext(), saveAccountDBs);
        adapter.setOnOperationListener(this);

        // Holding the eye button reveals the password; see onTouch.
        btn_show_password.setOnTouchListener(this);
    }

    /**
     * 起到静态验证作用
     *
     * @return 账号、密码，如果为null则表示为验证失败
     */
    private String[] verifyLoginInfo() {
        // Checks run in order and stop at the first failure, which is shown as an error on its
        // field. After trimming, the account must be 6 to 20 characters and the password 6 to 16.
        // For example, the account "abc" gives the too-short error and a null result, and the
        // password is never checked.
        String[] info = new String[2];
        String str1 = et_content1.getText().toString().trim();
        String str2 = et_content2.getText().toString().trim();
        if (str1.length() < 1) {
            et_content1.setError(GlobalUtil.getString(context, R.string.login_error_please_enter_account));
            info = null;
        } else if (str1.length() < 6) {
            et_content1.setError(GlobalUtil.getString(context, R.string.login_error_account_cannot_be_less_than_6_characters));
            info = null;
        } else if (str1.length() > 20) {
            et_content1.setError(GlobalUtil.getString(context, R.string.login_error_account_cannot_exceed_20_characters));
            info = null;
        } else if (str2.length() < 1) {
            et_content2.setError(GlobalUtil.getString(context, R.string.login_error_please_enter_password));
            info = null;
        } else if (str2.length() < 6) {
            et_content2.setError(GlobalUtil.getString(context, R.string.login_error_password_cannot_be_less_than_6_characters));
            info = null;
        } else if (str2.length() > 16) {
            et_content2.setError(GlobalUtil.getString(context, R.string.login_error_password_cannot_exceed_16_characters));
            info = null;
        } else {
            info[0] = str1;
            info[1] = str2;
        }
        return info;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A login already recorded makes the screen close at once through goBack; otherwise the
        // restart flag is cleared.
        if (SPService.isLoginSuccess(context)) {
            goBack();
        } else {
            Constant.isRestartService = false;
        }

        // Saved accounts are reloaded off the main thread on every resume; obj 0 lets the handler
        // run the one-time form fill.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getLatelyData();
                Message message = mHandler.obtainMessage(DATABASE_READ_COMPLETE);
                message.obj = 0;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are closed through DialogManager only when the activity is destroyed without
        // finishing, as happens on recreation.
        if (!isFinishing()) {
            DialogManager.getInstance().closeAll();
        }
        // Removes posts and messages already queued on mHandler, so they are not handled after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 获取数据库保存的登录用户参数
     */
    private void getLatelyData() {
        // Read on the calling thread; the shared list is replaced on the main thread, before the
        // read-complete message that follows.
        final List<SaveAccountDB> list = DBService.getInstance(context.getApplicationContext()).getLoginParamsList();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The list is refilled in place rather than replaced, so the adapter keeps
                // pointing at the current data.
                saveAccountDBs.clear();
                saveAccountDBs.addAll(list);
            }
        });
    }

    /**
     * 第一次进入时填写登录数据
     */
    private void firstFillValue() {
        // isFirstEnter is cleared first, so later reads never overwrite what the user has typed
        // since.
        if (isFirstEnter) {
            isFirstEnter = false;
            Constant.appInfo = null;
            if (saveAccountDBs != null && !saveAccountDBs.isEmpty()) {
                for (int i = 0; i < saveAccountDBs.size(); i++) {
                    SaveAccountDB db = saveAccountDBs.get(i);
                    // Only the first entry flagged as lately is used. Its password is trimmed, and
                    // an entry with a blank account empties both fields.
                    if (db.isLately()) {

                        if (db.getAccount() != null && !db.getAccount().trim().isEmpty()) {
                            et_content1.setText(db.getAccount());
                            if (db.getPassword() != null && !db.getPassword().trim().isEmpty()) {
                                et_content2.setText(db.getPassword().trim());
                            } else {
                                et_content2.setText("");
                            }
                        } else {
                            et_content1.setText("");
                            et_content2.setText("");
                        }

                        if (db.getHeadUrl() != null && !db.getHeadUrl().trim().isEmpty()) {
                            // The avatar is loaded as a bitmap and wrapped in a circular
                            // RoundedBitmapDrawable; the default header shows while loading and on
                            // error.
                            Glide.with(context)
                                    .load(db.getHeadUrl().trim())
                                    .asBitmap()
                                    .centerCrop()
                                    .error(R.drawable.header_default)
                                    .placeholder(R.drawable.header_default)
                                    .into(new BitmapImageViewTarget(iv_header) {
                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                            circularBitmapDrawable.setCircular(true);
                                            iv_header.setImageDrawable(circularBitmapDrawable);
                                        }
                                    });
                        } else {
                            iv_header.setImageResource(R.drawable.header_default);
                        }
                        //只填写第一个最近登录的账号
                        break;
                    }
                }
            } else {
                et_content1.setText("");
                et_content2.setText("");
            }
            // Puts each cursor after whatever text was filled in, including the empty case.
            et_content1.setSelection(et_content1.getText().toString().length());
            et_content2.setSelection(et_content2.getText().toString().length());
        }
    }

    @OnClick({R.id.btn_clear1, R.id.btn_clear2, R.id.btn_pull_account, R.id.btn_login, R.id.btn_find_password, R.id.btn_register, R.id.tv_no_more_account_hint, R.id.btn_config})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear1:   //清除账号文本内容
                // Clearing the account also empties the password field.
                et_content1.setText("");
                et_content2.setText("");
                break;
            case R.id.btn_clear2:   //清除密码文本内容
                et_content2.setText("");
                break;
            case R.id.btn_pull_account: //拉取以往账号
                showPullAccount();
                break;
            case R.id.btn_login:    //点击登录
                // verifyLoginInfo runs a second time to get the array; both calls read the same
                // unchanged text, so they return the same values.
                if (verifyLoginInfo() != null) {
                    login(verifyLoginInfo());
                }
                break;
            case R.id.btn_find_password:    //忘记密码
                startActivity(new Intent(context, FindPasswordActivity.class));
                break;
            case R.id.btn_register: //注册
                startActivity(new Intent(context, RegisterActivity.class));
                break;
            case R.id.btn_config:
                // The GUIDE extra tells HostConfigActivity that it was opened from the login
                // screen.
                Intent it = new Intent(context, HostConfigActivity.class);
                it.putExtra("GUIDE", "LOGIN");
                startActivity(it);
                break;
            case R.id.tv_no_more_account_hint:  //没有账号数据时关闭对话框
                dialog.dismiss();
                break;
        }
    }

    /**
     * 返回
     */
    private void goBack() {
        if (key.equals("LOGIN_FORCED")) {
            // A forced login returns to MainActivity with FORCED_LOGOUT, since the other
            // activities were finished on entry.
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("ENTER_MAIN_KEY", "FORCED_LOGOUT");
            startActivity(intent);
            finish();
        } else if (key.equals("LOGIN_NARMAL")) {
            finish();
        }
    }

    /**
     * 拉取以往账号，解决填写困难的问题
     */
    private void showPullAccount() {
        // Builds the history dialog around the shared dialogView; its only button just dismisses
        // it.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.login_dialog_title_historical_account);
        builder.customView(dialogView, false);
        builder.positiveText(R.string.cancel);
        builder.cancelable(true);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });

        // The refresh runs in the background with obj 1, so the read updates the list and hint but
        // never refills the form. The dialog shows at once and its list fills when the message
        // arrives.
        mListView.setAdapter(adapter);
        new Thread(new Runnable() {
            @Override
            public void run() {
                getLatelyData();
                Message message = mHandler.obtainMessage(DATABASE_READ_COMPLETE);
                message.obj = 1;
                mHandler.sendMessage(message);
            }
        }).start();
        // The dialog is kept so that OnSelected and the empty hint can dismiss it, and it is
        // registered with DialogManager so onDestroy can close it.
        dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 删除账号对话框
     */
    private void showDeleteDialog(int position) {
        // The account text is captured now, so the confirmation deletes the account that was
        // shown, even if the list is refilled before the user confirms.
        SaveAccountDB mode = saveAccountDBs.get(position);
        final String account = GlobalUtil.getValidString(mode.getAccount());
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.login_dialog_title_delete_account);
        builder.content(account);
        builder.positiveText(R.string.positive);
        builder.negativeText(R.string.cancel);
        builder.positiveColorRes(R.color.theme_color);
        builder.negativeColorRes(R.color.theme_color);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // If the account being deleted is the one in the form, both fields are emptied on
                // the main thread before the worker starts.
                if (et_content1.getText().toString().trim().equals(account)) {
                    et_content1.setText("");
                    et_content2.setText("");
                }
                // Deletes, rereads and sends obj 1, so an open history list refreshes without
                // refilling the form.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DBService.getInstance(context.getApplicationContext()).deleteLoginParamsById(account);
                        getLatelyData();
                        Message message = mHandler.obtainMessage(DATABASE_READ_COMPLETE);
                        message.obj = 1;
                        mHandler.sendMessage(message);
                    }
                }).start();
            }
        });
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 登录请求
     */
    private void login(final String[] params) {
        LoginPameraVo loginPameraVo = new LoginPameraVo();
        // The app key sent is the stored key with the current time in milliseconds appended.
        loginPameraVo.setAppKey(SPService.getAppKey(context) + System.currentTimeMillis());
        loginPameraVo.setAccount(params[0]);
        // The password goes out as its QrMd5.MD5 hash, not as typed.
        loginPameraVo.setPassword(QrMd5.MD5(params[1]));
        loginPameraVo.setVerifyCode(null);
        PushVer pushVer = new PushVer();
        pushVer.setAppType(2);
        pushVer.setAlarmVer(1);
        pushVer.setArmStateVer(1);
        pushVer.setDevStateVer(1);
        loginPameraVo.setPushVer(pushVer);
        // In onResult only error code 3000 leads to saving the account, and any other code does
        // nothing here; onFail clears the stored login instead.
        HttpUtils.getInstance(context.getApplicationContext()).userLogin(context.getApplicationContext(), loginPameraVo, new LiteHttpListener<LoginResultVo>(context, LoginResultVo.class) {
            @Override
            public void onResult(LoginResultVo loginResultVo, String resultInfo) {
                if (loginResultVo.getErrCode() == 3000) {
                    saveAccountInfo(loginResultVo, params);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                clearUserInfo(code, params, msg);
            }
        });
    }

    /**
     * Runs on a worker thread: marks the user logged out, clears the token and user info, and
     * stores the account alone with an empty head url and password. It then posts LOGIN_FAIL with
     * the server message so the main thread can show a toast.
     */
    private void clearUserInfo(final int code, final String[] params, final String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SPService.setLoginSuccess(context, false);
                Constant.isRestartService = false;
                SPService.setAccessToken(context, null);
                SPService.setUserInfo(context, null);
                /** 保存用户账号 */
                DBService.getInstance(context.getApplicationContext()).saveLoginParams(new SaveAccountDB("", params[0]
                        , "", true, false, true));
                Message message = mHandler.obtainMessage(LOGIN_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * The list is copied on the main thread before the worker starts, so the worker loops over a
     * snapshot that later refills of saveAccountDBs cannot change.
     */
    private void saveAccountInfo(final LoginResultVo loginResultVo, final String[] params) {
        final List<SaveAccountDB> savedAccounts = new ArrayList<>(saveAccountDBs);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Constant.accessToken = loginResultVo.getAccessToken();
                SPService.setAccessToken(context, loginResultVo.getAccessToken());
                // Set after the token, so a run-status report that sees the log-in sends the new token.
                SPService.setLoginSuccess(context, true);
                /** 储存视频服务器IP（没有默认为 Constant.HTTP_IP_ADDRESS） */
                SPUtil.setParam(context, "constant_params", "videoServerIp",
                        GlobalUtil.getValidString(loginResultVo.getVideoServerIp(), Constant.HTTP_IP_ADDRESS, false));
                UserInfo userInfo = new UserInfo();
                // A non-null head path is trimmed and appended to
                // Constant.HEADER_DOWNLOAD_ADDRESS; with no path the URL is empty.
                userInfo.setHeadUrl(loginResultVo.getHeadSculPath() != null ? Constant.HEADER_DOWNLOAD_ADDRESS + loginResultVo.getHeadSculPath().trim() : "");
                userInfo.setAccount(params[0]);
                userInfo.setPassword(params[1]);
                userInfo.setName(GlobalUtil.getValidString(loginResultVo.getRealname(), false));
                userInfo.setUserType(loginResultVo.getUserType());
                SPService.setUserInfo(context, userInfo);
                // Starts the push client with the token that was just stored.
                registPushClient(SPService.getAccessToken(context));
                /** 保存用户账号密码 */
                DBService.getInstance(context.getApplicationContext()).saveLoginParams(new SaveAccountDB(GlobalUtil
                        .getValidString(userInfo.getHeadUrl()), EncryptionUtil.decrypt(userInfo.getAccount())
                        , EncryptionUtil.decrypt(userInfo.getPassword()), true, true, true));
                // Every other saved account is written again with its stored head url and password
                // and with different flags from the account just used. That account is skipped by
                // comparing it with params[0].
                for (SaveAccountDB db : savedAccounts) {
                    if (!params[0].equals(db.getAccount())) {
                        /** 重新保存其他账号 */
                        DBService.getInstance(context.getApplicationContext()).saveLoginParams(new SaveAccountDB(GlobalUtil
                                .getValidString(db.getHeadUrl()), db.getAccount()
                                , db.getPassword(), true, false, false));
                    }
                }
                // LOGIN_SUCCESS is sent only after all writes, so the handler's goBack runs with
                // the data already stored.
                mHandler.sendMessage(mHandler.obtainMessage(LOGIN_SUCCESS));
            }
        }).start();
    }

    /**
     * 登录成功后启动推送服务
     */
    private void registPushClient(final String accessToken) {
        // The service is started from another thread, and the running flags are set as soon as
        // startService returns, not when the service reports back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, DDClientService.class);
                intent.putExtra("cmdKey", "startClient");
                intent.putExtra("accessTokenKey", accessToken);
                startService(intent);
                Constant.isRestartService = true;
                Constant.serviceIsRunning = true;
            }
        }).start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The password shows as plain text only while the button is held; lifting or cancelling
        // the touch restores the password input type.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                et_content2.setInputType(InputType.TYPE_CLASS_TEXT);
                btn_show_password.setImageResource(R.drawable.icon_user_password_show);
                break;
            case MotionEvent.ACTION_UP:
                et_content2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                btn_show_password.setImageResource(R.drawable.icon_user_password_hide);
                break;
            case MotionEvent.ACTION_CANCEL:
                et_content2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                btn_show_password.setImageResource(R.drawable.icon_user_password_hide);
                break;
        }
        // The cursor is moved back to the end after every touch event. Returning true consumes the
        // gesture, so the button never receives a click.
        et_content2.setSelection(et_content2.getText().toString().length());
        return true;
    }

    @Override
    public void OnSelected(int position) {
        // Positions past the current list are ignored; for example, position 3 with three entries
        // fails because size - 1 is 2. A valid entry fills both fields and the avatar and closes
        // the dialog.
        if ((saveAccountDBs.size() - 1) >= position) {
            SaveAccountDB mode = saveAccountDBs.get(position);
            String account = GlobalUtil.getValidString(mode.getAccount());
            String password = GlobalUtil.getValidString(mode.getPassword());
            et_content1.setText(account);
            et_content2.setText(password);
            if (mode.getHeadUrl() != null && !mode.getHeadUrl().trim().isEmpty()) {
                Glide.with(context)
                        .load(mode.getHeadUrl().trim())
                        .asBitmap()
                        .centerCrop()
                        .error(R.drawable.header_default)
                        .placeholder(R.drawable.header_default)
                        .into(new BitmapImageViewTarget(iv_header) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                iv_header.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            } else {
                iv_header.setImageResource(R.drawable.header_default);
            }
            dialog.dismiss();
        }
    }

    @Override
    public void OnDeleted(int position) {
        // The same bounds check as OnSelected guards the deletion dialog.
        if ((saveAccountDBs.size() - 1) >= position) {
            showDeleteDialog(position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through goBack and is consumed; other keys get the default handling.
        boolean toReturn = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        } else {
            toReturn = super.onKeyDown(keyCode, event);
        }
        return toReturn;
    }

    @Override
    public void onHandleMessage(int what, int arg1, int arg2, Object obj) {
        super.onHandleMessage(what, arg1, arg2, obj);
        switch (what) {
            case DATABASE_READ_COMPLETE:    //数据库读取完毕
                // obj is the Integer set by the sender. The list is refreshed, and either the list
                // or the empty hint is shown.
                int code = (int) obj;
                adapter.notifyDataSetChanged();
                if (saveAccountDBs != null && !saveAccountDBs.isEmpty()) {
                    tv_no_more_account_hint.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.GONE);
                    tv_no_more_account_hint.setVisibility(View.VISIBLE);
                }
                if (code == 0) {
                    firstFillValue();
                }
                break;
            case LOGIN_SUCCESS:
                // Observers receive code 1 on success and code 2 on failure.
                ViewObserver.getInstance().notifyObserver(1, null);
                goBack();
                break;
            case LOGIN_FAIL:
                String msg = (String) obj;
                ToastUtil.show(context, msg);
                ViewObserver.getInstance().notifyObserver(2, null);
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    /**
     * Shows a field's clear button only while that field has focus and holds text; id 1 is the
     * account field and id 2 the password field.
     */
    private class MyOnFocusChangeListener implements View.OnFocusChangeListener {
        private int id;

        public MyOnFocusChangeListener(int id) {
            this.id = id;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (id == 1) {
                if (hasFocus) {
                    if (((MaterialEditText) v).getText().toString().length() > 0) {
                        ll_clear_layout1.setVisibility(View.VISIBLE);
                    } else {
                        ll_clear_layout1.setVisibility(View.GONE);
                    }
                } else {
                    ll_clear_layout1.setVisibility(View.GONE);
                }
            } else if (id == 2) {
                if (hasFocus) {
                    if (((MaterialEditText) v).getText().toString().length() > 0) {
                        ll_clear_layout2.setVisibility(View.VISIBLE);
                    } else {
                        ll_clear_layout2.setVisibility(View.GONE);
                    }
                } else {
                    ll_clear_layout2.setVisibility(View.GONE);
                }
            }
        }
    }

    private class MyTextWatcher implements TextWatcher {
        private int id;

        public MyTextWatcher(int id) {
            this.id = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text changes update the clear button only while their field has focus. While the
            // account field has focus, any change also resets the avatar to the default image.
            if (id == 1) {
                if (et_content1.hasFocus()) {
                    if (s.toString().length() > 0) {
                        ll_clear_layout1.setVisibility(View.VISIBLE);
                    } else {
                        ll_clear_layout1.setVisibility(View.GONE);
                    }
                    iv_header.setImageResource(R.drawable.header_default);
                }
            } else if (id == 2) {
                if (et_content2.hasFocus()) {
                    if (s.toString().length() > 0) {
                        ll_clear_layout2.setVisibility(View.VISIBLE);
                    } else {
                        ll_clear_layout2.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
