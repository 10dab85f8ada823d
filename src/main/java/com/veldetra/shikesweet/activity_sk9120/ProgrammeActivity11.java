/*
 * Lets the user pick one of four roll doors and one of four commands for the device selected
 * elsewhere in the app, then sends the pair over HTTP when the floating button is tapped. The door
 * index and the command code are held in doorNo and codeKey. The door dialog, the radio-button
 * listeners and save() all read or write these two fields. initViews loads the selected device and
 * finishes the screen if there is none. It also registers for push messages, which onDestroy
 * unregisters before closing any dialogs still tracked by DialogManager.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.other.ReqCtrlRollDoor;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.UpgradeService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.github.clans.fab.FloatingActionButton;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

public class ProgrammeActivity11 extends BaseActivity implements PushObserver.IPushObserver
{
    /**
     * Labels for doors 1 to 4, indexed by doorNo - 1 both in fillValue and in the selector dialog.
     */
    private static final String[] DOOR_NO_ITEMS = {"1号门", "2号门", "3号门", "4号门"};

    // view part
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.tv_door_no)
    private TextView tv_door_no;
    @ViewInject(R.id.rb_top)
    private RadioButton rb_top;
    @ViewInject(R.id.rb_down)
    private RadioButton rb_down;
    @ViewInject(R.id.rb_stop)
    private RadioButton rb_stop;
    @ViewInject(R.id.rb_other)
    private RadioButton rb_other;
    @ViewInject(R.id.fab1)
    private FloatingActionButton fab1;

    // data part
    private DeviceVo deviceVo;
    /**
     * One-based door number in the range 1 to 4; it is sent as is in the request.
     */
    private int doorNo = 1;
    /**
     * Zero-based command code in the range 0 to 3, matching rb_top, rb_down, rb_stop and rb_other
     * in that order. It defaults to 0, so rb_top starts checked.
     */
    private int codeKey;

    @Override
    protected void init()
    {
        // 沉浸式状态栏
        GlobalUtil.setStatusBarTranslucent(context);
    }

    // (Explicit)init View part
    @Override
    protected int getLayout()
    {
        return R.layout.activity_programme11;
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        // Registered before the null-device check, so onDestroy still unregisters it when the
        // screen finishes early.
        PushObserver.getInstance().addObserver(this);

        mToolbar.setTitle(GlobalUtil.setProgrammeTitle(context));
        // 设置Toolbar的背景颜色
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        // 设置标题的字体颜色
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        // 设置最左边图标
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // 为最左边图标添加点击事件
        mToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });

        // save() dereferences deviceVo without a check, so the controls are wired only when a
        // device exists.
        deviceVo = GlobalUtil.getSelectedDeviceVo(context);

        if (deviceVo == null)
        {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        }
        else
        {
            // Listener ids are one-based and map to codeKey = id - 1.
            rb_top.setOnCheckedChangeListener(new MyOnCheckedChangeListener(1));
            rb_down.setOnCheckedChangeListener(new MyOnCheckedChangeListener(2));
            rb_stop.setOnCheckedChangeListener(new MyOnCheckedChangeListener(3));
            rb_other.setOnCheckedChangeListener(new MyOnCheckedChangeListener(4));

            // Shows the default door label and checks the button for the default codeKey.
            fillValue(true);
        }
    }

    // 为浮窗按钮设置动画
    @Override
    public void onResume()
    {
        super.onResume();
        GlobalUtil.setFABAnimation(fab1);
    }

    @Override
    protected void onDestroy()
    {
        // Removing the observer first stops updatePush from acting on a finishing activity.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * Makes the four radio buttons behave as one group driven by codeKey. Unchecking a button
     * fires its listener with isChecked false, which is ignored. Re-checking the button that is
     * already checked fires nothing, so the listener and this method do not recurse.
     */
    private void fillValue(boolean isUpdateDoorNo)
    {
        if (isUpdateDoorNo)
        {
            tv_door_no.setText(DOOR_NO_ITEMS[doorNo - 1]);
        }

        // Example: codeKey 2 leaves only rb_stop checked and clears the other three.
        rb_top.setChecked(codeKey == 0 ? true : false);
        rb_down.setChecked(codeKey == 1 ? true : false);
        rb_stop.setChecked(codeKey == 2 ? true : false);
        rb_other.setChecked(codeKey == 3 ? true : false);
    }

    /**
     * Carries the one-based id of the button it is attached to, so one class serves all four
     * buttons.
     */
    private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
    {
        private int id;

        public MyOnCheckedChangeListener(int id)
        {
            super();
            this.id = id;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Only the newly checked button updates codeKey. The buttons being cleared by
            // fillValue also call this with false and are skipped.
            if (isChecked)// 只处理选中时的事件
            {
                if (id == 1)
                {
                    codeKey = 0;
                }
                else if (id == 2)
                {
                    codeKey = 1;
                }
                else if (id == 3)
                {
                    codeKey = 2;
                }
                else if (id == 4)
                {
                    codeKey = 3;
                }

                fillValue(false);
            }
        }
    }

    /**
     * Picking a list item sets the door immediately; the positive button only dismisses the
     * dialog.
     */
    private void showDoorSelectorDialog()
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("选择卷帘门");
        builder.items(DOOR_NO_ITEMS);
        builder.positiveText("取消");
        builder.itemsCallback(new MaterialDialog.ListCallback()
        {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text)
            {
                // A list position from 0 to 3 becomes door 1 to 4; for example, position 2 gives
                // doorNo 3 and the third label.
                doorNo = position + 1;
                tv_door_no.setText(DOOR_NO_ITEMS[doorNo - 1]);
            }
        });

        MaterialDialog dialog = builder.show();
        // Tracked so that closeAll in onDestroy can dismiss it if it is still open.
        DialogManager.getInstance().add(dialog);
    }

    /**
     * Handles the floating send button and the door-row tap that opens the selector.
     */
    @OnClick({R.id.fab1, R.id.ll_door_no})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.fab1:
                save();
                break;
            case R.id.ll_door_no:
                showDoorSelectorDialog();
            default:
                break;
        }
    }

    /**
     * Sends the current serial number, door and command. Nothing is sent until the user taps the
     * floating button.
     */
    private void save()
    {
        ReqCtrlRollDoor reqCtrlRollDoor = new ReqCtrlRollDoor();
        reqCtrlRollDoor.setSn(deviceVo.getSn());
        reqCtrlRollDoor.setDoorNo(doorNo);
        reqCtrlRollDoor.setCodeKey(codeKey);
        HttpUtils.getInstance(context.getApplicationContext()).rollDoor(reqCtrlRollDoor, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class)
        {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo)
            {
                // Only errCode 3000 shows the success toast; any other code shows nothing from
                // this callback.
                if (respBaseInfo.getErrCode() == 3000)
                {
                    ToastUtil.show(context, R.string.send_success);
                }
            }
        });
    }

    /**
     * Passes the work to HandleUtil as a HandleItem, whose Update callback chooses an action from
     * pushType. Upgrade messages use type 4, and types 102 to 105 carry a TempAtteExpiredMsg.
     */
    @Override
    public void updatePush(final int pushType, final Object data)
    {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack()
        {
            @Override
            public void Update()
            {
                // Type 4 hands the upgrade data to UpgradeService with this screen's class name.
                // Types 103 and 105 call exitOperate, while 102 and 104 show a reminder dialog,
                // using the Admin service for 102/103 and the Auth service for 104/105.
                if (pushType == 4)
                {
                    // 升级
                    UpgradeService.getInstance().finishUI(context, context.getClass().getName(), deviceVo, data);
                }
                else if (pushType == 103)
                {
                    AttentionDeviceExpireService_Admin.exitOperate(context, (TempAtteExpiredMsg) data);
                }
                else if (pushType == 102)
                {
                    // 显示提示Dialog
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                }
                else if (pushType == 105)
                {
                    AttentionDeviceExpireService_Auth.exitOperate(context, (TempAtteExpiredMsg) data);
                }
                else if (pushType == 104)
                {
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                }
            }

            @Override
            public void Get()
            {
            }
        };

        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    /**
     * Intentionally empty: this screen reacts to push messages only through updatePush.
     */
    @Override
    public void onNotify(int messageCode, int messageSubCode, int seq, Object newData)
    {
    }
}
