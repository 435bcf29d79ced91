// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's centre and zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final LatLng target;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLng target, LatLngBounds bounds) {
        this.status = status;
        this.target = target;
        this.bounds = bounds;
    }

    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return new MapStatus(status.target != null ? status.target : current.target, status.zoom);
        }
        if (target != null) {
            return new MapStatus(target, current.zoom);
        }
        // Unlike the SDK, which also zooms to fit the bounds, only the centre moves here, to the
        // box's midpoint.
        if (bounds != null && bounds.northeast != null && bounds.southwest != null) {
            LatLng centre = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                    (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
            return new MapStatus(centre, current.zoom);
        }
        return current;
    }
}
