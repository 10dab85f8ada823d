/*
 * Lets the user set a device's region and detailed address in one of two modes, chosen by the
 * "key" extra. The key is the class name of either ApplyManagedActivity (editing an
 * UnmanagedDeviceVo) or ManagedDeviceDetailsActivity (editing a ManagedDeviceDetailsVo). The
 * region comes from ProvinceSelectorActivity or from a server list of common addresses, and the
 * commit button checks the input before opening MapSelectorAddressActivity for coordinates. When
 * coordinates come back, the unmanaged object is returned at once as result 1003, while the
 * managed one is first posted to the server and returned as result 1021. Every handler reads and
 * changes whichever object the key selects.
 */
package com.veldetra.shikesweet.activity_managed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.activity_common_address.CommonAddressManagerActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.managed.CommonAddressVo;
import com.veldetra.shikesweet.http.protocol.managed.ManagedDeviceDetailsVo;
import com.veldetra.shikesweet.http.protocol.managed.ReqDeviceAddress;
import com.veldetra.shikesweet.http.protocol.managed.RespCommonAddressList;
import com.veldetra.shikesweet.http.protocol.managed.UnmanagedDeviceVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑设备位置界面
 */
public class EditLocationActivity extends BaseActivity implements PushObserver.IPushObserver {

