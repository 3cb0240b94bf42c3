/*
 * Lets the user pick a nearby place on an AMap map. LocateUtil is started, and the first
 * AMapLocation delivered over EventBus sets city and currentPosition, draws an animated marker,
 * zooms to it and stops locating. Each finished camera move runs a POI search around the map
 * centre and fills the list; tapping a result posts that PoiItem on EventBus, and this activity's
 * own subscriber logs it and finishes. The search bar opens SearchAddressActivity with the last
 * fix, and refresh recentres the map and locates again.
 */
package com.pelvovex.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVLocateAddressAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.util.LocateUtil;
import com.pelvovex.app.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles POI search callbacks and clicks itself; location fixes and chosen POIs arrive through
 * EventBus subscribers.
 */
public class LocateAddressActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, View.OnClickListener {
    private ListView mListView;
    private MapView mMapView;
    private AMap aMap = null;
    private Marker myLocation;
    private View mView;
    private ImageView iv_refresh_location, iv_back;
    private SearchView mSearchView;
    private ArrayList<BitmapDescriptor> iconList;
    /**
     * Once true, later location events are ignored until refreshLocation clears it, so each start
     * uses only one fix.
     */
    private boolean stopLocate;
    private String city;
    /**
     * Set only by a location event; the search button and refresh read it.
     */
    private LatLng currentPosition;

    private LVLocateAddressAdapter mLVLocateAddressAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_locate_address);
        setWhiteStatusFullStatus();
        initBitmap();
        mListView = getViewById(R.id.mListView);
        mView = getViewById(R.id.mView);
        iv_refresh_location = getViewById(R.id.iv_refresh_location);
        mSearchView = getViewById(R.id.mSearchView);
        iv_back = getViewById(R.id.iv_back);
        initMapView(savedInstanceState);
        EventBus.getDefault().register(this);
        // The "定位中..." spinner started next is dismissed when the first fix is handled.
        LocateUtil.getInstance().start();
        startLoading("定位中...");

        mView.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_refresh_location.setOnClickListener(this);
    }

    /**
     * Four frames that the marker cycles through to animate the current position.
     */
    private void initBitmap() {
        iconList = new ArrayList<>();
        iconList.add(BitmapDescriptorFactory.fromResource(R.mipmap.ic_loc_animation0));
        iconList.add(BitmapDescriptorFactory.fromResource(R.mipmap.ic_loc_animation1));
        iconList.add(BitmapDescriptorFactory.fromResource(R.mipmap.ic_loc_animation2));
        iconList.add(BitmapDescriptorFactory.fromResource(R.mipmap.ic_loc_animation3));
    }

    private void initMapView(Bundle savedInstanceState) {
        mMapView = getViewById(R.id.mMapView);
        mMapView.onCreate(savedInstanceState);// 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
    }

    @Subscribe
    public void onEventMainThread(AMapLocation aMapLocation) {
        // Only the first non-null fix after each start is used; stopLocate blocks repeats until a
        // refresh.
        if (aMapLocation != null && !stopLocate) {
            city = aMapLocation.getCity();
            currentPosition = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            addMyLocationMarker();
            stopLocate = true;
            // Updates stop after one fix; refreshLocation starts them again.
            LocateUtil.getInstance().stop();
            stopLoading();
        }
    }

    /**
     * Receives the PoiItem that a list click posts, logs its coordinates and closes the screen.
     */
    @Subscribe
    public void onEventMainThread(PoiItem item) {
        LUtil.e("经纬度:latitude=" + item.getLatLonPoint().getLatitude() + "#longitude=" + item.getLatLonPoint().getLongitude());
        finish();
    }

    private void addMyLocationMarker() {
        // Removes the previous marker so a refreshed fix does not leave two markers on the map.
        if (myLocation != null) {
            myLocation.remove();
        }

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.icons(iconList);
        // The icon list makes the marker animated, and the centred anchor places the middle of the
        // icon on the position.
        markerOption.period(1);
        markerOption.anchor(0.5f, 0.5f);
        myLocation = aMap.addMarker(markerOption.position(currentPosition));
        // Zoom level 20 frames the fix closely, and this camera move also triggers a nearby search
        // through the camera listener.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, 20));
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        setLocationByUser();
    }

    private void setLocationByUser() {
        // Only a finished camera change starts a search, so the list reloads once per pan or zoom
        // and not during it.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Searches with no keyword and no city around the camera target, which is the
                // point the map is centred on.
                searchNearby(null, null, cameraPosition.target.latitude, cameraPosition.target.longitude);
            }
        });
    }

    private void searchNearby(String keyword, String city, double lat, double lon) {
        // Nulls become empty strings before they are passed to the query.
        keyword = keyword == null ? "" : keyword;
        city = city == null ? "" : city;
        // A "|"-separated list of POI categories that limits which kinds of places come back.
        String mType = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
        PoiSearch.Query query = new PoiSearch.Query(keyword, mType, city);
        // Only the first page of up to 20 results is requested.
        query.setPageSize(20);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // Limits results to a 1000-metre radius around the point, with distance sorting turned on.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lon), 1000, true));
        poiSearch.searchPOIAsyn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The map is cleared and released before the MapView itself is destroyed.
        aMap.clear();
        aMap = null;
        mMapView.onDestroy();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // 1000 is AMap's success code; any other code leaves the previous list unchanged.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                final List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                // Each search builds a new adapter that replaces the old list.
                mLVLocateAddressAdapter = new LVLocateAddressAdapter(this, poiItems);
                mListView.setAdapter(mLVLocateAddressAdapter);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The click posts the tapped PoiItem, which the PoiItem subscriber above
                        // receives.
                        EventBus.getDefault().post(poiItems.get(position));
                    }
                });
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.mView://搜索
                Intent intent = new Intent(this, SearchAddressActivity.class);
                // Passes the city and coordinates from the last fix so the search can be scoped to
                // them.
                intent.putExtra("city", city);
                intent.putExtra("latitude", currentPosition.latitude);
                intent.putExtra("longitude", currentPosition.longitude);
                startActivity(intent);
                break;
            case R.id.iv_refresh_location://刷新
                refreshLocation();
                break;
        }
    }

    private void refreshLocation(){
        // Returns the map to the last fix at once, then clears stopLocate so the next fix moves
        // the marker again.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, 20));
        stopLocate = false;
        LocateUtil.getInstance().start();
    }

}
