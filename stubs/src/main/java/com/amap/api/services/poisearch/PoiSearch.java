// Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiSearch), a small working
// replacement of AMap's place search server: it searches the places in the resource
// /amap/poi.json whose name or type contains the query's keyword (type and city, when given, must
// be contained in the place's type and city) and, with a bound, that lie within its radius of its
// centre, nearest first. Pages count from 1 (0 is taken as the first page). The answer (code
// 1000 = success) is posted on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.type = type == null ? "" : type;
            this.city = city == null ? "" : city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /** radius in metres */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    /** poi.json: a note on what it is, and the places. */
    private static class Places {
        Place[] places;
    }

    /** One entry of poi.json. */
    private static class Place {
        String name;
        String type;
        String address;
        String city;
        double lat;
        double lng;
        transient double distance;
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // The whole search runs here on the calling thread, and only the answer is posted; AMap's
        // searchPOIAsyn queries its server in the background.
        final PoiResult result = new PoiResult(query, search());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The code is always 1000 here; AMap's service reports failures, such as a
                    // network error, with other codes.
                    listener.onPoiSearched(result, 1000);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        List<Place> found = new ArrayList<>();
        for (Place p : loadPlaces()) {
            p.distance = bound == null ? 0 : distance(bound.center, p);
            if ((p.name.contains(query.keyword) || p.type.contains(query.keyword))
                    && p.type.contains(query.type) && p.city.contains(query.city)
                    && (bound == null || p.distance <= bound.radius)) {
                found.add(p);
            }
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(a.distance, b.distance);
            }
        });
        int size = Math.max(1, query.pageSize);
        int from = (Math.max(1, query.pageNum) - 1) * size;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < found.size() && i < from + size; i++) {
            Place p = found.get(i);
            page.add(new PoiItem(p.name, p.address, p.city, new LatLonPoint(p.lat, p.lng)));
        }
        return page;
    }

    private static List<Place> loadPlaces() {
        try (Reader reader = new InputStreamReader(
                PoiSearch.class.getResourceAsStream("/amap/poi.json"), StandardCharsets.UTF_8)) {
            Places data = new Gson().fromJson(reader, Places.class);
            return data == null || data.places == null ? Collections.<Place>emptyList() : Arrays.asList(data.places);
        } catch (Exception e) {
            // An unreadable or absent resource throws here on the caller's thread, instead of
            // reaching the listener as an error code as a failed AMap search would.
            throw new IllegalStateException("cannot read /amap/poi.json", e);
        }
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLonPoint a, Place b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.lng - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
