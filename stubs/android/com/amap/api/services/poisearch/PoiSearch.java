// Stand-in for AMap's POI search (see the class comment).
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for AMap's POI search over PlaceTable: keyword in the name or address, type among the
 * "|"-separated types, within the bound (an around search), else in the query's city; pages start at 1.
 * Answers on the main looper.
 */
public class PoiSearch {
    private static final int CODE_OK = 1000;

    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * Results come from the fixed PlaceTable, not from AMap's online service, so the listener
     * always gets code 1000, even when the page is empty.
     */
    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(search());
        final OnPoiSearchListener l = listener;
        if (l != null) {
            PlaceTable.post(new Runnable() {
                @Override
                public void run() {
                    l.onPoiSearched(result, CODE_OK);
                }
            });
        }
    }

    private ArrayList<PoiItem> search() {
        List<String> types = query.types == null || query.types.isEmpty()
                ? null : Arrays.asList(query.types.split("\\|"));
        final List<PoiItem> found = new ArrayList<>();
        for (PlaceTable.Place p : PlaceTable.PLACES) {
            // Keyword matching here is a plain substring test on the name and address. It does not
            // use AMap's server-side search and ranking.
            boolean keyword = query.keyword == null || query.keyword.isEmpty()
                    || p.name.contains(query.keyword) || p.address.contains(query.keyword);
            if (!keyword || (types != null && !types.contains(p.type)) || (bound == null && !PlaceTable.inArea(p, query.city))) {
                continue;
            }
            int distance = -1;
            String direction = "";
            if (bound != null) {
                LatLonPoint c = bound.center;
                distance = (int) Math.round(PlaceTable.distance(c.getLatitude(), c.getLongitude(), p.lat, p.lng));
                if (distance > bound.radius) {
                    continue;
                }
                direction = PlaceTable.direction(c.getLatitude(), c.getLongitude(), p.lat, p.lng);
            }
            found.add(new PoiItem(p, distance, direction));
        }
        if (bound != null && bound.distanceSort) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return a.getDistance() - b.getDistance();
                }
            });
        }
        int from = Math.max(0, (query.pageNum - 1) * query.pageSize);
        int to = Math.min(found.size(), from + query.pageSize);
        return from < to ? new ArrayList<>(found.subList(from, to)) : new ArrayList<PoiItem>();
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String types;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String types, String city) {
            this.keyword = keyword;
            this.types = types;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = Math.max(1, pageSize);
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** A circle of radius metres around center; distanceSort orders the answer nearest first. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
            this.center = center;
            this.radius = radius;
            this.distanceSort = distanceSort;
        }
    }
}
