/*
 * Shows one sub-account's profile header and the list of devices it is authorized on, with a
 * switch per device to grant or revoke that authorization. The account arrives as a serializable
 * intent extra and is also kept across instance-state saves. initViews builds the header and
 * adapter, and onResume fetches the device list, so every return to the screen reloads it. A
 * switch toggle from the adapter goes to addAuth or cancelAuth, and a success response from either
 * triggers a silent reload. The list is rebuilt only from those fetch responses. Push updates are
 * dispatched through HandleUtil, and the observer registered in initViews is removed in onDestroy.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.activity.ImagesBrowserActivity;
import com.veldetra.shikesweet.adapter.SubAccountDeviceAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.other.ChildAccountDeviceListVo;
import com.veldetra.shikesweet.http.protocol.other.ChildAccountDeviceVo;
import com.veldetra.shikesweet.http.protocol.other.ChildAccountListVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import de.hdodenhof.circleimageview.CircleImageView;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChildAccountDeviceActivity extends BaseActivity implements SubAccountDeviceAdapter.OnSwitchChangedListener,
        SwipeRefreshLayout.OnRefreshListener, PushObserver.IPushObserver{
    @ViewInject(R.id.mToolbar) private Toolbar mToolbar;
    @ViewInject(R.id.mSwipeRefreshLayout) private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.no_content_layout) private LinearLayout no_content_layout;
    @ViewInject(R.id.tv_no_content) private TextView tv_no_content;
    @ViewInject(R.id.v_placeholder) private View v_placeholder;
    @ViewInject(R.id.iv_not_login) private ImageView iv_not_login;
    @ViewInject(R.id.iv_not_content) private ImageView iv_not_content;
    @ViewInject(R.id.mListView) private ListView mListView;
    @ViewInject(R.id.rl_header) private RelativeLayout rl_header;
    @ViewInject(R.id.iv_header) private CircleImageView iv_header;
    @ViewInject(R.id.tv_name) private TextView tv_name;
    @ViewInject(R.id.tv_account) private TextView tv_account;
    private View headerView;

    /**
     * The sub-account whose devices are shown. Its account string is the key for every request,
     * and getSubAccountDeviceList, addAuth and cancelAuth read it directly.
     */
    private ChildAccountListVo accountListVo;
    /**
     * Reset to false at the start of each fetch and set true only on error code 3000. onFinish
     * uses it to choose between the "no devices" hint and the "load failed" hint when the list is
     * empty.
     */
    private boolean isRequestSuccess;
    private SubAccountDeviceAdapter adapter;
    /**
     * Backing list shared by reference with the adapter. It is cleared and refilled in place, so
     * the adapter sees changes once notifyDataSetChanged is called.
     */
    private List<ChildAccountDeviceListVo> childAccountDeviceListVos = new ArrayList<>();

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_child_account_device;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        // Stored under the same key restoreData reads, so a recreated activity still has the
        // account to query.
        outState.putSerializable("accountListVo", accountListVo);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        accountListVo=(ChildAccountListVo) savedInstanceState.getSerializable("accountListVo");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.auth_devices_page_title));
        mToolbar.setTitleTextColor(0xFFFFFFFF);
        // setElevation exists only from API 21, hence the SDK_INT > 20 guard.
        if (Build.VERSION.SDK_INT > 20) {
            mToolbar.setElevation(0f);
        }
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent=getIntent();
        // Without extras the screen cannot know which account to show, so it reports the failure
        // and closes.
        if(intent!=null&&intent.getExtras()!=null) {
            accountListVo=(ChildAccountListVo) intent.getExtras().getSerializable("ACCOUNT_KEY");

            // Injecting from headerView makes iv_header, tv_name and tv_account resolve to views
            // inside the list header. The header is added before setAdapter, as older ListView
            // versions require.
            headerView= View.inflate(context,R.layout.view_sub_account_listview_header,null);
            ViewUtils.inject(this,headerView);
            mListView.addHeaderView(headerView);

            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

            adapter=new SubAccountDeviceAdapter(childAccountDeviceListVos);
            adapter.setOnSwitchChangedListener(this);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            fillValue();

            // Hides the placeholder and the empty-state layout until the first fetch decides what
            // to show.
            v_placeholder.setVisibility(View.INVISIBLE);
            showToastLayout("", false);
        }else {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        }
    }

    /**
     * Fills the header from accountListVo, closing the screen if it is null. A null name or
     * account becomes empty text. A null or empty avatar URL shows the default drawable. Otherwise
     * Glide loads the trimmed URL, so " a.png" loads "a.png", and center-crops it, with the
     * default drawable as placeholder and error image.
     */
    private void fillValue(){
        if (accountListVo == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        } else {
            if (accountListVo.getName()!=null) {
                tv_name.setText(accountListVo.getName());
            } else {
                tv_name.setText("");
            }
            if (accountListVo.getAccount()!=null){
                tv_account.setText(accountListVo.getAccount());
            }else {
                tv_account.setText("");
            }

            if (accountListVo.getHeadScul() == null || accountListVo.getHeadScul().isEmpty()) {
                iv_header.setImageResource(R.drawable.header_default);
            } else {
                Glide.with(context)
                        .load(accountListVo.getHeadScul().trim())
                        .asBitmap()
                        .centerCrop()
                        .error(R.drawable.header_default).placeholder(R.drawable.header_default)
                        .into(new BitmapImageViewTarget(iv_header) {
                            // Overrides the default bitmap display so the loaded image is wrapped
                            // in a circular RoundedBitmapDrawable.
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                iv_header.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Reloads with the spinner each time the screen becomes visible, including right after
        // initViews.
        getSubAccountDeviceList(true);
    }
    @Override protected void onPause() {
        super.onPause();
    }
    @Override protected void onDestroy() {
        // Closes any dialogs tracked by DialogManager, such as remind dialogs opened from pushes,
        // before the activity goes away.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * Drives the empty-state area by login status. When logged in, isVisible shows the hint with
     * the no-content icon, otherwise it hides the area, and pull-to-refresh stays enabled. When
     * logged out, the area is always shown with the not-login icon and refresh is disabled. The
     * hint text view is hidden only for a null hint, so "" still shows empty text.
     */
    private void showToastLayout(String hint, boolean isVisible) {
        if (SPService.isLoginSuccess(context)) {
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
            if(hint!=null) {
                tv_no_content.setVisibility(View.VISIBLE);
                tv_no_content.setText(hint);
            }else {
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
     * isShow turns the spinner on explicitly. onRefresh passes false because SwipeRefreshLayout
     * already shows its own indicator for a pull.
     */
    private synchronized void getSubAccountDeviceList(boolean isShow){
        isRequestSuccess=false;
        if(isShow){
            GlobalUtil.setRefreshing(mSwipeRefreshLayout,true);
        }

        HttpUtils.getInstance(context.getApplicationContext()).getSubAccountDeviceList(accountListVo.getAccount(), new LiteHttpListener<ChildAccountDeviceVo>(context, ChildAccountDeviceVo.class,false) {

            @Override
            public void onResult(ChildAccountDeviceVo accountDeviceVo, String resultInfo) {
                // Only error code 3000 replaces the list. Any other code leaves the current
                // entries in place and isRequestSuccess false.
                if (accountDeviceVo.getErrCode()==3000){
                    childAccountDeviceListVos.clear();
                    adapter.notifyDataSetChanged();

                    if(accountDeviceVo.getDevList()!=null){
                        for (ChildAccountDeviceListVo device : accountDeviceVo.getDevList()) {
                            // Devices of type SK838 are always marked online, whatever the
                            // response says.
                            if ("SK838".equals(device.getDeviceType())) {
                                device.setOnline(true);
                            }
                            childAccountDeviceListVos.add(device);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    isRequestSuccess=true;
                }
            }

            // Clears the list so stale devices are not shown after a failed request, then shows
            // the server or transport message.
            @Override public void onFail(int code, String msg) {
                isRequestSuccess=false;
                childAccountDeviceListVos.clear();
                adapter.notifyDataSetChanged();
                ToastUtil.show(context,msg);
            }

            // Stops the spinner and picks the empty state at the end of the request. For example,
            // if a reload returns a code other than 3000 while two devices are listed, the list
            // stays non-empty and the empty-state area is hidden. An empty list after success
            // shows the no-device hint, and an empty list otherwise shows the load-failed hint.
            @Override public void onFinish() {
                super.onFinish();
                GlobalUtil.setRefreshing(mSwipeRefreshLayout,false);
                if(!childAccountDeviceListVos.isEmpty()){
                    showToastLayout("",false);
                }else {
                    if(isRequestSuccess){
                        showToastLayout(GlobalUtil.getString(context,R.string.empty_none_auth_device_hint_text),true);
                    }else {
                        showToastLayout(GlobalUtil.getString(context,R.string.empty_get_data_failed_hint_text),true);
                    }
                }
            }
        });
    }

    /**
     * Sends the account and the device SN at position to grant authorization. Success reloads the
     * list silently so switch states come from the server. On failure, redrawing the adapter
     * returns the switch to what the data says. A response with another code changes nothing.
     */
    private synchronized void addAuth(int position){
        final ChildAccountDeviceListVo vo=childAccountDeviceListVos.get(position);
        HttpUtils.getInstance(context.getApplicationContext()).addAuth(accountListVo.getAccount(), vo.getSn(), new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class){
            @Override public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                if (respBaseInfo.getErrCode()==3000) {
                    getSubAccountDeviceList(false);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                adapter.notifyDataSetChanged();
                ToastUtil.show(context,msg);
            }
        });
    }

    /**
     * Mirror of addAuth for revoking: same position lookup, same silent reload on code 3000, and
     * the same redraw and toast on failure.
     */
    private synchronized void cancelAuth(int position){
        final ChildAccountDeviceListVo vo=childAccountDeviceListVos.get(position);
        HttpUtils.getInstance(context.getApplicationContext()).cancelAuth(accountListVo.getAccount(), vo.getSn(), new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                if (respBaseInfo.getErrCode()==3000) {
                    getSubAccountDeviceList(false);
                }
            }

            @Override public void onFail(int code, String msg) {
                adapter.notifyDataSetChanged();
                ToastUtil.show(context,msg);
            }
        });
    }

    /**
     * Opens the avatar full screen in ImagesBrowserActivity with the trimmed URL, only when a URL
     * is set.
     */
    @OnClick({R.id.iv_header})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_header:
                if (accountListVo.getHeadScul() != null) {
                    Intent intent2=new Intent(context, ImagesBrowserActivity.class);
                    intent2.putExtra("IMAGES_URL",accountListVo.getHeadScul().trim());
                    context.startActivity(intent2);
                }
                break;
        }
    }

    /**
     * Guards against a position past the list, for example position 3 with 3 devices. In that case
     * the switch is redrawn back and no request is sent.
     */
    @Override
    public void onSwitchChanged(int position, boolean isChecked) {
        if(childAccountDeviceListVos.size()-1 < position){
            adapter.notifyDataSetChanged();
        }else{
            if(isChecked){
                addAuth(position);
            }else {
                cancelAuth(position);
            }
        }
    }

    @Override
    public void onRefresh() {
        getSubAccountDeviceList(false);
    }

    /**
     * Present only to satisfy IPushObserver; this screen reacts to nothing here.
     */
    @Override
    public void onNotify(int what, final int arg1, final int arg2, final Object obj) {

    }

    /**
     * The dispatch runs in the Update callback of a HandleItem handed to HandleUtil; Get does
     * nothing. Types 103 and 105 show toasts through the Admin and Auth services. Types 102 and
     * 104 show remind dialogs with data cast to TempAtteExpiredMsg. Only 103 also reloads the
     * list, with the spinner. Other types are ignored.
     */
    @Override
    public void updatePush(final int pushType, final Object data) {
        HandleItem item=new HandleItem();
        item.handleCallBack=new HandleItem.HandleCallBack() {
            @Override public void Get() {

            }

            @Override public void Update() {
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                    getSubAccountDeviceList(true);
                } else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context,(TempAtteExpiredMsg) data,false);
                } else if (pushType == 105) {
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                } else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth.showRemindDialog(context,(TempAtteExpiredMsg) data);
                }
            }


        };
        HandleUtil.getInstance(context).executeHandleItem(item);

    }
}
