/*
 * Lets the user pick a point on an AMap map and returns its latitude and longitude to the caller.
 * The start point comes from the intent, from a one-shot device fix, or from an entry picked on
 * MapSearchActivity. Each start point drives a paged nearby POI search (queryPoiList then
 * onPoiSearched). Dragging the map instead runs a reverse geocode (onCameraChangeFinish then
 * onRegeocodeSearched) that replaces the list. The isUpdatePoi, isRefresh, isLoading and pageIndex
 * fields tie these steps together. The checked list entry is what the toolbar confirm item sends
 * back.
 */
package com.veldetra.shikesweet.activity_managed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.adapter_managed.PoiAdapter;
import com.veldetra.shikesweet.http.protocol.managed.PoiVo;
import com.veldetra.shikesweet.http.protocol.managed.TipVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.materialprogressbar.MaterialProgressBar;
import com.veldetra.util.load_more.mugen.Mugen;
import com.veldetra.util.load_more.mugen.MugenCallbacks;
import com.veldetra.util.load_more.mugen.attachers.BaseAttacher;
import com.veldetra.utils.AMapUtil;
import com.veldetra.utils.DisplayUtils;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选点获取地址
 */

public class MapSelectorAddressActivity extends BaseActivity implements AMapLocationListener, PoiSearch.OnPoiSearchListener, LocationSource, AMap.OnCameraChangeListener, PushObserver.IPushObserver, GeocodeSearch.OnGeocodeSearchListener {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mMapView)
    private MapView mMapView;
    private AMap mAMap;
    /**
     * Zoom level used for the initial zoom and for every camera move to a new centre point.
     */
    private static final int ZOOM = 15;

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private OnLocationChangedListener onLocationChangedListener;//包含定位回调信息对象的基类

    private LatLonPoint latLonPoint; //搜索的中心点
    /**
     * Category filter passed as the POI type of every nearby query. It is one string with the
     * categories joined by "|", and the query keyword is left empty.
     */
    private static final String POI_KEY = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";


    /**
     * Address parts handed in by the caller. They are passed on to the search screen and saved
     * across recreation, and city is the area the confirmed point must fall in.
     */
    private String location;
    private String provincial;
    private String city;
    private String district;
    private String street;
    /**
     * Start coordinates from the intent. Both equal to zero means no point was given, and that
     * case triggers device location instead.
     */
    private double lat;
    private double lng;

    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;
    @ViewInject(R.id.tv_search_location)
    private TextView tv_search_location;

    private View mFooterView;
    @ViewInject(R.id.ll_footer)
    private LinearLayout ll_footer;
    @ViewInject(R.id.tv_loadstate)
    private TextView tv_loadstate;
    @ViewInject(R.id.mMaterialProgressBar)
    private MaterialProgressBar mMaterialProgressBar;

    @ViewInject(R.id.mListView)
    private ListView mListView;
    /**
     * Backing list of the adapter. Item clicks and each refresh keep at most one entry checked,
     * and the confirm menu item returns that entry.
     */
    private ArrayList<PoiVo> poiVos = new ArrayList<>();
    private PoiAdapter adapter;

    /**
     * When false, the next finished camera move skips reverse geocoding and resets this to true.
     * Code that moves the camera itself clears it first, so only user drags start a geocode.
     */
    private boolean isUpdatePoi = true;
    /**
     * Selects between a first-page reload (true) and appending the next page (false) in
     * queryPoiList and onPoiSearched.
     */
    private boolean isRefresh = true;
    /**
     * True while a next-page query is in flight. The load-more helper reads it through
     * isLoading(), and onPoiSearched clears it.
     */
    private boolean isLoading = false;
    /**
     * One-based page number of the last POI query, with 15 items per page.
     */
    private int pageIndex = 1;
    private BaseAttacher<AbsListView, AbsListView.OnScrollListener> mBaseAttacher;

    /**
     * City passed to the POI query. It starts as the caller's location string and is replaced by
     * the device fix city or the reverse geocode city.
     */
    private String locationCity = "";
    private GeocodeSearch geocoderSearch;
    /**
     * Starts false, so the first reverse geocode that returns POIs only flips this to true and
     * leaves the list alone. Later ones replace the list.
     */
    private boolean isEnableUpdatePoi;

    @Override
    protected int getLayout() {
        return R.layout.activity_map_selector_address;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        // Only the address strings and the map state are saved. lat and lng are not saved, so
        // initViews reads them again from the intent.
        super.saveInstanceState(outState);
        if (mMapView != null)
            mMapView.onSaveInstanceState(outState);
        outState.putString("location", location);
        outState.putString("provincial", provincial);
        outState.putString("city", city);
        outState.putString("district", district);
        outState.putString("street", street);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        // Restores the address strings. The intent extras read in initViews overwrite them again
        // whenever the activity is started with extras.
        location = savedInstanceState.getString("location");
        provincial = savedInstanceState.getString("provincial");
        city = savedInstanceState.getString("city");
        district = savedInstanceState.getString("district");
        street = savedInstanceState.getString("street");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registers for push messages delivered to updatePush. onDestroy removes the registration.
        PushObserver.getInstance().addObserver(this);
        //设置actionbar
        mToolbar.setTitle("");
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setOnMenuItemClickListener(new MyOnMenuItemClickListener());
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //获取参数
        Intent intent = getIntent();
        // Without extras nothing is set up, and the activity shows a toast and closes. All map,
        // list and location setup lives inside this branch.
        if (intent != null && intent.getExtras() != null) {
            location = intent.getExtras().getString("location");
            provincial = intent.getExtras().getString("provincial");
            city = intent.getExtras().getString("city");
            district = intent.getExtras().getString("district");
            street = intent.getExtras().getString("street");
            lat = intent.getExtras().getDouble("latitude");
            lng = intent.getExtras().getDouble("longitude");

            // The caller's location string is the first city scope for POI queries, until a device
            // fix or a geocode replaces it.
            locationCity = location;

            // Example: location "杭州" gives the hint "搜索：杭州". A null or blank location gives the
            // plain hint "搜索".
            tv_search_location.setHint((location != null && !location.trim().isEmpty()) ? "搜索：" + location : "搜索");

            //显示地图
            mMapView.onCreate(savedInstanceState);
            mAMap = mMapView.getMap();
            geocoderSearch = new GeocodeSearch(context.getApplicationContext());
            geocoderSearch.setOnGeocodeSearchListener(this);
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.strokeColor(GlobalUtil.getColor(context, R.color.colorAccent_pink_strokeColor));
            myLocationStyle.radiusFillColor(GlobalUtil.getColor(context, R.color.colorAccent_pink_tran));
            myLocationStyle.strokeWidth(DisplayUtils.dp2px(context.getApplicationContext(), 1));
            mAMap.setMyLocationStyle(myLocationStyle);
            // Makes the map call activate and deactivate when its location layer turns on or off.
            // The fix then comes back through onLocationChanged.
            mAMap.setLocationSource(this);// 设置定位监听
            mAMap.getUiSettings().setMyLocationButtonEnabled(true); // 显示默认的定位按钮
            mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            mAMap.getUiSettings().setScaleControlsEnabled(true);//控制比例尺控件是否显示
            mAMap.getUiSettings().setCompassEnabled(true);//指南针控件是否显示
            mAMap.getUiSettings().setTiltGesturesEnabled(false);//设置地图是否可以倾斜 默认是true
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM));//放大级别
            mAMap.moveCamera(CameraUpdateFactory.changeTilt(0f));//设置倾斜的角度
            // Every finished camera move, whether programmatic or a user drag, reaches
            // onCameraChangeFinish.
            mAMap.setOnCameraChangeListener(this);
            mAMap.setTrafficEnabled(false);// 关闭路况


            //初始化定位
            mlocationClient = new AMapLocationClient(context.getApplicationContext());
            mLocationOption = new AMapLocationClientOption();//初始化定位参数
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
            // Each startLocation call yields one fix. activate and the no-point branch below start
            // it again when needed.
            mLocationOption.setOnceLocation(true);
            mlocationClient.setLocationOption(mLocationOption); // 设置定位参数
            mlocationClient.setLocationListener(this);// 设置定位监听

            //search
            mFooterView = LayoutInflater.from(context).inflate(R.layout.view_load_org, null);
            // Injects against the inflated footer so that ll_footer, tv_loadstate and the progress
            // bar fields can be bound before they are used just below.
            ViewUtils.inject(this, mFooterView);

            tv_loadstate.setText(GlobalUtil.getString(context, R.string.load_more));
            mMaterialProgressBar.setVisibility(View.GONE);

            mListView.addFooterView(mFooterView);
            poiVos.clear();
            adapter = new PoiAdapter(poiVos);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The footer sits after the last data row. Example: with 15 entries, position
                    // 15 is the footer, so only the list is redrawn.
                    if (poiVos.size() - 1 < position) {//点击到footerview
                        adapter.notifyDataSetChanged();
                    } else {
                        // Keeps a single selection by checking the tapped row and clearing every
                        // other row.
                        for (int i = 0; i < poiVos.size(); i++) {
                            PoiVo vo = poiVos.get(i);
                            if (i == position) {
                                vo.setCheck(true);
                            } else {
                                vo.setCheck(false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        PoiVo data = poiVos.get(position);
                        // Centres the map on the tapped place without a reverse geocode, so the
                        // list and its selection stay as they are.
                        isUpdatePoi = false;
                        mAMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(data.getLatitude(), data.getLongitude())));
                    }
                }
            });

            // Attaches scroll-driven paging to the list. Reaching the end calls onLoadMore unless
            // isLoading() reports a query already running.
            mBaseAttacher = Mugen.with(mListView, new MugenCallbacks() {
                @Override
                public void onLoadMore() {
                    isRefresh = false;
                    queryPoiList(latLonPoint);
                }

                @Override
                public boolean isLoading() {
                    return isLoading;
                }

                @Override
                public boolean hasLoadedAllItems() {
                    // The helper itself never stops paging. Running out of data is only shown
                    // through the footer state set in onPoiSearched.
                    return false;
                }
            }).start();
            mBaseAttacher.setLoadMoreEnabled(true);
            // Sets the load-more offset to 1 before the helper calls onLoadMore.
            mBaseAttacher.setLoadMoreOffset(1);

            // No start point given: get a device fix, and also open the search screen so a place
            // can be typed instead.
            if (lat == 0 && lng == 0) {
                //启动定位
                if (mlocationClient != null)
                    mlocationClient.startLocation();

                goToSearch();
            } else {
                // Moves to the caller's point without a reverse geocode and loads the first page
                // of POIs around it.
                isUpdatePoi = false;
                LatLonPoint lp = new LatLonPoint(lat, lng);
                mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(lp), ZOOM));//修改地图状态 地图移动到以目标点为中心，缩放级别为zoom的位置
                isRefresh = true;

                queryPoiList(lp);
            }
        } else {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Location is stopped on pause; activate restarts it when the map turns the location layer
        // on and no point was given.
        if (mMapView != null) {
            mMapView.onPause();
        }
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes any dialogs registered with DialogManager, such as the wrong-city dialog, before
        // the map and location client are released.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mlocationClient != null) {
            mlocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        }
        super.onDestroy();
    }

    @Override
    public synchronized void onLocationChanged(AMapLocation aMapLocation) {
        // A fix is only used after the map has called activate, since the listener is needed to
        // draw the location layer.
        if (onLocationChangedListener != null && aMapLocation != null) {
            // Later POI queries are scoped to the city of the fix.
            locationCity = aMapLocation.getCity();

            onLocationChangedListener.onLocationChanged(aMapLocation);


            // The camera move to the fix must not trigger a reverse geocode. The first page of
            // nearby POIs is loaded for the fix instead.
            isUpdatePoi = false;
            LatLonPoint lp = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(lp), ZOOM));//修改地图状态 地图移动到以目标点为中心，缩放级别为zoom的位置
            isRefresh = true;
            queryPoiList(lp);
        }
    }

