/*
 * Records a video while the shoot button is held, then uploads it with metadata and returns the
 * file path to the caller. Pressing the button saves the start time and starts MovieRecorderView.
 * Releasing after a count above 1, or the recorder's own finish callback, posts to handler, which
 * saves the duration, stops recording and shows the upload link. upload sends the file and a
 * signed JSON of user, accident, location, timing, size and a base64 thumbnail through xUtils. On
 * success it sets RESULT_OK with the path, start time and duration, and finishes.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.FileSizeUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ShortActivity extends Activity {

	private MovieRecorderView mRecorderView;
	private Button mShootBtn;
	private String mp4Path;
	private TextView up_vdioe;
    ProgressDialog progressDialog;
   
	  /**
	   * Set when the button is pressed, then sent both in the upload JSON and in the result
	   * intent.
	   */
	  private String screendate;
	  private String videoduration;//视频时长
	
	/**
	 * Created on the main thread, so stop and the visibility change run on the UI thread even when
	 * the recorder's finish callback fires elsewhere. The message's what value is never read.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			videoduration=mRecorderView.getTimeCount()+"";
			mRecorderView.stop();
			up_vdioe.setVisibility(View.VISIBLE);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_short);

		mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
		mShootBtn = (Button) findViewById(R.id.shoot_button);
		up_vdioe = (TextView) findViewById(R.id.up_vdioe);
		up_vdioe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
	
		mShootBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The start time is taken before recording begins, so it marks the press and
					// not the first recorded frame.
					screendate=getCurrentDate();
					mRecorderView
							.record(new MovieRecorderView.OnRecordFinishListener() {
								@Override
								public void onRecordFinish() {
									handler.sendEmptyMessage(1);
								}
							});
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// A release at a count of 1 or less sends no message, so recording goes on
					// until the recorder itself calls onRecordFinish.
					if (mRecorderView.getTimeCount() > 1)
						handler.sendEmptyMessage(1);
				}
				// Returning true consumes the DOWN event, which is needed for this view to receive
				// the matching UP.
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Recording stops whenever state is saved, for example when the activity goes to the
        // background.
        mRecorderView.stop();
    }

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	  @SuppressLint("SimpleDateFormat")
	  public static String getCurrentDate()
	  {
	    // 24-hour local time with seconds, in the same format the server receives as screendate.
	    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	  }
  protected void upload()
  {

      // The dialog opens before any work starts, and only the two HTTP callbacks dismiss it.
      progressDialog = ProgressDialog.show(ShortActivity.this, "", "正在上传视频，请稍等！");
     mp4Path=mRecorderView.getmRecordFile().getAbsolutePath();
    MyLogUtils.i("视频的路径："+"=="+mp4Path);

  
      //获取视频缩略图
      Bitmap bitmap=ThumbnailUtils.createVideoThumbnail(mp4Path, Thumbnails.MICRO_KIND);
      MyLogUtils.i("$$$$$$$$$$$$$$$$$$"+"==="+bitmap);
      String videopic=bitmapToBase64(bitmap);
      String videosize=FileSizeUtil.getFileOrFilesSize(mp4Path,2)+"";
    
    String accidentno = ConfigManager.getString(this, "accidentno", "");
   String userId = ConfigManager.getString(ShortActivity.this, "userid", "");
    MyLogUtils.i("uuuuuu  uid"+"=="+userId);
     // Any exception while the JSON is being built is swallowed, so the fields put before it stay
     // in the object.
     JSONObject video_anli = null;
     try {
         video_anli = new JSONObject();
         video_anli.put("userid", userId);
         video_anli.put("accidentno", accidentno);
     File f = new File(mRecorderView.getmRecordFile().getAbsolutePath());
    String name = f.getName();
     MyLogUtils.i("77777777"+"=="+name);

     video_anli.put("videoname",name);
     video_anli.put("lon", MyApplication.application.getLongitude()+"");
     video_anli.put("lat", MyApplication.application.getLatitude()+"");
     video_anli.put("screendate", screendate);	//手机截屏的时间
     video_anli.put("videoduration", videoduration);
     video_anli.put("videosize", videosize);
     video_anli.put("videopic", videopic);	//视频截图  base64
     video_anli.put("flowtype", "0");
     
     String appkey = "YOUR_APP_KEY";
     String key = "YOUR_SIGN_KEY";
     // Signed the same way as requestURL in ShareAppActivity: MD5 of appkey, key and user id
     // joined with no separator.
     String sn1 = appkey + key + userId;
 	 sn1 = CipherUtil.encodeByMD5(sn1);
     video_anli.put("appkey",appkey);
     video_anli.put("sn", sn1);
   
     } catch (Exception e) {
     }

      File currFile = new File(mp4Path);
      // 上传文件不存在
      if (!currFile.exists()) {
          Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
          return;
      }
      RequestParams ajaxParams = new RequestParams();
      // The name of the file part is its path with every slash removed, so /sdcard/a/b.mp4 is sent
      // as sdcardab.mp4.
      ajaxParams.addBodyParameter(currFile.getPath().replace("/", ""),
              currFile);
      ajaxParams.addBodyParameter("param", video_anli.toString());
      HttpUtils hu = new HttpUtils();
      hu.send(HttpRequest.HttpMethod.POST, Constants.URL + "/videoproof", ajaxParams,
              new RequestCallBack<String>() {
                  @Override
                  public void onFailure(HttpException error, String msg) {
                      Log.i("MainActivity",error.getExceptionCode() + "=====" + msg);
                      LogUtils.d("=======111111"+msg);
                      progressDialog.dismiss();
                  }

                  @Override
                  public void onSuccess(ResponseInfo<String> responseInfo) {
                      LogUtils.d("=======00000"+responseInfo.result);
                      progressDialog.dismiss();
                      Intent intent=new Intent();
                      Log.d("TAG",mRecorderView.getmRecordFile().getAbsolutePath());
                      // The extras match the values uploaded, with flowtype "0" as in the JSON.
                      intent.putExtra("path", mp4Path);
                      intent.putExtra("screendate", screendate);
                      intent.putExtra("videoduration", videoduration);
                      intent.putExtra("flowtype", "0");
                		setResult(RESULT_OK, intent);
                		finish();
                  }
              });
  }
  /**
   * Compresses to JPEG at quality 100 and encodes with Base64.DEFAULT, which adds line breaks to
   * the output. Returns null for a null bitmap or an IOException. Closing a ByteArrayOutputStream
   * has no effect, so toByteArray still works after close, and the second close in finally is
   * harmless.
   */
  public String bitmapToBase64(Bitmap bitmap) {

      String result = null;
      ByteArrayOutputStream baos = null;
      try {
          if (bitmap != null) {
              baos = new ByteArrayOutputStream();
              bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

              baos.flush();
              baos.close();

              byte[] bitmapBytes = baos.toByteArray();
              result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
          }
      } catch (IOException e) {
    	  e.printStackTrace();
      } finally {
          try {
              if (baos != null) {
                  baos.flush();
                  baos.close();
              }
          } catch (IOException e) {
        	  e.printStackTrace();
          }
      }
      return result;
  }
  /**
   * Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray returns null
   * when the bytes are not an image it can decode.
   */
  public static Bitmap base64ToBitmap(String base64Data) {
	  byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
	  return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
  
	/**
	 * 录制完成回调接口
	 */
	public interface OnShootCompletionListener {
		public void OnShootSuccess(String path, int second);
		public void OnShootFailure();
	}

}
