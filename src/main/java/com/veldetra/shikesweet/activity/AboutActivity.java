/*
 * Shows the app's about screen: version name, company contact rows, a parallax header, and links
 * to help, feedback, the guide and an update check. Company details come from a shared cache in
 * Constant. When that cache is empty, getAppInfo fetches the details, rebuilds
 * Constant.aboutInfoModes and calls fillValue, which shows or hides the company name and rebuilds
 * the rows through adapterCompanyInfo. softUpdate runs a quiet check on every resume that only
 * toggles the new-version badge, and a manual check from the update button that also shows a
 * dialog or a toast. The activity registers with PushObserver in initViews and unregisters in
 * onDestroy, and it routes expiry pushes to the device-expire services.
 */
package com.veldetra.shikesweet.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.view.ViewHelper;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.other.RespAppInfo;
import com.veldetra.shikesweet.model.AboutInfoMode;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.WheelDialog;
import com.veldetra.shikesweet.view.observablescrollview.ObservableScrollView;
import com.veldetra.shikesweet.view.observablescrollview.ObservableScrollViewCallbacks;
import com.veldetra.shikesweet.view.observablescrollview.ScrollState;
import com.veldetra.shikesweet.view.observablescrollview.ScrollUtils;
import com.veldetra.utils.DisplayUtils;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

/**
 * Receives push callbacks through PushObserver.IPushObserver; only updatePush acts on them, and
 * onNotify is left empty.
 */
