/*
 * Stand-in for the AMap SDK (see maps/model/LatLng): the keyword search's input tips. In place of
 * the maker's servers it searches a small list of places: a tip for each place whose name or
 * address holds the keyword, answered through the listener on the main thread, as the SDK does.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    /** The SDK's code for an answered search. */
    private static final int SUCCESS = 1000;

    /** The places known here: name, district, address, latitude, longitude. */
    private static final Object[][] PLACES = {
        {"滨海国际会展中心", "滨海区", "滨海路88号", 31.2205, 121.4862},
        {"海景酒店", "滨海区", "滨海路1号", 31.2300, 121.4700},
        {"人民广场", "中心区", "人民大道100号", 31.2304, 121.4737},
        {"世纪商场", "中心区", "南京路300号", 31.2352, 121.4805},
        {"火车站", "北区", "站前路1号", 31.2496, 121.4554},
        {"市第一人民医院", "北区", "武进路85号", 31.2487, 121.4852},
        {"中山公园", "西区", "长宁路780号", 31.2206, 121.4176},
        {"大学城体育馆", "南区", "学府路20号", 31.1903, 121.4532},
    };

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<Tip>();
        for (Object[] place : PLACES) {
            if (((String) place[0]).contains(query.keyword) || ((String) place[2]).contains(query.keyword)) {
                tips.add(new Tip((String) place[0], (String) place[1],
                        new LatLonPoint((Double) place[3], (Double) place[4])));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInputtips(tips, SUCCESS);
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
