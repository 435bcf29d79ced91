// Stand-in for the Baidu map SDK's MapView: a plain FrameLayout (declarable in layouts) holding a BaiduMap; no tiles are drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    private boolean zoomControlsShown = true;
    private boolean resumed = true;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Only stores the flag; unlike the SDK, no zoom buttons are ever shown or hidden.
     */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        destroyed = true;
        resumed = false;
        map.clear();
    }
}
