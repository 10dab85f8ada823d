/*
 * Adds or edits a saved address; the intent's mode key picks which, and edit mode pre-fills the
 * screen from a passed CommonAddressVo. The region comes back from ProvinceSelectorActivity.
 * Commit sends the detail text and region to MapSelectorAddressActivity. Only when that screen
 * returns coordinates is the add or update request sent, and the activity closes when the server
 * answers with error code 3000. All steps share one ReqCommonAddressVo, which is kept across
 * recreation. The activity also gets push messages and shows expiry toasts or dialogs for some of
 * them.
 */
package com.veldetra.shikesweet.activity_common_address;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.activity_managed.MapSelectorAddressActivity;
import com.veldetra.shikesweet.activity_managed.ProvinceSelectorActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.managed.CommonAddressVo;
import com.veldetra.shikesweet.http.protocol.managed.ReqCommonAddressVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

/***
 * 增加常用地址
 *
 */
public class AddCommonAddressActivity extends BaseActivity implements PushObserver.IPushObserver {
    /**
     * Label text used when every region part is blank, whether shown after pre-fill, after a
     * region result, or after a failed check.
     */
    private static final String DEFAULT_AREA = "请选择";
    /**
     * Request built up step by step: region from the selector result, detail text on commit,
     * coordinates from the map result. It is then sent unchanged by saveAddress or updateAddress.
     */
    private ReqCommonAddressVo addressVo;
    /**
     * Mode flag compared in initViews and in onActivityResult. Any value other than the two known
     * keys, null included, sets no title and sends no request after the map result.
     */
    private String key = "ADD_COMMON_ADDRESS";
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.tv_area)
    private TextView tv_area;/*地区*/
    @ViewInject(R.id.et_address)
    private EditText et_address;/*详细信息*/

    @Override
    protected int getLayout() {
        return R.layout.activity_add_common_address;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        // Keeps the partly built request and the mode, so choices made before recreation are still
        // there when the map or selector result arrives.
        outState.putSerializable("addressVo", addressVo);
        outState.putString("key", key);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        addressVo = (ReqCommonAddressVo) savedInstanceState.getSerializable("addressVo");
        key = savedInstanceState.getString("key");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registers for updatePush callbacks; onDestroy removes this registration.
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle("");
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
        Intent intent = getIntent();
        // Without extras the mode is unknown, so the screen closes before the request object is
        // created.
        if (intent == null || intent.getExtras() == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
            return;
        }

        // Missing extra gives null here, which matches neither mode below.
        key = intent.getExtras().getString("ADD_COMMON_ADDRESS_UI_KEY");
        // Always a fresh request object. In edit mode every field, id included, is copied from the
        // passed address, so the update request carries the same id.
        addressVo = new ReqCommonAddressVo();
        if ("ADD_COMMON_ADDRESS".equals(key)) {/*增加模式*/
            getSupportActionBar().setTitle("新增常用地址");
        } else if ("EDITOR_COMMON_ADDRESS".equals(key)) {/*编辑模式*/
            getSupportActionBar().setTitle("编辑常用地址");
            CommonAddressVo data = (CommonAddressVo) intent.getExtras().getSerializable("COMMON_DATAS_KEY");
            // If no address was passed, edit mode starts from an empty request and fillValue shows
            // the placeholder.
            if (data != null) {
                addressVo.setId(data.getId());
                addressVo.setAddress(data.getAddress());
                addressVo.setProvince(data.getProvince());
                addressVo.setCity(data.getCity());
                addressVo.setArea(data.getArea());
                addressVo.setStreet(data.getStreet());
                addressVo.setLat(data.getLat());
                addressVo.setLnt(data.getLnt());
                addressVo.setDefault(data.isDefault());
            }
        }

        /*数据填充*/
        if ("EDITOR_COMMON_ADDRESS".equals(key)) {
            // Add mode leaves the views as the layout defines them.
            fillValue();
        }
    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * 填充数据
     */
    private void fillValue() {
        /*所在地区*/
        String p = GlobalUtil.getValidString(addressVo.getProvince(), false);
        // The label uses the leading run of non-blank parts, joined by "-". For example province
        // "A", city "B", blank area and street "D" gives "A-B", because a blank part stops the
        // chain even when later parts are set.
        String c = GlobalUtil.getValidString(addressVo.getCity(), false);
        String d = GlobalUtil.getValidString(addressVo.getArea(), false);
        String s = GlobalUtil.getValidString(addressVo.getStreet(), false);
        StringBuilder builder = new StringBuilder();
        if (!p.trim().isEmpty() && !c.trim().isEmpty() && !d.trim().isEmpty() && !s.trim().isEmpty()) {
            builder.append(p + "-" + c + "-" + d + "-" + s);
        } else if (!p.trim().isEmpty() && !c.trim().isEmpty() && !d.trim().isEmpty()) {
            builder.append(p + "-" + c + "-" + d);
        } else if (!p.trim().isEmpty() && !c.trim().isEmpty()) {
            builder.append(p + "-" + c);
        } else if (!p.trim().isEmpty()) {
            builder.append(p);
        } else {
            builder.append(DEFAULT_AREA);
        }
        tv_area.setText(builder.toString());

        /*详细信息*/
        et_address.setText(GlobalUtil.getValidString(addressVo.getAddress(), false));
        // Puts the cursor after the pre-filled text.
        et_address.setSelection(et_address.getText().toString().length());
    }

    /**
     * 控件响应
     */
    @OnClick({R.id.rl_area, R.id.btn_commit})
    private void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_area:/*选择地区*/
                // Request code 1018 pairs with result code 1019 in onActivityResult.
                intent = new Intent(context, ProvinceSelectorActivity.class);
                startActivityForResult(intent, 1018);
                break;
            case R.id.btn_commit:/*提交地址*/
                // Fails only when all four parts are null. After any region result the parts are
                // at least empty strings, so this check then passes.
                if (addressVo.getProvince() == null && addressVo.getCity() == null
                        && addressVo.getArea() == null && addressVo.getStreet() == null) {
                    ToastUtil.show(context, "请选择所在地区");
                    break;
                }

                if (et_address.getText().toString().trim().isEmpty()) {
                    ToastUtil.show(context, "请填写设备详细位置");
                    break;
                }

                /*地址保存*/
                addressVo.setAddress(et_address.getText().toString());
                // The map screen gets the current region, text and coordinates; in add mode the
                // coordinates are whatever the new request object holds.
                intent = new Intent(context, MapSelectorAddressActivity.class);
                intent.putExtra("location", addressVo.getAddress());
                intent.putExtra("provincial", addressVo.getProvince());
                intent.putExtra("city", addressVo.getCity());
                intent.putExtra("district", addressVo.getArea());
                intent.putExtra("street", addressVo.getStreet());
                intent.putExtra("latitude", addressVo.getLat());
                intent.putExtra("longitude", addressVo.getLnt());
                // Nothing is sent here; sending waits for result code 1009 with request code 1008.
                startActivityForResult(intent, 1008);
                break;
        }
    }

    /**
     * 保存地址
     */
    private void saveAddress() {
        // Repeats the commit checks because this runs later from onActivityResult, not straight
        // after the click.
        if (addressVo.getProvince() == null && addressVo.getCity() == null
                && addressVo.getArea() == null && addressVo.getStreet() == null) {
            tv_area.setText(DEFAULT_AREA);
            ToastUtil.show(context, "请选择所在地区");
            return;
        }

        // addressVo's address was set from the edit text in onClick, so it is not null on this
        // path.
        if (addressVo.getAddress().trim().isEmpty()) {
            et_address.setText("");
            ToastUtil.show(context, "请填写设备详细位置");
            return;
        }

        LiteHttpListener<RespBaseInfo> callback = new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                // Only code 3000 counts as success; any other code leaves the screen open and
                // shows nothing from this callback.
                if (respBaseInfo.getErrCode() == 3000) {
                    ToastUtil.show(AddCommonAddressActivity.this.context, R.string.add_success);
                    AddCommonAddressActivity.this.finish();
                }
            }
        };
        // The shared HttpUtils instance is obtained with the application context, not the
        // activity.
        HttpUtils httpUtils = HttpUtils.getInstance(context.getApplicationContext());
        httpUtils.addCommonAddress(addressVo, callback);
    }

    /**
     * 更新地址
     */
    private void updateAddress() {
        // Same checks as saveAddress; only the request sent and the success text differ.
        if (addressVo.getProvince() == null && addressVo.getCity() == null
                && addressVo.getArea() == null && addressVo.getStreet() == null) {
            tv_area.setText(DEFAULT_AREA);
            ToastUtil.show(context, "请选择所在地区");
            return;
        }

        if (addressVo.getAddress().trim().isEmpty()) {
            et_address.setText("");
            ToastUtil.show(context, "请填写设备详细位置");
            return;
        }

        // Same success rule as saveAddress: code 3000 toasts and closes, anything else is ignored
        // here.
        LiteHttpListener<RespBaseInfo> callback = new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                if (respBaseInfo.getErrCode() == 3000) {
                    ToastUtil.show(AddCommonAddressActivity.this.context, "更改成功");
                    AddCommonAddressActivity.this.finish();
                }
            }
        };
        HttpUtils httpUtils = HttpUtils.getInstance(context.getApplicationContext());
        httpUtils.updateCommonAddress(addressVo, callback);
    }

    /**
     * onActivityResult返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selector joins region parts using the package name as separator. For example "A" +
        // pkg + "B" + pkg + "C" splits into ["A","B","C"], which gives province A, city B, area C
        // and leaves street "".
        if (requestCode == 1018 && resultCode == 1019) {
            if (data != null && data.getExtras() != null) {
                String area = data.getExtras().getString("area");
                if (area != null) {
                    String[] areas = area.split(context.getPackageName());
                    String p = "", c = "", d = "", s = "";
                    // All four parts are cleared first, so a shorter selection does not keep parts
                    // from an earlier one.
                    addressVo.setProvince(p);
                    addressVo.setCity(c);
                    addressVo.setArea(d);
                    addressVo.setStreet(s);
                    // Only the first four pieces are used; any further pieces are ignored.
                    for (int i = 0; i < areas.length; i++) {
                        if (i == 0) {
                            addressVo.setProvince(areas[i]);
                        } else if (i == 1) {
                            addressVo.setCity(areas[i]);
                        } else if (i == 2) {
                            addressVo.setArea(areas[i]);
                        } else if (i == 3) {
                            addressVo.setStreet(areas[i]);
                        }
                    }

                    // Builds the label with the same leading-run rule as fillValue.
                    p = GlobalUtil.getValidString(addressVo.getProvince(), false);
                    c = GlobalUtil.getValidString(addressVo.getCity(), false);
                    d = GlobalUtil.getValidString(addressVo.getArea(), false);
                    s = GlobalUtil.getValidString(addressVo.getStreet(), false);
                    StringBuilder builder = new StringBuilder();
                    if (!p.trim().isEmpty() && !c.trim().isEmpty() && !d.trim().isEmpty() && !s.trim().isEmpty()) {
                        builder.append(p + "-" + c + "-" + d + "-" + s);
                    } else if (!p.trim().isEmpty() && !c.trim().isEmpty() && !d.trim().isEmpty()) {
                        builder.append(p + "-" + c + "-" + d);
                    } else if (!p.trim().isEmpty() && !c.trim().isEmpty()) {
                        builder.append(p + "-" + c);
                    } else if (!p.trim().isEmpty()) {
                        builder.append(p);
                    } else {
                        builder.append(DEFAULT_AREA);
                    }
                    tv_area.setText(builder.toString());
                } else {
                    // With no area string only the label resets; the request keeps its earlier
                    // region parts.
                    tv_area.setText(DEFAULT_AREA);
                }
            } else {
                tv_area.setText(DEFAULT_AREA);
            }
        } else if (requestCode == 1008 && resultCode == 1009) {
            if (data != null && data.getExtras() != null) {
                // Bundle.getDouble returns 0.0 when the key is absent.
                double latitude = data.getExtras().getDouble("latitude");
                double longitude = data.getExtras().getDouble("longitude");

                // Coordinates are stored first; then the mode decides whether an add or an update
                // request is sent.
                addressVo.setLat(latitude);
                addressVo.setLnt(longitude);

                /*地址保存*/
                if ("ADD_COMMON_ADDRESS".equals(key)) {/*增加模式*/
                    saveAddress();
                } else if ("EDITOR_COMMON_ADDRESS".equals(key)) {/*编辑模式*/
                    updateAddress();
                }
            } else {
                // Without result data no request is sent, and the user has to commit again.
                ToastUtil.show(context, "数据获取失败，请重试");
            }
        }
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        /*多线程同步*/
        HandleItem item = new HandleItem();
        // Work is handed to HandleUtil through a HandleItem rather than done on the calling
        // thread. Update routes by push type: 103 and 105 show toasts, 102 and 104 cast the data
        // to TempAtteExpiredMsg and show a dialog, and any other type is ignored.
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                /*处理UI数据*/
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
                /*读取数据*/
            }
        };
        // Queues the item so Update runs under HandleUtil's control.
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }
}