public class AboutActivity extends BaseActivity implements PushObserver.IPushObserver {
    @ViewInject(R.id.hd_logo)
    private ImageView hd_logo;
    @ViewInject(R.id.icon1)
    private ImageView icon1;
    @ViewInject(R.id.icon2)
    private ImageView icon2;
    @ViewInject(R.id.icon3)
    private ImageView icon3;
    @ViewInject(R.id.icon4)
    private ImageView icon4;
    @ViewInject(R.id.ll_about_info_layout)
    private LinearLayout ll_about_info_layout;
    @ViewInject(R.id.ll_guide)
    private LinearLayout ll_guide;
    @ViewInject(R.id.mObservableScrollView)
    private ObservableScrollView mObservableScrollView;
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.rl_header)
    private RelativeLayout rl_header;
    @ViewInject(R.id.tv_app_name)
    private TextView tv_app_name;
    @ViewInject(R.id.tv_companyName)
    private TextView tv_companyName;
    @ViewInject(R.id.tv_new)
    private TextView tv_new;
    @ViewInject(R.id.tv_ver)
    private TextView tv_ver;
    /**
     * Both strings are read from resources in initViews and compared to decide whether the guide
     * row is shown.
     */
    private String language = "";
    private String appName = "";
    /**
     * Package info of this app; it stays null if the package lookup throws.
     */
    private PackageInfo info = null;
    /**
     * Header height in pixels, converted from 230dp; it serves both as the parallax translation
     * limit and as the scroll offset where the toolbar gains elevation.
     */
    private int bgImageHeight = 0;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(this.context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Paired with removeObserver in onDestroy; without this registration updatePush is never
        // called for this screen.
        PushObserver.getInstance().addObserver(this);
        this.mToolbar.setTitle(GlobalUtil.getString(this.context, R.string.about_page_title));
        // The elevation API exists only above API 20; the toolbar starts flat over the header and
        // gets a shadow only after scrolling, in onScrollChanged.
        if (Build.VERSION.SDK_INT > 20) {
            this.mToolbar.setElevation(0.0f);
        }
        this.mToolbar.setBackgroundColor(GlobalUtil.getColor(this.context, R.color.theme_color));
        this.mToolbar.setTitleTextColor(GlobalUtil.getColor(this.context, R.color.white));
        setSupportActionBar(this.mToolbar);
        this.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
        this.language = GlobalUtil.getString(this.context, R.string.language_ch);
        this.appName = GlobalUtil.getString(this.context, R.string.app_name);
        // The guide row is visible (0) only when the language_ch resource equals app_name, and
        // gone (8) otherwise.
        if (this.language.equals(this.appName)) {
            this.ll_guide.setVisibility(0);
        } else {
            this.ll_guide.setVisibility(8);
        }
        PackageManager manager = getPackageManager();
        try {
            this.info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.bgImageHeight = DisplayUtils.dp2px(this.context, 230.0f);
        this.mObservableScrollView.setScrollViewCallbacks(new MyObservableScrollViewCallbacks());
        // Deferred until the first global layout so the scroll view has measured content; 33 is
        // View.FOCUS_UP, which moves the view to the top.
        ScrollUtils.addOnGlobalLayoutListener(this.mObservableScrollView, new Runnable() {
            @Override
            public void run() {
                AboutActivity.this.mObservableScrollView.fullScroll(33);
            }
        });
        this.icon1.setColorFilter(GlobalUtil.getColor(this.context, R.color.unselected_color));
        this.icon2.setColorFilter(GlobalUtil.getColor(this.context, R.color.unselected_color));
        this.icon3.setColorFilter(GlobalUtil.getColor(this.context, R.color.unselected_color));
        this.icon4.setColorFilter(GlobalUtil.getColor(this.context, R.color.unselected_color));
        this.tv_app_name.setText(GlobalUtil.getString(this.context, R.string.app_name));
        this.hd_logo.setImageResource(R.drawable.icon_qrcode);
        // The contact block, company name and new-version badge start hidden; fillValue and
        // softUpdate reveal them once data arrives.
        this.ll_about_info_layout.setVisibility(8);
        this.tv_companyName.setVisibility(8);
        this.tv_new.setVisibility(8);
        this.tv_ver = (TextView) findViewById(R.id.tv_ver);
        this.tv_ver.setText(this.info.versionName);
        // Constant.appInfo is a process-wide cache: the first opening fetches it, and later
        // openings render straight from it without a request.
        if (Constant.appInfo == null) {
            getAppInfo();
        } else {
            fillValue();
        }
    }

    /**
     * Requests company info and, on success, caches the response and turns each non-empty field
     * into an AboutInfoMode row; onFail does nothing, so a failed request leaves the rows hidden.
     */
    private void getAppInfo() {
        HttpUtils.getInstance(this.context.getApplicationContext()).getAppInfo(new LiteHttpListener<RespAppInfo>(this.context, RespAppInfo.class, false) {
            @Override
            public void onResult(RespAppInfo obj, String resstr) {
                // Only error code 3000 is treated as success; any other code leaves the cache
                // null, so the next opening tries again.
                if (obj.getErrCode() == 3000) {
                    Constant.appInfo = obj;
                    String companyTel = obj.getCompanyTel();
                    String companyEmail = obj.getCompanyEmail();
                    String companyFax = obj.getCompanyFax();
                    String serviceTel = obj.getServiceTel();
                    String companySite = obj.getCompanySite();
                    String companyAddr = obj.getCompanyAddr();
                    // Cleared before rebuilding so a repeated fetch does not append duplicate
                    // rows; rows are added in the order telephone, email, fax, service telephone,
                    // site, address, and that is the display order.
                    Constant.aboutInfoModes.clear();
                    // A null or empty field produces no row; for example, with only companyTel and
                    // companyAddr set, the list holds two rows, of types 2 then 3.
                    if (companyTel != null && !companyTel.isEmpty()) {
                        AboutInfoMode aboutInfoMode = new AboutInfoMode();
                        aboutInfoMode.setName(companyTel);
                        // Type codes must match the labels in adapterCompanyInfo: 2 telephone, 5
                        // email, 4 fax, 1 customer service, 6 site, 3 address.
                        aboutInfoMode.setType(2);
                        Constant.aboutInfoModes.add(aboutInfoMode);
                    }
                    if (companyEmail != null && !companyEmail.isEmpty()) {
                        AboutInfoMode aboutInfoMode2 = new AboutInfoMode();
                        aboutInfoMode2.setName(companyEmail);
                        aboutInfoMode2.setType(5);
                        Constant.aboutInfoModes.add(aboutInfoMode2);
                    }
                    if (companyFax != null && !companyFax.isEmpty()) {
                        AboutInfoMode aboutInfoMode3 = new AboutInfoMode();
                        aboutInfoMode3.setName(companyFax);
                        aboutInfoMode3.setType(4);
                        Constant.aboutInfoModes.add(aboutInfoMode3);
                    }
                    if (serviceTel != null && !serviceTel.isEmpty()) {
                        AboutInfoMode aboutInfoMode4 = new AboutInfoMode();
                        aboutInfoMode4.setName(serviceTel);
                        aboutInfoMode4.setType(1);
                        Constant.aboutInfoModes.add(aboutInfoMode4);
                    }
                    if (companySite != null && !companySite.isEmpty()) {
                        AboutInfoMode aboutInfoMode5 = new AboutInfoMode();
                        aboutInfoMode5.setName(companySite);
                        aboutInfoMode5.setType(6);
                        Constant.aboutInfoModes.add(aboutInfoMode5);
                    }
                    if (companyAddr != null && !companyAddr.isEmpty()) {
                        AboutInfoMode aboutInfoMode6 = new AboutInfoMode();
                        aboutInfoMode6.setName(companyAddr);
                        aboutInfoMode6.setType(3);
                        Constant.aboutInfoModes.add(aboutInfoMode6);
                    }
                    AboutActivity.this.fillValue();
                }
            }

            @Override
            public void onFail(int httpCode, String errStr) {
            }
        });
    }

    /**
     * Drives the header parallax and the toolbar shadow from the scroll position; the down and
     * up/cancel events are not used.
     */
    private class MyObservableScrollViewCallbacks implements ObservableScrollViewCallbacks {
        private MyObservableScrollViewCallbacks() {
        }

        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            // Moves the header up at half the scroll speed, bounded between -bgImageHeight and 0.
            // With bgImageHeight 460, scrollY 300 gives -150, and scrollY 1000 gives -500, held at
            // -460. Integer division truncates toward zero, so scrollY 301 also gives -150.
            ViewHelper.setTranslationY(AboutActivity.this.rl_header, ScrollUtils.getFloat(-scrollY / 2, -AboutActivity.this.bgImageHeight, 0.0f));
            if (Build.VERSION.SDK_INT > 20) {
                float toolbarElevation = DisplayUtils.dp2px(AboutActivity.this.context, 6.0f);
                // The toolbar gets a 6dp shadow once the header is fully scrolled past and loses
                // it otherwise; checking the current value first avoids calling setElevation on
                // every scroll event.
                if (scrollY >= AboutActivity.this.bgImageHeight) {
                    if (AboutActivity.this.mToolbar.getElevation() < toolbarElevation) {
                        AboutActivity.this.mToolbar.setElevation(toolbarElevation);
                    }
                } else if (AboutActivity.this.mToolbar.getElevation() > 0.0f) {
                    AboutActivity.this.mToolbar.setElevation(0.0f);
                }
            }
        }

        @Override
        public void onDownMotionEvent() {
        }

        @Override
        public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        }
    }

    /**
     * Does nothing until Constant.appInfo is set; it shows the trimmed company name only when it
     * is non-empty, and hides the whole contact block when there are no rows.
     */
    private void fillValue() {
        if (Constant.appInfo != null) {
            if (Constant.appInfo.getCompanyName() == null || Constant.appInfo.getCompanyName().isEmpty()) {
                this.tv_companyName.setVisibility(8);
                this.tv_companyName.setText("");
            } else {
                this.tv_companyName.setVisibility(0);
                this.tv_companyName.setText(Constant.appInfo.getCompanyName().trim());
            }
            if (Constant.aboutInfoModes == null || Constant.aboutInfoModes.isEmpty()) {
                this.ll_about_info_layout.setVisibility(8);
                return;
            }
            this.ll_about_info_layout.setVisibility(0);
            adapterCompanyInfo();
        }
    }

    /**
     * Rebuilds the contact block from Constant.aboutInfoModes; removeAllViews runs first so
     * repeated calls do not stack copies of the rows.
     */
    private void adapterCompanyInfo() {
        this.ll_about_info_layout.removeAllViews();
        for (int i = 0; i < Constant.aboutInfoModes.size(); i++) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.view_about_info_item, null);
            TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            View line = view.findViewById(R.id.line);
            LinearLayout ll_bottom_line = (LinearLayout) view.findViewById(R.id.ll_bottom_line);
            AboutInfoMode data = Constant.aboutInfoModes.get(i);
            // Every row except the last shows the thin divider, and the last shows the bottom line
            // block instead; with three rows, indexes 0 and 1 get line and index 2 gets
            // ll_bottom_line.
            if (i < Constant.aboutInfoModes.size() - 1) {
                ll_bottom_line.setVisibility(8);
                line.setVisibility(0);
            } else {
                ll_bottom_line.setVisibility(0);
                line.setVisibility(8);
            }
            // A type outside 1 to 6 sets no label, leaving tv_type as the item layout defines it.
            if (data.getType() == 2) {
                tv_type.setText(GlobalUtil.getString(this.context, R.string.about_tel));
            } else if (data.getType() == 5) {
                tv_type.setText(GlobalUtil.getString(this.context, R.string.about_email));
            } else if (data.getType() == 4) {
                tv_type.setText(GlobalUtil.getString(this.context, R.string.about_fax));
            } else if (data.getType() == 1) {
                tv_type.setText(GlobalUtil.getString(this.context, R.string.about_customer_service));
            } else if (data.getType() == 6) {
                tv_type.setText(GlobalUtil.getString(this.context, R.string.about_http));
            } else if (data.getType() == 3) {
                tv_type.setText(GlobalUtil.getString(this.context, R.string.about_address));
            }
            tv_name.setText(data.getName());
            this.ll_about_info_layout.addView(view);
        }
    }

    /**
     * Handles the four buttons listed in the annotation; the guide opens with ENTER_GUIDE_KEY set
     * to GUIDE_ABOUT, and the update button runs the manual check (id 2).
     */
    @OnClick({R.id.btn_help, R.id.btn_welcome, R.id.btn_feedback, R.id.btn_soft_update})
    public void onClic(View v) {
        switch (v.getId()) {
            case R.id.btn_help:
                startActivity(new Intent(this.context, HelpActivity.class));
                return;
            case R.id.btn_feedback:
                startActivity(new Intent(this.context, FeedbackActivity.class));
                return;
            case R.id.btn_welcome:
                Intent intent = new Intent(this.context, GuideActivity.class);
                intent.putExtra("ENTER_GUIDE_KEY", "GUIDE_ABOUT");
                startActivity(intent);
                return;
            case R.id.btn_soft_update:
                softUpdate(2);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from pushes and closes the dialogs tracked by DialogManager, including an
        // update dialog added in softUpdate, before the base teardown.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the quiet update check on every resume, so the new-version badge reflects the
        // latest result whenever the screen comes back.
        softUpdate(1);
    }

    /**
     * Registers an update listener. Id 1 is the quiet check that only toggles tv_new; id 2 is the
     * manual check that also shows the details dialog or an up-to-date toast.
     */
    private void softUpdate(final int id) {
        PgyUpdateManager.register(this, new UpdateManagerListener() {
            @Override
            public void onUpdateAvailable(String result) {
                boolean isNote = false;
                if (id == 2) {
                    // The dialog is built only for the manual check; the result string is parsed
                    // into an AppBean that supplies the version name, release note and download
                    // URL.
                    final AppBean appBean = getAppBeanFromString(result);
                    View v = View.inflate(AboutActivity.this.context, R.layout.view_soft_update_info, null);
                    WheelDialog dlg = new WheelDialog(AboutActivity.this.context).builder();
                    dlg.setTitle(GlobalUtil.getString(AboutActivity.this.context, R.string.newest_version_info));
                    dlg.setView(v);
                    // Not cancelable, so the user has to choose update or cancel; update hides the
                    // badge and starts the download from the bean's URL.
                    dlg.setCancelable(false);
                    dlg.setPositiveButton(GlobalUtil.getString(AboutActivity.this.context, R.string.update_now), new View.OnClickListener() {
                        @Override
                        public void onClick(View v2) {
                            AboutActivity.this.tv_new.setVisibility(8);
                            UpdateManagerListener.startDownloadTask(AboutActivity.this, appBean.getDownloadURL());
                        }
                    });
                    dlg.setNegativeButton(GlobalUtil.getString(AboutActivity.this.context, R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v2) {
                        }
                    });
                    TextView tv_version_name = (TextView) v.findViewById(R.id.tv_version_name);
                    TextView tv_version_note = (TextView) v.findViewById(R.id.tv_version_note);
                    // A null or empty release note falls back to the no_version_info_hint text.
                    if (appBean.getReleaseNote() != null && !appBean.getReleaseNote().isEmpty()) {
                        isNote = true;
                    }
                    tv_version_name.setText(GlobalUtil.getString(AboutActivity.this.context, R.string.app_name) + " " + appBean.getVersionName());
                    tv_version_note.setText(isNote ? appBean.getReleaseNote() : GlobalUtil.getString(AboutActivity.this.context, R.string.no_version_info_hint));
                    dlg.show();
                    // Tracked by DialogManager so onDestroy can close it if it is still open.
                    DialogManager.getInstance().add(dlg);
                }
                // Reached for both ids: any available update shows the new-version badge.
                AboutActivity.this.tv_new.setVisibility(0);
            }

            @Override
            public void onNoUpdateAvailable() {
                if (id == 2) {
                    ToastUtil.show(AboutActivity.this.context, R.string.is_the_latest_version);
                }
                // When no update is found the badge is hidden; only the manual check tells the
                // user, with a toast.
                AboutActivity.this.tv_new.setVisibility(8);
            }
        });
    }

    @Override
    public void onNotify(int msgType, int arg1, int arg2, Object obj) {
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.showToast(AboutActivity.this.context, data);
                } else if (pushType == 102) {
                    // For 102 and 104 the data must be a TempAtteExpiredMsg, or the cast throws.
                    AttentionDeviceExpireService_Admin.showRemindDialog(AboutActivity.this.context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {
                    AttentionDeviceExpireService_Auth.showToast(AboutActivity.this.context, data);
                } else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth.showRemindDialog(AboutActivity.this.context, (TempAtteExpiredMsg) data);
                }
            }

            @Override
            public void Get() {
            }
        };
        HandleUtil.getInstance(this.context).executeHandleItem(item);
    }
}
