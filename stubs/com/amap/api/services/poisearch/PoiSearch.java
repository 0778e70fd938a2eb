/*
 * Stand-in for the AMap search SDK's PoiSearch (a map server): searches the place list in
 * places.json beside this class (id, title, snippet = address, lat, lng, cityCode) for places in
 * the query's city (a city code; empty means every city) whose title or address contains the
 * keyword. The answer comes through the listener on the main looper with code 0, the old SDK's
 * success code.
 */
package com.amap.api.services.poisearch;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

/**
 * The Context is ignored, and all matches come back at once in one result, with no pages. AMap's
 * PoiSearch asks its server and gives results a page at a time.
 */
public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearched(new PoiResult(search()), 0);
            }
        });
    }

    private ArrayList<PoiItem> search() {
        InputStream in = getClass().getResourceAsStream("places.json");
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        JSONArray places = JSON.parseArray(scanner.next());
        scanner.close();
        String keyword = query.keyword.trim();
        ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        for (int i = 0; i < places.size(); i++) {
            JSONObject place = places.getJSONObject(i);
            String title = place.getString("title");
            String snippet = place.getString("snippet");
            String cityCode = place.getString("cityCode");
            if ((query.city == null || query.city.length() == 0 || query.city.equals(cityCode))
                    && (title.contains(keyword) || snippet.contains(keyword))) {
                found.add(new PoiItem(place.getString("id"), new LatLonPoint(place.getDoubleValue("lat"),
                        place.getDoubleValue("lng")), title, snippet, cityCode));
            }
        }
        return found;
    }

    public static class Query {
        final String keyword;
        final String city;

        // ctgr, the category, is not searched: the place list has none.
        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword;
            this.city = city;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int errorCode);
    }
}
