/*
 * Runs the photo step of a two-vehicle accident flow, with five required photo slots and up to ten
 * optional ones that appear one after another as each is filled. Tapping a slot opens
 * CustomeCameraActivity with a request code of 604–611 or 618–624, or PhotoScaleActivity once that
 * slot already has a photo. The results come back to onActivityResult, which stores the file name,
 * builds and saves a PhotoInfos record through makePhotoInfo, and passes it to UploadPicService
 * through startPostPhoto. The accident number stored under the ConfigManager key
 * "double_temp_accidentno" links these records; initData uses it to re-send rows still marked
 * 'false' in uploadsuccess. Confirm continues only when all five required flags are set, and on
 * success it removes that key.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.PhotoInfos;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsynStateChange;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.DateUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyUtil;
import com.solrelor.android.hebei.jjzx.nationwide_driving.service.UploadPicService;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 双车拍照界面
 * 
 */
public class DoubleCarPhotoActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Back arrow; a tap only finishes this activity.
	 */
	private ImageView iv_return;
	private Button btn_confirm;
	/**
	 * Image views of the five required slots. A tap opens the camera while the slot is empty, or
	 * the preview once a photo is taken.
	 */
	private ImageView iv_cqf_image, iv_chf_image, iv_bfqj_image, iv_dfqj_image, iv_pz_image;
	//更多事故现场照片imageview
	private ImageView iv_other_image1, iv_other_image2, iv_other_image3, iv_other_image4, iv_other_image5, 
			iv_other_image6, iv_other_image7, iv_other_image8, iv_other_image9, iv_other_image10;

	/**
	 * Hint icons, one per slot. A tap opens PhotoTypeDialogActivity with a text for that slot and
	 * changes no state.
	 */
	private ImageView iv_cqf_icon, iv_chf_icon, iv_bfqj_icon, iv_dfqj_icon, iv_pz_icon,
			iv_other_icon1, iv_other_icon2, iv_other_icon3, iv_other_icon4, iv_other_icon5,
			iv_other_icon6, iv_other_icon7, iv_other_icon8, iv_other_icon9, iv_other_icon10;
	
	/**
	 * Taken from the launching intent's "type" extra and passed unchanged to Case_MoveCarActivity;
	 * stays null when there is no intent or extra.
	 */
	private String type;
	
	/**
	 * Created in initData and used by the history queries and by makePhotoInfo's save, so
	 * makePhotoInfo must not run before initData.
	 */
	private FinalDb db;
	/**
	 * Gets one entry per camera result handled in onActivityResult, which is null when
	 * makePhotoInfo failed.
	 */
	private List<PhotoInfos> photoList = new ArrayList<PhotoInfos>();
	
	/**
	 * photoN is true once slot N holds a photo, and it picks camera or preview on the next tap.
	 * Only photo1–photo5 gate the confirm button.
	 */
	private boolean photo1 = false, photo2 = false, photo3 = false, photo4 = false, photo5 = false,
					photo6 = false, photo7 = false, photo8 = false, photo9 = false, photo10 = false,
					photo11 = false, photo12 = false, photo13 = false, photo14 = false, photo15 = false;
		
	/**
	 * Request code for the preview screen, kept apart from the 604–624 codes so onActivityResult
	 * can tell a retake from a new photo.
	 */
	private static final int SCALEPHOTO = 101;
	
	/**
	 * File names returned by the camera, relative to Constants.PHOTOPATH, one per slot in the same
	 * order as the photoN flags.
	 */
	private String photoname1, photoname2, photoname3, photoname4, photoname5, photoname6,
					photoname7, photoname8, photoname9, photoname10, photoname11, photoname12,
					photoname13, photoname14, photoname15;
	
	/**
	 * Holds the prompt player from startPlaying until onPause releases it.
	 */
	private MediaPlayer myMediaPlayer;
	
	private DisplayImageOptions options;
	
	/**
	 * Rows that become visible as the optional slots fill up.
	 */
	private LinearLayout app_ll_line1, app_ll_line2, app_ll_line3, app_ll_line4, app_ll_line5;
	//录影的布局
	private TextView txt_vdioe;
	/**
	 * Containers of optional slots 1–10. Each one from 2 onward is shown only after the slot
	 * before it gets a photo.
	 */
	private LinearLayout app_ll_other1, app_ll_other2, app_ll_other3, app_ll_other4, app_ll_other5, 
	app_ll_other6, app_ll_other7, app_ll_other8, app_ll_other9, app_ll_other10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the window feature to be requested before setContentView, so this order
		// must stay.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.doublephoto_activity_layout);
		super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * Plays the raw audio prompt once when the screen is set up.
	 */
	private void startPlaying(){
		myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g4);
		// Releases the player as soon as the prompt ends, so a finished prompt does not hold audio
		// resources until onPause.
		myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
       	@Override
           public  void onCompletion(MediaPlayer player) {
       		player.release();
           }
       });
		myMediaPlayer.start();
	}

	
	@Override
	public void onPause() {
		super.onPause();
	    // Nulls the field after release, so a later pause finds nothing to release.
	    if (myMediaPlayer != null) {
	    	myMediaPlayer.release();
	    	myMediaPlayer = null;
	    }
	}

	@Override
	protected void initData() {
		startPlaying();//开始播放录音提示
		db = FinalDb.create(this.getApplicationContext());
		Intent intent = getIntent();
		if(intent != null){
			type = intent.getStringExtra("type");
		}
		String accidentNo = ConfigManager.getString(mActivity, "double_temp_accidentno", "");
		// An empty accident number means no earlier photos to resume, so both database queries are
		// skipped.
		if(!TextUtils.isEmpty(accidentNo)){
			List<PhotoInfos> history_photoinfos = db.findAllByWhere(PhotoInfos.class, "accidentno='"+accidentNo+"'");
			// Logs how many rows exist for this accident number.
			MyLogUtils.i("history_photoinfos.size"+history_photoinfos.size());
			if(history_photoinfos.size() > 0){
				for(int i=0; i<history_photoinfos.size(); i++){
					PhotoInfos photoInfos = history_photoinfos.get(i);
					String imagename = photoInfos.getImagename();
				}
			}
			// Selects only the rows of this accident whose uploadsuccess column holds the string
			// 'false'. Each one is handed to startPostPhoto again, so a photo saved before the
			// screen was left is uploaded again on the next visit.
			List<PhotoInfos> history_unsuccess_photoinfos = db.findAllByWhere(PhotoInfos.class, "accidentno='"+accidentNo+"' and uploadsuccess='false'");
			if(history_unsuccess_photoinfos.size() > 0){
				MyLogUtils.i("history_unsuccess_photoinfos.size"+history_unsuccess_photoinfos.size());
				for(PhotoInfos p : history_unsuccess_photoinfos){
					startPostPhoto(p);
				}
			}
		}
		
	}

	@Override
	protected void initView() {
		// Looks up every view by id and registers this activity as its click listener, so all taps
		// go through the id switch in onClick.
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		iv_cqf_image = (ImageView) findViewById(R.id.iv_cqf_image);
		iv_chf_image = (ImageView) findViewById(R.id.iv_chf_image);
		iv_bfqj_image = (ImageView) findViewById(R.id.iv_bfqj_image);
		iv_dfqj_image = (ImageView) findViewById(R.id.iv_dfqj_image);
		iv_pz_image = (ImageView) findViewById(R.id.iv_pz_image);
		iv_other_image1 = (ImageView) findViewById(R.id.iv_other_image1);
		iv_other_image2 = (ImageView) findViewById(R.id.iv_other_image2);
		iv_other_image3 = (ImageView) findViewById(R.id.iv_other_image3);
		iv_other_image4 = (ImageView) findViewById(R.id.iv_other_image4);
		iv_other_image5 = (ImageView) findViewById(R.id.iv_other_image5);
		iv_other_image6 = (ImageView) findViewById(R.id.iv_other_image6);
		iv_other_image7 = (ImageView) findViewById(R.id.iv_other_image7);
		iv_other_image8 = (ImageView) findViewById(R.id.iv_other_image8);
		iv_other_image9 = (ImageView) findViewById(R.id.iv_other_image9);
		iv_other_image10 = (ImageView) findViewById(R.id.iv_other_image10);
		
		iv_cqf_icon = (ImageView) findViewById(R.id.iv_cqf_icon);
		iv_chf_icon = (ImageView) findViewById(R.id.iv_chf_icon);
		iv_bfqj_icon = (ImageView) findViewById(R.id.iv_bfqj_icon);
		iv_dfqj_icon = (ImageView) findViewById(R.id.iv_dfqj_icon);
		iv_pz_icon = (ImageView) findViewById(R.id.iv_pz_icon);
		iv_other_icon1 = (ImageView) findViewById(R.id.iv_other_icon1);
		iv_other_icon2 = (ImageView) findViewById(R.id.iv_other_icon2);
		iv_other_icon3 = (ImageView) findViewById(R.id.iv_other_icon3);
		iv_other_icon4 = (ImageView) findViewById(R.id.iv_other_icon4);
		iv_other_icon5 = (ImageView) findViewById(R.id.iv_other_icon5);
		iv_other_icon6 = (ImageView) findViewById(R.id.iv_other_icon6);
		iv_other_icon7 = (ImageView) findViewById(R.id.iv_other_icon7);
		iv_other_icon8 = (ImageView) findViewById(R.id.iv_other_icon8);
		iv_other_icon9 = (ImageView) findViewById(R.id.iv_other_icon9);
		iv_other_icon10 = (ImageView) findViewById(R.id.iv_other_icon10);
		
		app_ll_other1 = (LinearLayout)findViewById(R.id.app_ll_other1);
		app_ll_other2 = (LinearLayout)findViewById(R.id.app_ll_other2);
		app_ll_other3 = (LinearLayout)findViewById(R.id.app_ll_other3);
		app_ll_other4 = (LinearLayout)findViewById(R.id.app_ll_other4);
		app_ll_other5 = (LinearLayout)findViewById(R.id.app_ll_other5);
		app_ll_other6 = (LinearLayout)findViewById(R.id.app_ll_other6);
		app_ll_other7 = (LinearLayout)findViewById(R.id.app_ll_other7);
		app_ll_other8 = (LinearLayout)findViewById(R.id.app_ll_other8);
		app_ll_other9 = (LinearLayout)findViewById(R.id.app_ll_other9);
		app_ll_other10 = (LinearLayout)findViewById(R.id.app_ll_other10);
		
		app_ll_line1 = (LinearLayout) findViewById(R.id.app_ll_line1);
		app_ll_line2 = (LinearLayout) findViewById(R.id.app_ll_line2);
		app_ll_line3 = (LinearLayout) findViewById(R.id.app_ll_line3);
		app_ll_line4 = (LinearLayout) findViewById(R.id.app_ll_line4);
		app_ll_line5 = (LinearLayout) findViewById(R.id.app_ll_line5);
		
		txt_vdioe = (TextView)findViewById(R.id.txt_vdioe);
		
		
		iv_cqf_image.setOnClickListener(this);
		iv_chf_image.setOnClickListener(this);
		iv_bfqj_image.setOnClickListener(this);
		iv_dfqj_image.setOnClickListener(this);
		iv_pz_image.setOnClickListener(this);
		iv_other_image1.setOnClickListener(this);
		iv_other_image2.setOnClickListener(this);
		iv_other_image3.setOnClickListener(this);
		iv_other_image4.setOnClickListener(this);
		iv_other_image5.setOnClickListener(this);
		iv_other_image6.setOnClickListener(this);
		iv_other_image7.setOnClickListener(this);
		iv_other_image8.setOnClickListener(this);
		iv_other_image9.setOnClickListener(this);
		iv_other_image10.setOnClickListener(this);
		iv_cqf_icon.setOnClickListener(this);
		iv_chf_icon.setOnClickListener(this);
		iv_bfqj_icon.setOnClickListener(this);
		iv_dfqj_icon.setOnClickListener(this);
		iv_pz_icon.setOnClickListener(this);
		iv_other_icon1.setOnClickListener(this);
		iv_other_icon2.setOnClickListener(this);
		iv_other_icon3.setOnClickListener(this);
		iv_other_icon4.setOnClickListener(this);
		iv_other_icon5.setOnClickListener(this);
		iv_other_icon6.setOnClickListener(this);
		iv_other_icon7.setOnClickListener(this);
		iv_other_icon8.setOnClickListener(this);
		iv_other_icon9.setOnClickListener(this);
		iv_other_icon10.setOnClickListener(this);
		txt_vdioe.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the tapped view's id. Each image slot has a fixed request code that
		// onActivityResult and makePhotoInfo must also know.
		switch(view.getId()){
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_confirm:
			// Only the five required flags are checked, so empty optional slots never block the
			// next step.
			if(photo1 && photo2 && photo3 && photo4 && photo5){
			// The two numeric arguments are passed as they stand. The callback decides whether the
			// flow moves on.
			new AsynStateChange(mActivity).post_ChangeState(2, 7, new AsynStateChange.StateChangeInterface() {
						@Override
						public void onSuccess(Bundle data) {
							// Removing the accident number first means a later visit starts fresh
							// instead of resuming uploads for this case.
							ConfigManager.remove(mActivity, "double_temp_accidentno");
							Intent intent = new Intent(mActivity, Case_MoveCarActivity.class);
							intent.putExtra("type", type);
							startActivity(intent);						
						}
						// Failure does nothing, so the user stays on this screen and can press
						// confirm again.
						@Override
						public void onFailure() {

						}
					});
			}else{
				// The else-if chain reports only the first missing required photo. For example,
				// with photo1 true and photo2 false only the second slot's message is shown, even
				// if slots 3–5 are also empty.
				if(!photo1){
					showToask("您没有拍摄事故侧前方照片，拍摄后才能进行下一步");
				}else if(!photo2){
					showToask("您没有拍摄事故侧后方照片，拍摄后才能进行下一步");
				}else if(!photo3){
					showToask("您没有拍摄事故本方车全景照片，拍摄后才能进行下一步");
				}else if(!photo4){
					showToask("您没有拍摄事故对方车全景照片，拍摄后才能进行下一步");
				}else if(!photo5){
					showToask("您没有拍摄碰撞部位照片，拍摄后才能进行下一步");
				}
			}
			break;
			//事故侧前方
		case R.id.iv_cqf_image:
			// The same value is used as the "phototype" extra and as the request code, so the
			// result for this slot comes back as requestCode 604, which onActivityResult also
			// expects as resultCode.
			if(!photo1){
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", 604);
				startActivityForResult(intent, 604);
			}else{
				// The slot already has a photo, so the preview opens with the stored name under
				// SCALEPHOTO. A non-cancel result from it starts a retake in onActivityResult.
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", 604);
				intent.putExtra("photoname", photoname1);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_cqf_icon:
			// Starts the hint screen with startActivity, so no result returns here.
			Intent intent_cqf = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent_cqf.putExtra("phototype", "清晰反映出车牌号、车辆之间位置关系及车辆与标线的位置关系");
			startActivity(intent_cqf);			
			break;
			//事故侧后方
		case R.id.iv_chf_image:
			if(!photo2){
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", 605);
				startActivityForResult(intent, 605);
			}else{
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", 605);
				intent.putExtra("photoname", photoname2);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_chf_icon:
			Intent intent_chf = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent_chf.putExtra("phototype", "清晰反映出车牌号、车辆之间位置关系及车辆与标线的位置关系");
			startActivity(intent_chf);			
			break;
			//本方车辆全景照片
		case R.id.iv_bfqj_image:
			if(!photo3){
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", 606);
				startActivityForResult(intent, 606);
			}else{
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", 606);
				intent.putExtra("photoname", photoname3);
				startActivityForResult(intent, SCALEPHOTO);
			}			
			break;
		case R.id.iv_bfqj_icon:
			Intent intent_bfqj = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent_bfqj.putExtra("phototype", "从体现碰撞部位的角度来拍摄本车全景");
			startActivity(intent_bfqj);			
			break;
			//对方车辆全景照片
		case R.id.iv_dfqj_image:
			if(!photo4){
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", 607);
				startActivityForResult(intent, 607);
			}else{
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", 607);
				intent.putExtra("photoname", photoname4);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_dfqj_icon:
			Intent intent_dfqj = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent_dfqj.putExtra("phototype", "从体现碰撞部位的角度来拍摄对方车辆全景");
			startActivity(intent_dfqj);			
			break;
			//碰撞部位照片
		case R.id.iv_pz_image:
			if(!photo5){
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", 608);
				startActivityForResult(intent, 608);
			}else{
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", 608);
				intent.putExtra("photoname", photoname5);
				startActivityForResult(intent, SCALEPHOTO);
			}			
			break;
		case R.id.iv_pz_icon:
			Intent intent_pz = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent_pz.putExtra("phototype", "清晰体现两车的碰撞部位及碰撞情况");
			startActivity(intent_pz);			
			break;
			
		//其他照片
		case R.id.iv_other_image1:
			// Optional slots use 609–611 and then 618–624. These exact values must match the
			// branches in onActivityResult and the cases in makePhotoInfo.
			if(!photo6){
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", 609);
				startActivityForResult(intent, 609);
			}else{
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", 609);
				intent.putExtra("photoname", photoname6);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_icon1:
			Intent intent_other1 = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent_other1.putExtra("phototype", "根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它照片");
			startActivity(intent_other1);
			break;
		case R.id.iv_other_image2:
			if(!photo7){
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", 610);
				startActivityForResult(intent, 610);
			}else{
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", 610);
				intent.putExtra("photoname", photoname7);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_icon2:
			Intent intent_other2 = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent_other2.putExtra("phototype", "根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它照片");
			startActivity(intent_other2);
			break;
		case R.id.iv_other_image3:
			if(!photo8){
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", 611);
				startActivityForResult(intent, 611);
			}else{
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", 611);
				intent.putExtra("photoname", photoname8);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_icon3:
			Intent intent_other3 = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent_other3.putExtra("phototype", "根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它照片");
			startActivity(intent_other3);
			break;
		case R.id.iv_other_image4:
			if(!photo9){
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", 618);
				startActivityForResult(intent, 618);
			}else{
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", 618);
				intent.putExtra("photoname", photoname9);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_icon4:
			Intent intent_other4 = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent_other4.putExtra("phototype", "根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它照片");
			startActivity(intent_other4);
			break;
		case R.id.iv_other_image5:
			if(!photo10){
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", 619);
				startActivityForResult(intent, 619);
			}else{
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", 619);
				intent.putExtra("photoname", photoname10);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_icon5:
			Intent intent_other5 = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent_other5.putExtra("phototype", "根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它照片");
			startActivity(intent_other5);
			break;
		case R.id.iv_other_image6:
			if(!photo11){
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", 620);
				startActivityForResult(intent, 620);
			}else{
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", 620);
				intent.putExtra("photoname", photoname11);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_icon6:
			Intent intent_other6 = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent_other6.putExtra("phototype", "根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它照片");
			startActivity(intent_other6);
			break;
		case R.id.iv_other_image7:
			if(!photo12){
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", 621);
				startActivityForResult(intent, 621);
			}else{
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", 621);
				intent.putExtra("photoname", photoname12);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_icon7:
			Intent intent_other7 = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent_other7.putExtra("phototype", "根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它照片");
			startActivity(intent_other7);
			break;
		case R.id.iv_other_image8:
			if(!photo13){
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", 622);
				startActivityForResult(intent, 622);
			}else{
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", 622);
				intent.putExtra("photoname", photoname13);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_icon8:
			Intent intent_other8 = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent_other8.putExtra("phototype", "根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它照片");
			startActivity(intent_other8);
			break;
		case R.id.iv_other_image9:
			if(!photo14){
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", 623);
				startActivityForResult(intent, 623);
			}else{
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", 623);
				intent.putExtra("photoname", photoname14);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_icon9:
			Intent intent_other9 = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent_other9.putExtra("phototype", "根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它照片");
			startActivity(intent_other9);
			break;
		case R.id.iv_other_image10:
			if(!photo15){
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", 624);
				startActivityForResult(intent, 624);
			}else{
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", 624);
				intent.putExtra("photoname", photoname15);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_icon10:
			Intent intent_other10 = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent_other10.putExtra("phototype", "根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它照片");
			startActivity(intent_other10);
			break;
		case R.id.txt_vdioe:
			// Opens the video list screen; no result is expected and no flag changes.
			startActivity(new Intent(this, RecordVideoListActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result (RESULT_CANCELED) is ignored: no flag changes and no record is saved.
		if(resultCode != RESULT_CANCELED){//如果不是取消重拍
			// The preview returns a phototype as its result code, and the camera is restarted with
			// it as both extra and request code. For example, a result of 606 relaunches the
			// camera with 606, and its later 606/606 result replaces the photo in slot 3.
			if(requestCode == SCALEPHOTO && resultCode != RESULT_CANCELED){//重拍
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", resultCode);
				startActivityForResult(intent, resultCode);
			}else{//保存或者提交
				// Without an intent there is no file name, so nothing is saved and only a toast is
				// shown.
				if(data != null){
					PhotoInfos photoInfos = null;
					// Required slots need requestCode and resultCode to be equal, while optional
					// slots match on requestCode alone. A required slot whose codes differ falls
					// through with photoInfos still null, so the failure toast below is shown.
					if(requestCode == 604 && resultCode == 604){
						photoname1 = data.getStringExtra("photoname");
						photoInfos = makePhotoInfo(photoname1, resultCode);
						finalBitmap.display(iv_cqf_image, Constants.PHOTOPATH + photoname1);
						// The flag is set only when makePhotoInfo returned a record, so an
						// unreadable file keeps confirm blocked for this slot.
						photo1 = photoInfos != null;
					}else if(requestCode == 605 && resultCode == 605){
						photoname2 = data.getStringExtra("photoname");
						photoInfos = makePhotoInfo(photoname2, resultCode);
						finalBitmap.display(iv_chf_image, Constants.PHOTOPATH + photoname2);
						photo2 = photoInfos != null;
					}else if(requestCode == 606 && resultCode == 606){
						photoname3 = data.getStringExtra("photoname");
						photoInfos = makePhotoInfo(photoname3, resultCode);
						finalBitmap.display(iv_bfqj_image, Constants.PHOTOPATH + photoname3);
						photo3 = photoInfos != null;
					}else if(requestCode == 607 && resultCode == 607){
						photoname4 = data.getStringExtra("photoname");
						photoInfos = makePhotoInfo(photoname4, resultCode);
						finalBitmap.display(iv_dfqj_image, Constants.PHOTOPATH + photoname4);
						photo4 = photoInfos != null;
					}else if(requestCode == 608 && resultCode == 608){
						photoname5 = data.getStringExtra("photoname");
						photoInfos = makePhotoInfo(photoname5, resultCode);
						finalBitmap.display(iv_pz_image, Constants.PHOTOPATH + photoname5);
						photo5 = photoInfos != null;
					}else if(requestCode == 609){
						photoname6 = data.getStringExtra("photoname");
						photoInfos = makePhotoInfo(photoname6, resultCode);
						finalBitmap.display(iv_other_image1, Constants.PHOTOPATH + photoname6);
						// The optional flag is set whatever makePhotoInfo returned. Filling slot 1
						// also shows row 1 and the container of slot 2.
						photo6 = true;
						app_ll_line1.setVisibility(View.VISIBLE);
						app_ll_other2.setVisibility(View.VISIBLE);
					}else if(requestCode == 610){
						photoname7 = data.getStringExtra("photoname");
						photoInfos = makePhotoInfo(photoname7, resultCode);
						finalBitmap.display(iv_other_image2, Constants.PHOTOPATH + photoname7);
						photo7 = true;
						// Slots 2, 4, 6 and 8 reveal only the next container. Slots 1, 3, 5, 7 and
						// 9 also reveal a new row, because each row holds two slots.
						app_ll_other3.setVisibility(View.VISIBLE);
					}else if(requestCode == 611){
						photoname8 = data.getStringExtra("photoname");
						photoInfos = makePhotoInfo(photoname8, resultCode);
						finalBitmap.display(iv_other_image3, Constants.PHOTOPATH + photoname8);
						photo8 = true;
						app_ll_line2.setVisibility(View.VISIBLE);
						app_ll_other4.setVisibility(View.VISIBLE);
					}else if(requestCode == 618){
						photoname9 = data.getStringExtra("photoname");
						photoInfos = makePhotoInfo(photoname9, resultCode);
						finalBitmap.display(iv_other_image4, Constants.PHOTOPATH + photoname9);
						photo9 = true;
						app_ll_other5.setVisibility(View.VISIBLE);
					}else if(requestCode == 619){
						photoname10 = data.getStringExtra("photoname");
						photoInfos = makePhotoInfo(photoname10, resultCode);
						finalBitmap.display(iv_other_image5, Constants.PHOTOPATH + photoname10);
						photo10 = true;
						app_ll_line3.setVisibility(View.VISIBLE);
						app_ll_other6.setVisibility(View.VISIBLE);
					}else if(requestCode == 620){
						photoname11 = data.getStringExtra("photoname");
						photoInfos = makePhotoInfo(photoname11, resultCode);
						finalBitmap.display(iv_other_image6, Constants.PHOTOPATH + photoname11);
						photo11 = true;
						app_ll_other7.setVisibility(View.VISIBLE);
					}else if(requestCode == 621){
						photoname12 = data.getStringExtra("photoname");
						photoInfos = makePhotoInfo(photoname12, resultCode);
						finalBitmap.display(iv_other_image7, Constants.PHOTOPATH + photoname12);
						photo12 = true;
						app_ll_line4.setVisibility(View.VISIBLE);
						app_ll_other8.setVisibility(View.VISIBLE);
					}else if(requestCode == 622){
						photoname13 = data.getStringExtra("photoname");
						photoInfos = makePhotoInfo(photoname13, resultCode);
						finalBitmap.display(iv_other_image8, Constants.PHOTOPATH + photoname13);
						photo13 = true;
						app_ll_other9.setVisibility(View.VISIBLE);
					}else if(requestCode == 623){
						photoname14 = data.getStringExtra("photoname");
						photoInfos = makePhotoInfo(photoname14, resultCode);
						finalBitmap.display(iv_other_image9, Constants.PHOTOPATH + photoname14);
						photo14 = true;
						app_ll_line5.setVisibility(View.VISIBLE);
						app_ll_other10.setVisibility(View.VISIBLE);
					}else if(requestCode == 624){
						photoname15 = data.getStringExtra("photoname");
						photoInfos = makePhotoInfo(photoname15, resultCode);
						finalBitmap.display(iv_other_image10, Constants.PHOTOPATH + photoname15);
						photo15 = true;
					}
					// Each successful record is sent to the upload service right away. A null
					// record, from a failed read or an unmatched code, only shows the failure
					// toast.
					photoList.add(photoInfos);
					if(photoInfos != null){
						startPostPhoto(photoInfos);//启动服务上传照片
					}else{
						showToask("照片保存失败，稍候请重新尝试");
					}
				}else{
					showToask("保存图片失败，请稍候再试");
				}
			}
		}
		// Called for every result, cancelled ones included, so BaseActivity still sees them.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 生成照片信息并保存至数据库
	 * @return photoinfos 读取照片失败时返回null
	 */
	private PhotoInfos makePhotoInfo(String photoname, int requestCode) {
		// Called with the result code as requestCode. It reads the photo file through
		// MyUtil.getFileStr, and an empty string means the read failed, so it shows a toast and
		// returns null without saving.
		PhotoInfos photoInfos = new PhotoInfos();
		photoInfos.setImagename(photoname);
		photoInfos.setUserid(ConfigManager.getString(mActivity, "userid", ""));
		// Empty when no accident number is stored. Such rows cannot match initData's query, which
		// runs only for a non-empty number.
		photoInfos.setAccidentno(ConfigManager.getString(mActivity, "double_temp_accidentno", ""));
		String photoStr = MyUtil.getFileStr(mActivity, new File(Constants.PHOTOPATH + photoname));
		if(TextUtils.isEmpty(photoStr)){
			showToask("照片保存失败，稍候请重新尝试");
			return null;
		}
		photoInfos.setContentdata(photoStr);
		// Maps slot codes to the stored type: 604→"0", 605→"1", 606→"3", 607→"4", 608→"2", and
		// every optional code→"5". A code not listed leaves the image type unset.
		switch(requestCode){
		case 604:
			photoInfos.setImagetype("0");
			break;
		case 605:
			photoInfos.setImagetype("1");
			break;
		case 606:
			photoInfos.setImagetype("3");
			break;
		case 607:
			photoInfos.setImagetype("4");
			break;
		case 608:
			photoInfos.setImagetype("2");
			break;
		case 609:
		case 610:
		case 611:
			photoInfos.setImagetype("5");
			break;
		case 618:
		case 619:
		case 620:
		case 621:
		case 622:
		case 623:
		case 624:
			photoInfos.setImagetype("5");
			break;
		}
		photoInfos.setFlowtype("0");
		// Longitude and latitude come from the application object when the photo is saved, not
		// when it was taken, and are stored as strings.
		photoInfos.setImagelon(MyApplication.application.getLongitude()+"");
		photoInfos.setImagelat(MyApplication.application.getLatitude()+"");
		photoInfos.setImagedate(DateUtil.getDateTime());
		photoInfos.setSize("");
		photoInfos.setPhototype("0");

		// The record is saved before it is returned, so it exists in the database even if the
		// upload service has not finished when the screen is left.
		db.save(photoInfos);//保存至数据库
		return photoInfos;
		
	}

		/**
		 * 启动上传照片服务
		 * @param photoinfos
		 */
		private void startPostPhoto(PhotoInfos photoinfos){
			// Each call starts UploadPicService with a single record in the "photoinfo" extra,
			// using the application context. putExtra needs PhotoInfos to be Serializable or
			// Parcelable.
			Intent intent = new Intent(this.getApplicationContext(), UploadPicService.class);
			intent.putExtra("photoinfo", photoinfos);
			this.startService(intent);//启动上传照片服务
		}

		@Override
		protected void onDestroy() {
			// Drops the database reference after the base class handles destruction, so the
			// activity stops holding it.
			super.onDestroy();
			if(db != null){
				db = null;
			}
		}
}
