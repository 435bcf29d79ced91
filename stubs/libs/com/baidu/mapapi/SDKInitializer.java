// Stand-in for the Baidu map SDK's SDKInitializer: remembers the application context for the map and search stand-ins.
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.location.DeviceLookup;

public class SDKInitializer {
    public static void initialize(Context context) {
        // Only remembers the context; the SDK also checks the app key.
        DeviceLookup.setContext(context);
    }
}
