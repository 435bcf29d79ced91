// Stand-in helper shared by the Baidu location and map stand-ins (not an SDK class): Android's last known location, Android's Geocoder, main-thread delivery.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class DeviceLookup {
    private static Context appContext;
    private static Geocoder geocoder;
    private static Context geocoderContext;

    private DeviceLookup() {
    }

    /** Remembers the application context (SDKInitializer.initialize and LocationClient call this). */
    public static synchronized void setContext(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    /** The remembered application context, else the process's current application. */
    public static synchronized Context context() {
        try {
            Object current = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (current instanceof Context) {
                return (Context) current;
            }
        } catch (Exception ignored) {
            // fall back to the remembered context
        }
        return appContext;
    }

    /**
     * The one Geocoder every lookup of these stand-ins goes through, kept per application. A run sets
     * what it answers with Robolectric's shadowOf(DeviceLookup.geocoder(app)).setFromLocation(...).
     */
    public static synchronized Geocoder geocoder(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (geocoder == null || geocoderContext != app) {
            geocoder = new Geocoder(app, Locale.getDefault());
            geocoderContext = app;
        }
        return geocoder;
    }

    /** First address Android's Geocoder gives for the point, or null. */
    public static Address addressAt(Context context, double latitude, double longitude) {
        if (context == null) {
            return null;
        }
        try {
            List<Address> list = geocoder(context).getFromLocation(latitude, longitude, 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    /** Addresses Android's Geocoder gives for the name (at most max); empty when it gives none. */
    public static List<Address> addressesNamed(Context context, String name, int max) {
        if (context == null || name == null || name.trim().length() == 0) {
            return Collections.emptyList();
        }
        final List<Address> found = new ArrayList<Address>();
        try {
            Geocoder g = geocoder(context);
            if (Build.VERSION.SDK_INT >= 33) {
                g.getFromLocationName(name, max, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        if (addresses != null) {
                            found.addAll(addresses);
                        }
                    }
                });
            } else {
                List<Address> list = g.getFromLocationName(name, max);
                if (list != null) {
                    found.addAll(list);
                }
            }
        } catch (Exception e) {
            return Collections.emptyList();
        }
        return found;
    }

    /** Android's last known location: the GPS provider's, else the network provider's, else null. */
    public static Location lastKnownLocation(Context context) {
        if (context == null) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException e) {
                // no location permission: no fix from this provider
            } catch (IllegalArgumentException e) {
                // provider missing on this device
            }
        }
        return null;
    }

    /** One-line text for an Android Address: its address lines, else its named parts, else null. */
    public static String addressLine(Address address) {
        if (address == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            String line = address.getAddressLine(i);
            if (line != null) {
                sb.append(line);
            }
        }
        if (sb.length() == 0) {
            String[] parts = {address.getAdminArea(), address.getLocality(), address.getSubLocality(),
                    address.getThoroughfare(), address.getFeatureName()};
            for (String part : parts) {
                if (part != null && sb.indexOf(part) < 0) {
                    sb.append(part);
                }
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /** Runs the task later on the main thread (never inside the caller's call). */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