    /**
     * Label put in tv_area whenever the province part is empty, so the area row always shows
     * something.
     */
    private static final String DEFAULT_AREA = "请选择";
    /**
     * getAddress returns this text for incomplete entries, and the dialog callback compares the
     * chosen item's text with it to refuse them, so both uses depend on this exact string.
     */
    private static final String FAILED_COMMON_ADDRESS = "该地址信息不完整，无法正常使用，请重新编辑或删除";

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.tv_deviceName)
    private TextView tv_deviceName;

    @ViewInject(R.id.tv_sn)
    private TextView tv_sn;

    @ViewInject(R.id.tv_area)
    private TextView tv_area;

    @ViewInject(R.id.et_address)
    private EditText et_address;

    @ViewInject(R.id.rl_area)
    private RelativeLayout rl_area;

    @ViewInject(R.id.tv_onekey)
    private TextView tv_onekey;

    @ViewInject(R.id.ll_dev_info)
    private LinearLayout ll_dev_info;

    /**
     * Set only when key names ApplyManagedActivity; it stays null in the other mode, and code
     * reaches it only behind a matching key check.
     */
    private UnmanagedDeviceVo unmanagedDeviceVo;

    /**
     * Decides the mode for every branch in this class. If it matches neither class name, no device
     * object is loaded and the area label falls back to DEFAULT_AREA.
     */
    private String key;

    /**
     * Set only when key names ManagedDeviceDetailsActivity, either from the launching intent or
     * from saved state.
     */
    private ManagedDeviceDetailsVo detailsVo;

    /**
     * Holds the common addresses last fetched from the server. Dialog item positions map one to
     * one onto this list, because showCommonAddressDialog builds its items in list order.
     */
    private List<CommonAddressVo> commonAddressVos = new ArrayList<>();

    /**
     * When true, the next tap on the common-address row fetches the list again instead of reusing
     * the cached one. It is set whenever CommonAddressManagerActivity is opened, since the list
     * may change there.
     */
    private boolean isClickCommonManager;

    @Override
    protected int getLayout() {
        return R.layout.activity_edit_location;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        // The key is saved first because restoreData needs it to know which of the two objects to
        // read back.
        outState.putString("key", key);
        // Only the object for the current mode is saved, under a lowercase key that differs from
        // the launching intent's "UnmanagedDeviceVo" extra. The two paths must not be mixed up.
        if (ApplyManagedActivity.class.getName().equals(key)) {
            outState.putParcelable("unmanagedDeviceVo", unmanagedDeviceVo);
        } else if (ManagedDeviceDetailsActivity.class.getName().equals(key)) {
            outState.putSerializable("detailsVo", detailsVo);
        }
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        // Reads back only what saveInstanceState wrote; a missing key leaves both objects null.
        key = savedInstanceState.getString("key");
        if (ApplyManagedActivity.class.getName().equals(key)) {
            unmanagedDeviceVo = savedInstanceState.getParcelable("unmanagedDeviceVo");
        } else if (ManagedDeviceDetailsActivity.class.getName().equals(key)) {
            detailsVo = (ManagedDeviceDetailsVo) savedInstanceState.getSerializable("detailsVo");
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registered here and removed in onDestroy, so updatePush is only called while this screen
        // exists.
        PushObserver.getInstance().addObserver(this);

        mToolbar.setTitle("编辑设备位置");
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

        // Hidden by default; fillValue shows it only in the unmanaged mode when the device has
        // neither name nor serial number.
        tv_onekey.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // The key decides which extra to read: "UnmanagedDeviceVo" as a Parcelable, or
            // "updateDeviceLocationDataKey" as a Serializable.
            key = intent.getExtras().getString("key");
            if (ApplyManagedActivity.class.getName().equals(key)) {
                unmanagedDeviceVo = intent.getExtras().getParcelable("UnmanagedDeviceVo");
                if (unmanagedDeviceVo == null) {
                    ToastUtil.show(context, R.string.data_init_fail);
                    // Returning right after finish() keeps fillValue from dereferencing the null
                    // object.
                    finish();
                    return;
                }
            } else if (ManagedDeviceDetailsActivity.class.getName().equals(key)) {
                detailsVo = (ManagedDeviceDetailsVo) intent.getExtras().getSerializable("updateDeviceLocationDataKey");
                if (detailsVo == null) {
                    ToastUtil.show(context, R.string.data_init_fail);
                    finish();
                    return;
                }
            }
            // Reached also when the key matches neither mode; fillValue then leaves the texts
            // empty and shows DEFAULT_AREA.
            fillValue();
        } else {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with addObserver in initViews, and closes any dialog registered with
        // DialogManager, such as the common-address list.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * Copies the selected object's name, serial number and detailed address into the views, then
     * builds the region label from province, city, district and street. It is called on start and
     * again after a common address is picked, so it must read everything from the object and not
     * from the views.
     */
    private void fillValue() {
        String province = "";
        String city = "";
        String district = "";
        String street = "";
        if (ApplyManagedActivity.class.getName().equals(key)) {
            tv_deviceName.setText(GlobalUtil.getValidString(unmanagedDeviceVo.getName(), false));
            tv_sn.setText(GlobalUtil.getValidString(unmanagedDeviceVo.getSn(), false));
            et_address.setText(GlobalUtil.getValidString(unmanagedDeviceVo.getAddress(), false));

            // A device with neither name nor serial number gets tv_onekey in place of the device
            // info block; the managed branch never changes these views.
            if (unmanagedDeviceVo.getName() == null && unmanagedDeviceVo.getSn() == null) {
                ll_dev_info.setVisibility(View.GONE);
                tv_onekey.setVisibility(View.VISIBLE);
            } else {
                tv_onekey.setVisibility(View.GONE);
                ll_dev_info.setVisibility(View.VISIBLE);
            }

            province = GlobalUtil.getValidString(unmanagedDeviceVo.getProvince(), false);
            city = GlobalUtil.getValidString(unmanagedDeviceVo.getCity(), false);
            district = GlobalUtil.getValidString(unmanagedDeviceVo.getDistrict(), false);
            street = GlobalUtil.getValidString(unmanagedDeviceVo.getStreet(), false);
        } else if (ManagedDeviceDetailsActivity.class.getName().equals(key)) {
            tv_deviceName.setText(GlobalUtil.getValidString(detailsVo.getDevName(), false));
            tv_sn.setText(GlobalUtil.getValidString(detailsVo.getSn(), false));
            et_address.setText(GlobalUtil.getValidString(detailsVo.getAddress(), false));

            province = GlobalUtil.getValidString(detailsVo.getProvince(), false);
            city = GlobalUtil.getValidString(detailsVo.getCity(), false);
            district = GlobalUtil.getValidString(detailsVo.getDistrict(), false);
            street = GlobalUtil.getValidString(detailsVo.getStreet(), false);
        }
        // Puts the cursor at the end of the filled address so typing appends to it.
        et_address.setSelection(et_address.getText().toString().length());
        StringBuilder builder = new StringBuilder();
        // The label uses the longest unbroken prefix of non-blank parts, joined by "-". For
        // example province "A", city "B", district blank and street "X" gives "A-B": street is
        // dropped because district is blank, and a blank province gives DEFAULT_AREA.
        if (!province.trim().isEmpty() && !city.trim().isEmpty() && !district.trim().isEmpty() && !street.trim().isEmpty()) {
            builder.append(province + "-" + city + "-" + district + "-" + street);
        } else if (!province.trim().isEmpty() && !city.trim().isEmpty() && !district.trim().isEmpty()) {
            builder.append(province + "-" + city + "-" + district);
        } else if(!province.trim().isEmpty() && !city.trim().isEmpty()){
            builder.append(province + "-" + city);
        }else if(!province.trim().isEmpty()) {
            builder.append(province);
        }else{
            builder.append(DEFAULT_AREA);
        }
        tv_area.setText(builder.toString());
    }

    @OnClick({R.id.rl_area, R.id.btn_commit, R.id.rl_common_address,R.id.tv_common_manager})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_area:
                Intent intent = new Intent(context, ProvinceSelectorActivity.class);
                // Request code 1018 pairs with result code 1019 in onActivityResult, which fills
                // in the region.
                startActivityForResult(intent, 1018);
                break;
            case R.id.btn_commit:
                if (ApplyManagedActivity.class.getName().equals(key)) {
                    // Refuses to continue only when all four region parts are null. Empty strings
                    // written by onActivityResult count as chosen here.
                    if (unmanagedDeviceVo.getProvince() == null && unmanagedDeviceVo.getCity() == null && unmanagedDeviceVo.getDistrict() == null && unmanagedDeviceVo.getStreet() == null) {
                        ToastUtil.show(context, "请选择所在地区");
                        break;
                    }
                    if (et_address.getText().toString().trim().isEmpty()) {
                        ToastUtil.show(context, "请填写设备详细位置");
                        break;
                    }
                    // The typed address is written back before the intent is built, so the map
                    // screen receives the text the user has just entered.
                    unmanagedDeviceVo.setAddress(et_address.getText().toString());
                    Intent it = new Intent(context, MapSelectorAddressActivity.class);
                    it.putExtra("location", unmanagedDeviceVo.getAddress());
                    it.putExtra("provincial", unmanagedDeviceVo.getProvince());
                    it.putExtra("city", unmanagedDeviceVo.getCity());
                    it.putExtra("district", unmanagedDeviceVo.getDistrict());
                    it.putExtra("street", unmanagedDeviceVo.getStreet());
                    // Existing coordinates are passed along, presumably so the map can start from
                    // them. Request code 1008 pairs with result 1009, which carries the new
                    // latitude and longitude.
                    it.putExtra("latitude", unmanagedDeviceVo.getLatitude());
                    it.putExtra("longitude", unmanagedDeviceVo.getLongitude());
                    startActivityForResult(it, 1008);
                    break;
                }
                // Kept separate from the branch above, which leaves the switch with break, so at
                // most one mode runs per tap.
                if (ManagedDeviceDetailsActivity.class.getName().equals(key)) {
                    if (detailsVo.getProvince() == null && detailsVo.getCity() == null && detailsVo.getDistrict() == null && detailsVo.getStreet() == null) {
                        ToastUtil.show(context, "请选择所在地区");
                        break;
                    }
                    if (et_address.getText().toString().trim().isEmpty()) {
                        ToastUtil.show(context, "请填写设备详细位置");
                        break;
                    }
                    detailsVo.setAddress(et_address.getText().toString());
                    Intent it = new Intent(context, MapSelectorAddressActivity.class);
                    it.putExtra("location", detailsVo.getAddress());
                    it.putExtra("provincial", detailsVo.getProvince());
                    it.putExtra("city", detailsVo.getCity());
                    it.putExtra("district", detailsVo.getDistrict());
                    it.putExtra("street", detailsVo.getStreet());
                    it.putExtra("latitude", detailsVo.getLatitude());
                    it.putExtra("longitude", detailsVo.getLongitude());
                    startActivityForResult(it, 1008);
                }
                break;
            case R.id.rl_common_address:
                // Fetches from the server when nothing is cached yet or the manager screen was
                // opened since the last fetch; otherwise the cached list is shown at once.
                if (commonAddressVos == null || commonAddressVos.isEmpty() || isClickCommonManager) {
                    getAddressList();
                } else {
                    showCommonAddressDialog();
                }
                break;
            case R.id.tv_common_manager:
                // Setting the flag before leaving makes the next tap on the common-address row
                // reload the list.
                isClickCommonManager = true;
                startActivity(new Intent(context, CommonAddressManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
        }
    }

    /**
     * Empties the cache, then requests the list. The callback acts only on error code 3000: a
     * non-empty list opens the picker dialog, while a null or empty list sends the user to
     * CommonAddressManagerActivity and flags a refetch.
     */
    private synchronized void getAddressList(){
        // Cleared before the request, so the cache is empty until a successful response refills
        // it.
        commonAddressVos.clear();
        HttpUtils.getInstance(context.getApplicationContext()).
                getCommonAddressList(new LiteHttpListener<RespCommonAddressList>(context, RespCommonAddressList.class) {
                    @Override
                    public void onResult(RespCommonAddressList respCommonAddressList, String resultInfo) {
                        if (respCommonAddressList.getErrCode() == 3000){
                            List<CommonAddressVo> tmps = respCommonAddressList.getAddressList();
                            if (tmps != null){
                                commonAddressVos.addAll(tmps);
                                if (!commonAddressVos.isEmpty()){
                                    // A fresh, non-empty list means the next tap can reuse the
                                    // cache.
                                    isClickCommonManager = false;
                                    showCommonAddressDialog();
                                }else{
                                    isClickCommonManager = true;
                                    startActivity(new Intent(EditLocationActivity.this.context, CommonAddressManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                }
                            }else{
                                isClickCommonManager = true;
                                startActivity(new Intent(EditLocationActivity.this.context, CommonAddressManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            }
                        }
                    }
                });
    }

    /**
     * Shows one item per cached address, labelled by getAddress. Picking a usable item copies its
     * region, address and coordinates into the current mode's object and refreshes the views
     * through fillValue.
     */
    private void showCommonAddressDialog(){
        String[] items = new String[commonAddressVos.size()];
        for (int i = 0; i < items.length; i ++){
            CommonAddressVo cav = commonAddressVos.get(i);
            items[i] = getAddress(cav);
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title("常用地址")
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Incomplete entries are recognised by their label text alone, because
                        // getAddress replaced their label with FAILED_COMMON_ADDRESS.
                        if (FAILED_COMMON_ADDRESS.equals(text)) {
                            ToastUtil.show(context, "该地址不可用");
                        } else {
                            // "which" is the position in items, which lines up with
                            // commonAddressVos because items was built from it in order.
                            CommonAddressVo addressVo = commonAddressVos.get(which);
                            if (addressVo != null) {
                                if (ApplyManagedActivity.class.getName().equals(key)) {
                                    unmanagedDeviceVo.setProvince(addressVo.getProvince());
                                    unmanagedDeviceVo.setCity(addressVo.getCity());
                                    // The common address calls the district "area" and the
                                    // longitude "lnt"; both are mapped onto the device object's
                                    // district and longitude fields.
                                    unmanagedDeviceVo.setDistrict(addressVo.getArea());
                                    unmanagedDeviceVo.setStreet(addressVo.getStreet());
                                    unmanagedDeviceVo.setAddress(addressVo.getAddress());
                                    unmanagedDeviceVo.setLatitude(addressVo.getLat());
                                    unmanagedDeviceVo.setLongitude(addressVo.getLnt());
                                } else if (ManagedDeviceDetailsActivity.class.getName().equals(key)) {
                                    detailsVo.setProvince(addressVo.getProvince());
                                    detailsVo.setCity(addressVo.getCity());
                                    detailsVo.setDistrict(addressVo.getArea());
                                    detailsVo.setStreet(addressVo.getStreet());
                                    detailsVo.setAddress(addressVo.getAddress());
                                    detailsVo.setLatitude(addressVo.getLat());
                                    detailsVo.setLongitude(addressVo.getLnt());
                                }
                                fillValue();
                            }
                        }
                        // Dismissed and removed from DialogManager on every selection, usable or
                        // not, so onDestroy's closeAll does not keep a stale reference.
                        dialog.dismiss();
                        DialogManager.getInstance().remove(dialog);
                    }
                });
        MaterialDialog dialog = builder.show();
        // Registering the dialog lets onDestroy close it if the screen goes away while it is open.
        DialogManager.getInstance().add(dialog);
    }

    /**
     * Joins the non-null region parts with no separator and appends the detailed address. For
     * example province "P", city null, area "D", street "S" and address "No.1" gives "PDSNo.1". If
     * the joined region is blank, or the address is null or blank, the result is
     * FAILED_COMMON_ADDRESS.
     */
    private String getAddress(CommonAddressVo data){
        StringBuilder sb = new StringBuilder();
        if (data.getProvince() != null){
            sb.append(data.getProvince());
        }
        if (data.getCity() != null){
            sb.append(data.getCity());
        }
        if (data.getArea() != null){
            sb.append(data.getArea());
        }
        if (data.getStreet() != null){
            sb.append(data.getStreet());
        }
        if (sb.toString().trim().isEmpty() || data.getAddress() == null || data.getAddress().trim().isEmpty()){
            return FAILED_COMMON_ADDRESS;
        }
        return sb.toString() + data.getAddress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Region picker result. The "area" extra holds the region parts joined by this app's
        // package name, so splitting on getPackageName() recovers them in order: province, city,
        // district, street.
        if (requestCode == 1018 && resultCode == 1019) {
            if (data != null && data.getExtras() != null) {
                String area = data.getExtras().getString("area");
                if (area != null) {
                    String[] areas = area.split(getPackageName());
                    String province = "";
                    String city = "";
                    String district = "";
                    String street = "";
                    if (ApplyManagedActivity.class.getName().equals(key)) {
                        // All four parts are reset to empty first, so a shorter selection clears
                        // leftovers. For example, a two-part result sets province and city and
                        // leaves district and street as "".
                        unmanagedDeviceVo.setProvince(province);
                        unmanagedDeviceVo.setCity(city);
                        unmanagedDeviceVo.setDistrict(district);
                        unmanagedDeviceVo.setStreet(street);
                        // Parts beyond the fourth are ignored.
                        for (int i = 0; i < areas.length; i++) {
                            if (i == 0) {
                                unmanagedDeviceVo.setProvince(areas[i]);
                            } else if (i == 1) {
                                unmanagedDeviceVo.setCity(areas[i]);
                            } else if (i == 2) {
                                unmanagedDeviceVo.setDistrict(areas[i]);
                            } else if (i == 3) {
                                unmanagedDeviceVo.setStreet(areas[i]);
                            }
                        }
                        // The local strings are read back from the object so that the label below
                        // matches exactly what was stored.
                        province = GlobalUtil.getValidString(unmanagedDeviceVo.getProvince(), false);
                        city = GlobalUtil.getValidString(unmanagedDeviceVo.getCity(), false);
                        district = GlobalUtil.getValidString(unmanagedDeviceVo.getDistrict(), false);
                        street = GlobalUtil.getValidString(unmanagedDeviceVo.getStreet(), false);
                    } else if (ManagedDeviceDetailsActivity.class.getName().equals(key)) {
                        detailsVo.setProvince(province);
                        detailsVo.setCity(city);
                        detailsVo.setDistrict(district);
                        detailsVo.setStreet(street);
                        for (int i = 0; i < areas.length; i++) {
                            if (i == 0) {
                                detailsVo.setProvince(areas[i]);
                            } else if (i == 1) {
                                detailsVo.setCity(areas[i]);
                            } else if (i == 2) {
                                detailsVo.setDistrict(areas[i]);
                            } else if (i == 3) {
                                detailsVo.setStreet(areas[i]);
                            }
                        }
                        province = GlobalUtil.getValidString(detailsVo.getProvince(), false);
                        city = GlobalUtil.getValidString(detailsVo.getCity(), false);
                        district = GlobalUtil.getValidString(detailsVo.getDistrict(), false);
                        street = GlobalUtil.getValidString(detailsVo.getStreet(), false);
                    }
                    // Same label rule as fillValue: the longest unbroken non-blank prefix joined
                    // by "-", or DEFAULT_AREA when the province is blank.
                    StringBuilder builder = new StringBuilder();
                    if (!province.trim().isEmpty() && !city.trim().isEmpty() && !district.trim().isEmpty() && !street.trim().isEmpty()) {
                        builder.append(province + "-" + city + "-" + district + "-" + street);
                    } else if (!province.trim().isEmpty() && !city.trim().isEmpty() && !district.trim().isEmpty()) {
                        builder.append(province + "-" + city + "-" + district);
                    } else if(!province.trim().isEmpty() && !city.trim().isEmpty()){
                        builder.append(province + "-" + city);
                    }else if(!province.trim().isEmpty()){
                        builder.append(province);
                    }else{
                        builder.append(DEFAULT_AREA);
                    }
                    tv_area.setText(builder.toString());
                } else {
                    // A missing area or missing extras resets only the label; the device object
                    // keeps its earlier region.
                    tv_area.setText(DEFAULT_AREA);
                }
            } else {
                tv_area.setText(DEFAULT_AREA);
            }
        } else if (requestCode == 1008 && resultCode == 1009) {
            if (data != null && data.getExtras() != null) {
                // getDouble gives 0.0 when an extra is missing.
                double latitude = data.getExtras().getDouble("latitude");
                double longitude = data.getExtras().getDouble("longitude");
                if (ApplyManagedActivity.class.getName().equals(key)) {
                    unmanagedDeviceVo.setLatitude(latitude);
                    unmanagedDeviceVo.setLongitude(longitude);
                    Intent intent = new Intent();
                    intent.putExtra("unmanagedDeviceVo", unmanagedDeviceVo);
                    // The unmanaged mode makes no network call; the caller receives the changed
                    // object under "unmanagedDeviceVo" with result code 1003.
                    setResult(1003, intent);
                    finish();
                } else if (ManagedDeviceDetailsActivity.class.getName().equals(key)) {
                    detailsVo.setLatitude(latitude);
                    detailsVo.setLongitude(longitude);
                    // The managed mode saves to the server before returning, and stays on this
                    // screen until the server confirms.
                    saveAddress();
                }
            }
        }
    }

    /**
     * Copies every location field of detailsVo, including the coordinates just received, into one
     * request. On error code 3000 it returns the updated object under the same
     * "updateDeviceLocationDataKey" extra it was launched with, as result 1021; other codes leave
     * the screen open.
     */
    private void saveAddress() {
        ReqDeviceAddress reqDeviceAddress = new ReqDeviceAddress();
        reqDeviceAddress.setSn(detailsVo.getSn());
        reqDeviceAddress.setLatitude(detailsVo.getLatitude());
        reqDeviceAddress.setLongitude(detailsVo.getLongitude());
        reqDeviceAddress.setProvince(detailsVo.getProvince());
        reqDeviceAddress.setCity(detailsVo.getCity());
        reqDeviceAddress.setDistrict(detailsVo.getDistrict());
        reqDeviceAddress.setStreet(detailsVo.getStreet());
        reqDeviceAddress.setAddress(detailsVo.getAddress());
        HttpUtils.getInstance(context.getApplicationContext()).updateManagedDeviceLocation(reqDeviceAddress, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                if (respBaseInfo.getErrCode() == 3000) {
                    Intent intent = new Intent();
                    intent.putExtra("updateDeviceLocationDataKey", detailsVo);
                    setResult(1021, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // The push is wrapped in a HandleItem and run through HandleUtil, so the toast or dialog
        // is raised from that helper's Update callback rather than directly in this method.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                // Types 103 and 102 go to the admin expiry service, and 105 and 104 go to the auth
                // one. For 102 and 104 the data is cast to TempAtteExpiredMsg, and any other type
                // is ignored.
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                } else if (pushType == 102) {
                    // The admin dialog gets an extra false argument that the auth variant below
                    // does not take.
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
}
