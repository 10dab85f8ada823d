/*
 * Lets the user pick a city and returns it to the caller as a "City" extra with result code 1005.
 * Cities are read once from a local SQLite table into mCityNames. They are shown in a ListView
 * whose four header rows hold a current-location row and a grid of fixed hot cities, and they are
 * indexed by first letter so the side letter bar can jump to a section. A one-shot AMap location
 * request starts on every resume and fills the location row; tapping that row returns the located
 * city or tries again. Search hands off to SearchCityActivity and relays its result, and while
 * alive the activity is registered with PushObserver to show device-expiry messages.
 */
package com.veldetra.shikesweet.activity_managed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.veldetra.shikesweet.adapter_managed.HotCityGridAdapter;
import com.veldetra.shikesweet.model.CityMode;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.pinyin4j.contacts.ContactsHelper;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.MyLetterListView;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 选择地区
 */
public class CityListSelectorActivity extends BaseActivity implements PushObserver.IPushObserver, AMapLocationListener {
    /**
     * Shown in the hot-city grid; a tap returns the tapped entry as it is, without looking it up
     * in the city table.
     */
    private static final String HOT_CITYS[] = {"北京", "上海", "广州", "深圳", "杭州", "南京", "天津", "武汉", "重庆"};
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;
    @ViewInject(R.id.ll_locating)
    private LinearLayout ll_locating;
    @ViewInject(R.id.iv_locating)
    private ImageView iv_locating;
    @ViewInject(R.id.tv_locating)
    private TextView tv_locating;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    @ViewInject(R.id.mCityLetterListView)
    private MyLetterListView mCityLetterListView;
    @ViewInject(R.id.tv_floatOverlay)
    private TextView tv_floatOverlay;
    /**
     * Maps each NameSort value to the index of its first city in mCityNames; ListAdapter's
     * constructor fills it and also replaces this map.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<>();
    /**
     * Has the same length as the city list; only the index where a NameSort value first appears
     * holds that value, and every other slot stays null. For NameSort values A, A, B the array is
     * A, null, B.
     */
    private String[] sections;
    private ArrayList<CityMode> mCityNames = new ArrayList<>();
    private BaseAdapter adapter;
    private MyApplication myApplication;

    //声明AMapLocationClient类对象  
    private AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象  
    private AMapLocationClientOption mLocationOption;
    /**
     * Last located city name, or null when the latest location attempt failed or none has
     * reported; decides whether tapping the location row returns a city or starts locating again.
     */
    private String city = null;

