/*
 * Lets the user apply to have devices managed by the organisation passed in through the launching
 * intent. The toolbar action fetches unmanaged devices and drops those already chosen. It then
 * offers the rest in a multi-choice dialog, pre-fills their location from a common address, and
 * opens a location editor. Devices returned from the editor are appended to selectedDevices and
 * drawn as rows. The commit button is enabled only while the protocol checkbox is ticked; it
 * validates the phone and address fields, then submits the org number, contact fields, protocolId
 * and one ApplyDevice per selected device. orgData and selectedDevices survive recreation through
 * the saved-state bundle, and the activity listens for push notices about expiring temporary
 * attention or authorisation.
 */
package com.veldetra.shikesweet.activity_managed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.managed.ApplyDevice;
import com.veldetra.shikesweet.http.protocol.managed.CommonAddressVo;
import com.veldetra.shikesweet.http.protocol.managed.ReqApplyInfo;
import com.veldetra.shikesweet.http.protocol.managed.RespCommonAddressList;
import com.veldetra.shikesweet.http.protocol.managed.RespOrgDetailsVo;
import com.veldetra.shikesweet.http.protocol.managed.RespUnmanagedDeviceVo;
import com.veldetra.shikesweet.http.protocol.managed.UnmanagedDeviceVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import de.hdodenhof.circleimageview.CircleImageView;
import com.veldetra.shikesweet.view.MarqueeTextView;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.QrStrUtil;
import com.veldetra.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请托管
 */

public class ApplyManagedActivity extends BaseActivity implements PushObserver.IPushObserver {

    //toolbar
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    //机构信息
    @ViewInject(R.id.tv_name)
    private MarqueeTextView tv_name;
    @ViewInject(R.id.tv_code)
    private TextView tv_code;
    @ViewInject(R.id.mCircleImageView)
    private CircleImageView mCircleImageView;

    @ViewInject(R.id.ll_deviceList_root)
    private LinearLayout ll_deviceList_root;
    @ViewInject(R.id.tv_deviceList_hint)
    private TextView tv_deviceList_hint;
    @ViewInject(R.id.tv_no_device_hint)
    private TextView tv_no_device_hint;
    @ViewInject(R.id.line_hint)
    private View line_hint;

    @ViewInject(R.id.ll_info)
    private LinearLayout ll_info;

    @ViewInject(R.id.et_tel)
    private EditText et_tel;
    @ViewInject(R.id.et_addr)
    private EditText et_addr;
    @ViewInject(R.id.et_remark)
    private EditText et_remark;
    @ViewInject(R.id.btn_commit)
    private Button btn_commit;

    @ViewInject(R.id.tv_protocol)
    private TextView tv_protocol;
    @ViewInject(R.id.cb_protocol)
    private AppCompatCheckBox cb_protocol;

    /**
     * Organisation being applied to, read from the "OrgDetailsVo" intent extra or the saved
     * bundle; fillValue rewrites its logo field into a full download URL.
     */
    private RespOrgDetailsVo orgData;
    //选中的要申请的设备列表
    private ArrayList<UnmanagedDeviceVo> selectedDevices = new ArrayList<>();

    /**
     * Addresses from the latest common-address request; cleared at the start of each
     * getAddressList call and used only to choose one default location for newly picked devices.
     */
    private List<CommonAddressVo> commonAddressVos = new ArrayList<>();

