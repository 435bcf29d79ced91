/*
 * Receives JPush broadcasts, and for custom messages turns them into system notifications or into
 * in-app chat handling. onReceive first parses the push extra's "title" and the message body's
 * JSON, and posts msgType as a sticky EventBus string. It then branches on the title to
 * sendNotify, sendNotice, AsynIM or newsDesc; newsDesc goes on to sendNewNotice. onReceive must
 * run before these helpers, because they read the context, msgType and detail_url fields it sets.
 * Every notification goes through setLatestEventInfo and is posted under a random id below 1000,
 * and the same number is the PendingIntent request code.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.HistoryCasePayInfoActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.LoginActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsynIM;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.home.activity.SplashActivity;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
	private NotificationManager nm;
	/**
	 * Saved at the top of onReceive; sendNewNotice, setLatestEventInfo and playMp3 use this field
	 * instead of a parameter, so they need onReceive to have run first.
	 */
	private Context context;
	private MediaPlayer mMediaPlayer;
	/**
	 * Last random id drawn, in the range 0 to 999; two notifications that draw the same number
	 * replace each other in the status bar.
	 */
	private int notifyNum;
    private boolean isSuccess=true;
	/**
	 * Taken from the message's "detailurl"; optString gives "" rather than null for a missing key,
	 * so this is non-null after any message body parses.
	 */
	private String detail_url;
	/**
	 * optInt yields 0 when "msgType" is missing; sendNewNotice passes this value on to
	 * MainActivity.
	 */
	private int msgType;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept for the notification helpers, which read the field rather than take a context
		// argument.
		this.context=context;
		Bundle bundle = intent.getExtras();
		MyLogUtils.i("-------------------------------MyReceiver------------------------------");
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			// The registration branch only reads and logs the id.
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			String userId=ConfigManager.getString(context,"userid","");

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			//客户端从JPush服务器获取到自定义消息时

			processCustomMessage(context, bundle);
			String messageStr=bundle.getString("cn.jpush.android.MESSAGE");
			// Case number saved locally; the chat branch uses it to drop messages that belong to
			// other cases.
			String str_accidentno=ConfigManager.getString(context,"accidentno","");
			// Starts as "" so that if the extra fails to parse, no title matches and control falls
			// through to the "common" branch.
			String str_title = "";
			// Stays null if any parse step below throws; newsDesc substitutes default text for a
			// null object.
			JSONObject jObject = null;
            try {
                // The extra is parsed before the body, so a bad extra also leaves detail_url,
                // msgType and jObject unset.
                JSONObject jObject_title = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                str_title=jObject_title.optString("title");
                jObject = new JSONObject(messageStr);
                detail_url=jObject.optString("detailurl");
   			    msgType=jObject.optInt("msgType");
				// Sticky, so a subscriber that registers later still gets the last value, e.g.
				// msgType 3 arrives as "3".
				EventBus.getDefault().postSticky(String.valueOf(msgType));
            }catch (Exception e) {
                e.printStackTrace();
            }


				if (str_title.equals("HANDLEPAPER")) {

				}else if (str_title.equals("ClAIMRESULT")) {//理赔结果
					try {
						JSONObject json = new JSONObject(messageStr);
						String taskno=json.optString("accidentno");
						Log.i("BBB", "taskno"+taskno);
						// Claim results open the case pay-info screen for the message's own
						// accidentno.
						sendNotify(context,taskno,json.optString("result"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (str_title.equals("MSG")) {//聊天
				    try {
						JSONObject json = new JSONObject(messageStr);
						String taskno=json.optString("accidentno");
						String message_from=json.optString("from");
						String status=json.optString("type");
						// For example, stored case "A1" and incoming "A2" means the chat message
						// is ignored entirely.
						if(taskno.equals(str_accidentno)) {
								ConfigManager.put(context, "message_from", message_from);
								// Only type "0" starts the async fetch, and it hands over the
								// whole parsed message.
								if(status.equals("0")){//进入异步方法获取消息
								new AsynIM(context).getMessage(json);

							}}
						} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (str_title.equals("ASTRICTDRIVE")) {//限行内容
					try {
						JSONObject json = new JSONObject(messageStr);
						sendNotify(context,json.optString("result"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (str_title.equals("NOTICE")) {//公告
					try {
						JSONObject json = new JSONObject(messageStr);
						// The notice text is the body's own "title" field, not the push title.
						sendNotice(context,json.optString("title"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (str_title.equals("CAPTURENOTICE")) {
					// newsDesc ignores its second argument, so these branches all build the same
					// kind of notification and differ only in the result text and msgType.
					newsDesc(jObject,"gg");

				}else if (str_title.equals("ILLEGALCAR")) {
					newsDesc(jObject,"wzcx");

				}else if (str_title.equals("ENTERBJRESULT")) {
					newsDesc(jObject,"jjz");

				}else if (str_title.equals("ENTERBJLOSE")) {
					newsDesc(jObject,"jqzgq");

				}else if (str_title.equals("ANJIAN")) {
					newsDesc(jObject,"jqz");

				}else if (str_title.equals("ALLPUSH")) {
					newsDesc(jObject,"allPush");

				}else {
					newsDesc(jObject,"common");

				}
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

		} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	private void newsDesc(JSONObject jsonObject, String title) {
		// Falls back to a fixed announcement text when the object is null or "result" is missing
		// or empty.
		String message = jsonObject != null ? jsonObject.optString("result") : "";
		if (!TextUtils.isEmpty(message)) {
			sendNewNotice("交警在线", message,msgType);
		} else {
			sendNewNotice("交警在线", "“交警在线”给您发来交警公告，请接收",msgType);
		}
	}
	/**
	 * Chooses the tap target from whether MainActivity is still running and whether the user is
	 * logged in.
	 */
	private void sendNewNotice(String title,String tips,int msgType){
		// 创建自定义通知对象
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.share_icon,
				title, System.currentTimeMillis());
	    notification.defaults = Notification.DEFAULT_ALL;
	    // Static flag on MainActivity; when it is false, a tap starts from SplashActivity instead.
	    if(MainActivity.isBooted){// 应用从内存中未被杀死
	    Intent goIntent;
	    if(ConfigManager.getBoolean(context,"haslogin",false)){
			goIntent=new Intent(context,MainActivity.class);
			goIntent.putExtra("msgType",msgType);
			goIntent.putExtra("flag_index", "message");
			goIntent.putExtra("intent_from", "notification");
			// Because optString never yields null, this extra is set for every message whose body
			// parsed, even with an empty URL.
			if (detail_url!=null){
				goIntent.putExtra("isHasNewMessage", true);
			}
			goIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    }else{
			goIntent = new Intent(context, LoginActivity.class);
			goIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    }
	    // FLAG_UPDATE_CURRENT means a PendingIntent that already has this request code gets the
	    // new extras.
	    notifyNum=new Random().nextInt(1000);
	    PendingIntent pi = PendingIntent.getActivity(context, notifyNum, goIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动消失
		setLatestEventInfo(notification, title, tips, pi);
		nm.notify(notifyNum, notification);
	    }else{//应用从内存中已经被杀死
			Intent goIntent = new Intent(context,SplashActivity.class);
			goIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notifyNum=new Random().nextInt(1000);
			PendingIntent pi = PendingIntent.getActivity(context, notifyNum, goIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动消失
			setLatestEventInfo(notification, title, tips, pi);
			nm.notify(notifyNum, notification);
	    }

	}
	/**
	 * Claim-result notification; a tap opens HistoryCasePayInfoActivity with the result text and
	 * the case number.
	 */
	public  void sendNotify(Context context,String accidentno,String message) {
		// 创建自定义通知对象
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.share_icon,
				"理赔信息到了", System.currentTimeMillis());
	    notification.defaults = Notification.DEFAULT_ALL; 

	    Intent goIntent = new Intent(context,HistoryCasePayInfoActivity.class);
	    goIntent.putExtra("result", message);
		goIntent.putExtra("accidentno", accidentno);
	    goIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	    notifyNum=new Random().nextInt(1000);
	    PendingIntent pi = PendingIntent.getActivity(context, notifyNum, goIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动消失
		setLatestEventInfo(notification, "理赔信息到了", message, pi);
		nm.notify(notifyNum, notification);
	}
	/**
	 * Announcement notification with a fixed heading; a tap opens MainActivity with no extras.
	 */
	public  void sendNotice(Context context,String message) {
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.share_icon,
				"交警在线："+message, System.currentTimeMillis());
	    notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动消失
	    Intent goIntent = new Intent(context,MainActivity.class);
	    goIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    notifyNum=new Random().nextInt(1000);
	    // Flags 0 means an existing matching PendingIntent with this request code is reused as it
	    // is.
	    PendingIntent pi = PendingIntent.getActivity(context, notifyNum, goIntent, 0);
	    setLatestEventInfo(notification, "交警在线", message, pi);
	    nm.notify(notifyNum, notification);
	}
	/**
	 * This is the driving-restriction overload. The message text appears in the ticker and as the text, and is also
	 * passed as the "result" extra.
	 */
	public  void sendNotify(Context context,String message) {
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.share_icon,
				"限行提醒："+message, System.currentTimeMillis());
	    notification.defaults = Notification.DEFAULT_ALL;
	    Intent goIntent = new Intent(context,MainActivity.class);
	    goIntent.putExtra("result", message);
	    goIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    notifyNum=new Random().nextInt(1000);
	    // With flags 0, an earlier matching PendingIntent with this request code keeps its earlier
	    // "result" extra.
	    PendingIntent pi = PendingIntent.getActivity(context, notifyNum, goIntent, 0);
		notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动消失
		setLatestEventInfo(notification, "限行提醒", message, pi);
		nm.notify(notifyNum, notification);
	}
	/**
	 * Gives a notification its heading, text and tap target, as Notification.setLatestEventInfo did
	 * before API 23 removed it: the views built for the targeted SDK, and the extras newer systems read.
	 */
	private void setLatestEventInfo(Notification notification, String title, String text, PendingIntent pi) {
		// Built from the field context; only the icon and time are taken from the legacy
		// notification, and the title and text come from the arguments.
		Notification built = new Notification.Builder(context).setSmallIcon(notification.icon)
				.setWhen(notification.when).setContentTitle(title).setContentText(text).build();
		notification.contentView = built.contentView;
		// The extras carry the title and text for systems that build their views from them rather
		// than from contentView.
		notification.extras.putAll(built.extras);
		notification.contentIntent = pi;
	}
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
	}
	/**
	 * Creates a new player from the field context on every call and replaces the previous
	 * reference.
	 */
	public void playMp3(){
		mMediaPlayer = MediaPlayer.create(context, R.raw.voice_com);
		mMediaPlayer.start();
	}

	/**
	 * Builds a notification with light, sound, vibration and auto-cancel.
	 */
	private void showNotifi(Context context,String title,String content,String tickerText,Intent intent,boolean isNew) {
        // 新建通知(notification)
        Notification notification = new Notification();
        // 定义通知的图标.
        notification.icon = R.drawable.ic_logo;
        // 设置默认灯光、声音和震动
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // 通知栏消息点击后自动消失
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.when = System.currentTimeMillis();

        notification.tickerText = tickerText;


        if (intent != null) {
            if(isNew){
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // 设置      PendingIntent.FLAG_UPDATE_CURRENT 每次都更新数据
            PendingIntent contentPintent = PendingIntent.getActivity(context,new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 0号消息发出
        notificationManager.notify(0, notification);

    }


    /**
     * 方法描述：判断某一个类是否存在任务栈里面
     * @param cls
     * @return
     */
    private boolean isExsitMianActivity(Class<?> cls,Context context) {
        Intent intent = new Intent(context, cls);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean flag = false;
        if (cmpName != null) { // 说明系统中存在这个activity

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10); // 获取最近的10个任务的信息
        	for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {

            	if (taskInfo.baseActivity.equals(cmpName)) {

                flag = true;
                break;
            	}
        	}
        }
        return flag;
    }
}
