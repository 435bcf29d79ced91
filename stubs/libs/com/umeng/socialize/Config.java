// Stand-in for Umeng share's Config: the global switches the app sets (the share progress dialog).
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static boolean dialogSwitch = true;
    public static Dialog dialog;
}