    @Override
    protected int getLayout() {
        return R.layout.activity_city_list_selector;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Needed for getCityDBPath, which gives the city database path used both here and before
        // opening search.
        myApplication = (MyApplication) getApplicationContext();

        // Registered here and removed in onDestroy so push messages reach updatePush only while
        // the activity exists.
        PushObserver.getInstance().addObserver(this);

        mToolbar.setTitle("选择城市");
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

        // Must run before the ListAdapter is built below, because the adapter computes its letter
        // index from mCityNames only once, in its constructor.
        initCityDatas();//初始化数据列表

        //设置当前城市
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View location_city_view = layoutInflater.inflate(R.layout.view_location_hint_header, mListView, false);
        ((TextView) location_city_view.findViewById(R.id.tv_title)).setText("当前城市");
        // Added as not selectable and with no data object, so it cannot be clicked. Once all four
        // headers below are added, their count is the offset the letter bar adds to city indices.
        mListView.addHeaderView(location_city_view, null, false);

        location_city_view = layoutInflater.inflate(R.layout.view_location_city, mListView, false);
        // Binds this activity's annotated fields and @OnClick handler against views found in the
        // inflated location row, so fields and clicks for views living in this row get bound.
        ViewUtils.inject(this, location_city_view);//注入view和事件
        // Added selectable but with no data object, so a list click on it yields a null item,
        // which the list click handler ignores; clicks on the row's own views go to onClick.
        mListView.addHeaderView(location_city_view);

        View hotheadview = layoutInflater.inflate(R.layout.view_location_hint_header, mListView, false);
        ((TextView) hotheadview.findViewById(R.id.tv_title)).setText("热门城市");
        mListView.addHeaderView(hotheadview, null, false);
        View hotCityView = layoutInflater.inflate(R.layout.view_hot_city, mListView, false);
        GridView localGridView = (GridView) hotCityView.findViewById(R.id.mHotCityGridView);
        HotCityGridAdapter hotCityGridAdapter = new HotCityGridAdapter(Arrays.asList(HOT_CITYS));
        localGridView.setAdapter(hotCityGridAdapter);
        hotCityGridAdapter.notifyDataSetChanged();
        localGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid items are entries of HOT_CITYS, so toString gives the city name itself.
                String city = parent.getAdapter().getItem(position).toString();
                Intent intent = new Intent();
                intent.putExtra("City", city);
                // 1005 is the result code every selection path in this activity uses, always
                // paired with the "City" extra.
                setResult(1005, intent);
                finish();
            }
        });
        mListView.addHeaderView(hotCityView);


        //初始化定位  
        mlocationClient = new AMapLocationClient(context.getApplicationContext());
        //初始化定位参数  
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听   
        mlocationClient.setLocationListener(this);
        //设置定位模式为Hight_Accuracy高精度模式    
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置仅定位一次  
        mLocationOption.setOnceLocation(true);
        //设置定位参数  
        mlocationClient.setLocationOption(mLocationOption);

        //设置侧边索引栏
        mCityLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());

        //设置放大镜提示
        tv_floatOverlay.setVisibility(View.GONE);//开始隐藏

        // The adapter keeps mCityNames itself, so the rows follow that list; its constructor also
        // rebuilds alphaIndexer and sections from it.
        adapter = new ListAdapter(this, mCityNames);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        //设置item点击监用
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions here include the four headers. The ListView's wrapping adapter returns
                // a header's data object, null here, for header rows and the city for the rest,
                // hence the null check below.
                CityMode cityModel = (CityMode) mListView.getAdapter().getItem(position);
                if (cityModel != null && cityModel.getCityName() != null && !cityModel.getCityName().isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("City", cityModel.getCityName());
                    setResult(1005, intent);
                    finish();
                }
            }
        });
    }

    //初始化城市数据
    private void initCityDatas() {
        // Cleared so that calling this again does not duplicate cities.
        mCityNames.clear();
        //初始化城市数据库
        GlobalUtil.initCityListDB(context, myApplication.getCityDBPath());
        //城市列表，显示用
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(myApplication.getCityDBPath(), null);
        // Ordered by NameSort so cities sharing a first letter are adjacent. ListAdapter relies on
        // this, because a letter counts as a new section only when it differs from the previous
        // row's.
        Cursor cursor = database.rawQuery("SELECT * FROM T_City ORDER BY NameSort", null);
        for (int i = 0; i < cursor.getCount(); i++) {
            // Reads every row by absolute position. The list then holds only the name strings, so
            // the cursor and database can be closed right after.
            cursor.moveToPosition(i);
            CityMode cityModel = new CityMode();
            cityModel.setCityName(cursor.getString(cursor.getColumnIndex("CityName")));
            cityModel.setNameSort(cursor.getString(cursor.getColumnIndex("NameSort")));
            mCityNames.add(cityModel);
        }
        cursor.close();
        database.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen, including the first, restarts the one-shot location so the
        // row shows a fresh result.
        loadLocation();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in initViews before the activity goes away.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();

        //停止定位  
        mlocationClient.stopLocation();
        //销毁定位客户端。  
        mlocationClient.onDestroy();
        super.onDestroy();
    }

    //重新定位
    public void loadLocation() {
        // Puts the row into its "locating" look before the request; onLocationChanged later
        // switches it to the result or to the failure look.
        iv_locating.setImageResource(R.drawable.ic_place_grey600_24dp);
        iv_locating.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_half_armed));
        tv_locating.setText("正在获取您的位置...");
        mlocationClient.startLocation();//启动定位  
    }

    /**
     * 定位结果回调
     *
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result and a result without a city name are treated alike: city is cleared and
        // the row shows the retry hint, so the next tap on the row locates again.
        if (aMapLocation != null) {
            if (aMapLocation.getCity() != null && !aMapLocation.getCity().isEmpty()) {
                iv_locating.setImageResource(R.drawable.ic_place_grey600_24dp);
                iv_locating.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_half_armed));
                city = aMapLocation.getCity();
                tv_locating.setText(aMapLocation.getCity());
            } else {
                iv_locating.setImageResource(R.drawable.ic_location_off_grey600_24dp);
                iv_locating.setColorFilter(GlobalUtil.getColor(context, R.color.red));
                city = null;
                tv_locating.setText("未能获取到您的位置信息，请手动选择或点击重试");
            }
        } else {
            iv_locating.setImageResource(R.drawable.ic_location_off_grey600_24dp);
            iv_locating.setColorFilter(GlobalUtil.getColor(context, R.color.red));
            city = null;
            tv_locating.setText("未能获取到您的位置信息，请手动选择或点击重试");
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @OnClick({R.id.rl_search, R.id.ll_locating})
    private void onClick(View v) {
        // rl_search and ll_locating are the two views bound through @OnClick.
        switch (v.getId()) {
            //搜索
            case R.id.rl_search:
                // Starts loading the search data from the city database only when ContactsHelper
                // has none yet, so repeated searches reuse what is already loaded.
                if (ContactsHelper.getInstance(context.getApplicationContext()).getBaseContacts() == null || ContactsHelper.getInstance(context.getApplicationContext()).getBaseContacts().isEmpty()) {
                    ContactsHelper.getInstance(context.getApplicationContext()).startLoadContacts(myApplication.getCityDBPath());
                }

                Intent intent = new Intent(context, SearchCityActivity.class);
                // Request 1006 is matched in onActivityResult, which expects result code 1007 and
                // a "City" extra.
                startActivityForResult(intent, 1006);
                break;
            //定位城市
            case R.id.ll_locating:
                // A missing or empty city means the last fix failed, so the tap doubles as the
                // retry that the hint text offers.
                if (city == null || city.isEmpty()) {
                    loadLocation();
                } else {
                    Intent intent1 = new Intent();
                    intent1.putExtra("City", city);
                    setResult(1005, intent1);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //搜索结果返回
        if (requestCode == 1006 && resultCode == 1007 && data != null && data.getExtras() != null) {
            String city = data.getExtras().getString("City");
            if (city != null && !city.isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra("City", city);
                setResult(1005, intent);
                finish();
            } else {
                // An empty result keeps this screen open and only shows a toast.
                ToastUtil.show(context, "数据获取失败");
            }
        }
    }

    /**
     * 推送更新消息
     *
     * @param pushType 推送类型
     * @param data     消息对象
     */
    @Override
    public void updatePush(final int pushType, final Object data) {
        // The push is wrapped in a HandleItem and passed to HandleUtil; only its Update callback
        // does work, and Get is empty.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                // Types 102 to 105 split into admin and auth variants, each with a toast type and
                // a dialog type, and any other type does nothing. The dialog types cast data to
                // TempAtteExpiredMsg.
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

    /**
     * 任务通知
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    // 设置字母导航触摸监听
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // s is the letter touched on the side bar; a letter with no city leaves the list and
            // the overlay unchanged.
            Integer position;
            if (alphaIndexer.get(s) != null) {// 有该首字母
                // Worked case: with B first at index 2, the list scrolls to row 6 (2 plus four
                // headers), and sections[2] holds B, so the overlay shows B.
                position = alphaIndexer.get(s);
                // 直接到该字母首位置，列表位置需跳过头部视图
                mListView.setSelection(position + mListView.getHeaderViewsCount());
                tv_floatOverlay.setText(sections[position]);
                tv_floatOverlay.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onCancel() {
            tv_floatOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化List
     */
    private class ListAdapter extends BaseAdapter {
        private List<CityMode> list = new ArrayList<>();//传入的城市列表
        private LayoutInflater inflater;

        public ListAdapter(Context context, List<CityMode> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
            // These assignments replace the activity's shared fields, so the letter bar uses the
            // index of the adapter built last.
            alphaIndexer = new HashMap<>();
            sections = new String[list.size()];

            for (int i = 0; i < list.size(); i++) {
                //当前汉语拼音首字母
                String currentStr = list.get(i).getNameSort();
                //上一个汉语拼音首字母
                String previewStr = (i - 1) >= 0 ? list.get(i - 1).getNameSort() : " ";
                // Because the list is sorted by NameSort, this runs once per distinct value, at
                // its first index; for A, A, B it gives alphaIndexer {A=0, B=2}.
                if (!previewStr.equals(currentStr)) {
                    String name = list.get(i).getNameSort();
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions within the city list, headers not counted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_city_list, null);
                holder = new ViewHolder();
                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                holder.name = (TextView) convertView.findViewById(R.id.public_cityhot_item_textview);
                convertView.setTag(holder);
            } else {
                // Recycled rows reuse their ViewHolder, so every field set below is set on every
                // call, including hiding the letter.
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(list.get(position).getCityName());

            //当前拼音首字母
            String currentStr = list.get(position).getNameSort();
            //前面拼音首字母
            String previewStr = (position - 1) >= 0 ? list.get(position - 1).getNameSort() : " ";
            //与上一个数据首字母不同，就显示字母
            if (!previewStr.equals(currentStr)) {
                // Same first-of-section test as in the constructor, so letters appear exactly on
                // the rows that alphaIndexer points to.
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentStr);
            } else {
                //相同就隐藏
                holder.alpha.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView alpha;
            TextView name;
        }
    }
}
