/*
 * Lists and edits the wireless zones of the device that GlobalUtil reports as selected.
 * getWirelessZoneList copies the server's zones into zoneCodeVos, which WirelessCodeSetAdapter
 * shows in a swipe-to-refresh expandable list. Each row's slide-out actions open the settings
 * popup, open the name/location popup, or ask to delete the zone. The FAB items add zones and the
 * toolbar menu deletes them all. Every change is sent to the server, and the list is fetched again
 * after a rename succeeds or after a matching push result. While the showcase guide is running,
 * isShowHints stays true and blocks list fetches.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.adapter_sk9120.WirelessCodeSetAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.dev.ReqSetZoneCodeInfo;
import com.veldetra.shikesweet.http.protocol.dev.RespCodeZoneList;
import com.veldetra.shikesweet.http.protocol.dev.ZoneCode;
import com.veldetra.shikesweet.http.protocol.other.DelCodeZonePameraVo;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.http.protocol.other.SetZoneNamePameraVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.UpgradeService;
import com.veldetra.shikesweet.service.push.protocol.DevSetResultMsg;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.expandable_listview.ActionSlideExpandableListView;
import com.veldetra.shikesweet.view.expandable_listview.OnItemCloseCompleteImpl;
import com.github.clans.fab.FloatingActionMenu;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.materialedittext.MaterialEditText;
import com.veldetra.shikesweet.view.materialshowcaseview.MaterialShowcaseSequence;
import com.veldetra.shikesweet.view.materialshowcaseview.MaterialShowcaseView;
import com.veldetra.shikesweet.view.materialshowcaseview.ShowcaseConfig;
import com.veldetra.utils.DisplayUtils;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.SPUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>PG7 Activity</h1>
 * 选中的设备无线防区管理页
 */
