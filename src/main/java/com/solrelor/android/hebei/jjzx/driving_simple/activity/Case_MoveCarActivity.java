/*
 * Shows the move-your-car step of an accident report and plays an audio prompt when it opens. The
 * type extra ("single" or "double") decides what the confirm button does. For "single", it asks
 * the server for the user's bound cars and opens either the car-number list or the single-party
 * info screen. For "double", it jumps straight to CaseHandleActivity. In "double" mode the return
 * icon is hidden and the back key is swallowed, so the user cannot leave this step.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.params.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

public class Case_MoveCarActivity extends BaseActivity implements View.OnClickListener {
	private MediaPlayer myMediaPlayer;
	private ImageView iv_return;//返回
	private Button btn_movecar_ok;//我已经挪车
	//参数
	private String type;//什么类型的进入此界面(是单方还是双方)
	private ProgressDialog progressDialog;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	// requestWindowFeature must run before setContentView, and the layout is set before
    	// super.onCreate so it is in place before the base class runs.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_movecar);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//确定至安全地带
		case R.id.btn_movecar_ok:
				// A null or empty type, or any value other than "single" or "double", makes the
				// confirm button do nothing.
				if(!TextUtils.isEmpty(type)){
					if(type.equals("single")){
						//单方事故
						getCarList();			
					}else if(type.equals("double")){
						Intent intent_account=new Intent(mActivity, CaseHandleActivity.class);
						// CLEAR_TOP closes any activities above an existing CaseHandleActivity in
						// the task, and finish() removes this screen as well.
						intent_account.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent_account);
						finish();
					}
				}
			
		
			break;
		case R.id.iv_return:
			finish();
			break;
		}
	}

	/**
	 * 获取车辆列表
	 */

	private void getCarList() {

		// userid falls back to an empty string when nothing is stored, and it is still signed and
		// sent.
		String userid=ConfigManager.getString(mActivity, "userid", "");
		String appkey="YOUR_APP_KEY";
		String sn_1="YOUR_SN_SALT";
		// The signature is the MD5 of the salt concatenated with userid, so it changes per user.
		String sn=CipherUtil.encodeByMD5(sn_1+userid);
		String url_cls = Constants.URL+"getusercarlist"+"?"+"appkey="+appkey+"&sn="+sn+"&userid="+userid; 
		AsyncHttpUtil helper_cls=new AsyncHttpUtil(mActivity);
		// onStart stores the progress dialog in the field, and onSuccess and onFailure both
		// dismiss it through prodialogdis.
		helper_cls.get_RequestHttp(url_cls, new AsyncHttpUtil.AsynyHttpInterface() {
			public void onSuccess(Bundle mBundle) {


				 int result_code = mBundle.getInt("resultcode");
				 mBundle.getString("resdes");//错误描述
				 String json_str = mBundle.getString("json_str");//返回的json串（错误内部字段）
				 
				 MyLogUtils.i("获取绑定车辆信息"+json_str.toString());
					// Only resultcode 1 reads the car list; any other code sends a single-party
					// report straight to the personal-info screen.
					if(result_code==1){

						try {
							JSONObject json_res_code=new JSONObject(json_str);
	                    	 // "list" is read twice: as an array to test for emptiness, and as its
	                    	 // raw JSON text to pass on as a string extra.
	                    	 JSONArray jsonArray=json_res_code.optJSONArray("list");
	                         String list_st=json_res_code.optString("list");
	                         
	                         // jsonArray is null when "list" is missing or is not an array; that
	                         // case and an empty array both fall through to the personal-info
	                         // screen.
	                         if(jsonArray!=null&&jsonArray.length()>0){
	                        	 
								Intent intent_carnolist=new Intent(mActivity, Case_CarnoListActivity.class);
								intent_carnolist.putExtra("type", type);
								intent_carnolist.putExtra("list_jsonstr",list_st);
								startActivity(intent_carnolist);
	                         }else{
	                        	 //单方事故
	              				if(type.equals("single")){
	              					
	              					Intent intent_info=new Intent(mActivity, Case_Self_SinglePersonInfoActivity.class);
	              					intent_info.putExtra("type", type);
									startActivity(intent_info);
	              				}
	                         }
							
						} catch (Exception e) {
							// A parse error is only printed, so no screen opens, but the progress
							// dialog is still dismissed below.
							e.printStackTrace();
						}
					}else {
	              	 //单方事故
	              		if(type.equals("single")){
	              					Intent intent_info=new Intent(mActivity, Case_Self_SinglePersonInfoActivity.class);
	              					intent_info.putExtra("type", type);
									startActivity(intent_info);
	              		}
					}
					// Dismissed after both the success and the non-success branches so the spinner
					// never stays up.
					prodialogdis(progressDialog);
			}
			public void onStart() {
				progressDialog=showProgress("正在获取车辆，请稍候！");
			}
			
			public void onFailure() {
				Toast.makeText(mActivity, "网络不给力，请稍候重试", Toast.LENGTH_LONG).show();
				prodialogdis(progressDialog);
			}
		});
	
}
	/**
	 * The message and positive label depend on type: "single" offers insurance reporting, "double"
	 * offers liability determination. Both buttons finish this screen; the positive one opens
	 * CaseHandleActivity and the negative one opens MainActivity, each with CLEAR_TOP.
	 * setCancelable(false) forces a choice.
	 */
	private void showGoHomeDialog() {
		String str="";
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		if(type.equals("single")){
			builder.setMessage("您拍照取证环节已经结束，点击保险报案可以进入保险报案环节，点击返回首页将会进入首页以后处理");
			str="保险报案";
		}else if(type.equals("double")){
			builder.setMessage("您拍照取证环节已经结束，点击责任认定可以进入责任认定环节，点击返回首页将会进入首页以后处理");
			str="责任认定";
		}
		builder.setPositiveButton(str, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent_account=new Intent(mActivity, CaseHandleActivity.class);
				intent_account.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent_account);
				finish();
			}
		});
		builder.setNegativeButton("返回首页", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent_home=new Intent(mActivity, MainActivity.class);
				intent_home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent_home);
				finish();
			}
		});
		builder.setCancelable(false);
		
		builder.create().show();
	}
	@Override
	public void initView() {
		iv_return=(ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		btn_movecar_ok=(Button) findViewById(R.id.btn_movecar_ok);
		btn_movecar_ok.setOnClickListener(this);
	}
	@Override
	public void initData() {
		Intent intent=getIntent();
		if(intent!=null){
			type=intent.getStringExtra("type");
			if(type!=null){
				if(type.equals("double")){
					// Hiding the return icon in "double" mode works with onKeyDown to keep the
					// user on this step.
					iv_return.setVisibility(View.GONE);
				}
			}
		}
		// The prompt plays each time initData runs, after type is read.
		startPlaying();
	}
	
	/**
	 * 开始播放
	 */
	private void startPlaying(){
		myMediaPlayer=MediaPlayer.create(mActivity,R.raw.g5);
		// The player frees itself when the clip ends; onPause also frees it if the user leaves
		// first.
		myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				//完成后释放
				mp.release();
			}
		});
		myMediaPlayer.start();
	}
	@Override
	public void onPause() {
		super.onPause();
		if(myMediaPlayer!=null){
			myMediaPlayer.release();
			myMediaPlayer=null;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only in "double" mode; otherwise default handling closes the
		// screen.
		if(keyCode == KeyEvent.KEYCODE_BACK&&type.equals("double")){
            
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}

}
