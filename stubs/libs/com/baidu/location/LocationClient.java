// Stand-in for the Baidu location SDK's LocationClient: each start() delivers one fix, later on the main thread, from Android's last known location and Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = currentFix();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(fix);
            }
        }
    };

    public LocationClient(Context context) {
        DeviceLookup.setContext(context);
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    /** Asks for a fix; it reaches the registered listeners later, on the main thread. */
    public void start() {
        // Each start gives one fix here; the real client keeps sending fixes at the option's scan
        // span until stop.
        started = true;
        mainHandler.removeCallbacks(deliver);
        mainHandler.post(deliver);
    }

    /** Stops: a fix not yet delivered is dropped. */
    public void stop() {
        started = false;
        mainHandler.removeCallbacks(deliver);
    }

    private BDLocation currentFix() {
        BDLocation fix = new BDLocation();
        fix.setCoorType(option.coorType);
        Location location = DeviceLookup.lastKnownLocation(context);
        if (location == null) {
            // No fix: type 62 with the SDK's "no value" coordinates.
            return fix;
        }
        int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // Android's coordinates pass through unconverted, even though coorType is set; the real
        // SDK converts them to the requested coordinate system.
        fix.setPosition(location.getLatitude(), location.getLongitude(),
                location.hasAccuracy() ? location.getAccuracy() : 0f, type);
        if (option.isNeedAddress) {
            Address address = DeviceLookup.addressAt(context, location.getLatitude(), location.getLongitude());
            if (address != null) {
                String city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
                fix.setAddress(address.getAdminArea(), city, address.getSubLocality(),
                        DeviceLookup.addressLine(address));
            }
        }
        return fix;
    }
}
