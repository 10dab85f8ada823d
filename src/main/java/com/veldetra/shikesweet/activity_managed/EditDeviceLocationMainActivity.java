/*
 * Lets the user fill in location fields for a list of devices passed in the launching Intent under
 * "applyManagedDataKey", one device at a time or all at once, then hands the edited list back. Row
 * edits arrive through onEdit, and the toolbar "一键编辑" item through MyOnMenuItemClickListener. Both
 * set editType (and position for a row) and start EditLocationActivity with request 1002;
 * onActivityResult then uses those two fields to decide which devices receive the returned
 * location. The floating button returns the list with result code 1001 once every device has an
 * address, while back and the navigation icon ask before discarding. While open the activity is
 * registered with PushObserver.
 */
package com.veldetra.shikesweet.activity_managed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.adapter_managed.EditDeviceLocationAdapter;
import com.veldetra.shikesweet.http.protocol.managed.UnmanagedDeviceVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.github.clans.fab.FloatingActionButton;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 功能：编辑多个设备位置信息主页面
 */
public class EditDeviceLocationMainActivity extends BaseActivity implements PushObserver.IPushObserver, EditDeviceLocationAdapter.OnEditListener {
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    @ViewInject(R.id.mFloatingActionButton)
    private FloatingActionButton mFloatingActionButton;

    private EditDeviceLocationAdapter adapter;
    /**
     * Devices being edited, replaced by the Intent list in initViews or by the restored list. The
     * same list is given to the adapter, so changes made to its elements show on the next
     * notifyDataSetChanged.
     */
    private ArrayList<UnmanagedDeviceVo> selectedDeviceVos = new ArrayList<>();