public class ProgrammeActivity7 extends BaseActivity implements WirelessCodeSetAdapter.OnMoreClickListener, PushObserver.IPushObserver, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.iv_not_content)
    private ImageView iv_not_content;
    @ViewInject(R.id.iv_not_login)
    private ImageView iv_not_login;
    @ViewInject(R.id.tv_no_content)
    private TextView tv_no_content;
    @ViewInject(R.id.no_content_layout)
    private LinearLayout no_content_layout;
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.mListView)
    private ActionSlideExpandableListView mListView;
    @ViewInject(R.id.v_placeholder)
    private View v_placeholder;

    private WirelessCodeSetAdapter adapter;

    /**
     * The adapter gets this same list instance, so clearing or filling it and then calling
     * notifyDataSetChanged changes the rows. Row positions index into it, and several handlers
     * check a position against its current size because a refetch can shrink it.
     */
    private List<ZoneCode> zoneCodeVos = new ArrayList<>();
    /**
     * Preset install-location names, filled by initDatas. showDesDialog shows them in this order,
     * and its chosen index is looked up here in setZoneName.
     */
    private List<String> desVos = new ArrayList<>();
    private String zoneName = "";//防区名称
    /**
     * The device-side zone index of the zone open in the settings popup, copied from its ZoneCode
     * in initPopupData and sent by setZoneCodeInfo. It is not the list position.
     */
    private int zoneIndex;//防区索引
    /**
     * Index into alarmTypes, kept within 0..6 where it is set, and sent as the net code by
     * setZoneCodeInfo.
     */
    private int alarmType; //报警类型
    /**
     * Seven labels whose index is the net code value; the last one (index 6) is drawn in red
     * wherever it is shown.
     */
    private String[] alarmTypes = new String[7];
    /**
     * True from the moment the guide sequence starts until its item is dismissed. While it is
     * true, onResume, onRefresh and the push handler skip fetching the list.
     */
    private boolean isShowHints = false;//标识是否显示新手指南
    /**
     * Reset to false when each fetch starts and set to true only on a 3000 reply. onFinish reads
     * it to choose between the "no detectors" text and the "fetch failed" text.
     */
    private boolean isRequestSuccess;//标识网络请求是否成功

    /**
     * Set once in initViews. When it is null the activity finishes before the list or popups are
     * built.
     */
    private DeviceVo deviceVo;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_programme7;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registered before the null-device check below can finish the activity, so onDestroy
        // still has this observer to remove in that case.
        PushObserver.getInstance().addObserver(this);

        // 设置toolbar以及子控件
        mToolbar.setTitle(GlobalUtil.setProgrammeTitle(context));
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setOnMenuItemClickListener(new MyOnMenuItemClickListener());
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With no selected device, the early return skips the adapter, listeners and popup setup
        // that the rest of the class relies on.
        deviceVo = GlobalUtil.getSelectedDeviceVo(context);
        if (deviceVo == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
            return;
        }

        mSwipeRefreshLayout.setOnRefreshListener(this);//设置SwipeRefreshLayout刷新监听事件
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

        // The adapter shares zoneCodeVos, so no copy is handed over here.
        adapter = new WirelessCodeSetAdapter(zoneCodeVos, deviceVo.getDeviceType());
        adapter.setOnMoreClickListener(this);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        //添加item的点击监听事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click can land on a position the list no longer has, for example after a
                // refetch. With 3 zones, position 3 gives 2 < 3, so the rows are redrawn and the
                // click goes no further.
                if (zoneCodeVos.size() - 1 < position) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                mListView.collapse();
            }
        });

        //添加item上的控件点击监听事件
        mListView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            @Override
            public void onClick(final View itemView, final View buttonView, final int position) {
                if (zoneCodeVos.size() - 1 < position) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                // The chosen action runs only after the 100-ms collapse finishes, so a popup or
                // dialog opens over a closed row.
                mListView.collapse(100, new OnItemCloseCompleteImpl() {
                    @Override
                    public void itemCloseComplete() {
                        switch (buttonView.getId()) {
                            case R.id.ll_set:
                                // Tapping settings while its popup is already up closes the popup
                                // and opens nothing.
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                    return;
                                }
                                // The popup's controls are filled from this row before it is
                                // shown, which also records zoneIndex, alarmType and
                                // selectedPosition for the later commit.
                                initPopupData(zoneCodeVos.get(position).getZoneName(), position);
                                popupWindow.showAsDropDown(mToolbar, 0, 0);
                                break;
                            case R.id.ll_edit:
                                initDesPopupData(position);
                                desWindow.showAsDropDown(mToolbar, 0, 0);
                                break;
                            case R.id.ll_delete:
                                showDeleteDialog(position, 1);
                                break;
                        }
                    }
                });
            }
        }, R.id.ll_edit, R.id.ll_delete, R.id.ll_set);

        // The two popup layouts are inflated and their annotated fields injected here. The
        // listeners set up below use those fields, and initPopWindow wraps these two views, so
        // this must come first.
        v_placeholder.setVisibility(View.GONE);
        fab_menu.setClosedOnTouchOutside(true);
        popupView = View.inflate(context, R.layout.popup_zone_settings_wireless, null);
        ViewUtils.inject(this, popupView);
        desView = View.inflate(context, R.layout.popup_zone_remark_wireless, null);
        ViewUtils.inject(this, desView);

        // The zone-type row starts hidden; initPopupData decides per device whether to show it.
        ll_zone_type.setVisibility(View.GONE);

        //设置防区类型监听事件
        mSwitchCompat3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSwitchCompat4.setChecked(!isChecked);
                    mSwitchCompat5.setChecked(!isChecked);
                    return;
                }
                //两个都没选中
                if (!mSwitchCompat4.isChecked() && !mSwitchCompat5.isChecked()) {
                    mSwitchCompat3.setChecked(!isChecked);
                    ToastUtil.show(context, R.string.toast_be_selected_a_zone_type);
                    return;
                }
            }
        });
        // The same exclusive rule as switch 3. The checks inside it call the other switches'
        // listeners again, which then find a switch on and stop.
        mSwitchCompat4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSwitchCompat3.setChecked(!isChecked);
                    mSwitchCompat5.setChecked(!isChecked);
                    return;
                }
                //两个都没选中
                if (!mSwitchCompat3.isChecked() && !mSwitchCompat5.isChecked()) {
                    mSwitchCompat4.setChecked(!isChecked);
                    ToastUtil.show(context, R.string.toast_be_selected_a_zone_type);
                    return;
                }
            }
        });
        // The same exclusive rule for the third zone-type switch.
        mSwitchCompat5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSwitchCompat3.setChecked(!isChecked);
                    mSwitchCompat4.setChecked(!isChecked);
                    return;
                }
                //两个都没选中
                if (!mSwitchCompat3.isChecked() && !mSwitchCompat4.isChecked()) {
                    mSwitchCompat5.setChecked(!isChecked);
                    ToastUtil.show(context, R.string.toast_be_selected_a_zone_type);
                    return;
                }
            }
        });

        //为et_content1添加文本变化监听事件
        et_content1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The clear button follows whether there is text, but only while the field has focus.
            // Text over 25 characters is cut to its first 25 with a toast, and the cursor is moved
            // to the end. The setText call fires this method again with 25 characters, which
            // passes the check.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                //控制显示隐藏清除按钮的显示
                if (et_content1.hasFocus()) {
                    if (s.toString().length() > 0) {
                        ll_clear_layout.setVisibility(View.VISIBLE);
                    } else {
                        ll_clear_layout.setVisibility(View.GONE);
                    }
                }
                if (content.length() > 25) {
                    ToastUtil.show(context, R.string.toast_detector_install_location_cannot_exceed_25_characters);
                    et_content1.setText(content.substring(0, 25));
                    et_content1.setSelection(et_content1.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The clear button is shown only when the field has focus and text, and is hidden whenever
        // focus leaves.
        et_content1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //设置显示或者隐藏清除按钮
                if (hasFocus) {
                    String content = ((MaterialEditText) v).getText().toString();
                    if (content.length() > 0) {
                        ll_clear_layout.setVisibility(View.VISIBLE);
                    } else {
                        ll_clear_layout.setVisibility(View.GONE);
                    }
                } else {
                    ll_clear_layout.setVisibility(View.GONE);
                }
            }
        });

        // initDatas fills alarmTypes and desVos before any popup or dialog reads them.
        // initPopWindow needs popupView and desView, which were inflated above.
        initDatas();
        initPopWindow();
    }

    /**
     * Content of the settings popup, which holds the switches, the alarm type row and the commit
     * button.
     */
    private View popupView;//弹出视图
    /**
     * Full-screen, focusable window created in initPopWindow and shown below the toolbar from a
     * row's ll_set action.
     */
    private PopupWindow popupWindow;//设置无线防区信息窗口
    @ViewInject(R.id.ll_zone_type)
    private LinearLayout ll_zone_type;

    @ViewInject(R.id.tv_alarmType)
    private TextView tv_alarmType;

    /**
     * Content of the name/location popup, which holds et_content1 and its clear, pick-from-list
     * and save buttons.
     */
    private View desView;//弹出视图
    /**
     * Second full-screen window, shown from a row's ll_edit action and closed by
     * dismissPopupWindow(2).
     */
    private PopupWindow desWindow;

    @ViewInject(R.id.et_content1)
    private MaterialEditText et_content1;
    @ViewInject(R.id.ll_clear_layout)
    private LinearLayout ll_clear_layout;
    @ViewInject(R.id.ll_netCode)
    private LinearLayout ll_netCode;

    @ViewInject(R.id.fab_menu)
    private FloatingActionMenu fab_menu;

    @ViewInject(R.id.mScrollView)
    private ScrollView mScrollView;
    @ViewInject(R.id.mSwitchCompat1)
    private SwitchCompat mSwitchCompat1;
    @ViewInject(R.id.mSwitchCompat2)
    private SwitchCompat mSwitchCompat2;

    @ViewInject(R.id.mSwitchCompat3)
    private SwitchCompat mSwitchCompat3;
    @ViewInject(R.id.mSwitchCompat4)
    private SwitchCompat mSwitchCompat4;
    @ViewInject(R.id.mSwitchCompat5)
    private SwitchCompat mSwitchCompat5;

    @ViewInject(R.id.mSwitchCompat6)
    private SwitchCompat mSwitchCompat6;
    @ViewInject(R.id.mSwitchCompat7)
    private SwitchCompat mSwitchCompat7;

    /**
     * List position of the row last opened in either popup. setZoneName reads it later, so it is
     * checked against the list size then, since a refetch may have shrunk the list.
     */
    private int selectedPosition;//选中的位置

    /**
     * Both tables are position-based: an alarmTypes index is the net code, and a desVos index
     * comes back from showDesDialog. desVos is cleared first so a second call does not double its
     * entries.
     */
    private void initDatas() {
        //构造报警类型的数据源
        alarmTypes[0] = GlobalUtil.getString(context, R.string.alarm_type_stealing_alarm);
        alarmTypes[1] = GlobalUtil.getString(context, R.string.alarm_type_medical);
        alarmTypes[2] = GlobalUtil.getString(context, R.string.alarm_type_fuel_gas);
        alarmTypes[3] = GlobalUtil.getString(context, R.string.alarm_type_perimeter);
        alarmTypes[4] = GlobalUtil.getString(context, R.string.alarm_type_fire_alarm);
        alarmTypes[5] = GlobalUtil.getString(context, R.string.alarm_type_rob_alarm);
        alarmTypes[6] = GlobalUtil.getString(context, R.string.alarm_type_silent);

        //构造安装位置的数据源
        desVos.clear();
        desVos.add(GlobalUtil.getString(context, R.string.install_location_sitting_room_infrared));
        desVos.add(GlobalUtil.getString(context, R.string.install_location_bedroom_infrared));
        desVos.add(GlobalUtil.getString(context, R.string.install_location_guest_room_infrared));
        desVos.add(GlobalUtil.getString(context, R.string.install_location_channel_infrared));
        desVos.add(GlobalUtil.getString(context, R.string.install_location_entrance_doors_magnetic_door));
        desVos.add(GlobalUtil.getString(context, R.string.install_location_balcony_magnetic_door));
        desVos.add(GlobalUtil.getString(context, R.string.install_location_bedroom_magnetic_door));
        desVos.add(GlobalUtil.getString(context, R.string.install_location_guest_room_magnetic_door));
        desVos.add(GlobalUtil.getString(context, R.string.install_location_doorbell));
        desVos.add(GlobalUtil.getString(context, R.string.install_location_emergency_button));
    }


    /**
     * 初始化弹出的窗口
     */
    private void initPopWindow() {
        // One empty drawable is used as the background of both windows. Both windows are focusable
        // so they take key and text input, which the text field in desView needs.
        BitmapDrawable bd = new BitmapDrawable();
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(bd);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);

        desWindow = new PopupWindow(desView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        desWindow.setFocusable(true);
        desWindow.setBackgroundDrawable(bd);
        desWindow.setAnimationStyle(R.style.popwindow_anim_style);
    }

    /**
     * The menu is rebuilt on each resume so the delete-all item matches the login state and the
     * list. When logged in, the zone list is fetched again with the progress indicator unless the
     * guide is showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        invalidateOptionsMenu();

        //判断时候登录了
        boolean isLogin = SPService.isLoginSuccess(context.getApplicationContext());
        if (isLogin) {
            GlobalUtil.setFABAnimation(fab_menu);
            showToastLayout("", false);
            if (!isShowHints) {
                getWirelessZoneList(true);
            }
        } else {
            showToastLayout(GlobalUtil.getString(context, R.string.empty_not_login_hint_text), false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The push observer is removed and any dialogs that were registered with DialogManager in this
     * class are closed before teardown.
     */
    @Override
    public void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * 显示或隐藏内容为空的提示
     *
     * @param content
     */
    private void showToastLayout(String content, boolean isShow) {
        boolean isLogin = SPService.isLoginSuccess(context.getApplicationContext());
        if (isLogin) {
            if (isShow) {
                tv_no_content.setText(content);
                iv_not_login.setVisibility(View.GONE);
                iv_not_content.setVisibility(View.VISIBLE);
                no_content_layout.setVisibility(View.VISIBLE);
            } else {
                tv_no_content.setText("");
                no_content_layout.setVisibility(View.GONE);
            }
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            if (content != null) {
                tv_no_content.setVisibility(View.VISIBLE);
                tv_no_content.setText(content);
            } else {
                tv_no_content.setVisibility(View.GONE);
                tv_no_content.setText("");
            }
            iv_not_content.setVisibility(View.GONE);
            iv_not_login.setVisibility(View.VISIBLE);
            no_content_layout.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * 发送网络请求获取指定设备的无线防区信息
     *
     * @param isShowProgress 是否显示网络加载进度（显示下拉刷新的动画效果）
     */
    private synchronized void getWirelessZoneList(boolean isShowProgress) {
        mListView.collapse(100);
        fab_menu.close(true);
        fab_menu.setEnabled(false);
        isRequestSuccess = false;
        if (!isShowProgress) {
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
        }
        HttpUtils.getInstance(context.getApplicationContext()).getCodeZoneInfo(deviceVo != null ? deviceVo.getSn() : "", 0,
                new LiteHttpListener<RespCodeZoneList>(context, RespCodeZoneList.class, isShowProgress) {
                    @Override
                    public void onResult(RespCodeZoneList respCodeZoneList, String resultInfo) {
                        // Only a 3000 reply replaces the list. Any other code leaves the old rows
                        // and isRequestSuccess false, so an empty list then shows the failed text.
                        if (respCodeZoneList.getErrCode() == 3000) {
                            zoneCodeVos.clear();
                            adapter.notifyDataSetChanged();

                            // When the reply has no zones array, the list stays cleared,
                            // isRequestSuccess is still set, and onFinish shows the "no detectors"
                            // text.
                            if (respCodeZoneList.getZones() != null) {
                                if (!respCodeZoneList.getZones().isEmpty()) {
                                    for (ZoneCode zoneCodeVo : respCodeZoneList.getZones()) {
                                        // Each zone is copied field by field into a new ZoneCode.
                                        // The net code is kept within the alarmTypes range, for
                                        // example 9 or -1 become 0 and 6 stays 6, so it can later
                                        // index alarmTypes.
                                        ZoneCode codeVo = new ZoneCode();
                                        codeVo.setAlarmSoundOut(zoneCodeVo.isAlarmSoundOut());
                                        codeVo.setCodeData(zoneCodeVo.getCodeData());
                                        codeVo.setDelayAlarmValidate(zoneCodeVo.isDelayAlarmValidate());
                                        codeVo.setDoorbellZone(zoneCodeVo.isDoorbellZone());
                                        codeVo.setIntelligentZone(zoneCodeVo.isIntelligentZone());
                                        codeVo.setNeglected(zoneCodeVo.isNeglected());
                                        codeVo.setZoneIndex(zoneCodeVo.getZoneIndex());
                                        codeVo.setZoneNetCode(zoneCodeVo.getZoneNetCode() <= alarmTypes.length - 1 && zoneCodeVo.getZoneNetCode() >= 0 ? zoneCodeVo.getZoneNetCode() : 0);
                                        // A missing name is filled from the doorbell flag: the
                                        // doorbell label for doorbell zones, and the generic
                                        // wireless detector label otherwise.
                                        if (zoneCodeVo.getZoneName() != null) {
                                            codeVo.setZoneName(zoneCodeVo.getZoneName());
                                        } else {
                                            if (zoneCodeVo.isDoorbellZone()) {
                                                codeVo.setZoneName(GlobalUtil.getString(ProgrammeActivity7.this.context, R.string.zone_type_doorbell));
                                            } else {
                                                codeVo.setZoneName(GlobalUtil.getString(ProgrammeActivity7.this.context, R.string.wireless_code_wireless_detector_text));
                                            }
                                        }
                                        codeVo.setFault(zoneCodeVo.isFault());
                                        codeVo.setAllArm(zoneCodeVo.isAllArm());
                                        codeVo.setHalfArm(zoneCodeVo.isHalfArm());
                                        codeVo.setTwentyFourHourArm(zoneCodeVo.isTwentyFourHourArm());
                                        zoneCodeVos.add(codeVo);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                            isRequestSuccess = true;
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        isRequestSuccess = false;
                        zoneCodeVos.clear();
                        adapter.notifyDataSetChanged();
                        ToastUtil.show(context, msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
                        fab_menu.setEnabled(true);
                        invalidateOptionsMenu();
                        if (!zoneCodeVos.isEmpty()) {//设备列表不为空
                            showToastLayout("", false);
                        } else {//设备列表为空
                            if (isRequestSuccess) {
                                showToastLayout(GlobalUtil.getString(ProgrammeActivity7.this.context, R.string.empty_none_wireless_detector_hint_text), true);
                            } else {
                                showToastLayout(GlobalUtil.getString(ProgrammeActivity7.this.context, R.string.empty_get_data_failed_hint_text), true);
                            }
                        }
                    }
                });

    }

    /**
     * 添加无线防区
     *
     * @param type
     */
    private void addWirelessZoneCode(int type) {
        // fab1, fab2 and fab3 pass types 0, 1 and 2. Only a confirmation toast follows a 3000
        // reply; this method does not refetch the list.
        fab_menu.close(true);
        HttpUtils.getInstance(context.getApplicationContext()).addZoneCode(deviceVo != null ? deviceVo.getSn() : "", type, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                if (respBaseInfo.getErrCode() == 3000) {
                    ToastUtil.show(context, R.string.send_success);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (!zoneCodeVos.isEmpty()) {//设备列表不为空
                    ProgrammeActivity7.this.showToastLayout("", false);
                } else {//设备列表为空
                    ProgrammeActivity7.this.showToastLayout(GlobalUtil.getString(ProgrammeActivity7.this.context, R.string.empty_none_wireless_detector_hint_text), true);
                }
            }
        });
    }

    /**
     * 删除指定的无线防区
     *
     * @param indexs 防区索引集合
     */
    private void deleteWirelessCodeZone(int indexs[]) {
        // The request carries device zone indexes, not list positions, with op 1. showDeleteDialog
        // builds a one-element array from the chosen row's zoneIndex.
        DelCodeZonePameraVo delCodeZonePameraVo = new DelCodeZonePameraVo();
        delCodeZonePameraVo.setSn(deviceVo != null ? deviceVo.getSn() : "");
        delCodeZonePameraVo.setOp(1);
        delCodeZonePameraVo.setIndexGroups(indexs);

        HttpUtils.getInstance(context.getApplicationContext()).deleteCodeZone(delCodeZonePameraVo, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                if (respBaseInfo.getErrCode() == 3000) {
                    ToastUtil.show(context, R.string.deleting);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (!zoneCodeVos.isEmpty()) {//设备列表不为空
                    ProgrammeActivity7.this.showToastLayout("", false);
                } else {//设备列表为空
                    ProgrammeActivity7.this.showToastLayout(GlobalUtil.getString(ProgrammeActivity7.this.context, R.string.empty_none_wireless_detector_hint_text), true);
                }
            }
        });
    }

    /**
     * 设置指定防区的信息
     */
    private void setZoneCodeInfo() {
        // Builds the request from the settings popup: the switches supply the flags, zoneIndex and
        // alarmType come from initPopupData or the alarm type dialog, and the intelligent-zone and
        // wireless flags are always true.
        ReqSetZoneCodeInfo codeInfo = new ReqSetZoneCodeInfo();
        codeInfo.setSn(deviceVo != null ? deviceVo.getSn() : "");                      //设备sn
        codeInfo.setDoorbellZone(mSwitchCompat1.isChecked());            //是否为门铃
        codeInfo.setNeglected(mSwitchCompat2.isChecked());            //是否忽略
        codeInfo.setIntelligentZone(true);         //是否为智能防区
        codeInfo.setAlarmSoundOut(mSwitchCompat6.isChecked());            //是否外接声报器
        codeInfo.setDelayAlarmValidate(mSwitchCompat7.isChecked());       //是否延时报警
        codeInfo.setZoneIndex(zoneIndex);                 //防区索引
        codeInfo.setNetCode(alarmType);              //网络码
        codeInfo.setWireless(true);                //是否是无线防区
        // The exclusive switches map to a zone type: switch 3 gives 0, switch 4 gives 1, and
        // switch 5 gives 2. With none checked the value stays 0.
        int zoneType = 0;
        if (mSwitchCompat3.isChecked()) {
            zoneType = 0;
        } else if (mSwitchCompat4.isChecked()) {
            zoneType = 1;
        } else if (mSwitchCompat5.isChecked()) {
            zoneType = 2;
        }
        codeInfo.setZoneType(zoneType);             //防区类型：全防，半防，24小时

        HttpUtils.getInstance(context.getApplicationContext()).setZoneCodeInfo(codeInfo, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                if (respBaseInfo.getErrCode() == 3000) {
                    ToastUtil.show(context, R.string.send_success);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (!zoneCodeVos.isEmpty()) {//设备列表不为空
                    ProgrammeActivity7.this.showToastLayout("", false);
                } else {//设备列表为空
                    ProgrammeActivity7.this.showToastLayout(GlobalUtil.getString(ProgrammeActivity7.this.context, R.string.empty_none_wireless_detector_hint_text), true);
                }
            }
        });
    }

    /**
     * 删除所有无线防区
     */
    private void deleteAllZoneCode() {
        // Asks the device to delete all its zones with op value 1. Only a toast follows a 3000
        // reply; the list here is not changed.
        HttpUtils.getInstance(context.getApplicationContext()).deleteAllZoneCode(deviceVo != null ? deviceVo.getSn() : "", 1,
                new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
                    @Override
                    public void onResult(RespBaseInfo t, String resultInfo) {
                        if (t.getErrCode() == 3000) {
                            ToastUtil.show(context, R.string.wireless_code_deleting_all_zone);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (!zoneCodeVos.isEmpty()) {//设备列表不为空
                            ProgrammeActivity7.this.showToastLayout("", false);
                        } else {//设备列表为空
                            ProgrammeActivity7.this.showToastLayout(GlobalUtil.getString(ProgrammeActivity7.this.context, R.string.empty_none_wireless_detector_hint_text), true);
                        }
                    }
                });
    }

    /**
     * 显示网络码列表对话框
     */
    private void showAlarmTypeDialog() {
        // The positive button only closes the dialog. A picked item sets alarmType and its label
        // right away, but nothing is sent until btn_commit calls setZoneCodeInfo.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.dialog_title_alarm_type);
        builder.positiveText(R.string.cancel);
        builder.items(alarmTypes);

        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                alarmType = which;
                tv_alarmType.setText(alarmTypes[alarmType]);
                if (alarmType == alarmTypes.length - 1) {
                    tv_alarmType.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
                } else {
                    tv_alarmType.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
                }
            }
        });
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 显示是否删除防区对话框
     *
     * @param type
     */
    private void showDeleteDialog(final int position, final int type) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        if (type == 1) {
            builder.title(R.string.wireless_code_dialog_title_delete_this_detector);
            builder.content(GlobalUtil.getValidString(zoneCodeVos.get(position).getZoneName(), GlobalUtil.getString(context, R.string.wireless_code_dialog_content_delete_this_detector), true, false));
        } else if (type == 2) {
            builder.title(R.string.wireless_code_dialog_title_delete_all_detector);
            builder.content(R.string.wireless_code_dialog_content_delete_all_detector);
        }
        builder.positiveText(R.string.positive);
        builder.negativeText(R.string.cancel);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (type == 1) {
                    if (zoneCodeVos.size() - 1 < position) {
                        return;
                    }
                    ZoneCode data = zoneCodeVos.get(position);
                    deleteWirelessCodeZone(new int[]{data.getZoneIndex()});
                } else if (type == 2) {
                    deleteAllZoneCode();
                }
            }
        });
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }

    @OnClick({R.id.btn_commit, R.id.fab1, R.id.btn_clear, R.id.btn_pull_account, R.id.fab2, R.id.fab3,
            R.id.btn_finish_des, R.id.btn_save, R.id.btn_finish_set, R.id.ll_netCode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab1:
                addWirelessZoneCode(0);
                break;
            case R.id.fab2:
                addWirelessZoneCode(1);
                break;
            case R.id.fab3:
                addWirelessZoneCode(2);
                break;
            case R.id.btn_clear:
                et_content1.setText("");
                break;
            case R.id.ll_netCode:
                showAlarmTypeDialog();
                break;
            case R.id.btn_pull_account:
                showDesDialog();
                break;
            case R.id.btn_save:
                String content = et_content1.getText().toString().trim();
                if (content.length() < 1) {
                    et_content1.setError(GlobalUtil.getString(context, R.string.wireless_code_error_please_enter_wireless_detector_install_location));
                    return;
                }
                setZoneName(1, 0);
                break;
            case R.id.btn_finish_set:
                dismissPopupWindow(1);
                break;
            case R.id.btn_finish_des:
                dismissPopupWindow(2);
                break;
            case R.id.btn_commit:
                setZoneCodeInfo();
                dismissPopupWindow(1);
                break;
            default:
                break;
        }
    }

    /**
     * 关闭popupwindow
     */
    private void dismissPopupWindow(int type) {
        if (type == 1) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (type == 2) {
            if (desWindow.isShowing()) {
                desWindow.dismiss();
            }
        }
    }

    /**
     * 初始化设置防区信息弹出窗口数据
     *
     * @param position
     */
    private void initPopupData(final String zoneName, int position) {
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        ZoneCode code = zoneCodeVos.get(position);
        selectedPosition = position;//记录点击的位置
        this.zoneName = zoneName;//记录防区名称
        this.zoneIndex = code.getZoneIndex();
        this.alarmType = code.getZoneNetCode() <= alarmTypes.length - 1 && code.getZoneNetCode() >= 0 ? code.getZoneNetCode() : 0;
        tv_alarmType.setText(alarmTypes[alarmType]);
        if (alarmType == alarmTypes.length - 1) {
            tv_alarmType.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
        } else {
            tv_alarmType.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
        }
        mSwitchCompat1.setChecked(code.isDoorbellZone());
        mSwitchCompat2.setChecked(code.isNeglected());

        mSwitchCompat6.setChecked(code.isAlarmSoundOut());
        mSwitchCompat7.setChecked(code.isDelayAlarmValidate());
        // The zone-type switches are filled and shown only for device type "SK236G Plus". If none
        // of the three arm flags is set, the first switch is chosen.
        if ("SK236G Plus".equals(deviceVo.getDeviceType())) {
            if (code.isAllArm()) {
                mSwitchCompat3.setChecked(true);
            } else if (code.isHalfArm()) {
                mSwitchCompat4.setChecked(true);
            } else if (code.isTwentyFourHourArm()) {
                mSwitchCompat5.setChecked(true);
            } else {
                mSwitchCompat3.setChecked(true);
            }

            ll_zone_type.setVisibility(View.VISIBLE);
        } else {
            ll_zone_type.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化弹出窗口数据
     *
     * @param position
     */
    private void initDesPopupData(int position) {
        selectedPosition = position;
        ZoneCode data = zoneCodeVos.get(position);
        et_content1.setText(data.getZoneName());
        et_content1.setHint(data.getZoneName());
        et_content1.setFloatingLabelText(data.getZoneName());

        //光标处于尾部
        if (et_content1.getText().toString().trim().length() > 0) {
            et_content1.setSelection(et_content1.getText().toString().trim().length());
        }
    }


    /**
     * 显示安装位置列表对话框
     */
    private void showDesDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.dialog_title_alternative_install_location);
        builder.items(desVos.toArray(new String[desVos.size()]));
        builder.positiveText(R.string.cancel);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                setZoneName(2, which);
            }
        });
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }


    /**
     * 设置指定防区的名称
     *
     * @param id       1表示用户在输入框中输入防区名称，2表示用户点击安装位置列表中的选项自动设置防区名称
     * @param position 选中的安装位置在安装位置列表中的位置
     */
    private void setZoneName(int id, int position) {
        if (zoneCodeVos.size() - 1 < selectedPosition) {
            dismissPopupWindow(2);
            return;
        }
        ZoneCode data = zoneCodeVos.get(selectedPosition);//获取防区数据实体类
        String zoneName = "";
        if (id == 1) {
            zoneName = et_content1.getText().toString().trim();//获取设置的新防区名称
        } else if (id == 2) {
            if (desVos.size() - 1 < position) {
                ToastUtil.show(context, R.string.toast_data_read_exception);
                dismissPopupWindow(2);
                return;
            }
            zoneName = desVos.get(position);
        }

        SetZoneNamePameraVo setZoneNamePameraVo = new SetZoneNamePameraVo();
        setZoneNamePameraVo.setSn(deviceVo != null ? deviceVo.getSn() : "");
        setZoneNamePameraVo.setZoneIndex(data.getZoneIndex());
        setZoneNamePameraVo.setName(zoneName);
        setZoneNamePameraVo.setType(1);

        HttpUtils.getInstance(context.getApplicationContext()).setZoneName(setZoneNamePameraVo, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo t, String resultInfo) {
                if (t.getErrCode() == 3000) {
                    ToastUtil.show(context, R.string.setup_success);
                    getWirelessZoneList(true);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (!zoneCodeVos.isEmpty()) {//设备列表不为空
                    ProgrammeActivity7.this.showToastLayout("", false);
                } else {//设备列表为空
                    ProgrammeActivity7.this.showToastLayout(GlobalUtil.getString(ProgrammeActivity7.this.context, R.string.empty_none_wireless_detector_hint_text), true);
                }
            }
        });
        dismissPopupWindow(2);
    }

    /**
     * Called through the adapter's more-click callback with a row's image view. Unless the stored
     * guide flag is false or the guide is already up, it posts what 0 with that view after 100 ms,
     * and onHandlerRunnable handles that value.
     */
    @Override
    public void onShowTips(ImageView view) {
        boolean isShow = (boolean) SPUtil.getParam(context, "guide_params", "isShowWirelessZoneListHints", true);
        if (isShow && !isShowHints) {
            // 延时100毫秒 启动 MyRunnable,并将imageView对象传递进来
            mHandler.postDelayed(new MyRunnable(mHandler, 0, view), 100);
        }
    }

    /**
     * Group 0 is removed first so repeated invalidateOptionsMenu calls do not stack items. The
     * delete-all item (id 1) is added only when logged in with at least one zone.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.removeGroup(0);
        if (!SPService.isLoginSuccess(context.getApplicationContext())) {
            return super.onPrepareOptionsMenu(menu);
        } else if (zoneCodeVos == null || zoneCodeVos.isEmpty()) {
            return super.onPrepareOptionsMenu(menu);
        } else {
            //删除所有
            menu.add(0, 1, 0, GlobalUtil.getString(context, R.string.wireless_code_action_button_delete_all_zone))
                    .setIcon(R.drawable.ic_delete_black_24dp)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Back closes an open FAB menu first, otherwise it finishes the activity; either way the key
     * is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fab_menu.isOpened()) {
                fab_menu.close(true);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    /**
     * While the guide is showing, a pull only stops the spinner. Otherwise the list is fetched
     * using the spinner rather than the progress dialog.
     */
    @Override
    public void onRefresh() {
        if (!isShowHints) {
            getWirelessZoneList(false);
        } else {
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
        }
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // push信息处理
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                if (pushType == 103) {//管理员身份关注到期，退出操作
                    AttentionDeviceExpireService_Admin.exitOperate(ProgrammeActivity7.this.context, (TempAtteExpiredMsg) data);
                } else if (pushType == 102) {//提醒管理员关注即将到期
                    AttentionDeviceExpireService_Admin.showRemindDialog(ProgrammeActivity7.this.context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {//授权身份关注到期，退出操作
                    AttentionDeviceExpireService_Auth.exitOperate(ProgrammeActivity7.this.context, (TempAtteExpiredMsg) data);
                } else if (pushType == 104) {//提醒授权用户关注即将到期
                    AttentionDeviceExpireService_Auth.showRemindDialog(ProgrammeActivity7.this.context, (TempAtteExpiredMsg) data);
                } else if (pushType == 4) {//设备设置结果回调
                    if (deviceVo.getSn().equals(((DevSetResultMsg) data).getSn())) {
                        int tp = ((DevSetResultMsg) data).getResult();
                        if (tp == 23 || tp == 25 || tp == 26) {
                            //关闭对话框的显示
                            DialogManager.getInstance().closeAll();

                            //关闭PopupWindow的显示
                            dismissPopupWindow(1);
                            dismissPopupWindow(2);

                            //重新获取无线防区列表
                            if (!isShowHints) {
                                getWirelessZoneList(false);
                            }
                        }
                    }

                    //通知UpgradeService,终结掉本业务
                    UpgradeService.getInstance().finishUI(ProgrammeActivity7.this.context, ProgrammeActivity7.this.context.getClass().getName(), deviceVo, data);
                }
            }

            @Override
            public void Get() {
            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);

    }

    @Override
    public void onHandlerRunnable(int what, Object obj) {
        super.onHandlerRunnable(what, obj);
        if (what == 0) {
            // 当被调用时就显示出引导
            ImageView imageView = (ImageView) obj;
            final ShowcaseConfig config = new ShowcaseConfig();
            config.setDelay(300);
            MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(context, "isShowWirelessZoneListHints");
            sequence.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {
                @Override
                public void onDismiss(MaterialShowcaseView itemView, int position) {
                    SPUtil.setParam(ProgrammeActivity7.this.context, "guide_params", "isShowWirelessZoneListHints", false);
                    ProgrammeActivity7.this.adapter.notifyDataSetChanged();
                    isShowHints = false;
                }
            });
            sequence.setConfig(config);
            sequence.addSequenceItem(new MaterialShowcaseView.Builder(context)
                    .setShapePadding(DisplayUtils.dp2px(context, 10))
                    .setTarget(imageView)
                    .setDismissText(context, R.string.wireless_code_guide_button_more)
                    .setContentText(context, R.string.wireless_code_guide_content_more)
                    .setContentTextColor(Color.WHITE)
                    .build());
            sequence.start();
            isShowHints = true;
        }
    }

    /**
     * Item id 1 is the delete-all entry added in onPrepareOptionsMenu. It opens the type 2 dialog,
     * and the position 0 passed is unused. Every item click returns true.
     */
    private class MyOnMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == 1) {        //删除所有无线防区
                showDeleteDialog(0, 2);
            }
            return true;
        }
    }

}
