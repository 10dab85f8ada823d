/*
 * Shows the selected device's list of remote-control codes, fetched over HTTP, and lets the user
 * add a code, rename or delete one, or delete them all. initViews wires the toolbar, the sliding
 * expandable list, the rename popup and its text field. getTelecontrolZoneList fills the shared
 * zoneCodeVos list, which the adapter, the options menu and the empty-state layout all read. Add
 * and delete requests only send a command and show a toast; the list is reloaded after a rename,
 * or when a type-4 push for the same serial reports result 23 or 25. A one-time guide overlay,
 * tracked by isShowTips and a stored flag, holds off list reloads while it is on screen.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.adapter_sk9120.TelecontrolCodeSetAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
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
import com.github.clans.fab.FloatingActionButton;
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
 * Implements the adapter's more-button callback (onShowTips), the push observer callback
 * (updatePush) and the swipe-to-refresh callback (onRefresh).
 */
public class ProgrammeActivity6 extends BaseActivity
        implements TelecontrolCodeSetAdapter.OnMoreClickListener, PushObserver.IPushObserver, SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.tv_no_content)
    private TextView tv_no_content;
    @ViewInject(R.id.fab1)
    private FloatingActionButton fab1;
    @ViewInject(R.id.v_placeholder)
    private View v_placeholder;
    @ViewInject(R.id.btn_clear1)
    private ImageView btn_clear1;
    @ViewInject(R.id.iv_not_login)
    private ImageView iv_not_login;
    @ViewInject(R.id.iv_not_content)
    private ImageView iv_not_content;
    @ViewInject(R.id.et_content1)
    private MaterialEditText et_content1;
    @ViewInject(R.id.no_content_layout)
    private LinearLayout no_content_layout;
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.mListView)
    private ActionSlideExpandableListView mListView;
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    /**
     * Set false at the start of every list request and true only when the response errCode equals
     * 3000. onFinish reads it to choose between the "no remote controls" hint and the "failed to
     * get data" hint.
     */
    private boolean isRequestSuccess;
    /**
     * Built over zoneCodeVos itself, so every clear or add on that list must be followed by
     * notifyDataSetChanged for the rows to match.
     */
    private TelecontrolCodeSetAdapter adapter;
    /*** 遥控数据集合 **/
    private List<ZoneCode> zoneCodeVos = new ArrayList<>();
    /*** 遥控备注更改窗口 **/
    private PopupWindow desWindow;
    private View desView;
    /**
     * Read once in initViews. Its serial number goes with every request, and an empty string is
     * sent when it is null.
     */
    private DeviceVo deviceVo;
    /**
     * Row position being renamed. initDesPopupData sets it and setZoneName reads it, checking it
     * against the current list size first.
     */
    private int pst;

    /**
     * True from the moment the guide sequence starts until one of its items is dismissed. While it
     * is true, onResume, onRefresh and the type-4 push skip reloading the list.
     */
    private boolean isShowTips;

    @Override
    protected void init() {
        //启动窗口透明着色代码模式
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_programme6;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registered here and removed in onDestroy, so updatePush receives pushes for the whole
        // life of the activity.
        PushObserver.getInstance().addObserver(this);
        //初始化Toolbar
        mToolbar.setTitle(GlobalUtil.setProgrammeTitle(context));
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setOnMenuItemClickListener(new MyOnMenuItemClickListener());
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //初始化数据
        deviceVo = GlobalUtil.getSelectedDeviceVo(context);
        // With no selected device the activity closes and none of the list, refresh or popup setup
        // below runs.
        if (deviceVo == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        } else {
            //初始化下拉刷新
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

            //初始化ListView
            adapter = new TelecontrolCodeSetAdapter(zoneCodeVos);
            adapter.setOnMoreClickListener(this);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap on a position past the last data row only redraws the adapter.
                    // Example: with 3 codes, 3 - 1 < 3 holds for position 3, so nothing is
                    // collapsed or read.
                    if (zoneCodeVos.size() - 1 < position) {
                        adapter.notifyDataSetChanged();
                    } else {
                        mListView.collapse();
                    }
                }
            });
            //菜单点击监听回调
            mListView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
                @Override
                public void onClick(final View itemView, final View buttonView, final int position) {
                    if (zoneCodeVos.size() - 1 < position) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // The edit popup or delete dialog is only acted on after the row's action
                        // area has finished closing (100 passed to collapse).
                        mListView.collapse(100, new OnItemCloseCompleteImpl() {
                            @Override
                            public void itemCloseComplete() {
                                switch (buttonView.getId()) {
                                    case R.id.ll_edit:
                                        // 初始化数据
                                        initDesPopupData(position);
                                        // The popup is MATCH_PARENT in both directions and is
                                        // anchored under the toolbar with no offset.
                                        desWindow.showAsDropDown(mToolbar, 0, 0);
                                        break;
                                    case R.id.ll_delete:
                                        // Type 1 asks to delete this single row, and the row's
                                        // name is shown in the dialog.
                                        showDeleteDialog(zoneCodeVos.get(position).getZoneName(), position, 1);
                                        break;
                                }
                            }
                        });
                    }
                }
            }, R.id.ll_edit, R.id.ll_delete);

            v_placeholder.setVisibility(View.GONE);
            // The popup layout must exist before injection so the views inside it can be bound;
            // initPopWindow later wraps this same view.
            desView = View.inflate(context, R.layout.popup_zone_remark_telecontrol, null);
            ViewUtils.inject(this, desView);

            //限制输入长度不超过25个字符
            et_content1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String content = s.toString();
                    // Example: pasting 30 characters keeps the first 25, shows the toast and moves
                    // the cursor to the end. setText fires this method again with length 25, which
                    // fails the check, so it does not loop.
                    if (content.length() > 25) {
                        ToastUtil.show(context, R.string.telecontrol_code_toast_telecontrol_user_name_cannot_exceed_25_characters);
                        et_content1.setText(content.substring(0, 25));
                        et_content1.setSelection(et_content1.getText().toString().length());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            //监听EditText是否获取焦点
            et_content1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The clear button is only updated when focus changes, not as the text
                    // changes. It shows only when the field gains focus with text already in it.
                    if (hasFocus) {
                        if (((MaterialEditText) v).getText().toString().length() > 0) {
                            btn_clear1.setVisibility(View.VISIBLE);
                        } else {
                            btn_clear1.setVisibility(View.GONE);
                        }
                    } else {
                        btn_clear1.setVisibility(View.GONE);
                    }
                }
            });

            // Must come after desView is inflated, because the PopupWindow is built around it.
            initPopWindow();
        }
    }

    /**
     * 函数功能：初始化弹出窗口
     */
    private void initPopWindow() {
        BitmapDrawable bd = new BitmapDrawable();
        // Focusable so the text field inside the popup can take keyboard input; an empty
        // BitmapDrawable is used as the popup's background.
        desWindow = new PopupWindow(desView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        desWindow.setFocusable(true);
        desWindow.setBackgroundDrawable(bd);
        desWindow.setAnimationStyle(R.style.popwindow_anim_style);
    }

    /**
     * 函数功能:获取无线遥控配置网络扩展组列表
     *
     * @param isShowProgress
     */
    private synchronized void getTelecontrolZoneList(boolean isShowProgress) {
        // Open rows are closed before the data behind them is replaced, and the add button stays
        // disabled until onFinish so no add can start during a load.
        mListView.collapse(100);
        fab1.setEnabled(false);
        isRequestSuccess = false;
        // When no progress dialog is requested, the swipe spinner serves as the indicator;
        // onFinish turns it off in either case.
        if (!isShowProgress) {
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
        }
        HttpUtils.getInstance(context.getApplicationContext()).
                getCodeZoneInfo((deviceVo != null ? deviceVo.getSn() : ""), 1, new LiteHttpListener<RespCodeZoneList>(context, RespCodeZoneList.class, isShowProgress) {
                    @Override
                    public void onResult(RespCodeZoneList respCodeZoneList, String resultInfo) {
                        // Only errCode 3000 replaces the list. Any other code leaves the old rows
                        // and keeps isRequestSuccess false.
                        if (respCodeZoneList.getErrCode() == 3000) {
                            // The list is cleared and the adapter notified before refilling. If
                            // getZones is null, the list stays empty and no second notify happens.
                            zoneCodeVos.clear();
                            adapter.notifyDataSetChanged();
                            if (respCodeZoneList.getZones() != null) {
                                if (!respCodeZoneList.getZones().isEmpty()) {
                                    // Each entry is copied field by field into a new ZoneCode. Its
                                    // name goes through getValidString, with the default
                                    // remote-control label as the fallback.
                                    for (ZoneCode vo : respCodeZoneList.getZones()) {
                                        ZoneCode codeVo = new ZoneCode();
                                        codeVo.setAlarmSoundOut(vo.isAlarmSoundOut());
                                        codeVo.setCodeData(vo.getCodeData());
                                        codeVo.setDelayAlarmValidate(vo.isDelayAlarmValidate());
                                        codeVo.setDoorbellZone(vo.isDoorbellZone());
                                        codeVo.setIntelligentZone(vo.isIntelligentZone());
                                        codeVo.setNeglected(vo.isNeglected());
                                        codeVo.setZoneIndex(vo.getZoneIndex());
                                        codeVo.setZoneNetCode(vo.getZoneNetCode());
                                        codeVo.setZoneName(GlobalUtil.getValidString(vo.getZoneName(), GlobalUtil.getString(context, R.string.telecontrol_code_telecontrol), false));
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
                        // A failed request empties the list so that onFinish shows the "failed to
                        // get data" hint, not stale rows.
                        isRequestSuccess = false;
                        zoneCodeVos.clear();
                        adapter.notifyDataSetChanged();
                        ToastUtil.show(context, msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
                        fab1.setEnabled(true);
                        // Reruns onPrepareOptionsMenu so the delete-all item appears or disappears
                        // with the new list.
                        invalidateOptionsMenu();
                        // Example: any rows hide the hint; success with zero zones shows "no
                        // remote controls"; failure with zero rows shows "failed to get data".
                        if (!zoneCodeVos.isEmpty()) {
                            showToastLayout("", false);
                        } else {
                            if (isRequestSuccess) {
                                showToastLayout(GlobalUtil.getString(context, R.string.empty_none_remote_control_hint_text), true);
                            } else {
                                showToastLayout(GlobalUtil.getString(context, R.string.empty_get_data_failed_hint_text), true);
                            }
                        }
                    }
                });
    }

    /***
     * 函数功能:执行添加遥控
     */
    private void addTelecontrolZoneCode() {
        // Only sends the add command and toasts when errCode equals 3000. The list is not reloaded
        // here; a later push triggers that.
        HttpUtils.getInstance(context.getApplicationContext()).addZoneCode((deviceVo != null ? deviceVo.getSn() : ""), 3, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                if (respBaseInfo.getErrCode() == 3000) {
                    ToastUtil.show(context, R.string.send_success);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The list is not changed by this call, so this just re-applies the empty-state
                // layout for the rows already loaded.
                if (!zoneCodeVos.isEmpty()) {
                    showToastLayout("", false);
                } else {
                    showToastLayout(GlobalUtil.getString(context, R.string.empty_none_remote_control_hint_text), true);
                }
            }
        });
    }

    /***
     * 函数功能：删除指定遥控
     *
     * @param indexs
     */
    private void deleteTelecontrolCodeZone(int[] indexs) {
        DelCodeZonePameraVo delCodeZonePameraVo = new DelCodeZonePameraVo();
        delCodeZonePameraVo.setSn((deviceVo != null ? deviceVo.getSn() : ""));
        // Sends zone indexes taken from ZoneCode.getZoneIndex, not list positions, together with
        // the device serial.
        delCodeZonePameraVo.setOp(0);
        delCodeZonePameraVo.setIndexGroups(indexs);
        HttpUtils.getInstance(context.getApplicationContext()).deleteCodeZone(delCodeZonePameraVo, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                if (respBaseInfo.getErrCode() == 3000) {
                    // The toast only says deletion is under way; the row stays until a reload
                    // removes it.
                    ToastUtil.show(context, R.string.deleting);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (!zoneCodeVos.isEmpty()) {
                    showToastLayout("", false);
                } else {
                    showToastLayout(GlobalUtil.getString(context, R.string.empty_none_remote_control_hint_text), true);
                }
            }
        });
    }

    /***
     * 函数功能:删除所有遥控
     */
    private void deleteAllZoneCode() {
        // Sent with just the serial; as with single deletion, the visible rows remain until a
        // later reload.
        HttpUtils.getInstance(context.getApplicationContext()).deleteAllZoneCode((deviceVo != null ? deviceVo.getSn() : ""), 0, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                if (respBaseInfo.getErrCode() == 3000) {
                    ToastUtil.show(context, R.string.telecontrol_code_toast_deleting_all_telecontrol);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (!zoneCodeVos.isEmpty()) {
                    showToastLayout("", false);
                } else {
                    showToastLayout(GlobalUtil.getString(context, R.string.empty_none_remote_control_hint_text), true);
                }
            }
        });
    }

    /***
     * 函数功能:设置无线遥控配置备注信息
     */
    private void setZoneName() {
        // pst can be stale if the list shrank while the popup was open. Example: pst 4 with 3 rows
        // gives 2 < 4, so the popup just closes and nothing is sent.
        if (zoneCodeVos.size() - 1 < pst) {
            dismissPopupWindow();
        } else {
            ZoneCode data = zoneCodeVos.get(pst);
            // Trimmed, so a name made only of spaces counts as empty. It shows an error on the
            // field and leaves the popup open.
            String zoneName = et_content1.getText().toString().trim();
            if (!zoneName.isEmpty()) {
                SetZoneNamePameraVo setZoneNamePameraVo = new SetZoneNamePameraVo();
                setZoneNamePameraVo.setSn((deviceVo != null ? deviceVo.getSn() : ""));
                setZoneNamePameraVo.setZoneIndex(data.getZoneIndex());
                setZoneNamePameraVo.setName(zoneName);
                setZoneNamePameraVo.setType(0);
                HttpUtils.getInstance(context.getApplicationContext())
                        .setZoneName(setZoneNamePameraVo, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
                    @Override
                    public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                        if (respBaseInfo.getErrCode() == 3000) {
                            ToastUtil.show(context, R.string.setup_success);
                            getTelecontrolZoneList(true);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (!zoneCodeVos.isEmpty()) {
                            showToastLayout("", false);
                        } else {
                            showToastLayout(GlobalUtil.getString(context, R.string.empty_none_remote_control_hint_text), true);
                        }
                    }
                });
                // The popup closes right after the request is sent, without waiting for the reply.
                // The list reloads, with a progress dialog, only when the reply's errCode is 3000.
                dismissPopupWindow();
            } else {
                et_content1.setError(GlobalUtil.getString(context, R.string.telecontrol_code_error_please_enter_telecontrol_user));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on every resume because the login state, and with it the delete-all item, may
        // have changed.
        invalidateOptionsMenu();
        // The stored login state decides whether the FAB animates and the list loads. A visible
        // guide (isShowTips) suppresses the reload.
        if (SPService.isLoginSuccess(context.getApplicationContext())) {
            // FAB动画
            GlobalUtil.setFABAnimation(fab1);
            showToastLayout("", false);
            // 获取无线遥控配置网络扩展组列表
            if (!isShowTips) {
                getTelecontrolZoneList(true);
            }
        } else {
            // When logged out, showToastLayout ignores the false flag and always shows the
            // not-logged-in layout with this hint.
            showToastLayout(GlobalUtil.getString(context, R.string.empty_not_login_hint_text), false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // 移除当前界面观察者
        PushObserver.getInstance().removeObserver(this);
        // 关闭当前界面所有对话框
        DialogManager.getInstance().closeAll();
        // 移除当前界面定时器任务
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 函数功能：显示Toast布局
     *
     * @param hint
     * @param isVisible
     */
    private void showToastLayout(String hint, boolean isVisible) {
        // Logged in: isVisible decides whether the empty hint shows, and pull-to-refresh stays on.
        // Logged out: the not-login icon and layout always show, the text shows only for a
        // non-null hint, and pull-to-refresh is disabled.
        if (SPService.isLoginSuccess(context.getApplicationContext())) {
            if (isVisible) {
                tv_no_content.setText(hint);
                iv_not_login.setVisibility(View.GONE);
                iv_not_content.setVisibility(View.VISIBLE);
                no_content_layout.setVisibility(View.VISIBLE);
            } else {
                tv_no_content.setText("");
                no_content_layout.setVisibility(View.GONE);
            }
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            if (hint != null) {
                tv_no_content.setVisibility(View.VISIBLE);
                tv_no_content.setText(hint);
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

    /***
     * 函数功能:点击事件处理
     *
     * @param view
     */
    @OnClick({R.id.fab1, R.id.btn_save, R.id.btn_finish_des, R.id.btn_clear1})
    public void onClick(View view) {
        // The FAB asks for confirmation before adding. Save runs the rename, clear empties the
        // field, and finish closes the popup without saving.
        switch (view.getId()) {
            case R.id.fab1:
                showAddDialog();
                break;
            case R.id.btn_save:
                setZoneName();
                break;
            case R.id.btn_clear1:
                et_content1.setText("");
                break;
            case R.id.btn_finish_des:
                dismissPopupWindow();
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Group 0 is removed before being re-added, so repeated invalidateOptionsMenu calls never
        // stack duplicate delete-all items.
        menu.removeGroup(0);
        if (SPService.isLoginSuccess(context.getApplicationContext()) && zoneCodeVos != null && !zoneCodeVos.isEmpty()) {
            // Item id 1 is the id MyOnMenuItemClickListener matches. It is added only when logged
            // in and at least one row is loaded.
            menu.add(0, 1, 0, GlobalUtil.getString(context, R.string.telecontrol_code_action_button_delete_all_telecontrol)).setIcon(R.drawable.ic_delete_black_24dp)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /***
     * 函数功能:顶部菜单点击监听
     */
    private class MyOnMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Id 1 opens the delete-all dialog (type 2; the name and position are unused there).
            // Every item click is reported as handled.
            if (item.getItemId() == 1) {
                showDeleteDialog("", 0, 2);
            }
            return true;
        }
    }

    /***
     * 函数功能:关闭备注弹出窗
     */
    private void dismissPopupWindow() {
        // The isShowing check makes repeated calls harmless. desWindow is created in
        // initPopWindow, so this expects initViews to have found a device.
        if (desWindow.isShowing()) {
            desWindow.dismiss();
        }
    }

    /***
     * 函数功能:显示添加提示框
     */
    private void showAddDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.remind)
                .content(R.string.telecontrol_code_dialog_add_code_telecontrol)
                .positiveText(R.string.positive)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // 执行添加遥控
                        addTelecontrolZoneCode();
                    }
                })
                .show();
        // Tracked by DialogManager so that closeAll, in onDestroy or on a type-4 push, can close
        // it.
        DialogManager.getInstance().add(dialog);
    }

    /***
     * 函数功能:显示删除提示框 type:1 删除单个遥控 type：2 删除所有遥控
     *
     * @param zoneName
     * @param position
     * @param type
     */
    private void showDeleteDialog(String zoneName, final int position, final int type) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // Any type other than 1 or 2 gets only the buttons, and its positive button does nothing.
        if (type == 1) {
            builder.title(R.string.telecontrol_code_dialog_title_delete_this_telecontrol);
            // The row's name goes through getValidString, with the generic "delete this remote
            // control" text as the fallback.
            builder.content(
                    GlobalUtil.getValidString(zoneName, 
                            GlobalUtil.getString(context, R.string.telecontrol_code_dialog_content_delete_this_telecontrol),
                            true, false));
        } else if (type == 2) {
            builder.title(R.string.telecontrol_code_dialog_title_delete_all_telecontrol);
            builder.content(R.string.telecontrol_code_dialog_content_delete_all_telecontrol);
        }
        builder.positiveText(R.string.positive);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (type == 1) {
                    //删除遥控
                    if (zoneCodeVos.size() - 1 >= position) {
                        deleteTelecontrolCodeZone(new int[]{zoneCodeVos.get(position).getZoneIndex()});
                    }
                } else if (type == 2) {
                    // 删除所有遥控
                    deleteAllZoneCode();
                }
            }
        });
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 函数功能:初始化更改备注弹出窗数据
     */
    private void initDesPopupData(int position) {
        // Remembered for setZoneName, which runs later when the save button is pressed.
        pst = position;
        ZoneCode data = zoneCodeVos.get(position);
        // The current name serves as the text, the hint and the floating label.
        et_content1.setText(data.getZoneName());
        et_content1.setHint(data.getZoneName());
        et_content1.setFloatingLabelText(data.getZoneName());
        // 焦点置于末端
        if (et_content1.getText().toString().trim().length() > 0) {
            et_content1.setSelection(et_content1.getText().toString().trim().length());
        }
    }

    @Override
    public void onShowTips(ImageView view) {
        // The stored flag defaults to true, so the guide is offered until a dismissal saves false.
        // A MyRunnable built with 0 and the view is posted 100 ms later, matching the what == 0
        // branch of onHandlerRunnable.
        boolean isShowHints = (Boolean) SPUtil.getParam(context, "guide_params", "isShowTeleZoneListHints", true);
        if (isShowHints && !isShowTips) {
            mHandler.postDelayed(new MyRunnable(mHandler, 0, view), 100);
        }
    }

    @Override
    public void onRefresh() {
        // While the guide is shown, the spinner started by the pull is switched off at once and no
        // request is made.
        if (!isShowTips) {
            getTelecontrolZoneList(false);//获取无线遥控配置网络扩展组列表
        } else {
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
        }
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // The push work runs through a HandleItem passed to HandleUtil instead of directly in this
        // callback; Get is left empty.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                // Types are tested in turn, and a push type not listed here does nothing.
                if (pushType == 103) {
                    // 主用户：退出关注设备推送通知
                    AttentionDeviceExpireService_Admin.exitOperate(context, (TempAtteExpiredMsg) data);
                } else if (pushType == 102) {
                    // 主用户：关注设备到期提醒
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {
                    // 授权用户  退出关注设备推送通知
                    AttentionDeviceExpireService_Auth.exitOperate(context, (TempAtteExpiredMsg) data);
                } else if (pushType == 104) {
                    // 授权用户：关注设备到期提醒
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                } else if (pushType == 4) {
                    //遥设批处理发部数据执行结果反馈推送
                    if (deviceVo.getSn().equals(((DevSetResultMsg) data).getSn())) {
                        int tp = ((DevSetResultMsg) data).getResult();
                        // 更新数据
                        if (tp == 23 || tp == 25) {
                            DialogManager.getInstance().closeAll();
                            dismissPopupWindow();
                            if (!isShowTips) {
                                getTelecontrolZoneList(false);//获取无线遥控配置网络扩展组列表
                            }
                        }
                    }
                    // 执行对应窗体的相关操作
                    UpgradeService.getInstance().finishUI(context, context.getClass().getName(), deviceVo, data);
                }
            }
            @Override
            public void Get() {
            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    /***
     * 函数功能:处理任务
     * @param what
     * @param obj
     */
    @Override
    public void onHandlerRunnable(int what, Object obj) {
        super.onHandlerRunnable(what, obj);
        // Only what == 0 is handled here: the guide's target is the ImageView passed from
        // onShowTips.
        if (what == 0) {
            ImageView imageView = (ImageView) obj;
            // 创建新手指导提示框
            ShowcaseConfig config = new ShowcaseConfig();
            config.setDelay(300);

            // The sequence key is the same string as the stored guide flag read in onShowTips.
            MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(context, "isShowTeleZoneListHints");
            sequence.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {
                @Override
                public void onDismiss(MaterialShowcaseView itemView, int position) {
                    // Saving false stops onShowTips from offering the guide again. Clearing
                    // isShowTips lets resumes, pulls and pushes reload the list once more.
                    SPUtil.setParam(context, "guide_params", "isShowTeleZoneListHints", false);// 将当前引导设置为false
                    adapter.notifyDataSetChanged();//通知数据适配器数据更新
                    isShowTips = false;
                }
            });

            sequence.setConfig(config);

            // 设置引导背景提示层的文字以及位置
            sequence.addSequenceItem(
                    new MaterialShowcaseView.Builder(context)
                            .setShapePadding(DisplayUtils.dp2px(context, 10))
                            .setTarget(imageView)
                            .setDismissText(context, R.string.telecontrol_code_guide_button_more)
                            .setContentText(context, R.string.telecontrol_code_guide_content_more)
                            .setContentTextColor(GlobalUtil.getColor(context, R.color.white))
                            .build()
            );
            // 开始加载背景提示层
            sequence.start();
            // Set after start, so list reloads are held off from here until an item of the
            // sequence is dismissed.
            isShowTips = true;
        }
    }

    /**
     * Left empty; no notifications are acted on here.
     */
    @Override
    public void onNotify(int caseIndex, int arg1, int arg2, Object obj) {

    }
}
