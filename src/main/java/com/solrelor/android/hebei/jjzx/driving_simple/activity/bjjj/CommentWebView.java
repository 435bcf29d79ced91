/*
 * Hosts a web page in a pull-to-refresh WebView and links it to native features through a
 * JavaScript bridge that takes named handlers both ways. The page can ask for location, user and
 * device data, close the screen, start the add-car screen or open the camera. A camera shot comes
 * back through onActivityResult and is shrunk and Base64-encoded into the shared result field by
 * bitmapToBase64. A handler message then passes that string to sendImage, which sends it to the
 * page. The camera slot chosen by the page is stored under "camera_number" before the shot and
 * read back when the image is sent.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.umeng.analytics.MobclickAgent;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.camera.JudgeIsOpenCamera;
import com.solrelor.android.hebei.jjzx.driving_simple.util.Base64Utils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.DeviceUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.LoadingProgressDialog;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentWebView extends Activity implements View.OnClickListener
{

	private WebView web_view;

	/**
	 * Bridge client attached in initView; onActivityResult and sendImage call handlers on the page
	 * through it, so they rely on initView having run first.
	 */
	private MyWebViewClient webViewClient;

	private ImageView iv_commenWebView_gofirstpager;
	private ImageView iv_commenWebView_return;
	// 自定义的弹出框类
	private LoadingProgressDialog loadingProgressDialog;
	// 標題
	private TextView tv_commenWebView_title;
	// 下拉刷新WebView
	private PullToRefreshWebView mPullRefreshWebView;
	/** intent */
	private Intent intent;
	/** 必须项(添加车辆返回标识符) */
	private String intent_index;
	/** 传入js的相机序号 */
	private String position;
	private String username = "DCIM/Camera";
	/** 新建文件名 */
	private String fileName;
	/** Base64加密得到的String */
	private String result;
	/** 裁剪压缩后的bitmap */
	private Bitmap yasuo_bitmap;
	/** 传递给交互的图片 */
	private String image_string;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_comment_webview);
		this.initView();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception here, such as a camera result with no extras, is caught and shown as a
		// generic error toast.
		try{
			// 当返回添加车辆码和标识位的时候，向js传递添加车辆成功通知
			if (requestCode == 0 && resultCode == 1) {

				webViewClient.callHandler("webviewRefresh", "",
						new WVJBWebViewClient.WVJBResponseCallback() {

							@Override
							public void callback(Object data) {
								MyLogUtils.i("添加成功");
							}
						});

			}
			// 照相機
			if (requestCode == 153) {
				if (resultCode == RESULT_OK) {
					if (data != null) {
						Bundle extras = data.getExtras();
						yasuo_bitmap = (Bitmap) extras.get("data");
						bitmapToBase64(yasuo_bitmap);
					} else {
						Toast.makeText(this, "上传失败，请重试", Toast.LENGTH_SHORT)
								.show();
					}

				}

			}
		}catch (Exception e){
			Toast.makeText(this, "系统错误，请重试", Toast.LENGTH_SHORT)
			.show();
		}

	}

	/**
	 * Reads the slot saved by openCamera, with "0" if none, and sends it with the image to the
	 * page's webviewGetImage handler. The reply must be JSON with a "rescode" field; any value
	 * other than "200" shows a failure toast, and a reply that is not valid JSON is only logged.
	 */
	private void sendImage(final String image_string) {

		try {
			JSONObject json = new JSONObject();
			json.put("position",
					ConfigManager.getString(CommentWebView.this, "camera_number","0"));
			json.put("image", image_string);

			webViewClient.callHandler("webviewGetImage", json,
					new WVJBWebViewClient.WVJBResponseCallback() {

						@Override
						public void callback(Object data) {
							try {
								JSONObject json = new JSONObject(data.toString());

								String rescode = json.getString("rescode");

								if (rescode.equals("200")) {
								} else {
									Toast.makeText(CommentWebView.this,
											"图片上传失败，请重试", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();

							}

						}
					});

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	private void initView()
	{

		iv_commenWebView_gofirstpager = (ImageView) findViewById(R.id.iv_commenWebView_gofirstpager);
		iv_commenWebView_gofirstpager.setOnClickListener(this);

		// 弹出自定义dialog
		loadingProgressDialog = new LoadingProgressDialog(this);
		loadingProgressDialog.setCancelable(true);
		loadingProgressDialog.setMessageContent("努力加载中,请稍后...");
		loadingProgressDialog.show();

		// 返回上一界面
		iv_commenWebView_return = (ImageView) findViewById(R.id.iv_commenWebView_return);
		iv_commenWebView_return.setOnClickListener(this);

		tv_commenWebView_title = (TextView) findViewById(R.id.tv_commenWebView_title);

		mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.commenWebView_web_view);

		web_view = mPullRefreshWebView.getRefreshableView();

		WebSettings webSettings = web_view.getSettings();
		// 设置与Js交互的权限
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);

		//解决页面缓存问题
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		web_view.setWebChromeClient(new WebChromeClient());

		// The "url" extra is required: calling equals on a missing value throws.
		String url = getIntent().getStringExtra("url");
		intent_index = getIntent().getStringExtra("intent_index");

		// 加载需要显示的网页
		if(url.equals(Constants.jgdt)||url.equals(Constants.jwgk)){
			iv_commenWebView_gofirstpager.setVisibility(View.VISIBLE);
		}else{
			iv_commenWebView_gofirstpager.setVisibility(View.GONE);
		}
		web_view.loadUrl(url);

		// The bridge client is set up after loadUrl is called; its handlers are registered in its
		// constructor.
		webViewClient = new MyWebViewClient(web_view);
		webViewClient.enableLogging();

		web_view.setWebViewClient(webViewClient);

		

		// 下拉刷新监听
		mPullRefreshWebView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<WebView> refreshView) {
				// For "yjjd" the page is not reloaded; ending the refresh right away keeps the
				// pull indicator from spinning.
				if (intent_index != null && intent_index.equals("yjjd")) {
					mPullRefreshWebView.onRefreshComplete();
				}else{
					// 刷新WebView
					web_view.reload();
				}
			}
		});

		// WebView加载进度
		web_view.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				// Progress 100 ends both the pull-to-refresh animation and the first loading
				// dialog; later loads find the dialog already closed.
				if (newProgress == 100) {
					mPullRefreshWebView.onRefreshComplete();
					if (loadingProgressDialog != null) {
						if (loadingProgressDialog.isShowing()) {
							loadingProgressDialog.dismiss();
						}
					}
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.d("ANDROID_LAB", "TITLE="+title);
				tv_commenWebView_title.setText(title);
				// The page title becomes the header text; a title of "提交成功" hides the return
				// button so the user cannot go back from that page.
				if (title.equals("提交成功")) {
					iv_commenWebView_return.setVisibility(View.GONE);
				}else{
					iv_commenWebView_return.setVisibility(View.VISIBLE);
				}
			}


		});

	}

	/**
	 * Each handler below is registered once, in the constructor, so the page can call it by name
	 * as soon as the client is attached.
	 */
	class MyWebViewClient extends WVJBWebViewClient {

		public MyWebViewClient(WebView webView) {
			super(webView);
			this.enableLogging();

			// js调用java,返回经纬度,城市code
			this.registerHandler("getLocationCoordinate", new WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					MyLogUtils.i("js调用Java方法 回传经纬度城市code成功");
					try {
						JSONObject jsonObject = new JSONObject();
						// 纬度
						jsonObject.put("lat", MyApplication.application.getLatitude());
						// 经度
						jsonObject.put("lon", MyApplication.application.getLongitude());
						// 返回城区code
						jsonObject.put("citycode", ConfigManager.getString(CommentWebView.this, "insurance_citycode", "1101"));
						// 返回城区名字
						jsonObject.put("cityname", MyApplication.application.getCity());
						// 返回具体地址
						jsonObject.put("address", MyApplication.application.getAddress());

						callback.callback(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});

			// js调用java,返回到第一界面方法
			this.registerHandler("goToFirstPager", new WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					// Closes the whole activity, not one history step.
					CommentWebView.this.finish();

				}
			});


			// js调用java,并传递给js用户信息
			this.registerHandler("isLogin", new WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					// 用户和设备信息只交给应用自己服务器的页面
					if (!isOwnPage()) {
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject();
						// token
						jsonObject.put("token", "android");
						// userid
						jsonObject
						.put("userid", ConfigManager.getString(
								CommentWebView.this, "userid", ""));

						// appkey
						jsonObject.put("appkey", "YOUR_APP_KEY");

						// deviceid
						jsonObject.put("deviceid", DeviceUtil
								.getDeviceUUID(CommentWebView.this));

						callback.callback(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});

			// js调用java,添加车辆回调
			this.registerHandler("addNewCar", new WVJBHandler() {

				@Override
				public void request(Object data,
						WVJBResponseCallback callback) {
					MyLogUtils.i("添加车辆");
					Intent intent = new Intent(CommentWebView.this,
							AddcarActivity.class);
					// Request code 0 links this to the refresh branch in onActivityResult.
					startActivityForResult(intent, 0);
				}
			});

			// js 调用相机
			this.registerHandler("openCamera", new WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					// A bad or missing "position" is only logged; the camera still opens and the
					// last stored slot is used.
					try {
						JSONObject jsonObject = new JSONObject(data.toString());
						position = jsonObject.getString("position");
						ConfigManager.put(CommentWebView.this, "camera_number", position);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// If the camera cannot be opened, a dialog is shown instead and no capture
					// starts.
					boolean camera = JudgeIsOpenCamera.getCameraInstance();
					if (!camera) {
						JudgeIsOpenCamera.showOpenCameraDialog(CommentWebView.this);
					}else{
						camera();
					}
				}
			});

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);

			MyLogUtils.i("description------->:" + description);
			// Any load error replaces the page with a bundled asset page.
			web_view.loadUrl("file:///android_asset/load_false.html");


		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);

		}



	}

	// 重新设置WebView方法接;使后退键显示前一网页
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; only when there is no history does it close the
		// activity.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (web_view.canGoBack()) {

			web_view.goBack();

			return true;
		}
		finish();
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_commenWebView_gofirstpager:
			finish();
			break;
		case R.id.iv_commenWebView_return:
			// Same rule as the back key: one page back if possible, else close.
			if (web_view.canGoBack()) {
				web_view.goBack();
			}else{
				finish();
			}

			break;


		default:
			break;
		}
	}

	private void camera() {
		intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 153);
	}

	@SuppressLint("NewApi")
	public String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				// getByteCount is width times height times bytes per pixel; a 400x300 ARGB_8888
				// image is 480000 bytes, so it is scaled to 240x180 before encoding.
				if (bitmap != null && bitmap.getByteCount() > 400000) {
					bitmap = zoomImg(bitmap, 240, 180);
				}
				baos = new ByteArrayOutputStream();
				// JPEG at quality 100; the size limit comes only from the scaling above.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				// 将bitmap转为base64
				result = Base64Utils.encodeToString(baos.toByteArray(),true);
				baos.flush();
				baos.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
				// The thumbnail, and any scaled copy, are recycled here; after this, only the
				// Base64 string in result is still used.
				if (yasuo_bitmap != null) {
					if (!yasuo_bitmap.isRecycled()) {

						yasuo_bitmap.recycle();
						yasuo_bitmap = null;
					}
				}
				if (bitmap != null) {
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
				System.gc();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Message 11 runs sendImage on the thread that owns this handler, using the result just
		// stored.
		handler.sendEmptyMessage(11);

		return result;
	}

	/**
	 * Created with the activity's fields, so it is bound to the looper of the thread that built
	 * the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			if (msg.what == 11) {

				sendImage(result);

			}
		}
	};

	/**
	 * Scales each axis on its own to hit the exact target size: a 480x360 input gives factors 0.5
	 * and 0.5, while 300x400 gives 0.8 and 0.45.
	 */
	public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;
	}
	private void sendBroadCaseRemountSDcard() {
    }

}
