/*
 * Lets the user look up a place by typing and return the chosen suggestion's coordinates to the
 * caller. Each edit of the search box sends an asynchronous AMap input-tips query, scoped to the
 * first non-empty region field taken from the launching intent. Only the reply to the newest query
 * refills the shared tips list, which the adapter shows. Tapping a row packs that Tip into a TipVo
 * and finishes with result code 1011. While open, the activity also turns device-expiry pushes
 * into toasts or dialogs, and it unregisters and closes tracked dialogs on destroy.
 */
package com.veldetra.shikesweet.activity_managed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.adapter_managed.MapSearchAdapter;
import com.veldetra.shikesweet.http.protocol.managed.TipVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.SPUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图搜索页
 */
public class MapSearchActivity extends BaseActivity implements Inputtips.InputtipsListener, PushObserver.IPushObserver {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.btn_clear)
    private ImageView btn_clear;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    @ViewInject(R.id.rl_no_search)
    private RelativeLayout rl_no_search;
    @ViewInject(R.id.tv_hints)
    private TextView tv_hints;
    @ViewInject(R.id.tv_hints_op)
    private TextView tv_hints_op;

    /**
     * Built over the same tips list object, so changing that list and calling notifyDataSetChanged
     * is how rows are updated; tips must never be reassigned.
     */
    private MapSearchAdapter adapter;
    private List<Tip> tips = new ArrayList<>();
    /**
     * Each afterTextChanged pre-increments this counter and its reply callback keeps a copy. A
     * reply whose copy no longer equals the counter is dropped, so a slow answer to "农" cannot
     * overwrite the answer to "农行".
     */
    private int tipsRequestSeq = 0;         //最近一次请求的序号

    /**
     * Seeded from the intent and put into the search box at the end of initViews, which starts the
     * first search.
     */
    private String location = "";           //关键字
    /**
     * Together with city, district and street, this is only read by getCity to pick the region the
     * tips query is limited to.
     */
    private String provincial = "";         //省
    private String city = "";               //市
    private String district = "";           //区
    private String street = "";             //街道

    @Override
    protected int getLayout() {
        return R.layout.activity_map_search;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);

        // These keys must match the ones read back in restoreData.
        outState.putString("location", location);
        outState.putString("provincial", provincial);
        outState.putString("city", city);
        outState.putString("district", district);
        outState.putString("street", street);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);

        // getString returns null for a missing key; getCity null-checks every region field, so
        // null is tolerated there.
        location = savedInstanceState.getString("location");
        provincial = savedInstanceState.getString("provincial");
        city = savedInstanceState.getString("city");
        district = savedInstanceState.getString("district");
        street = savedInstanceState.getString("street");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //添加推送监听
        PushObserver.getInstance().addObserver(this);

        //Toolbar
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
        // Without extras there is no region or keyword to search with, so the else branch shows a
        // toast and closes the page.
        if (intent != null && intent.getExtras() != null) {
            location = intent.getExtras().getString("location");
            provincial = intent.getExtras().getString("provincial");
            city = intent.getExtras().getString("city");
            district = intent.getExtras().getString("district");
            street = intent.getExtras().getString("street");

            // The "nothing found" panel starts hidden and is shown again only by onGetInputtips.
            rl_no_search.setVisibility(View.GONE);
            tv_hints_op.setText(Html.fromHtml("提示：该步骤仅为获取有效地理坐标，供处警人员处理警情时路线导航等地理位置依据使用。用户可以选择一个大致位置（尽量保持与设备详细安装地址所在位置相同），<font color='#52ace5'>例如设备详细安装位置为：xx省xx市xx区xx街道农行大厦xx楼xx号，只需搜索获取到该“农行大厦”的位置即可。</font>具体位置由处警人员通过设备详细位置获知。"));

            adapter = new MapSearchAdapter(tips);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String curCharacter = s.toString().trim();

                    // Input is trimmed, so all-space text counts as empty. Even then the code
                    // falls through and sends a query with an empty keyword; a later reply can
                    // still change the list and the panel.
                    if (TextUtils.isEmpty(curCharacter)) {
                        tv_hints.setText("请输入有效位置");
                        btn_clear.setVisibility(View.GONE);

                        //清空当前已显示的dataList
                        tips.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        // The message quotes the untrimmed text, while the query below uses the
                        // trimmed one.
                        tv_hints.setText("未能查找到“" + et_search.getText().toString() + "”所在位置");
                        btn_clear.setVisibility(View.VISIBLE);
                    }

                    //向服务器请求经纬度
                    InputtipsQuery inputtipsQuery = new InputtipsQuery(curCharacter, getCity());
                    // Each text change starts its own async request. Only the answer to the latest
                    // request reaches onGetInputtips, which replaces the whole list.
                    Inputtips inputTips = new Inputtips(context, inputtipsQuery);
                    // The first request gets sequence 1, because the counter starts at 0 and is
                    // incremented before it is read.
                    final int seq = ++tipsRequestSeq;
                    inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                        @Override
                        public void onGetInputtips(List<Tip> tipList, int rCode) {
                            if (seq == tipsRequestSeq) {
                                MapSearchActivity.this.onGetInputtips(tipList, rCode);
                            }
                        }
                    });
                    inputTips.requestInputtipsAsyn();
                }
            });

            //取出Tip对象，拼装成TipVo对象回传
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click position can point past the list if the list shrank after the rows
                    // were drawn. The list view is then just refreshed and nothing is returned.
                    if (tips.size() - 1 < position) {
                        adapter.notifyDataSetChanged();
                        return;
                    }

                    Tip tip = tips.get(position);

                    TipVo tipVo = new TipVo();
                    tipVo.setAdcode(tip.getAdcode());
                    tipVo.setDistrict(tip.getDistrict());
                    tipVo.setName(tip.getName());
                    tipVo.setPoiID(tip.getPoiID());
                    // getPoint cannot be null here, because onGetInputtips only keeps tips whose
                    // point and district are non-null.
                    tipVo.setLatitude(tip.getPoint().getLatitude());
                    tipVo.setLongitude(tip.getPoint().getLongitude());

                    Intent it = new Intent();
                    it.putExtra("tipVo", tipVo);
                    // The caller identifies this result by code 1011 and reads the TipVo under the
                    // key "tipVo".
                    setResult(1011, it);

                    finish();
                }
            });

            // The text watcher is already attached, so setting the keyword here fires
            // afterTextChanged and starts the first search at once.
            et_search.setText(location);
            // Moves the cursor to the end of the pre-filled text.
            et_search.setSelection(et_search.getText().toString().length());

            userHintDialog();
        } else {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        }
    }

    /**
     * 用户须知的对话框
     */
    private void userHintDialog() {
        // The flag defaults to true, so the notice appears until the user presses the button once.
        // That press stores false under the same key.
        boolean isShowMapUIHints = (Boolean) SPUtil.getParam(context, "guide_params", "isShowMapUIHintsKey", true);
        if (isShowMapUIHints) {
            // The dialog is not cancelable, so pressing the positive button is the only user path
            // that records the flag.
            MaterialDialog dialog = new MaterialDialog.Builder(context)
                    .title("用户须知")
                    .content("该步骤仅为获取有效地理坐标，供处警人员处理警情时路线导航等地理位置依据使用。用户可以选择一个大致位置（尽量保持与设备详细安装地址所在位置相同），例如设备详细安装位置为：xx省xx市xx区xx街道农行大厦xx楼xx号，只需搜索获取到该“农行大厦”的位置即可，具体位置由处警人员通过设备详细位置获知。")
                    .cancelable(false)
                    .positiveText("我知道了")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            SPUtil.setParam(context, "guide_params", "isShowMapUIHintsKey", false);
                        }
                    })
                    .show();
            // Registering the dialog lets the closeAll in onDestroy dismiss it if the page closes
            // while it is showing.
            DialogManager.getInstance().add(dialog);
        }
    }

    @Override
    protected void onDestroy() {
        //删除推送监听
        PushObserver.getInstance().removeObserver(this);

        //关闭所有的对话框
        DialogManager.getInstance().closeAll();
        // Cleanup runs before super.onDestroy.
        super.onDestroy();
    }

    /**
     * Returns the first non-blank field in the order city, province, district, street, or "" if
     * all are blank. With city "" and provincial "浙江省", it returns "浙江省" even when district is
     * set.
     */
    private String getCity() {
        String currentCity = "";

        if (city != null && !city.trim().isEmpty()) {
            currentCity = city;
        } else if (provincial != null && !provincial.trim().isEmpty()) {
            currentCity = provincial;
        } else if (district != null && !district.trim().isEmpty()) {
            currentCity = district;
        } else if (street != null && !street.trim().isEmpty()) {
            currentCity = street;
        }

        return currentCity;
    }

    @OnClick({R.id.btn_clear})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                //清空输入框中所有内容
                et_search.setText("");
                break;
        }
    }

    /**
     * 回传查找的地址
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        //清空当前dataList
        tips.clear();

        // Only rCode 1000 fills the list. Any other code leaves it empty and shows the no-result
        // panel.
        if (rCode == 1000) {
            if (tipList != null && !tipList.isEmpty()) {
                rl_no_search.setVisibility(View.GONE);

                for (Tip tip : tipList) {
                    // Tips without a district or point are skipped. If every tip is skipped, the
                    // list ends up empty while the panel stays hidden.
                    if (tip.getDistrict() != null && tip.getPoint() != null) {
                        tips.add(tip);
                    }
                }
            } else {
                rl_no_search.setVisibility(View.VISIBLE);
            }
        } else {
            rl_no_search.setVisibility(View.VISIBLE);
        }

        // Runs on every path, so the rows always match tips, including after an error that emptied
        // it.
        adapter.notifyDataSetChanged();
    }

    /**
     * 推送监听
     */
    @Override
    public void updatePush(final int pushType, final Object data) {
        // The push is wrapped in a HandleItem and passed to HandleUtil instead of being acted on
        // inside this call. Types 103 and 105 show a toast, while 102 and 104 cast data to
        // TempAtteExpiredMsg and show a reminder dialog. Any other type is ignored.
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

    @Override
    public void onNotify(int type, int count, int percent, Object data) {

    }
}
