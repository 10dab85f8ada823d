/*
 * Shows a paged list of managed organizations fetched from the server by one of three criteria:
 * the city from a single AMap location fix, a city picked in CityListSelectorActivity, or an
 * organization name or number typed into a search popup. The criteria live in the shared fields
 * searchType, address, orgNo and orgName, and each entry point sets them before calling
 * getOrgList(true), which replaces the list. Scrolling to the end (via Mugen) or tapping the
 * footer calls getOrgList(false), which appends the next page and rolls the page index back if
 * that page is not loaded. The adapter reads orgVos directly, so every change to that list is
 * followed by notifyDataSetChanged. Push updates are handed to HandleUtil, which drives the
 * device-expiry services.
 */
package com.veldetra.shikesweet.activity_managed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.adapter_managed.FindOrgAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.Pageable;
import com.veldetra.shikesweet.http.protocol.managed.OrgPage;
import com.veldetra.shikesweet.http.protocol.managed.OrgPameraVo;
import com.veldetra.shikesweet.http.protocol.managed.OrgVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.pinyin4j.contacts.ContactsHelper;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.materialprogressbar.MaterialProgressBar;
import com.veldetra.util.load_more.mugen.Mugen;
import com.veldetra.util.load_more.mugen.MugenCallbacks;
import com.veldetra.util.load_more.mugen.attachers.BaseAttacher;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.KeyBoardUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找机构
 */
@SuppressWarnings("SuspiciousNameCombination")
public class FindOrgActivity extends BaseActivity implements PushObserver.IPushObserver, SwipeRefreshLayout.OnRefreshListener, AMapLocationListener {
    /**
     * Mode values for searchType. Only TYPE_LOCATION is ever tested (in onResume and onRefresh) to
     * choose between a new location fix and re-running getOrgList; the other three are only
     * assigned.
     */
    private static final int TYPE_LOCATION = 100;
    private static final int TYPE_ORG_NO = 101;
    private static final int TYPE_ORG_NAME = 102;
    private static final int TYPE_DISTRICT = 103;