//在线兴趣点（Point of Interest，POI）查询
    @Override
    public synchronized void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    @Override
    public synchronized void onPoiSearched(PoiResult poiResult, int i) {
        // Null results, or results with no POIs, add nothing. The adapter and footer are still
        // updated below.
        if (poiResult != null) {
            if (poiResult.getPois() != null) {
                if (!poiResult.getPois().isEmpty()) {
                    final List<PoiItem> poiItemList = poiResult.getPois();
                    for (PoiItem poiItem : poiItemList) {
                        PoiVo poiVo = new PoiVo();
                        poiVo.setAdCode(poiItem.getAdCode());
                        poiVo.setAdName(poiItem.getAdName());
                        poiVo.setCityCode(poiItem.getCityCode());
                        poiVo.setCityName(poiItem.getCityName());

                        poiVo.setDirection(poiItem.getDirection());
                        poiVo.setDistance(poiItem.getDistance());
                        // Assumes every returned item has a coordinate, which is copied into the
                        // entry as latitude and longitude.
                        poiVo.setLatitude(poiItem.getLatLonPoint().getLatitude());
                        poiVo.setLongitude(poiItem.getLatLonPoint().getLongitude());
                        poiVo.setProvinceCode(poiItem.getProvinceCode());
                        poiVo.setProvinceName(poiItem.getProvinceName());
                        poiVo.setSnippet(poiItem.getSnippet());
                        poiVo.setTitle(poiItem.getTitle());
                        poiVo.setCheck(false);
                        poiVos.add(poiVo);
                    }
                    // On a refresh, index 0 of the whole list is marked as chosen, so with no tap
                    // the first entry is what the confirm menu item returns.
                    if (isRefresh)
                        poiVos.get(0).setCheck(true);
                }
            }
        }
        // Notifies the list of the appended entries, then restores the footer after a next-page
        // load.
        adapter.notifyDataSetChanged();

        if (isRefresh) {
            ll_footer.setEnabled(true);
        } else {
            isLoading = false;
            ll_footer.setEnabled(true);
            tv_loadstate.setText(GlobalUtil.getString(context, R.string.load_more));
            mMaterialProgressBar.setVisibility(View.GONE);
        }

        // A short page means the end was reached. Example: 15 items leave the footer tappable,
        // while 7 items or a failed search disable it and show no-more-data.
        if (poiResult == null || poiResult.getPois() == null || poiResult.getPois().size() < 15) {
            ll_footer.setEnabled(false);
            tv_loadstate.setText(GlobalUtil.getString(context, R.string.no_more_data));
        } else {
            ll_footer.setEnabled(true);
            tv_loadstate.setText(GlobalUtil.getString(context, R.string.load_more));
            mMaterialProgressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public synchronized void activate(OnLocationChangedListener onLocationChangedListener) {
        this.onLocationChangedListener = onLocationChangedListener;
        // Location starts only when no point came from the intent, so a given point is not
        // overridden by the device fix.
        if (mlocationClient != null && lat == 0 && lng == 0)//启动定位
            mlocationClient.startLocation();
    }

    @Override
    public synchronized void deactivate() {
        mlocationClient.stopLocation();
    }

    @Override
    public synchronized void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * User drags trigger a reverse geocode of the new centre. Moves made by this code have cleared
     * isUpdatePoi, so they only re-arm it.
     */
    @Override
    public synchronized void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (isUpdatePoi) {
            mProgressDialog.showProgressDialog(context, "获取中，请稍候...");
            LatLng target = cameraPosition.target;
            // Asks for the address and nearby POIs within 200 m of the map centre, using AMap
            // coordinates. The reply arrives in onRegeocodeSearched.
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(target.latitude, target.longitude), 200, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
        } else {
            isUpdatePoi = true;
        }
    }


    @OnClick({R.id.rl_search, R.id.ll_footer})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_search:
                goToSearch();
                break;
            case R.id.ll_footer:
                // A footer tap does the same as scroll paging and appends the next page around the
                // last queried point.
                isRefresh = false;

                queryPoiList(latLonPoint);
                break;
        }
    }

    private void goToSearch() {
        Intent intent = new Intent(context, MapSearchActivity.class);
        intent.putExtra("location", location);
        intent.putExtra("provincial", provincial);
        intent.putExtra("city", city);
        intent.putExtra("district", district);
        intent.putExtra("street", street);

        // Request code 1010 is matched in onActivityResult, together with result code 1011, to
        // receive the chosen place.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 1010);
    }


    /**
     * 菜单项
     *
     * @param menu
     * @return
     */

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clears the item added on a previous pass, so repeated preparation never shows the
        // confirm item twice.
        menu.removeGroup(0);
        if (SPService.isLoginSuccess(context)) {
            // Item id 0 is the confirm action handled in MyOnMenuItemClickListener, and it is
            // shown only to logged-in users.
            MenuItem mu = menu.add(0, 0, 0, "地区托管机构");
            mu.setIcon(R.drawable.ic_check_white_24dp);
            mu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * 点击菜单项
     */
    private class MyOnMenuItemClickListener implements Toolbar.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Confirm only acts while logged in, and the click is always reported as handled.
            if (SPService.isLoginSuccess(context)) {
                switch (item.getItemId()) {
                    case 0:
                        PoiVo data = null;
                        // Takes the first checked entry. Normally that is the tapped row or the
                        // first entry of the last refresh.
                        for (PoiVo vo : poiVos) {
                            if (vo.isCheck()) {
                                data = vo;
                                break;
                            }
                        }
                        if (data == null) {
                            ToastUtil.show(context, "请选择一个地点");
                            break;
                        } else if (!data.getCityName().contains(city)) {
                            errorCityDialog(data);
                            break;
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("latitude", data.getLatitude());
                            intent.putExtra("longitude", data.getLongitude());
                            // Result code 1009 carries latitude and longitude, and the activity
                            // then closes.
                            setResult(1009, intent);
                            finish();
                            break;
                        }
                }
            }
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to the search request with result code 1011 and a TipVo extra changes the
        // map.
        if (requestCode == 1010 && resultCode == 1011 && data != null && data.getExtras() != null) {
            TipVo tipVo = (TipVo) data.getExtras().getSerializable("tipVo");
            if (tipVo != null) {
                // Resets the list and search centre, then centres on the chosen tip without a
                // reverse geocode and loads the first page around it.
                latLonPoint = null;
                poiVos.clear();
                adapter.notifyDataSetChanged();

                isUpdatePoi = false;
                LatLonPoint lp = new LatLonPoint(tipVo.getLatitude(), tipVo.getLongitude());
                mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(lp), ZOOM));//修改地图状态 地图移动到以目标点为中心，缩放级别为zoom的位置
                isRefresh = true;

                queryPoiList(lp);
            }
        }
    }

    /**
     * 以lp为中心分页查询周边POI，isRefresh为true时从第一页重新查询，否则加载下一页
     */
    private void queryPoiList(final LatLonPoint lp) {
        // Stores the centre for later next-page calls. A null centre gives a query limited only by
        // city.
        latLonPoint = lp;
        // A refresh starts again at page 1 with an empty list. Otherwise the page advances and the
        // footer shows loading until onPoiSearched. Example: pageIndex 1 becomes 2 on the first
        // load-more.
        if (isRefresh) {
            pageIndex = 1;
            poiVos.clear();
            adapter.notifyDataSetChanged();
            ll_footer.setEnabled(false);
        } else {
            isLoading = true;
            pageIndex++;
            ll_footer.setEnabled(false);
            tv_loadstate.setText(GlobalUtil.getString(context, R.string.loading));
            mMaterialProgressBar.setVisibility(View.VISIBLE);
        }

        // Searches by category with an empty keyword, scoped to locationCity, at 15 items per
        // page.
        PoiSearch.Query query = new PoiSearch.Query("", POI_KEY, locationCity);//设置查询的关键字、POI的分类和城市
        query.setPageSize(15);//设置每页最多多返回多少条poiItem
        query.setPageNum(pageIndex);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);//设置搜索监听器
        if (latLonPoint != null) {
            // Limits the search to 5000 m around the centre.
            poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 5000, true));//设置中心点为lp附近5公里
            //设置周边搜索的中心点以及区域
        }
        poiSearch.searchPOIAsyn(); // 异步搜索
    }

    @Override
    public void onGeocodeSearched(final GeocodeResult geocodeResult, int rCode) {
    }

    @Override
    public void onRegeocodeSearched(final RegeocodeResult regeocodeResult, int rCode) {
        // Only result code 1000 with an address and a non-empty POI list can change the list. The
        // progress dialog is dismissed in every case.
        if (rCode == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                if (regeocodeResult.getRegeocodeAddress().getPois() != null) {
                    if (!regeocodeResult.getRegeocodeAddress().getPois().isEmpty()) {
                        if (isEnableUpdatePoi) {
                            //更新搜索条件
                            locationCity = regeocodeResult.getRegeocodeAddress().getCity();
                            isRefresh = true;
                            isLoading = false;
                            pageIndex = 1;
                            poiVos.clear();
                            adapter.notifyDataSetChanged();
                            for (int i = 0; i < regeocodeResult.getRegeocodeAddress().getPois().size(); i++) {
                                PoiItem item = regeocodeResult.getRegeocodeAddress().getPois().get(i);
                                PoiVo poiVo = new PoiVo();
                                // Area, city, district and province names come from the geocoded
                                // address, so all entries share them. Position and title come from
                                // each POI.
                                poiVo.setAdCode(regeocodeResult.getRegeocodeAddress().getAdCode());
                                poiVo.setAdName(regeocodeResult.getRegeocodeAddress().getDistrict());
                                poiVo.setCityCode(regeocodeResult.getRegeocodeAddress().getCityCode());
                                poiVo.setCityName(regeocodeResult.getRegeocodeAddress().getCity());

                                poiVo.setDirection(item.getDirection());
                                poiVo.setDistance(item.getDistance());

                                poiVo.setLatitude(item.getLatLonPoint().getLatitude());
                                poiVo.setLongitude(item.getLatLonPoint().getLongitude());
                                poiVo.setProvinceCode(item.getProvinceCode());
                                poiVo.setProvinceName(regeocodeResult.getRegeocodeAddress().getProvince());
                                poiVo.setSnippet(item.getSnippet());
                                poiVo.setTitle(item.getTitle());
                                // The first geocoded POI is preselected, so confirming without a
                                // tap returns it.
                                if (i == 0) {
                                    poiVo.setCheck(true);
                                } else {
                                    poiVo.setCheck(false);
                                }
                                poiVos.add(poiVo);
                            }

                            adapter.notifyDataSetChanged();
                            // Scrolls back to the top so the preselected first entry is visible.
                            mListView.setSelection(0);// 滚动到第一行

                        } else {
                            // This first qualifying reply only arms later replacements.
                            isEnableUpdatePoi=true;
                        }
                    }
                }
            }
        }
        // Closes the dialog shown in onCameraChangeFinish, on success or failure.
        mProgressDialog.dismiss();
    }

    private void errorCityDialog(PoiVo data) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title("提示")
                .content("当前所选地区属于" + getCheckCity(data) + "，已超出您先前选择的“" + city + "”地区范围，请重新选择")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which) {
                    }
                })
                .show();
        // Registering the dialog lets onDestroy close it through DialogManager.closeAll.
        DialogManager.getInstance().add(dialog);
    }

    /**
     * Builds the quoted area for the dialog from the entry's city, then its province, and falls
     * back to "其他地区" when both are null or empty.
     */
    private String getCheckCity(PoiVo data) {
        if (data.getCityName() != null && !data.getCityName().isEmpty())
            return "“" + data.getCityName() + "”";
        else {
            if (data.getProvinceName() != null && !data.getProvinceName().isEmpty())
                return "“" + data.getProvinceName() + "”";
            else {
                return "其他地区";
            }
        }
    }


    @Override
    public void updatePush(final int pushType, final Object data) {
        // Push types 102 and 104 open reminder dialogs with a TempAtteExpiredMsg payload, and 103
        // and 105 show toasts. The admin service handles 102 and 103, the auth service 104 and
        // 105. Any other type does nothing.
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
        // The callback is not run directly but passed to HandleUtil.executeHandleItem.
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    @Override
    public void onNotify(int type, int what, int notify_arg1, Object notify_arg2) {
    }
}
