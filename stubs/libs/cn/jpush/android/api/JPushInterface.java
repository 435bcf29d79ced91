// Stand-in for JPush's JPushInterface: no network; a registration id stable per install (a UUID in the app's SharedPreferences), alias and tags kept there, callbacks later on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    /** Broadcast the push service sends once the device is registered. */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";

    /** Starts the service: makes sure the id exists and, later, announces it to the app's receivers. */
    public static void init(final Context context) {
        final Context app = app(context);
        final String id = getRegistrationID(app);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_REGISTRATION_ID);
                intent.setPackage(app.getPackageName());
                intent.putExtra(EXTRA_REGISTRATION_ID, id);
                app.sendBroadcast(intent);
            }
        });
    }

    /**
     * Empty here; JPush records usage statistics in these.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** The install's registration id, made on first use and kept. */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_ID, null);
        // JPush has no id until the device registers; here one is made at once.
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    /** Newer form: the answer would go to a JPushMessageReceiver, which this app has none of. */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).commit();
    }

    /** Replaces the device's tags; the callback gets code 0 later on the main thread. */
    public static void setTags(Context context, Set<String> tags, final TagAliasCallback callback) {
        final Set<String> kept = tags == null ? new HashSet<String>() : new LinkedHashSet<String>(tags);
        final SharedPreferences prefs = prefs(context);
        prefs.edit().putStringSet(KEY_TAGS, new HashSet<String>(kept)).commit();
        if (callback != null) {
            final String alias = prefs.getString(KEY_ALIAS, null);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Always code 0 here; JPush can report failure codes.
                    callback.gotResult(0, alias, Collections.unmodifiableSet(kept));
                }
            });
        }
    }

    private static Context app(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    private static SharedPreferences prefs(Context context) {
        return app(context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
