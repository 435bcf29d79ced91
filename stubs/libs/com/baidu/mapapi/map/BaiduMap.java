// Stand-in for the Baidu map SDK's BaiduMap: no rendering; keeps the overlays, info window, map status and my-location data it is given, and calls its listeners when a run taps (perform* hooks).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private InfoWindow infoWindow;
    // The SDK's default view: central Beijing at zoom 12.
    private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The SDK's old, misspelt name. */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
    }

    /** No animation here: the status changes at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
    }

    /** Host hook (not in the SDK): the overlays on the map, in the order added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
    }

    /** Host hook (not in the SDK): the info window shown, or null. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    /** Host hook (not in the SDK): the user taps the map at a point. */
    public void performMapClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /** Host hook (not in the SDK): the user taps a marker that is on this map. */
    public boolean performMarkerClick(Marker marker) {
        if (!overlays.contains(marker)) {
            throw new IllegalArgumentException("marker is not on this map");
        }
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** Host hook (not in the SDK): the user taps the info window shown; false when none or no listener. */
    public boolean performInfoWindowClick() {
        InfoWindow window = infoWindow;
        if (window == null || window.listener == null) {
            return false;
        }
        window.listener.onInfoWindowClick();
        return true;
    }
}
