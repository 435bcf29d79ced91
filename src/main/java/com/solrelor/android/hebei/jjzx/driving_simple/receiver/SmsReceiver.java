/*
 * Registered broadcast receiver that does nothing with what it receives.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
