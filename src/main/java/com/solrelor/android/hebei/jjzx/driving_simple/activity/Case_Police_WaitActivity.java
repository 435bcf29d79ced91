/*
 * Waiting screen for a two-party accident that polls the server every five seconds until the
 * police result arrives. A Handler message loop calls getKeepAlive while the shared keepalive flag
 * is true. The heartbeat success callback, the dialog, the give-up flow and onDestroy all clear
 * that flag to stop polling. When the server answers with result code 1, the screen shows a
 * non-cancelable accept dialog if it is in the foreground. If it is in the background, it posts a
 * notification and shows the dialog on the next onResume. Accepting opens the confirmation screen
 * with the server JSON. The exit button, return icon and back key all open the give-up screen for
 * a result.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.customeview.MyDialog;
import com.solrelor.android.hebei.jjzx.driving_simple.event.CloseWaitMESSAGEEvent;
import com.solrelor.android.hebei.jjzx.driving_simple.event.FinishActivityEvent;
import com.solrelor.android.hebei.jjzx.driving_simple.event.MESSAGEEvent;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsynStateChange;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyUtil;
import com.solrelor.android.hebei.jjzx.params.Constants;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class Case_Police_WaitActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView iv_return;
	private ImageView iv_move_car;
	private AnimationDrawable moveCarDrawable;
	private Button cpw_exit;
	/**
	 * myMediaPlayer plays the spoken prompt; mMediaPlayer1 plays the alert sound that goes with
	 * the result dialog.
	 */
	private MediaPlayer myMediaPlayer,mMediaPlayer1;
	//心跳的handler
	public  Handler handler;
	public ProgressDialog progressDialog;
	//服务器返回的json_str
	private String resp_result_json_str="";
	//控制事故认定保持在线（心跳）
	private boolean keepalive=true;
	//接收返回的请求码
	private static final int GIVEUP=101;
	//弹出notify
    private  NotificationManager nm;
    /**
     * Set to true only by sendNotify, so onResume knows to show the result dialog after a
     * background arrival.
     */
    private  boolean success=false;
    /**
     * The same number serves as both the PendingIntent request code and the notification id.
     */
    private int notifyNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// Keeps the screen on for the whole wait so the dialog is seen when the result arrives.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	
    	setContentView(R.layout.case_police_wait);		
		super.onCreate(savedInstanceState);
	}
	
	  @Override
	protected void onStart() {
		super.onStart();
		 // The ImageView's background must be an AnimationDrawable; onResume starts it and onPause
		 // stops it, so it must be set here, before onResume runs.
		 moveCarDrawable=(AnimationDrawable) iv_move_car.getBackground();
			//播放
		 startPlaying(); 
	}
	  
	  /**
	   * 开始播放
	   */
				private void startPlaying(){
					// Runs on every onStart, so the prompt replays whenever the screen becomes
					// visible again; onPause frees the player.
					myMediaPlayer=MediaPlayer.create(mActivity,R.raw.g9);
					myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							//完成后释放
							mp.release();
						}
					});
					myMediaPlayer.start();
				}

	public void onResume() {
		super.onResume();
		//开始动画
		moveCarDrawable.start();
			// After returning from the background following a notification, posted notifications
			// are cleared and the dialog is shown here instead.
			if(success){
				if(nm!=null)nm.cancelAll();
				showDialog();	
		}
	}
	  //报警
    private void startAlarm(){
    	// The previous alert player is released before a new one is made, so repeated dialogs do
    	// not pile up players.
    	if(mMediaPlayer1!=null){
    		mMediaPlayer1.release();
    	}
    	mMediaPlayer1 = MediaPlayer.create(this, R.raw.voice);
		// Exceptions from prepare are only printed; start still runs afterwards.
		try {  
			mMediaPlayer1.prepare(); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		mMediaPlayer1.start();
    }
	public void showDialog(){
		startAlarm();
		MyDialog myDialog=new MyDialog();
		AlertDialog mAlertDialog=myDialog.creatSingleDialog("交警给您发来事故责任指导意见，请接收", "接收", mActivity, new MyDialog.SingelDialogImp() {
			@Override
			public void setPosotive() {
			// Clearing keepalive makes the next pending heartbeat message end the loop without
			// rescheduling.
			keepalive=false;
				//跳转并传json
				Intent intent=new Intent(getApplicationContext(),Case_Double_JJ_Handle_Sign1_Confirm_Activity.class);
				intent.putExtra("json_str", resp_result_json_str);
				// NEW_TASK is set because the activity is started from the application context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}}).create();
		// The dialog cannot be dismissed; the only way out is to accept.
		mAlertDialog.setCancelable(false);
		mAlertDialog.show();
	}
	@Override
	public void onPause() {
		super.onPause();
		moveCarDrawable.stop();
		if(myMediaPlayer!=null){
			myMediaPlayer.release();
			myMediaPlayer=null;
		}
	}
	@Override
	public void initView() {
		iv_move_car=(ImageView) findViewById(R.id.iv_move_car);
		iv_return=(ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		
		cpw_exit=(Button) findViewById(R.id.cpw_exit);
		cpw_exit.setOnClickListener(this);
	}

	

	@Override
	public void initData() {
		handler=new MyHandler();
		// The first heartbeat fires 5000 ms after initData; each tick reschedules itself while
		// keepalive holds.
		handler.sendEmptyMessageDelayed(1, 5000);
	}
	
	/*
	 * 处理事件   结束当前activity
	 */
	public void finshActivity(FinishActivityEvent event){
		// Only an event naming this exact class string finishes the screen.
		if(event.activityname.equals("Case_Police_WaitActivity")){
			finish();
		}	
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==GIVEUP){
			// Only RESULT_OK from the give-up screen cancels the case; any other result leaves the
			// wait and the heartbeat running.
			if (resultCode == RESULT_OK) {
				//事故撤销
				AsynStateChange helper=new AsynStateChange(mActivity);
				// On success the heartbeat is stopped and the screen closes; on failure a toast
				// appears and the wait continues.
				helper.post_ChangeState(0, 0, new AsynStateChange.StateChangeInterface() {
					
					@Override
					public void onSuccess(Bundle b) {
						MyLogUtils.i("案件撤销成功！！！！");
						 keepalive=false;
						 
						finish();
					}
					
					@Override
					public void onFailure() {
						showToask("网络不给力，请稍候重试");
						MyLogUtils.i("案件撤销失败！！！！");
						
					}
				});

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//放弃定责
		case R.id.cpw_exit:
			// The exit button and the return icon start the same give-up flow.
			Intent intent=new Intent(mActivity, GiveupDingZeActivity.class);
			startActivityForResult(intent, GIVEUP);
			break;
		case R.id.iv_return:
			Intent intent1=new Intent(mActivity, GiveupDingZeActivity.class);
			startActivityForResult(intent1, GIVEUP);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		 // A heartbeat message still queued will run once, see false and stop rescheduling.
		 keepalive=false;
		 if(mMediaPlayer1!=null){
				mMediaPlayer1.stop();
				mMediaPlayer1.release();
				mMediaPlayer1=null;
			}	
			 EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if(keyCode == KeyEvent.KEYCODE_BACK)
	        {
	      // Back is routed through the exit button, so it opens the give-up screen instead of
	      // closing.
	      cpw_exit.performClick();
	            return true;
	        }
		return super.onKeyDown(keyCode, event);
	}
	 
	 /**
	  * Sends one signed heartbeat (MD5 of salt plus userid) for the stored accident number with an
	  * empty paperno. Non-1 codes and network failures are ignored, so the next tick simply
	  * retries.
	  */
	 private void getKeepAlive(){
		 	
			 String userid=ConfigManager.getString(getApplicationContext(), "userid", "");
			 //案件编号（accidentno）
			 String accidentno=ConfigManager.getString(getApplicationContext(), "accidentno", "");
			 String appkey="YOUR_APP_KEY";
			 String sn_1="YOUR_SN_SALT";
			 String sn=CipherUtil.encodeByMD5(sn_1+userid);
			 String url = Constants.URL+"processpapertimer"+"?userid="+userid+"&appkey="+appkey+"&sn="+sn+"&accidentno="+accidentno+"&paperno="; 
			 MyLogUtils.i("发送心跳请求:"+url);
			 MyApplication.getAsyncHttpUtilInstance().get_RequestHttp(url, new AsyncHttpUtil.AsynyHttpInterface() {
					public void onSuccess(Bundle mBundle) {
						 int result_code = mBundle.getInt("resultcode");
						 if(result_code==1){
							 // Polling stops before parsing, so a malformed reply still ends the
							 // loop.
							 keepalive=false;
							 try {
								resp_result_json_str = mBundle.getString("json_str");
								 MyLogUtils.i("Wait获取心跳快处单返回串="+resp_result_json_str);
								  JSONObject json_res_code=new JSONObject(resp_result_json_str);
				            	 String now_police_paperno=json_res_code.optString("paperno");	
				            	 // The paperno from the reply is saved for later steps under
				            	 // "now_police_paperno".
				            	 ConfigManager.put(getApplicationContext(), "now_police_paperno", now_police_paperno);
				            	 
				            	 //如果在后台，就弹通知
			            		 if(MyUtil.isActivityToBackground(Case_Police_WaitActivity.this)){
			            			
			            			 // The reply JSON is also saved, so it remains available after
			            			 // the notification is tapped.
			            			 ConfigManager.put(getApplicationContext(), "process_json_str", resp_result_json_str);
			            			 sendNotify();
			            		 }else{
			            			 showDialog();
			            		 }
			            		 
							 } catch (Exception e) {
								 e.printStackTrace();
							 }
						
						 }
					}
					public void onStart() {}
					
					public void onFailure() {
						
					}
				});  
		 }
	 
	 /*
	  * 关闭心跳接受
	  */
		public void close_wait_message(CloseWaitMESSAGEEvent event){
		 	EventBus.getDefault().unregister(this,MESSAGEEvent.class);
		}
		
		@SuppressWarnings("deprecation")
		public void sendNotify(){
			nm=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			//定义notification
			Notification notification=new Notification(R.drawable.ic_logo, "快处信息到了", System.currentTimeMillis());
			//定义声音
			notification.defaults=Notification.DEFAULT_ALL;
			
			notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动取消
			
			//执行intent
			Intent intent_notify=new Intent(this, Case_Double_JJ_Handle_Sign1_Confirm_Activity.class);
			
			intent_notify.putExtra("json_str", resp_result_json_str);
			intent_notify.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			//创建实体的intent对象
			 notifyNum=10316;
			// A flags value of 0 means the PendingIntent is created with no extra flags.
			notification.contentIntent=PendingIntent.getActivity(this, notifyNum, intent_notify, 0);
			// Marks the result as delivered, so onResume shows the dialog when the user comes
			// back.
			success=true; 
			//发动通知
			nm.notify(notifyNum, notification);
		}
	 
	 public class MyHandler extends Handler{
		 @Override
		public void handleMessage(Message msg) {
			 // what 1 is the heartbeat tick. what 2 shows the same accept dialog but passes JSON
			 // read from the assets file carowner.txt; no shown code sends message 2.
			 switch (msg.what) {
			//发送心跳
			case 1:
				
				if(keepalive/*可控制开始心跳与停止*/){
					getKeepAlive();
					handler.sendEmptyMessageDelayed(1, 5000);
				}
				break;
				//测试dialog
			case 2:
				MyDialog mMyDialog1=new MyDialog();
				AlertDialog mAlertDialog1=mMyDialog1.creatSingleDialog("交警给您发来事故责任指导意见，请接收", "接收", mActivity, new MyDialog.SingelDialogImp() {
					@Override
					public void setPosotive() {
					keepalive=false;
						//跳转并传json
						Intent intent1=new Intent(getApplicationContext(),Case_Double_JJ_Handle_Sign1_Confirm_Activity.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						 intent1.putExtra("json_str", MyUtil.getFromAssets(mActivity, "carowner.txt"));
						 MyLogUtils.i("111111111="+MyUtil.getFromAssets(mActivity, "carowner.txt"));
						startActivity(intent1);
						finish();
					}}).create();
				mAlertDialog1.setCancelable(false);
				mAlertDialog1.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	 }
}
