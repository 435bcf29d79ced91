package com.solrelor.android.hebei.jjzx.driving_simple.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;

/**
 * 息屏/解锁监听（AlermUtil.setSoping 动态注册，监听 SCREEN_OFF），只记录收到的广播。
 */
public class UserPresentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		MyLogUtils.i("UserPresentReceiver---" + (intent == null ? null : intent.getAction()));
	}
}
