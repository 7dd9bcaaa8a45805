package com.alnevex.zbxc.cartrain.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.model.LatLng;

/**
 * Coordinates and navigation: GPS (WGS-84) positions as AMap shows them (GCJ-02), and the route
 * to a place in the Baidu, AMap (Gaode) or Tencent map app.
 */
public class GpsUtils {

    /** A GPS position converted to AMap's coordinates. */
    public static LatLng originalConvertGaoDe(double lat, double lon) {
        return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lon)).convert();
    }

    /** Driving route to lat/lon (AMap coordinates) in the Baidu map app. */
    public static void baiduGuide(Activity act, double lat, double lon, String poiName) {
        guide(act, "baidumap://map/direction?destination=name:" + Uri.encode(StringUtils.isEmptyforNull(poiName))
                + "|latlng:" + lat + "," + lon + "&coord_type=gcj02&mode=driving&src=" + act.getPackageName(), "百度地图");
    }

    /** Driving route to lat/lon in the AMap (Gaode) app. */
    public static void gaodeGuide(Activity act, double lat, double lon, String poiName) {
        guide(act, "amapuri://route/plan/?sourceApplication=" + act.getPackageName() + "&dlat=" + lat + "&dlon=" + lon
                + "&dname=" + Uri.encode(StringUtils.isEmptyforNull(poiName)) + "&dev=0&t=0", "高德地图");
    }

    /** Driving route to lat/lon in the Tencent map app. */
    public static void tencentGuide(Activity act, double lat, double lon, String poiName) {
        guide(act, "qqmap://map/routeplan?type=drive&to=" + Uri.encode(StringUtils.isEmptyforNull(poiName))
                + "&tocoord=" + lat + "," + lon + "&referer=" + act.getPackageName(), "腾讯地图");
    }

    private static void guide(Activity act, String uri, String appName) {
        try {
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(act, "请先安装" + appName, Toast.LENGTH_SHORT).show();
        }
    }
}