    //选中的协议Id
    private long protocolId = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_apply_managed;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        // Only orgData and selectedDevices are written here; protocolId is not, so a recreated
        // activity starts again at 0 until the protocol screen returns a value.
        super.saveInstanceState(outState);
        outState.putSerializable("orgData", orgData);
        outState.putParcelableArrayList("selectedDevices", selectedDevices);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        // Keys must match those written in saveInstanceState.
        orgData = (RespOrgDetailsVo) savedInstanceState.getSerializable("orgData");
        selectedDevices = savedInstanceState.getParcelableArrayList("selectedDevices");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Paired with removeObserver in onDestroy, so the registration lasts for the life of this
        // screen.
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle("申请托管");
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        // setElevation exists from API 21, hence the check against 20; zero elevation removes the
        // toolbar shadow so it blends with the header below.
        if (Build.VERSION.SDK_INT > 20) {
            mToolbar.setElevation(0);
        }
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // Toolbar item clicks go to MyOnMenuItemClickListener; the add-device item it serves is
        // created in onPrepareOptionsMenu.
        mToolbar.setOnMenuItemClickListener(new MyOnMenuItemClickListener());
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // Without an extras bundle, or without an OrgDetailsVo entry in it, nothing can be shown,
        // so the screen shows an init-failure toast and closes.
        if (intent != null && intent.getExtras() != null) {
            orgData = (RespOrgDetailsVo) intent.getExtras().getSerializable("OrgDetailsVo");
            if (orgData == null) {
                ToastUtil.show(context, R.string.data_init_fail);
                finish();
            } else {
                // The checkbox gates submission: ticked gives a white-on-theme enabled button,
                // unticked a grey disabled one; showNoContentHint unticks it, so whenever the list
                // becomes empty the protocol must be accepted again.
                cb_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            btn_commit.setTextColor(Color.WHITE);
                            btn_commit.setBackgroundResource(R.drawable.btn_theme_selector);
                        } else {
                            btn_commit.setTextColor(GlobalUtil.getColor(context, R.color.gray_black6));
                            btn_commit.setBackgroundResource(R.drawable.btn_gray_n);
                        }
                        btn_commit.setEnabled(isChecked);
                    }
                });
                // Called after the listener is installed, so any state change made by
                // showNoContentHint also updates the button.
                fillValue();
            }
        } else {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        }
    }

    /**
     * Binds orgData to the header and picks the list or empty layout from selectedDevices; after a
     * restore the list may already hold devices, which is why it checks rather than always showing
     * the empty hint.
     */
    private void fillValue() {
        tv_name.setText((orgData.getFullName() != null) ? orgData.getFullName() : "");
        // A missing org number shows a row of dashes after the "No：" label instead.
        tv_code.setText((orgData.getOrgNo() != null) ? "No：" + orgData.getOrgNo() : "No：------");
        if (orgData.getLogo() != null && !orgData.getLogo().isEmpty()) {
            // The relative logo path is prefixed with Constant.HEADER_DOWNLOAD_ADDRESS and stored
            // back into orgData before loading; Picasso shows bg_org_default while loading and on
            // error, and a null or empty logo uses it directly.
            orgData.setLogo(Constant.HEADER_DOWNLOAD_ADDRESS + orgData.getLogo());
            Picasso.with(context)
                    .load(orgData.getLogo().trim())
                    .error(R.drawable.bg_org_default) // 调用出错后显示的图片
                    .placeholder(R.drawable.bg_org_default) // 调用正在下载的显示图片
                    .into(mCircleImageView);
        } else {
            mCircleImageView.setImageResource(R.drawable.bg_org_default);
        }

        if (selectedDevices != null && !selectedDevices.isEmpty()) {
            hideNoContentHint();
        } else {
            showNoContentHint();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from initViews and closes the dialogs this screen registered
        // with DialogManager before the activity goes away.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * Gives every device in vos one common address, then opens EditDeviceLocationMainActivity with
     * request code 1000 so the user can adjust locations. The first address marked default wins,
     * else the first in the list; for addresses [A, B(default), C] each device gets B's province,
     * city, area (as district), street, address, lat and lnt. If getErrCode() is not 3000, nothing
     * is opened.
     */
    private void getAddressList(final ArrayList<UnmanagedDeviceVo> vos) {
        commonAddressVos.clear();
        HttpUtils.getInstance(context.getApplicationContext()).getCommonAddressList(new LiteHttpListener<RespCommonAddressList>(context, RespCommonAddressList.class) {
            @Override
            public void onResult(RespCommonAddressList respCommonAddressList, String resultInfo) {
                if (respCommonAddressList.getErrCode() == 3000) {
                    List<CommonAddressVo> tmps = respCommonAddressList.getAddressList();
                    if (tmps != null) {
                        commonAddressVos.addAll(tmps);
                        if (commonAddressVos != null && !commonAddressVos.isEmpty()) {
                            CommonAddressVo commonAddressVoTemp = null;
                            for (CommonAddressVo addressVo : commonAddressVos) {
                                if (addressVo.isDefault()) {
                                    commonAddressVoTemp = addressVo;
                                    break;
                                }
                            }
                            if (commonAddressVoTemp == null) {
                                commonAddressVoTemp = commonAddressVos.get(0);
                            }
                            if (commonAddressVoTemp != null) {
                                // The same address values are copied into every selected device,
                                // so all of them start at one location until edited.
                                for (UnmanagedDeviceVo unmanagedDeviceVo : vos) {
                                    unmanagedDeviceVo.setProvince(commonAddressVoTemp.getProvince());
                                    unmanagedDeviceVo.setCity(commonAddressVoTemp.getCity());
                                    unmanagedDeviceVo.setDistrict(commonAddressVoTemp.getArea());
                                    unmanagedDeviceVo.setStreet(commonAddressVoTemp.getStreet());
                                    unmanagedDeviceVo.setAddress(commonAddressVoTemp.getAddress());
                                    unmanagedDeviceVo.setLatitude(commonAddressVoTemp.getLat());
                                    unmanagedDeviceVo.setLongitude(commonAddressVoTemp.getLnt());
                                }
                            }
                        }
                    }
                    Intent intent = new Intent(context, EditDeviceLocationMainActivity.class);
                    intent.putParcelableArrayListExtra("applyManagedDataKey", vos);
                    startActivityForResult(intent, 1000);
                }
            }

            // A failed request still opens the location editor, with the devices unfilled, so
            // locations can be entered by hand.
            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                Intent intent = new Intent(context, EditDeviceLocationMainActivity.class);
                intent.putParcelableArrayListExtra("applyManagedDataKey", vos);
                startActivityForResult(intent, 1000);
            }
        });
    }

    /**
     * Fetches the user's unmanaged devices and removes those whose getSn() matches a device
     * already in selectedDevices. For a server list [S1, S2, S3] with S2 already selected, the
     * dialog offers [S1, S3]. If every device was already selected, a toast says so; an empty or
     * null server list gives a different toast.
     */
    private void getUnmanagedDeviceList() {
        HttpUtils.getInstance(context.getApplicationContext()).getUnmanagedDeviceList(new LiteHttpListener<RespUnmanagedDeviceVo>(context, RespUnmanagedDeviceVo.class) {
            @Override
            public void onResult(RespUnmanagedDeviceVo respUnmanagedDeviceVo, String resultInfo) {
                if (respUnmanagedDeviceVo.getErrCode() == 3000) {
                    List<UnmanagedDeviceVo> unmanagedDevices = respUnmanagedDeviceVo.getList();
                    if (unmanagedDevices != null && !unmanagedDevices.isEmpty()) {
                        boolean isAddVia = false;
                        List<UnmanagedDeviceVo> temps = new ArrayList<>();
                        temps.clear();
                        for (UnmanagedDeviceVo data : unmanagedDevices) {
                            for (UnmanagedDeviceVo vo : selectedDevices) {
                                // getSn() of each server device is dereferenced, so each one is
                                // expected to carry a serial.
                                if (data.getSn().equals(vo.getSn())) {
                                    temps.add(data);
                                    break;
                                }
                            }
                        }
                        if (!temps.isEmpty()) {
                            isAddVia = true;
                            // temps holds the same objects taken from unmanagedDevices, so
                            // removeAll can match and drop them before the dialog is built.
                            unmanagedDevices.removeAll(temps);
                        }
                        if (unmanagedDevices != null && !unmanagedDevices.isEmpty()) {
                            showSelectorDeviceDialog(unmanagedDevices);
                        } else {
                            if (isAddVia) {
                                ToastUtil.show(context, "您的设备都已经添加过了哦");
                            }
                        }
                    } else {
                        ToastUtil.show(context, "您当前没有可用于托管的设备");
                    }
                }
            }
        });
    }

    /**
     * Builds the request from orgData's org number, the trimmed phone, address and remark fields,
     * and protocolId. It then adds one ApplyDevice per selected device with its serial and
     * location. On code 3000 the list is cleared and showNoContentHint resets the form, which
     * unticks the protocol box and blanks the address; the phone and remark fields keep their
     * text.
     */
    private void commitApply() {
        ReqApplyInfo reqApplyInfo = new ReqApplyInfo();
        reqApplyInfo.setOrgNo(orgData.getOrgNo());
        reqApplyInfo.setTel(et_tel.getText().toString().trim());
        reqApplyInfo.setAddress(et_addr.getText().toString().trim());
        reqApplyInfo.setNote(et_remark.getText().toString().trim());
        // Stays 0 unless OrgProtocolBrowserActivity returned result 1023 with a protocolId.
        reqApplyInfo.setProtocolId(protocolId);
        List<ApplyDevice> applyDevices = new ArrayList<>();
        applyDevices.clear();
        for (UnmanagedDeviceVo deviceVo : selectedDevices) {
            ApplyDevice applyDevice = new ApplyDevice();
            applyDevice.setSn(deviceVo.getSn());
            applyDevice.setLatitude(deviceVo.getLatitude());
            applyDevice.setLongitude(deviceVo.getLongitude());
            applyDevice.setProvince(deviceVo.getProvince());
            applyDevice.setCity(deviceVo.getCity());
            applyDevice.setDistrict(deviceVo.getDistrict());
            applyDevice.setStreet(deviceVo.getStreet());
            applyDevice.setAddress(deviceVo.getAddress());
            applyDevices.add(applyDevice);
        }
        reqApplyInfo.setList(applyDevices);
        HttpUtils.getInstance(context.getApplicationContext()).commitApply(reqApplyInfo, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                if (respBaseInfo.getErrCode() == 3000) {
                    ToastUtil.show(context, "申请已提交成功");
                    selectedDevices.clear();
                    showNoContentHint();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // 3105 gets its own toast saying the organisation has no service protocol; other
                // failures fall back to LiteHttpListener's default handling.
                if (code == 3105) {
                    ToastUtil.show(context, "该机构未创建服务协议，无法进行托管操作");
                } else {
                    super.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Empty state: hides the rows, their header, divider and the info form, shows the no-device
     * hint, unticks the protocol box and clears the address that adapterDeviceListData may have
     * copied from the first device.
     */
    private void showNoContentHint() {
        cb_protocol.setChecked(false);
        ll_deviceList_root.removeAllViews();
        ll_deviceList_root.setVisibility(View.GONE);
        ll_info.setVisibility(View.GONE);
        tv_deviceList_hint.setVisibility(View.GONE);
        line_hint.setVisibility(View.GONE);
        tv_no_device_hint.setVisibility(View.VISIBLE);
        et_addr.setText("");
    }

    /**
     * Rebuilds the list from scratch; removeAllViews before adapterDeviceListData keeps rows from
     * doubling, since every add and remove calls this again.
     */
    private void hideNoContentHint() {
        ll_deviceList_root.removeAllViews();
        ll_deviceList_root.setVisibility(View.VISIBLE);
        ll_info.setVisibility(View.VISIBLE);
        tv_deviceList_hint.setVisibility(View.VISIBLE);
        line_hint.setVisibility(View.VISIBLE);
        tv_no_device_hint.setVisibility(View.GONE);
        adapterDeviceListData();
    }

    /**
     * Inflates one row per selected device in list order and appends it to ll_deviceList_root. The
     * captured index is what the row's close icon passes to showDeleteDialog, which stays correct
     * because every removal rebuilds all rows.
     */
    private void adapterDeviceListData() {
        for (int i = 0; i < selectedDevices.size(); i++) {
            final int index = i;
            View view = LayoutInflater.from(context).inflate(R.layout.item_edit_device_location, null);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            ImageView iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_addr = (TextView) view.findViewById(R.id.tv_addr);

            View line1 = view.findViewById(R.id.line1);
            View line2 = view.findViewById(R.id.line2);

            UnmanagedDeviceVo data = selectedDevices.get(index);
            // Every row but the last shows line1, and the last shows line2 instead; with three
            // devices, rows 0 and 1 use line1 and row 2 uses line2.
            if (index < selectedDevices.size() - 1) {
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
            } else {
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
            }

            if (data.getDeviceType() != null) {
                // Only device type "SK838" gets the sk8201 icon; any other or null type gets the
                // sk9120 icon.
                if ("SK838".equals(data.getDeviceType())) {
                    iv_icon.setImageResource(R.drawable.icon_sk8201_online);
                } else {
                    iv_icon.setImageResource(R.drawable.icon_sk9120_online);
                }
            } else {
                iv_icon.setImageResource(R.drawable.icon_sk9120_online);
            }
            // A null or blank name falls back to the serial number.
            tv_title.setText((data.getName() != null && !data.getName().trim().isEmpty()) ? data.getName() : data.getSn());

            iv_edit.setImageResource(R.drawable.ic_close_white_24dp);
            iv_edit.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black7));

            // Location text is province, city, district and street joined without separators, then
            // the address. If the first four give nothing but blanks, or the address is null or
            // blank, the row shows a red prompt to fill in the location instead.
            StringBuilder sb = new StringBuilder();
            if (data.getProvince() != null) {
                sb.append(data.getProvince());
            }
            if (data.getCity() != null) {
                sb.append(data.getCity());
            }
            if (data.getDistrict() != null) {
                sb.append(data.getDistrict());
            }
            if (data.getStreet() != null) {
                sb.append(data.getStreet());
            }
            if (sb.toString().trim().isEmpty() || data.getAddress() == null || data.getAddress().trim().isEmpty()) {
                tv_addr.setText("请填写设备位置信息");
                tv_addr.setTextColor(GlobalUtil.getColor(context, R.color.error_color));
            } else {
                tv_addr.setText(sb.toString() + data.getAddress());
                tv_addr.setTextColor(GlobalUtil.getColor(context, R.color.gray_black8));
                // Only device 0 pre-fills the residence address field, and only when its location
                // is complete; otherwise the field keeps whatever text it has.
                if (index == 0) {
                    et_addr.setText(sb.toString() + data.getAddress());
                }
            }

            iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(index);
                }
            });

            ll_deviceList_root.addView(view);
        }
    }

    /**
     * Asks before removing the device at position; the dialog body shows its name, or an empty
     * string when the name is null. On confirm the entry is removed and the list is rebuilt or
     * switched to the empty state.
     */
    private void showDeleteDialog(final int position) {
        UnmanagedDeviceVo data = selectedDevices.get(position);
        String s = (data.getName() != null) ? data.getName() : "";
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title("确定要移除该设备？")
                .content(s)
                .positiveText("移除")
                .positiveColorRes(R.color.theme_color)
                .negativeText("取消")
                .negativeColorRes(R.color.theme_color)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        selectedDevices.remove(position);
                        if (selectedDevices != null && !selectedDevices.isEmpty()) {
                            hideNoContentHint();
                        } else {
                            showNoContentHint();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();
        // Registered so that closeAll in onDestroy can dismiss it.
        DialogManager.getInstance().add(dialog);
    }

    /**
     * Multi-choice list labelled by name, or by serial when the name is blank.
     * alwaysCallMultiChoiceCallback makes onSelection run on each tick, so vos tracks the current
     * choice. autoDismiss(false) keeps the dialog open when the positive button is pressed with
     * nothing chosen, so the toast can ask for a selection.
     */
    private void showSelectorDeviceDialog(final List<UnmanagedDeviceVo> datas) {
        final ArrayList<UnmanagedDeviceVo> vos = new ArrayList<>();
        String[] items = new String[datas.size()];
        for (int i = 0; i < items.length; i++) {
            UnmanagedDeviceVo data = datas.get(i);
            if (data.getName() != null && !data.getName().trim().isEmpty()) {
                items[i] = data.getName();
            } else {
                items[i] = data.getSn();
            }
        }
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title("添加托管设备")
                .items(items)
                .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        // vos is rebuilt from the whole which array on each call, mapping dialog
                        // positions back into datas; which = [0, 2] yields datas.get(0) and
                        // datas.get(2).
                        vos.clear();
                        for (int i = 0; i < which.length; i++) {
                            vos.add(datas.get(which[i]));
                        }
                        return true;
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (vos != null && !vos.isEmpty()) {
                            // The choice goes to getAddressList, which fills locations and opens
                            // the editor; the dialog is dismissed and dropped from DialogManager.
                            getAddressList(vos);
                            dialog.dismiss();
                            DialogManager.getInstance().remove(dialog);
                        } else {
                            ToastUtil.show(context, "您还没有选择设备");
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .alwaysCallMultiChoiceCallback()
                .negativeText("取消")
                .positiveText("确定")
                .autoDismiss(false)
                .show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * Checks run in order and stop at the first failure: at least one device, a non-empty phone
     * that QrStrUtil.isMobileNo accepts, then a non-empty residence address; only after all pass
     * is commitApply called.
     */
    @OnClick({R.id.btn_commit, R.id.tv_protocol})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit://立即申请
                if (selectedDevices.isEmpty()) {
                    ToastUtil.show(context, "请添加要托管的设备");
                    break;
                }
                if (et_tel.getText().toString().trim().isEmpty()) {
                    ToastUtil.show(context, "请填写联系电话");
                    break;
                }
                if (!QrStrUtil.isMobileNo(et_tel.getText().toString().trim())) {
                    ToastUtil.show(context, "请填写正确的11位手机号码");
                    break;
                }
                if (et_addr.getText().toString().trim().isEmpty()) {
                    ToastUtil.show(context, "请填写居住地址");
                    break;
                }
                commitApply();
                break;

            case R.id.tv_protocol://服务协议
                // Opens the protocol browser with this class's name and orgData; request code 1022
                // lets onActivityResult pick up the chosen protocolId.
                Intent intent = new Intent(context, OrgProtocolBrowserActivity.class);
                intent.putExtra("key", context.getClass().getName());
                intent.putExtra("orgData", orgData);
                startActivityForResult(intent, 1022);
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // menu.add(title) puts items in group 0, so clearing that group first stops each menu
        // refresh from adding another add-device item.
        menu.removeGroup(0);
        // The add action exists only for a logged-in user; MyOnMenuItemClickListener checks login
        // again before fetching.
        if (SPService.isLoginSuccess(context)) {
            MenuItem mu = menu.add("添加托管设备");
            mu.setIcon(R.drawable.ic_add_white_24dp);
            mu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mu.setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Request 1000 with result 1001 brings back the devices edited in
     * EditDeviceLocationMainActivity, and a missing or empty list gives a failure toast. Request
     * 1022 with result 1023 stores protocolId, where getLong returns 0 if the key is absent. Any
     * other pair is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == 1001) {
            if (data != null && data.getExtras() != null) {
                ArrayList<UnmanagedDeviceVo> vos = data.getExtras().getParcelableArrayList("applyManagedDataKey");
                if (vos != null && !vos.isEmpty()) {
                    // Appended without checking serials; the filter in getUnmanagedDeviceList is
                    // what keeps already-selected devices out of the picker.
                    selectedDevices.addAll(vos);
                    if (selectedDevices != null && !selectedDevices.isEmpty()) {
                        hideNoContentHint();
                    } else {
                        showNoContentHint();
                    }
                } else {
                    ToastUtil.show(context, "数据获取失败");
                }
            } else {
                ToastUtil.show(context, "数据获取失败");
            }
        } else if (requestCode == 1022 && resultCode == 1023) {
            if (data != null && data.getExtras() != null) {
                protocolId = data.getExtras().getLong("protocolId");
            }
        }
    }

    /**
     * Handles the add-device toolbar item; it returns true for any item, so the click counts as
     * handled even when the user is not logged in.
     */
    private class MyOnMenuItemClickListener implements Toolbar.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (SPService.isLoginSuccess(context)) {
                getUnmanagedDeviceList();
            }
            return true;
        }
    }

    /**
     * Wraps the reaction in a HandleItem and hands it to HandleUtil to execute; push types 102 to
     * 105 route to the admin or authorised-user expiry helpers, and any other type does nothing.
     */
    @Override
    public void updatePush(final int pushType, final Object data) {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                if (pushType == 103) {//临时关注过期->取消——管理者
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                } else if (pushType == 102) {//临时关注即将过期->提示——管理者
                    // Types 102 and 104 cast data to TempAtteExpiredMsg, so those pushes must
                    // carry that type; 103 and 105 pass data through as it is.
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {//临时授权过期->取消——被授权者
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                } else if (pushType == 104) {//临时授权即将过期->提示——被授权者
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
     * This screen reacts to no notify events.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

}