    private MyApplication myApplication;
    /**
     * Backing list that FindOrgAdapter holds directly, so it is cleared and appended in place and
     * never reassigned.
     */
    private List<OrgVo> orgVos = new ArrayList<>();
    /**
     * True only while a load-more request is in flight; Mugen reads it through isLoading() so it
     * does not fire a second next-page request.
     */
    private boolean isLoading = false;
    /**
     * Lets the first onResume always start locating, while later resumes reload only when the list
     * is empty.
     */
    private boolean isFirst = true;
    private int searchType = TYPE_LOCATION;
    /**
     * Search criteria sent with every request. Each path that sets one criterion (location, city
     * picker, search button) clears the others.
     */
    private String address = "", orgNo = "", orgName = "";
    /**
     * pageIndex is 1-based and is the page last requested; total is the server's row count and is
     * compared with orgVos.size() to detect the end of the list.
     */
    private int pageIndex = 1, total;
    private View mFooterView;
    private FindOrgAdapter adapter;
    /**
     * Outcome of the most recent request; when the list is empty it decides between the "no
     * organizations" and "load failed" hints.
     */
    private boolean isRequestSuccess = false;


    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.mListView)
    private ListView mListView;

    //定位客户端
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    @ViewInject(R.id.ll_footer)
    private LinearLayout ll_footer;
    @ViewInject(R.id.tv_loadstate)
    private TextView tv_loadstate;
    @ViewInject(R.id.mMaterialProgressBar)
    private MaterialProgressBar mMaterialProgressBar;

    /**
     * Mugen scroll attacher that calls onLoadMore near the list end; it is kept so load-more can
     * be configured after start().
     */
    private BaseAttacher<AbsListView, AbsListView.OnScrollListener> mBaseAttacher;

    @ViewInject(R.id.v_placeholder)
    private View v_placeholder;

    @ViewInject(R.id.no_content_layout)
    private LinearLayout no_content_layout;
    @ViewInject(R.id.tv_no_content)
    private TextView tv_no_content;
    @ViewInject(R.id.iv_not_content)
    private ImageView iv_not_content;
    @ViewInject(R.id.iv_not_login)
    private ImageView iv_not_login;

    @ViewInject(R.id.rl_popup_root)
    private RelativeLayout rl_popup_root;
    @ViewInject(R.id.ll_type)
    private LinearLayout ll_type;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.iv_search)
    private ImageView iv_search;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;

    /**
     * Order matters: index 0 selects a name search and index 1 a number search, both in the
     * selector dialog's which and in onClick's label comparison.
     */
    private static final String[] SEARCH_TYPES = {"机构名称", "机构编号"};
    private PopupWindow searchWindow;
    private View searchView;


    @Override
    protected int getLayout() {
        return R.layout.activity_find_org;
    }

    /**
     * Saves the criteria and mode under the keys that restoreData reads back.
     */
    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        outState.putString("orgName", orgName);
        outState.putString("orgNo", orgNo);
        outState.putString("address", address);
        outState.putInt("searchType", searchType);
    }

    /**
     * Reads back the four values written by saveInstanceState, using the same keys.
     */
    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        orgName = savedInstanceState.getString("orgName");
        orgNo = savedInstanceState.getString("orgNo");
        address = savedInstanceState.getString("address");
        searchType = savedInstanceState.getInt("searchType");
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The cast requires the app's Application class to be MyApplication; it is needed for the
        // city database path below.
        myApplication = (MyApplication) getApplicationContext();
        // Registers for updatePush callbacks. onDestroy removes the registration so the singleton
        // does not keep this activity.
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle("附近托管机构");
        mToolbar.setTitleTextColor(0xffffffff);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setOnMenuItemClickListener(new MyOnMenuItemClickListener());
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.hideKeybord(et_content);
                finish();
            }
        });
        // The ContactsHelper singleton loads data from the city database only when it has none
        // yet, so repeated openings do not reload it.
        if (ContactsHelper.getInstance(context.getApplicationContext()).getBaseContacts()
                == null || ContactsHelper.getInstance(context.getApplicationContext()).getBaseContacts().isEmpty()) {
            ContactsHelper.getInstance(context.getApplicationContext())
                    .startLoadContacts(myApplication.getCityDBPath());
        }
        //初始化定位
        mlocationClient = new AMapLocationClient(context.getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果（该方法默认为false）
        mLocationOption.setOnceLocation(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置SwipeRefreshLayout
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The location client is configured for a single high-accuracy fix. Each later
        // startLocation call therefore produces one onLocationChanged callback.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
        //加载footerView
        mFooterView = LayoutInflater.from(context).inflate(R.layout.view_load_org, null);
        // The footer's widgets (ll_footer, tv_loadstate, mMaterialProgressBar) are in the
        // separately inflated footer layout. They are bound here by injecting against that view,
        // and this must happen before they are touched below.
        ViewUtils.inject(this, mFooterView);
        //加载更多
        ll_footer.setVisibility(View.GONE);
        tv_loadstate.setText(GlobalUtil.getString(context, R.string.load_more));
        mMaterialProgressBar.setVisibility(View.GONE);
        //设置设配器
        mListView.addFooterView(mFooterView);
        // The adapter wraps the live orgVos list, so data changes show only after
        // notifyDataSetChanged.
        adapter = new FindOrgAdapter(orgVos);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Initial state: hides the empty-state layout when logged in; otherwise shows the
        // not-logged-in image and disables pull-to-refresh.
        showToastLayout("", false);

        //加载PopupWindow布局
        searchView = LayoutInflater.from(context).inflate(R.layout.popup_search_org_, null);
        // Binds the search-popup fields (type label, input, search icon and button, popup root,
        // placeholder) from the inflated popup layout before they are used.
        ViewUtils.inject(this, searchView);
        iv_search.setColorFilter(GlobalUtil.getColor(context, R.color.gray_white7));
        v_placeholder.setVisibility(View.GONE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Because a footer is added, the footer tap arrives as position == orgVos.size().
                // For example, with 10 rows the footer is at position 10, 9 < 10 holds, and no
                // detail screen opens.
                if ((orgVos.size() - 1) < position) {
                    adapter.notifyDataSetChanged();
                } else {
                    OrgVo data = orgVos.get(position);
                    if (data != null) {
                        // Passes the OrgVo itself as an extra, so OrgVo must be Serializable or
                        // Parcelable. SINGLE_TOP reuses a detail screen that is already at the
                        // top.
                        Intent intent = new Intent(context, OrgDetailsActivity.class);
                        intent.putExtra("managedOrgDataKey", data);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }
            }
        });

        initPopWindow();

        //用Mugen加载下一页
        mBaseAttacher = Mugen.with(mListView, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                // hasLoadedAllItems always returns false, so this check of the footer label, set
                // to "no more data" in onFinish, is the only thing that stops further page
                // requests.
                if (!GlobalUtil.getString(context, R.string.no_more_data).equals(tv_loadstate.getText().toString())) {
                    getOrgList(false);
                }
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        }).start();
        mBaseAttacher.setLoadMoreEnabled(true);
        // Offset 1 triggers loading when the last item becomes visible.
        mBaseAttacher.setLoadMoreOffset(1);//滑动到最后一个Item时开始加载下一页
    }

    /**
     * Builds the search popup. It is focusable so the EditText can take keyboard input, and it
     * gets a transparent background drawable, which PopupWindow needs for outside touches to
     * dismiss it.
     */
    private void initPopWindow() {
        ColorDrawable colorDrawable = new ColorDrawable(0x0);
        searchWindow = new PopupWindow(searchView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchWindow.setFocusable(true);
        searchWindow.setBackgroundDrawable(colorDrawable);
        // Undoes what showing the popup did: restores full window opacity (dimmed to 0.7),
        // rebuilds the menu so its icons reappear (onPrepareOptionsMenu hides them while the popup
        // shows), and hides the keyboard.
        searchWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                invalidateOptionsMenu();
                KeyBoardUtil.hideKeybord(et_content);
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window; 1f is fully opaque and is used to undo the 0.7
     * dim.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Lets the user choose the search criterion. Each choice clears the input and switches the
     * keyboard to text or numbers. The label written to tv_type is what onClick later compares
     * with SEARCH_TYPES.
     */
    private void showSelectorDialog() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("查找条件");
        builder.items(SEARCH_TYPES);
        // The positive button only closes the dialog, which is why it is labelled as cancel.
        builder.positiveText("取消");
        builder.widgetColorRes(R.color.theme_color);
        builder.positiveColorRes(R.color.theme_color);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                if (which == 0) {
                    et_content.setText("");
                    et_content.setInputType(InputType.TYPE_CLASS_TEXT);
                    et_content.setHint("请输入机构名称");
                } else if (which == 1) {
                    et_content.setText("");
                    et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
                    et_content.setHint("请输入机构编号");
                }
                tv_type.setText(SEARCH_TYPES[which]);
            }
        });
        MaterialDialog dialog = builder.show();
        // Registering the dialog lets onDestroy close it through DialogManager.closeAll, so it
        // does not outlive the activity.
        DialogManager.getInstance().add(dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume always starts a location fix. Later resumes reload only when the list
        // is empty: by a new fix in location mode, otherwise by re-running the current search.
        if (isFirst) {
            isFirst = false;
            if (mlocationClient != null) {
                mlocationClient.startLocation();
            }
        } else {
            //第二次进入界面
            if (orgVos.isEmpty()) {
                if (searchType == TYPE_LOCATION) {
                    if (mlocationClient != null) {
                        mlocationClient.startLocation();
                    }
                } else {
                    getOrgList(true);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Stops the location client before pausing; a later resume or refresh restarts it.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from push, closes tracked dialogs and destroys the location client before
        // the superclass teardown.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Any non-null result switches back to location mode. It uses the city as the address,
        // clears the name and number, reloads page 1 and resets the title. A null result only ends
        // the refresh indicator.
        if (aMapLocation != null) {
            address = aMapLocation.getCity();//获取当前位置数据
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
            searchType = TYPE_LOCATION;
            orgNo = "";
            orgName = "";
            getOrgList(true);
            mToolbar.setTitle("附近托管机构");
        } else {
            //定位失败
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
        }
    }

    /**
     * 加载托管机构列表
     *
     * @param isRefresh true--刷新  false--加载更多
     */
    private void getOrgList(final boolean isRefresh) {
        // Normalizes the three criteria through GlobalUtil.getValidString before the emptiness
        // check below.
        address = GlobalUtil.getValidString(address, "", true, true);
        orgNo = GlobalUtil.getValidString(orgNo, "", true, true);
        orgName = GlobalUtil.getValidString(orgName, "", true, true);
        // Returns with a toast when no criterion is set or the user is not logged in. This happens
        // before pageIndex or isLoading change, so an aborted call leaves paging state as it was.
        if ((address.isEmpty() && orgNo.isEmpty() && orgName.isEmpty()) || !SPService.isLoginSuccess(context)) {
            ToastUtil.show(context, "定位失败，请检查网络或重试");
            return;
        }
        // A refresh restarts at page 1 and hides the footer. A load-more marks isLoading, advances
        // pageIndex ahead of the response and disables pull-to-refresh, so the two kinds of
        // request do not overlap.
        if (isRefresh) {
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
            pageIndex = 1;
            //隐藏底部提示条
            ll_footer.setVisibility(View.GONE);
            ll_footer.setEnabled(false);
        } else {
            isLoading = true;
            pageIndex++;
            //禁止下拉刷新
            mSwipeRefreshLayout.setEnabled(false);
            ll_footer.setEnabled(false);
            tv_loadstate.setText(GlobalUtil.getString(context, R.string.loading));
            mMaterialProgressBar.setVisibility(View.VISIBLE);
        }
        // Each request sends the page number, the page size and all three criteria; unused
        // criteria are sent as empty strings.
        OrgPameraVo orgPameraVo = new OrgPameraVo();
        orgPameraVo.setPage(pageIndex);
        orgPameraVo.setSize(Pageable.SIZE);
        orgPameraVo.setOrgNO(orgNo);
        orgPameraVo.setOrgName(orgName);
        orgPameraVo.setAddress(address);
        HttpUtils.getInstance(context.getApplicationContext()).getOrgList(orgPameraVo,
                new LiteHttpListener<OrgPage>(context, OrgPage.class, false) {
                    // Set only when this request actually appended a page. onFinish uses it to
                    // undo the early pageIndex++.
                    private boolean pageLoaded = false;

                    @Override
                    public void onResult(OrgPage orgPage, String resultInfo) {
                        // total is read before the error-code check, so a response with another
                        // code still updates it.
                        total = (int) orgPage.getTotal();
                        // Only errCode 3000 is treated as data. Other codes leave the list and
                        // isRequestSuccess unchanged, and pageLoaded stays false.
                        if (orgPage.getErrCode() == 3000) {
                            // A refresh clears the list first so page 1 replaces the old results
                            // instead of being appended to them.
                            if (isRefresh) {
                                orgVos.clear();
                                adapter.notifyDataSetChanged();
                            }
                            if (orgPage.getRows() != null) {
                                orgVos.addAll(orgPage.getRows());
                                adapter.notifyDataSetChanged();
                            }
                            isRequestSuccess = true;
                            pageLoaded = true;
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // On failure, a refresh empties the list so results from earlier criteria
                        // are not shown under new ones.
                        isRequestSuccess = false;
                        if (isRefresh) {
                            orgVos.clear();
                            adapter.notifyDataSetChanged();
                        }
                        ToastUtil.show(context, msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (isRefresh) {
                            GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
                            ll_footer.setVisibility(View.VISIBLE);
                            ll_footer.setEnabled(true);
                        } else {
                            isLoading = false;
                            // Rolls back the early increment. For example, with page 2 shown, a
                            // failed request for page 3 returns pageIndex to 2 so the next attempt
                            // asks for page 3 again.
                            if (!pageLoaded) {
                                pageIndex--;
                            }
                            ll_footer.setVisibility(View.VISIBLE);
                            ll_footer.setEnabled(true);
                            tv_loadstate.setText(GlobalUtil.getString(context, R.string.load_more));
                            mMaterialProgressBar.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setEnabled(true);
                        }
                        // End of data is reached when the list size equals total. For example,
                        // total 25 with pages of 10 gives 10, then 20, then 25, and 25 - 25 = 0
                        // shows "no more data", which also makes onLoadMore skip further requests.
                        if ((total - orgVos.size()) == 0) {
                            ll_footer.setEnabled(false);
                            tv_loadstate.setText(GlobalUtil.getString(context, R.string.no_more_data));
                        } else {
                            ll_footer.setEnabled(true);
                            tv_loadstate.setText(GlobalUtil.getString(context, R.string.load_more));
                            mMaterialProgressBar.setVisibility(View.GONE);
                        }
                        if (isRefresh) {//滚动到顶部
                            // Posted so the selection is applied after the list has laid out the
                            // new data.
                            mListView.post(new Runnable() {
                                public void run() {
                                    mListView.setSelection(0);
                                }
                            });
                        }
                        // An empty list hides the footer and shows the empty state. Its message
                        // depends on whether the last request succeeded.
                        if (orgVos != null && !orgVos.isEmpty()) {
                            showToastLayout("", false);
                        } else {
                            ll_footer.setVisibility(View.GONE);
                            if (isRequestSuccess) {
                                showToastLayout(GlobalUtil.getString(context, R.string.empty_none_org_info_hint_text), true);
                            } else {
                                showToastLayout(GlobalUtil.getString(context, R.string.empty_get_data_failed_hint_text), true);
                            }
                        }
                    }
                }
        );
    }

    /**
     * 显示隐藏showHint界面
     */
    private void showToastLayout(String hint, boolean isVisible) {
        // Logged in: shows or hides the empty-content layout and enables pull-to-refresh. Not
        // logged in: always shows the layout with the not-logged-in image, shows the hint whenever
        // it is non-null (including ""), and disables pull-to-refresh.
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

    /**
     * xUtils binds this handler to the type selector and search button from the popup and to the
     * footer, all injected into this activity.
     */
    @OnClick(value = {R.id.ll_type, R.id.tv_search, R.id.ll_footer})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_type:
                showSelectorDialog();
                break;
            case R.id.tv_search:
                // A search needs non-blank input; otherwise it only shows a toast.
                if (et_content.getText().toString().trim().isEmpty()) {
                    ToastUtil.show(context, "请先输入查找条件");
                    return;
                }
                //搜索
                String type = tv_type.getText().toString().trim();
                // The current label in tv_type, set by the selector dialog, decides whether the
                // input is used as a name or a number. The title is set to the search text.
                if (SEARCH_TYPES[0].trim().equals(type)) {
                    searchType = TYPE_ORG_NAME;
                    orgNo = "";
                    orgName = et_content.getText().toString().trim();
                    mToolbar.setTitle(orgName);
                } else if (SEARCH_TYPES[1].trim().equals(type)) {
                    searchType = TYPE_ORG_NO;
                    orgName = "";
                    orgNo = et_content.getText().toString().trim();
                    mToolbar.setTitle(orgNo);
                }
                // The address is cleared so only the typed criterion is sent. The popup is
                // dismissed before page 1 is loaded.
                address = "";
                searchWindow.dismiss();
                getOrgList(true);
                break;
            case R.id.ll_footer:
                // Footer tap loads the next page. The footer is disabled during requests and after
                // the last page, and disabled views do not receive clicks.
                getOrgList(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1004 is the request code used by menu item 0 to open CityListSelectorActivity. Only
        // result code 1005 with a non-empty "City" extra switches to district mode.
        if (requestCode == 1004) {
            if (resultCode == 1005) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // This local address shadows the field, so the field is assigned through
                        // this.address.
                        String address = bundle.getString("City");
                        if (address != null && !address.isEmpty()) {
                            searchType = TYPE_DISTRICT;
                            this.address = address;
                            mToolbar.setTitle(this.address);
                            orgName = "";
                            orgNo = "";
                            getOrgList(true);
                        } else {
                            ToastUtil.show(context, "数据获取失败");
                        }

                    }
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every invalidateOptionsMenu. Removing group 0 first prevents
        // duplicate items. The items are added only when logged in and the search popup is hidden.
        menu.removeGroup(0);
        if (SPService.isLoginSuccess(context) && !searchWindow.isShowing()) {
            // Item ids 0, 1 and 2 must match the branches in MyOnMenuItemClickListener.
            MenuItem mu = menu.add(0, 0, 0, "地区托管机构");
            mu.setIcon(R.drawable.ic_map_white_24dp);
            mu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);//始终显示在toolbar上面
            mu = menu.add(0, 1, 0, "附近托管机构");
            mu.setIcon(R.drawable.ic_pin_drop_white_24dp);
            mu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mu = menu.add(0, 2, 0, "搜索托管机构");
            mu.setIcon(R.drawable.ic_search_white_24dp);
            mu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles the toolbar actions only when logged in: 0 opens the city picker for a result, 1
     * requests a new location fix, 2 shows the search popup. The click is always reported as
     * handled.
     */
    private class MyOnMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (SPService.isLoginSuccess(context)) {
                if (item.getItemId() == 0) {
                    Intent intent = new Intent(context, CityListSelectorActivity.class);
                    startActivityForResult(intent, 1004);
                } else if (item.getItemId() == 1) {
                    if (mlocationClient != null) {
                        mlocationClient.startLocation();
                    }
                } else if (item.getItemId() == 2) {
                    if (!searchWindow.isShowing()) {
                        backgroundAlpha(0.7f);
                        // Sizes the popup root to the action bar height and shows it with a
                        // negative y offset of that height, so it covers the toolbar. The window
                        // is dimmed, and the menu is rebuilt to hide its icons.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getSupportActionBar().getHeight());
                        rl_popup_root.setLayoutParams(layoutParams);
                        searchWindow.showAsDropDown(mToolbar, 0, -getSupportActionBar().getHeight());
                        invalidateOptionsMenu();
                        KeyBoardUtil.showKeybord(et_content);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Pull-to-refresh repeats the current mode: a new location fix in location mode, otherwise
     * page 1 of the current name, number or district search.
     */
    @Override
    public void onRefresh() {
        if (searchType == TYPE_LOCATION) {
            if (mlocationClient != null) {
                mlocationClient.startLocation();
            }
        } else {
            getOrgList(true);
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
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

            @Override
            public void Get() {

            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}