    /**
     * The value 0 serves as editType, menu group id, item id and order of the one-key menu item,
     * so MyOnMenuItemClickListener can match the click by item id.
     */
    private static final int ALL_EDIT = 0;//统一编辑
    private static final int ITEM_EDIT = 1;//单个编辑
    /**
     * Set just before EditLocationActivity is started and read in onActivityResult; it defaults to
     * 0, which is ALL_EDIT, until something sets it.
     */
    private int editType;//编辑类型
    /**
     * Row index of the device being edited singly; it is -1 until onEdit sets it and is only read
     * when editType is ITEM_EDIT.
     */
    private int position = -1;
    @Override
    protected int getLayout() {
        return R.layout.activity_edit_device_location_main;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        // editType and position are kept so that a result arriving after recreation still goes to
        // the right device or devices.
        outState.putInt("position", position);
        outState.putInt("editType", editType);
        outState.putParcelableArrayList("selectedDeviceVos", selectedDeviceVos);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        this.position = savedInstanceState.getInt("position");
        this.editType = savedInstanceState.getInt("editType");
        this.selectedDeviceVos = savedInstanceState.getParcelableArrayList("selectedDeviceVos");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle("编辑设备位置");
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setOnMenuItemClickListener(new MyOnMenuItemClickListener());
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            selectedDeviceVos = intent.getExtras().getParcelableArrayList("applyManagedDataKey");
            // An empty or missing list leaves nothing to edit, so the screen closes with a failure
            // toast, as it does when there are no extras.
            if(selectedDeviceVos != null && !selectedDeviceVos.isEmpty()) {
                adapter = new EditDeviceLocationAdapter(selectedDeviceVos);
                adapter.setOnEditListener(this);
                mListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }else {
                ToastUtil.show(context, R.string.data_init_fail);
                finish();
                return;
            }
        } else {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalUtil.setFABAnimation(mFloatingActionButton);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the observer added in initViews and dismisses any dialog, such as the one
        // from goBack, still held by DialogManager.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * 功能：提示保存信息
     */
    private void goBack() {
        // Always asks before leaving. "继续编辑" does nothing further, and "放弃" finishes without
        // setting a result, so the caller receives none of the edits.
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .title("提示")
                .content("您有未保存的更改，是否继续编辑？")
                .positiveText("继续编辑")
                .positiveColorRes(R.color.theme_color)
                .negativeText("放弃")
                .negativeColorRes(R.color.theme_color)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .show();
        DialogManager.getInstance().add(materialDialog);
    }

    @OnClick(R.id.mFloatingActionButton)
    private void onClick(View view) {
        switch (view.getId()) {
            // The list cannot be empty here because initViews closes on an empty list; a single
            // device without an address blocks the whole submit.
            case R.id.mFloatingActionButton:
                //设备位置是否完整
                for (UnmanagedDeviceVo vo : selectedDeviceVos) {
                    if(vo.getAddress() == null) {
                       ToastUtil.show(context, "请先将设备位置信息填写完整");
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("applyManagedDataKey",selectedDeviceVos);
                // Result code 1001 carries the edited list back under the same key it arrived
                // with.
                setResult(1001, intent);
                finish();
                break;
        }
    }

    @Override
    public void onEdit(int position) {
        // Same stale-position guard as a list tap: with two devices the last index is 1, so
        // position 2 only refreshes the adapter.
        if(selectedDeviceVos.size() - 1 < position) {
            adapter.notifyDataSetChanged();
            return;
        }

        this.position = position;
        this.editType = ITEM_EDIT;

        UnmanagedDeviceVo vo = selectedDeviceVos.get(position);
        Intent intent = new Intent(context, EditLocationActivity.class);
        // The class name of ApplyManagedActivity, not this activity's own, is passed under "key".
        intent.putExtra("key", ApplyManagedActivity.class.getName());
        intent.putExtra("UnmanagedDeviceVo", vo);
        startActivityForResult(intent, 1002);
    }

    private class MyOnMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Clicks are ignored when login has not succeeded, matching onPrepareOptionsMenu,
            // which adds the item only after a successful login.
            if(SPService.isLoginSuccess(context) == false) {
                return true;
            }
            switch (item.getItemId()) {
                case ALL_EDIT:
                    editType = ALL_EDIT;
                    // A blank device is sent so the location screen starts empty, because its
                    // result will be applied to every device.
                    UnmanagedDeviceVo vo = new UnmanagedDeviceVo();
                    Intent intent = new Intent(context, EditLocationActivity.class);
                    intent.putExtra("key", ApplyManagedActivity.class.getName());
                    intent.putExtra("UnmanagedDeviceVo", vo);
                    startActivityForResult(intent, 1002);
                    break;
            }
            return true;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The group is removed first so that repeated preparation does not add the item twice, and
        // so that the item disappears after logout.
        menu.removeGroup(ALL_EDIT);
        if (SPService.isLoginSuccess(context)) {
            MenuItem allEdit = menu.add(ALL_EDIT, ALL_EDIT, ALL_EDIT, "一键编辑");
            allEdit.setIcon(R.drawable.ic_mode_edit_white_24dp);
            allEdit.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1003 from the location screen is applied; the returned device is read under
        // "unmanagedDeviceVo".
        if(requestCode == 1002 && resultCode == 1003) {
            if(data != null && data.getExtras() != null) {
                UnmanagedDeviceVo vo = data.getExtras().getParcelable("unmanagedDeviceVo");
                if(vo != null) {
                    // For ALL_EDIT the seven location fields (address, province, city, district,
                    // street, latitude, longitude) are copied onto every device; for ITEM_EDIT
                    // they are copied only onto the device at position.
                    if (editType == ALL_EDIT) {
                        for (UnmanagedDeviceVo deviceVo : selectedDeviceVos) {
                            deviceVo.setAddress(vo.getAddress());
                            deviceVo.setProvince(vo.getProvince());
                            deviceVo.setCity(vo.getCity());
                            deviceVo.setDistrict(vo.getDistrict());
                            deviceVo.setStreet(vo.getStreet());
                            deviceVo.setLatitude(vo.getLatitude());
                            deviceVo.setLongitude(vo.getLongitude());
                        }
                    } else if (editType == ITEM_EDIT) {
                        UnmanagedDeviceVo deviceVo = selectedDeviceVos.get(position);
                        deviceVo.setAddress(vo.getAddress());
                        deviceVo.setProvince(vo.getProvince());
                        deviceVo.setCity(vo.getCity());
                        deviceVo.setDistrict(vo.getDistrict());
                        deviceVo.setStreet(vo.getStreet());
                        deviceVo.setLatitude(vo.getLatitude());
                        deviceVo.setLongitude(vo.getLongitude());
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    ToastUtil.show(context, "数据获取失败");
                }
            }else {
                ToastUtil.show(context, "数据获取失败");
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is consumed by returning true and goes to the same confirmation dialog as the
        // navigation icon; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, final Object data) {

    }

    /**
     * Same dispatch as in the district selector: types 103 and 105 show a toast, 102 and 104 cast
     * data to TempAtteExpiredMsg for a reminder dialog, and other types are ignored.
     */
    @Override
    public void updatePush(final int pushType, final Object data) {
        HandleItem handleItem = new HandleItem();
        handleItem.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Get() {

            }

            @Override
            public void Update() {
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
        };
        HandleUtil.getInstance(context).executeHandleItem(handleItem);
    }
}
