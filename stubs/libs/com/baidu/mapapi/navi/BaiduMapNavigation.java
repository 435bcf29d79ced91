// Stand-in for the Baidu map SDK's BaiduMapNavigation: hands navigation to the Baidu Map app (throws when it is not installed) or to the web route page in a browser.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {
    private static final String MAP_APP = "com.baidu.BaiduMap";

    public static boolean openBaiduMapNavi(NaviParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        if (option == null || option.endPoint == null) {
            throw new IllegalArgumentException("navigation end point must not be null");
        }
        try {
            context.getPackageManager().getPackageInfo(MAP_APP, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("Baidu Map app is not installed");
        }
        // Only the end point reaches the app here; the start point and both names are dropped,
        // while the SDK sends the start as well.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/navi?location="
                + option.endPoint.latitude + "," + option.endPoint.longitude));
        intent.setPackage(MAP_APP);
        start(context, intent);
        return true;
    }

    public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
        if (option == null || option.endPoint == null) {
            throw new IllegalArgumentException("navigation end point must not be null");
        }
        Uri uri = Uri.parse("https://api.map.baidu.com/direction").buildUpon()
                .appendQueryParameter("origin", place(option.startPoint, option.startName))
                .appendQueryParameter("destination", place(option.endPoint, option.endName))
                .appendQueryParameter("mode", "driving")
                .appendQueryParameter("output", "html")
                .appendQueryParameter("src", context.getPackageName())
                .build();
        start(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    private static String place(LatLng point, String name) {
        String text = point == null ? "" : "latlng:" + point.latitude + "," + point.longitude;
        return name == null ? text : text + "|name:" + name;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
