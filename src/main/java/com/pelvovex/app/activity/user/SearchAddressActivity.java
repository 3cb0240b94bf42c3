/*
 * Lets the user search points of interest in a city with the AMap search service and returns the
 * tapped one to other screens. A click on the search icon inside the search view runs a keyword
 * query. The result arrives asynchronously in onPoiSearched, which rebuilds the list. Tapping a
 * row posts that PoiItem on the default EventBus and closes the screen. The city comes from the
 * "city" intent extra and serves both as the label and as the query's city.
 */
package com.pelvovex.app.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVLocateAddressAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchAddressActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {

    private List<PoiItem> poiItems;
    private LVLocateAddressAdapter mLVLocateAddressAdapter;

    private Toolbar mToolbar;
    private TextView tv_city;
    private SearchView mSearchView;
    private ListView mListView;

    private String city;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_address);
        setWhiteStatusFullStatus();

        mToolbar = getViewById(R.id.mToolbar);
        tv_city = getViewById(R.id.tv_city);
        mSearchView = getViewById(R.id.mSearchView);
        mListView = getViewById(R.id.mListView);

        city = getIntent().getStringExtra("city");
        // Only the label falls back to a placeholder text; the city field stays null and becomes
        // an empty string when the query is built.
        tv_city.setText(city == null ? "城市" : city);

        mSearchView.setClickListener(this);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                doSearchAddress();
                break;
        }
    }

    private void doSearchAddress() {
        if (mSearchView.getText() != null) {
            searchNearby(mSearchView.getText().toString(), city);
        }
    }

    private void searchNearby(String keyWords, String city) {
        // Null keywords or city become empty strings, so the Query constructor always gets
        // non-null arguments.
        keyWords = keyWords == null ? "" : keyWords;
        city = city == null ? "" : city;

        // POI categories to search, separated by "|"
        String mType = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
        PoiSearch.Query query = new PoiSearch.Query(keyWords, mType, city);
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页

        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // Returns at once and results come back through onPoiSearched on this listener, so each
        // click starts another search.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int errorCode) {
        // 1000 is the AMap success code
        if (errorCode == 1000) {
            // Any other error code, or a null result or query, leaves the current list untouched.
            if (result != null && result.getQuery() != null) {// 搜索poi的结果

                poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                initListView();
            }
        }
    }

    private void initListView() {

        if (poiItems == null) {
            poiItems = new ArrayList<>();
        }

        mLVLocateAddressAdapter = new LVLocateAddressAdapter(this, poiItems);
        mListView.setAdapter(mLVLocateAddressAdapter);
        // The handler reads the poiItems field at tap time, which holds the list given to the
        // adapter, so positions line up with the rows shown.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoiItem poiItem = poiItems.get(position);
                EventBus.getDefault().post(poiItem);
                finish();
            }
        });
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int errorCode) {

    }

}
