/*
 * Schedules a repeating broadcast to UploadPicReceiver through AlarmManager, and registers runtime
 * receivers for the screen-off broadcast. setReminder builds the same PendingIntent both to start
 * and to stop the alarm, so the cancel only matches while the target class and request code stay
 * the same.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solrelor.android.hebei.jjzx.driving_simple.receiver.SmsReceiver;
import com.solrelor.android.hebei.jjzx.driving_simple.receiver.UploadPicReceiver;
import com.solrelor.android.hebei.jjzx.driving_simple.receiver.UserPresentReceiver;

//定时器 工具类，方便调用
public class AlermUtil {

    /**
     * 设置是否提醒--开启（或取消）每隔30s提交一次图片拍照请求的定时器。
     */
    public static void setReminder(boolean enabled, Context context) {
        IntentFilter intentFilter = new IntentFilter(); // 创建IntentFilter对象
        intentFilter.addAction("receive_uploadpic");
        //用户在线拍照的定时器

        // 获取AlarmManager系统服务
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent;
        PendingIntent pendingIntent;
        // 设置一个PendingIntent对象，发送广播
        intent = new Intent(context, UploadPicReceiver.class);
        // Request code 210313 together with the UploadPicReceiver target identifies this
        // PendingIntent; the cancel branch finds the alarm only because it rebuilds an equal one.
        pendingIntent = PendingIntent.getBroadcast(context, 210313, intent, 0);

        if (enabled) {
            // 开启（每隔30s提交一次图片拍照请求）的定时器，Alarm定时报警
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 30000L, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * 注册一个息屏监听广播
     *
     * @param receiver
     * @param context
     */
    public static void setSoping(UserPresentReceiver receiver, Context context) {
        IntentFilter intentFilter = new IntentFilter();
        // Screen-off reaches only receivers registered at runtime, so registration goes through
        // the Context; the caller must later unregister the same receiver on that Context.
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        context.registerReceiver(receiver, intentFilter); // 注册Broadcast
        // Receiver
    }

    public static void setSoping_sms(SmsReceiver receiver, Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        context.registerReceiver(receiver, intentFilter); // 注册Broadcast
        // Receiver
    }
}
