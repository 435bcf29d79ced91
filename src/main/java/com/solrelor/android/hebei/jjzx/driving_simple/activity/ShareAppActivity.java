/*
 * Shows a share screen with a QR code built from a download link and four icons that share a fixed
 * promotional text and link through the social share SDK. initData sets the QR size from the
 * screen width, draws the code into iv_qrcode, then shows a toast and closes the screen.
 * requestURL can fetch a link signed with an MD5 of appkey, key and user id, and draw a QR code
 * from a successful reply. Icon clicks check that the target client is installed (SMS is not
 * checked) before setShareContent builds and sends a ShareAction. Share outcomes reach listener,
 * onActivityResult passes results back to the share API, and onDestroy frees the QR bitmap and
 * releases that API.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.common.AppUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;
import java.util.Hashtable;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareAppActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_qrcode,iv_xlwb,iv_wxhy,iv_wxpyq,iv_dx;
	private Bitmap bitmap;
	private int QR_WIDTH, QR_HEIGHT;// 二维码图片大小
	private String userid;
	private ProgressDialog progressDialog;
	private ImageView iv_return;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, because Android does not
		// allow window features to be requested once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.share_activity_layout);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initData() {
		// screen_w comes from BaseActivity and the code stays square, so a 1080 px wide screen
		// gives a 720 x 720 image.
		QR_WIDTH = screen_w * 2 / 3;
		QR_HEIGHT = QR_WIDTH;
		createQRImage("http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.nationwide_driving");
		AppUtils.showToast("该功能正在开发中...");
		finish();
	}
	private void requestURL() {
		try {
			
			// An empty string is used when no user id has been stored, so the signature then
			// hashes only appkey and key.
			userid=ConfigManager.getString(mActivity, "userid", "");
			String devicetype = "1";
			String appkey = "YOUR_APP_KEY";
			String key = "YOUR_SIGN_KEY";
			// The signature input is appkey, then key, then user id, joined with no separator, and
			// the MD5 hash goes out as the sn query parameter.
			String sn = appkey + key + userid;
			sn = CipherUtil.encodeByMD5(sn);
			String url = Constants.URL + "downloadurl?devicetype="
					+ devicetype + "&appkey=" + appkey + "&sn="
					+ sn;
			
			AsyncHttpUtil get = new AsyncHttpUtil(mActivity);
			// onStart opens the progress dialog that onSuccess and onFailure later dismiss through
			// prodialogdis.
			get.get_RequestHttp(url, new AsyncHttpUtil.AsynyHttpInterface() {
				
				@Override
				public void onSuccess(Bundle bundle) {
					try {
						int ret = bundle.getInt("resultcode");
						String resultDes = bundle.getString("resdes");
						String json_result = bundle.getString("json_str");
						MyLogUtils.i("客户端获取此下载连接返回串:" + json_result);
						// Only a resultcode of 1 counts as success. optString returns an empty
						// string when "url" is missing, and createQRImage then returns without
						// drawing anything.
						if (ret == 1) {
							JSONObject data = new JSONObject(json_result);
							String url = data.optString("url");
							createQRImage(url);
						} else {
							showToask("" + resultDes);
						}
						prodialogdis(progressDialog);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onStart() {
					progressDialog = showProgress("正在生成二维码，请稍候！");
				}
				
				@Override
				public void onFailure() {
					prodialogdis(progressDialog);
					showToask("网络不给力，请稍候重试");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	@Override
	protected void initView() {
		iv_qrcode=(ImageView)findViewById(R.id.iv_qrcode);
		iv_xlwb=(ImageView)findViewById(R.id.iv_xlwb);
		iv_wxhy=(ImageView)findViewById(R.id.iv_wxhy);
		iv_wxpyq=(ImageView)findViewById(R.id.iv_wxpyq);
		iv_dx=(ImageView)findViewById(R.id.iv_dx);
		
		iv_return=(ImageView)findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		iv_xlwb.setOnClickListener(this);
		iv_wxhy.setOnClickListener(this);
		iv_wxpyq.setOnClickListener(this);
		iv_dx.setOnClickListener(this);
	}
	/**
	 * Returns without doing anything on a null or empty string. A WriterException is only printed,
	 * so iv_qrcode keeps its previous image. QR_WIDTH and QR_HEIGHT must already be set, which
	 * initData does before its call.
	 */
	public void createQRImage(String qrurl) {
		try {
			if (qrurl == null || "".equals(qrurl) || qrurl.length() < 1) {
				return;
			}
			// 配置参数
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			// The UTF-8 hint lets non-ASCII text be encoded correctly in the code.
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败
			BitMatrix matrix = new QRCodeWriter().encode(qrurl, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT,hst);
			int width = QR_WIDTH;
			int height = QR_HEIGHT;
			// 二维矩阵转为一维像素数组,也就是一直横着排了
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are stored row by row at index y * width + x. With width 720, the
					// point x=3, y=2 goes to index 1443. Set modules are opaque black and all
					// other pixels are opaque white.
					if (matrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;// 设置二维码的颜色 
					} else {
						pixels[y * width + x] = 0xffffffff; 
					}
				}
			}
			// ARGB_8888 holds the full 32-bit colour values written above. The bitmap is kept in a
			// field so that onDestroy can recycle it.
			bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);// 设置二维码位图中的颜色
			iv_qrcode.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_xlwb:
			// isInstall checks whether the platform's client is on the device before a share is
			// attempted. Only the SMS branch skips this check.
			if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA)) {
				setShareContent(SHARE_MEDIA.SINA);
			} else {
				Toast.makeText(ShareAppActivity.this, "未检测到分享的客户端，请首先下载，谢谢", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_wxhy:
			if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
				setShareContent(SHARE_MEDIA.WEIXIN);
			} else {
				Toast.makeText(ShareAppActivity.this, "未检测到分享的客户端，请首先下载，谢谢", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_wxpyq:
			if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN_CIRCLE)) {
				setShareContent(SHARE_MEDIA.WEIXIN_CIRCLE);
			} else {
				Toast.makeText(ShareAppActivity.this, "未检测到分享的客户端，请首先下载，谢谢", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_dx:
			setShareContent(SHARE_MEDIA.SMS);
			break;

		default:
			break;
		}
		
	}
    /**
     * One listener is shared by every ShareAction built in setShareContent, and each outcome shows
     * a short toast.
     */
    private UMShareListener listener = new UMShareListener() {  
    	
        @Override  
        public void onResult(SHARE_MEDIA platform) {  
            Toast.makeText(ShareAppActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
        }  
        
        @Override  
        public void onError(SHARE_MEDIA platform, Throwable t) {  
        	Toast.makeText(ShareAppActivity.this,"分享失败",Toast.LENGTH_SHORT).show();
        }  
        
        @Override  
        public void onCancel(SHARE_MEDIA platform) {  
            Toast.makeText(ShareAppActivity.this,"分享取消",Toast.LENGTH_SHORT).show();
        }  
    };  
	/**
	 * SMS gets plain text with the link added to the end, because that branch sets no target URL
	 * or image. The other three platforms get a title, the text, a target URL and share_icon as
	 * the image. Any other platform shares nothing.
	 */
	public void setShareContent(SHARE_MEDIA platform) {
		// The image is built on every call, even for SMS, which does not use it.
		UMImage image = new UMImage(ShareAppActivity.this, R.drawable.share_icon);
		switch (platform) {
		case SMS:
			new ShareAction(this)
			.setPlatform(platform)
			.setCallback(listener)
			.withText("“交警在线”加快机动车交通事故处理速度,提高保险理赔服务时效。点我下载。\n"
					+ "http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.nationwide_driving")
			.share();
			
			break;

		case WEIXIN:
			new ShareAction(this)
			.setPlatform(platform)
			.setCallback(listener)
			.withTitle(getTitle()+"")
			.withText("“交警在线”加快机动车交通事故处理速度,提高保险理赔服务时效。点我下载。")
			.withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.nationwide_driving")
			.withMedia(image)
			.share();
			
			break;
		case WEIXIN_CIRCLE:
			new ShareAction(this)
			.setPlatform(platform)
			.setCallback(listener)
			.withTitle(getTitle()+"")
			.withText("“交警在线”加快机动车交通事故处理速度,提高保险理赔服务时效。点我下载。")
			.withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.nationwide_driving")
			.withMedia(image)
			.share();
			
			break;
			
		case SINA:
			new ShareAction(this)
			.setPlatform(platform)
			.setCallback(listener)
			.withTitle(getTitle()+"")
			.withText("“交警在线”加快机动车交通事故处理速度,提高保险理赔服务时效。点我下载。")
			.withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.nationwide_driving")
			.withMedia(image)
			.share();
			
			break;
			
		default:
			break;
		}
	}
		
	private void performShare(SHARE_MEDIA platform) {
	}
	  /**
	   * Posts userid, appkey and sn to shareintegral, with the whole JSON URL-encoded as UTF-8 to
	   * form the body. Here sn hashes only appkey and key, without the user id that requestURL
	   * adds. The reply is only logged.
	   */
	  private void addJiFen() {
		    String userid = ConfigManager.getString(ShareAppActivity.this, "userid", "");
		    StringEntity entity = null;
		    
		    try
		    {
		      JSONObject json_obj = new JSONObject();
		      json_obj.put("userid", userid);
		      json_obj.put("appkey", "YOUR_APP_KEY");
		      json_obj.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SIGN_KEY"));
		      entity = new StringEntity(URLEncoder.encode(json_obj.toString(), "UTF-8"));
		    }
		    catch (Exception e) {
		      e.printStackTrace();
		    }

			AsyncHttpUtil post = new AsyncHttpUtil(ShareAppActivity.this);		
			post.post_RequestHttp(Constants.URL + "shareintegral", entity, new AsyncHttpUtil.AsynyHttpInterface() {
					
					@Override
					public void onSuccess(Bundle bun) {
						int result_code = bun.getInt("resultcode");
						String json_str = bun.getString("json_str");
					MyLogUtils.i("分享后请求积分结果：---->" + json_str.toString());
					}
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onFailure() {
					}
				});
		  }

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Recycling frees the pixel memory right away. The field is then set to null so
			// nothing can touch the recycled bitmap later.
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			UMShareAPI.get(this).release();
			System.gc();
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// The share SDK needs the results of the activities it launched so that it can finish
			// a share and report the outcome to listener.
			UMShareAPI.get(ShareAppActivity.this).onActivityResult(requestCode, resultCode, data);
		}
}
