/*
 * Shows the handling details of one alarm record. The activity gets an AlarmProcessVo from the
 * launching intent and uses its id and task order to fetch an AlarmProcessDetailsVo through
 * HttpUtils on every onResume, on pull-to-refresh and on push type 6. A response with code 3000 is
 * stored in detailsData and rendered by fillValue, which sets the status badge, timestamps,
 * feedback and image grid from the process state. The activity registers with PushObserver in
 * initViews and unregisters in onDestroy. Push messages are wrapped in a HandleItem and run
 * through HandleUtil.
 */
package com.veldetra.shikesweet.activity_managed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.activity.ImagesBrowserActivity;
import com.veldetra.shikesweet.activity_comment.CommentEditorActivity;
import com.veldetra.shikesweet.adapter_managed.AlarmImgAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.managed.AlarmProcessDetailsVo;
import com.veldetra.shikesweet.http.protocol.managed.AlarmProcessVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.MyGridView;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.QrDateUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AlarmDisposeDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        PushObserver.IPushObserver{
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.tv_alarmType)
    private TextView tv_alarmType;
    @ViewInject(R.id.tv_alarmTime)
    private TextView tv_alarmTime;
    @ViewInject(R.id.tv_alarmContent)
    private TextView tv_alarmContent;
    @ViewInject(R.id.tv_status)
    private TextView tv_status;
    @ViewInject(R.id.tv_orgNo)
    private TextView tv_orgNo;
    @ViewInject(R.id.tv_orgName)
    private TextView tv_orgName;
    @ViewInject(R.id.tv_deviceName)
    private TextView tv_deviceName;
    @ViewInject(R.id.tv_sn)
    private TextView tv_sn;
    @ViewInject(R.id.tv_taskOrder)
    private TextView tv_taskOrder;
    @ViewInject(R.id.tv_allotTime)
    private TextView tv_allotTime;
    @ViewInject(R.id.tv_acceptTime)
    private TextView tv_acceptTime;
    @ViewInject(R.id.tv_completeTime)
    private TextView tv_completeTime;
    @ViewInject(R.id.tv_feedback)
    private TextView tv_feedback;
    @ViewInject(R.id.mGridView)
    private MyGridView mGridView;
    @ViewInject(R.id.ll_allotTime)
    private LinearLayout ll_allotTime;
    @ViewInject(R.id.ll_completeTime)
    private LinearLayout ll_completeTime;
    @ViewInject(R.id.ll_img)
    private LinearLayout ll_img;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;
    /**
     * Record passed in by the caller; its id and task order key every details request, and it is
     * saved in instance state under "data".
     */
    private AlarmProcessVo data;
    /**
     * Latest accepted server response; null until the first response with code 3000, and the
     * comment button reads its id.
     */
    private AlarmProcessDetailsVo detailsData;

    private AlarmImgAdapter adapter;
    /**
     * Backing list shared with the grid adapter; entries are full URLs built by adapterImg, so any
     * change must be followed by notifyDataSetChanged.
     */
    private List<String> imgList = new ArrayList<>();
    @Override
    protected int getLayout() {
        return R.layout.activity_alarm_dispose_details;
    }
    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        outState.putSerializable("data", data);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        // Restores from the key "data", which differs from the intent extra key "alarmProgressVo"
        // read in initViews.
        data = (AlarmProcessVo) savedInstanceState.getSerializable("data") ;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registration comes before the intent checks, so it also happens on the paths that finish
        // early; onDestroy removes it.
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle("警情处理详情");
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
        // Both the intent and its extras must exist; otherwise a toast is shown and the activity
        // finishes without setting up the refresh layout or grid.
        if(intent!=null&&intent.getExtras()!=null){
            data = (AlarmProcessVo) intent.getExtras().getSerializable("alarmProgressVo");
            // An absent record stops setup here, and the return keeps the listeners from being
            // attached.
            if(data==null){
                ToastUtil.show(context,R.string.data_init_fail);
                finish();
                return;
            }
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
            adapter=new AlarmImgAdapter(imgList);
            mGridView.setAdapter(adapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only non-null entries open the browser, and the URL is trimmed before being
                    // passed under "IMAGES_URL".
                    if (imgList != null && imgList.get(position) != null) {
                        Intent intent = new Intent(context, ImagesBrowserActivity.class);
                        intent.putExtra("IMAGES_URL", imgList.get(position).trim());
                        startActivity(intent);
                    }
                }
            });
            // The comment bar starts hidden; fillValue shows it only for a handled record that has
            // not been commented on.
            ll_bottom.setVisibility(View.GONE);

        }else{
            ToastUtil.show(context,R.string.data_init_fail);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume with a progress indicator, so coming back from the comment editor
        // reloads the record and lets the fresh isHadCommented value decide the bar.
        getAlarmDetails(true);
    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        // Closes whatever dialogs DialogManager tracks before the activity is torn down.
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    private void getAlarmDetails(boolean isShowProgress) {
        // The listener receives isShowProgress, so the first load can show progress while refresh
        // and push reloads stay silent.
        HttpUtils.getInstance(context.getApplicationContext()).getAlarmProcessDetails(data.getId(), data.getTaskOrder(), new LiteHttpListener<AlarmProcessDetailsVo>(context, AlarmProcessDetailsVo.class, isShowProgress) {
            @Override
            public void onResult(AlarmProcessDetailsVo alarmProcessDetailsVo, String resultInfo) {
                // Only code 3000 is accepted; any other code leaves the previous detailsData and
                // views unchanged.
                if (alarmProcessDetailsVo.getErrCode() == 3000) {
                    detailsData = alarmProcessDetailsVo;
                    fillValue();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs whatever the outcome, so the pull-to-refresh spinner always stops.
                GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
            }
        });
    }

    private void fillValue() {
        // Images are cleared first so pictures from an earlier response do not remain when the new
        // state has none.
        imgList.clear();
        adapter.notifyDataSetChanged();
        if (detailsData != null) {
            tv_alarmType.setText(detailsData.getAlarmType() != null ? detailsData.getAlarmType() : "");
            tv_alarmContent.setText(detailsData.getAlarmInfo() != null ? detailsData.getAlarmInfo() : "");
            // State 0 is pending, 1 in progress, 2 handled and 3 cancelled; any other value only
            // hides the bar and leaves the status text and color as they were.
            if (detailsData.getProcessState() == 0) {
                ll_bottom.setVisibility(View.GONE);
                tv_status.setText("待处理");
                tv_status.setBackgroundColor(GlobalUtil.getColor(context, R.color.bg_color_half_armed));
            } else if (detailsData.getProcessState() == 1) {
                ll_bottom.setVisibility(View.GONE);
                tv_status.setText("处理中");
                tv_status.setBackgroundColor(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
            } else if (detailsData.getProcessState() == 2) {
                // In state 2 the bar shows only while isHadCommented is false.
                if(detailsData.isHadCommented()){
                    ll_bottom.setVisibility(View.GONE);
                }else{
                    ll_bottom.setVisibility(View.VISIBLE);
                }
                tv_status.setText("已处理");
                tv_status.setBackgroundColor(GlobalUtil.getColor(context, R.color.bg_color_arm));
            } else if (detailsData.getProcessState() == 3) {
                ll_bottom.setVisibility(View.GONE);
                tv_status.setText("已取消处理");
                tv_status.setBackgroundColor(GlobalUtil.getColor(context, R.color.item_red_n));
            }else{
                ll_bottom.setVisibility(View.GONE);
            }
            tv_orgName.setText(detailsData.getOrgName() != null ? detailsData.getOrgName() : "");
            tv_orgNo.setText(detailsData.getOrgNo() != null ? detailsData.getOrgNo() : "");
            // A blank device name falls back to the serial number, so a name of "  " with sn "X1"
            // displays "X1"; if both are missing the text is empty.
            tv_deviceName.setText(detailsData.getDeviceName() != null && !detailsData.getDeviceName().trim().isEmpty() ? detailsData.getDeviceName() : detailsData.getSn() != null ? detailsData.getSn() : "");
            tv_sn.setText(detailsData.getSn() != null ? detailsData.getSn() : "");

            // Times arrive as numeric strings, which are parsed as double and truncated to long
            // before formatting, e.g. "1.5E12" becomes 1500000000000; a null value shows empty
            // text.
            tv_alarmTime.setText(detailsData.getProcessStartTime() != null ? QrDateUtil.getStringByFormat((long) Double.parseDouble(detailsData.getProcessStartTime()), "yyyy-MM-dd HH:mm:ss") : "");
            tv_taskOrder.setText(detailsData.getTaskOrder() != null ? detailsData.getTaskOrder() : "");
            tv_allotTime.setText(detailsData.getAllotTime() != null ? QrDateUtil.getStringByFormat((long) Double.parseDouble(detailsData.getAllotTime()), "yyyy-MM-dd HH:mm:ss") : "");
            tv_acceptTime.setText(detailsData.getAcceptTime() != null ? QrDateUtil.getStringByFormat((long) Double.parseDouble(detailsData.getAcceptTime()), "yyyy-MM-dd HH:mm:ss") : "");
            tv_completeTime.setText(detailsData.getCompleteTime() != null ? QrDateUtil.getStringByFormat((long) Double.parseDouble(detailsData.getCompleteTime()), "yyyy-MM-dd HH:mm:ss") : "");
            // Row visibility follows the same states: allot time shows for states 1 and 2,
            // complete time only for state 2. States 0, 1 and 3 leave ll_img with its earlier
            // visibility.
            if (detailsData.getProcessState() == 0) {
                ll_allotTime.setVisibility(View.GONE);
                ll_completeTime.setVisibility(View.GONE);
            } else if (detailsData.getProcessState() == 1) {
                ll_allotTime.setVisibility(View.VISIBLE);
                ll_completeTime.setVisibility(View.GONE);
            }else if(detailsData.getProcessState() == 3){
                ll_allotTime.setVisibility(View.GONE);
                ll_completeTime.setVisibility(View.GONE);
            }else if(detailsData.getProcessState() == 2){
                ll_allotTime.setVisibility(View.VISIBLE);
                ll_completeTime.setVisibility(View.VISIBLE);
                ll_img.setVisibility(View.VISIBLE);
                // Blank or missing feedback shows the placeholder text instead.
                if (detailsData.getFedback()!=null&&!detailsData.getFedback().trim().isEmpty()) {
                    tv_feedback.setText(detailsData.getFedback());
                } else {
                    tv_feedback.setText("没有反馈信息");
                }
                // The grid appears only when the picture array is non-empty; otherwise it is
                // hidden and imgList stays empty from the clear above.
                if (detailsData.getPicUrl() != null && detailsData.getPicUrl().length > 0) {
                    adapterImg();
                    mGridView.setVisibility(View.VISIBLE);
                } else {
                    mGridView.setVisibility(View.GONE);
                }
            }else{
                ll_img.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Rebuilds imgList from detailsData's picture paths, prefixing each with
     * Constant.HEADER_DOWNLOAD_ADDRESS; "a.jpg" becomes that prefix followed by "a.jpg".
     */
    private void adapterImg() {
        imgList.clear();
        adapter.notifyDataSetChanged();
        for (String url : detailsData.getPicUrl()) {
            imgList.add(Constant.HEADER_DOWNLOAD_ADDRESS + url);
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Bound by the xUtils annotation; btn_submit sits in ll_bottom, which is visible only after
     * fillValue has set detailsData, so detailsData is non-null here.
     */
    @OnClick(R.id.btn_submit)
    private void onClick(View v){
        switch (v.getId()){
            case R.id.btn_submit:
                Intent intent =new Intent(context, CommentEditorActivity.class);
                // The editor receives the record id under "alarmLogId" and is started with
                // FLAG_ACTIVITY_SINGLE_TOP.
                intent.putExtra("alarmLogId",detailsData.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                // The bar is hidden right away; the reload in onResume decides again from
                // isHadCommented.
                ll_bottom.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    @Override
    public void onRefresh() {
        // Reloads without a progress indicator, because the swipe spinner already shows activity
        // and is cleared in onFinish.
        getAlarmDetails(false);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void updatePush(int pushType, final Object data) {
        // The push work is put in the HandleItem's Update callback and handed to HandleUtil
        // instead of running directly in this method.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                if (pushType == 103) { //普通管理员，设置免扰时间，到期提醒
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                } else if (pushType == 102) { //普通管理员，设置了免扰，即将到期提醒
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) { //授权用户，设置免扰时间，到期提醒
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                } else if (pushType == 104) { //授权用户，设置了免扰，即将到期提醒
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                }else if(pushType == 6){
                    getAlarmDetails(false);
                }
            }

            @Override
            public void Get() {
            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

}
