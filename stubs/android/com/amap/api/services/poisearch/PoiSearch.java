// Stand-in for the AMap search SDK's PoiSearch (AMap's place search is an online service).
// searchPOIAsyn() searches the small fixed list in Places instead: by keyword (in name or
// address), city, category and, when a bound is set, distance from its centre (haversine),
// nearest first when the bound asks for it. It answers one page on the main thread with
// rCode 1000, AMap's success code. Pages count from 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers from the fixed list in Places on the calling thread instead of asking AMap's online
 * service, so searchPOIAsyn returns only after the whole search is done and only the callback
 * waits for the main thread.
 */
public class PoiSearch {

    private static final int SUCCESS = 1000;

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {

        private final String query;
        private final String ctgr;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {

        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.isDistanceSort = isDistanceSort;
        }
    }

    /**
     * The context is not kept or used, unlike AMap's PoiSearch, which needs it to reach its
     * service.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(query, search());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The code is always 1000, even for an empty page, because there is no network
                    // and so no failure case here, unlike AMap, which can answer with error codes.
                    listener.onPoiSearched(result, SUCCESS);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        String keyword = query.query == null ? "" : query.query;
        String city = query.city == null ? "" : query.city;
        Set<String> types = new HashSet<>();
        if (query.ctgr != null && !query.ctgr.isEmpty()) {
            types.addAll(Arrays.asList(query.ctgr.split("\\|")));
        }

        List<PoiItem> found = new ArrayList<>();
        final Map<PoiItem, Double> distances = new HashMap<>();
        for (String[] p : Places.LIST) {
            if (!keyword.isEmpty() && !p[0].contains(keyword) && !p[1].contains(keyword)) {
                continue;
            }
            if (!city.isEmpty() && !p[5].startsWith(city)) {
                continue;
            }
            if (!types.isEmpty() && !types.contains(p[7])) {
                continue;
            }
            LatLonPoint point = new LatLonPoint(Double.parseDouble(p[2]), Double.parseDouble(p[3]));
            PoiItem item = new PoiItem(p[0], p[1], point, p[4], p[5], p[6]);
            if (bound != null) {
                double d = distance(bound.center, point);
                if (d > bound.radiusInMeters) {
                    continue;
                }
                distances.put(item, d);
            }
            found.add(item);
        }
        if (bound != null && bound.isDistanceSort) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(distances.get(a), distances.get(b));
                }
            });
        }

        ArrayList<PoiItem> page = new ArrayList<>();
        int from = Math.max(0, query.pageNum) * query.pageSize;
        for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
            page.add(found.get(i));
        }
        return page;
    }

    /** Great-circle distance in metres (haversine). */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
