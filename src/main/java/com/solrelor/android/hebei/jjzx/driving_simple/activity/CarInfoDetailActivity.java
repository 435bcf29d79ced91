/*
 * Shows one bound vehicle and lets the user delete it. initData writes into the views that
 * initView looks up, so initView has to run first. initData parses the cached vehicle-type list
 * and swaps the incoming record's type code for its readable name. It then prints the type, plate
 * and engine number and draws a QR code from the plate, user id and phone number. The delete
 * button opens a confirm dialog whose positive button posts the delete request; on success the
 * activity returns result code 2 and closes. The query button opens a web page and closes this
 * screen.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj.CommentWebView;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CarInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.GsonUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarInfoDetailActivity extends BaseActivity implements View.OnClickListener{
	private CarInfo carinfo;
	private TextView tv_cartype;
	private TextView tv_carnum;
	private TextView tv_carengine;
	private Button btn_delet_carinfo;
	private PopupWindow pop;
	private View view;
	private Button btn_carinfo_detail_chaxun;
    /**
     * Uses the bean package's CarTypeInfo, written out in full because this package has its own
     * class with the same simple name, which a bare name would resolve to.
     */
    private List<com.solrelor.android.hebei.jjzx.driving_simple.bean.CarTypeInfo> carTypes = new ArrayList<com.solrelor.android.hebei.jjzx.driving_simple.bean.CarTypeInfo>();
	private TextView tv_car_insurance;
	private TextView tv_car_xsz;
	private String carinfo2;
	private Bitmap qrCodeBitmap;
	private ImageView carinfor_image;
	Drawable drawable ;
	float scaleWidth ;
	float scaleHeight ;
	boolean num = false;
	private ImageView iv_return;
	@Override
	protected void	onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since Android rejects window features once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.carinfo_detail_activity_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		// Cleared first so that a repeated call does not append the type list twice.
		carTypes.clear();
		try {
			// An empty or malformed cached string makes the JSONArray constructor throw; the catch
			// leaves carTypes empty, and the type line then shows the raw code.
			String carlist = ConfigManager.getString(mActivity, "cartype_list", "");
			JSONArray  carlistArray = new JSONArray(carlist);
			if(carlistArray.length()>0){
				for(int i=0;i<carlistArray.length();i++){
					// optString(i) yields each element's JSON text, which Gson maps onto a bean.
					com.solrelor.android.hebei.jjzx.driving_simple.bean.CarTypeInfo carTypeInfo = GsonUtil.jsonToBean(carlistArray.optString(i),
							com.solrelor.android.hebei.jjzx.driving_simple.bean.CarTypeInfo.class);
					carTypes.add(carTypeInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//获取上一个界面传递过来的值
		Intent intent = getIntent();
		if(intent != null){
			carinfo = (CarInfo) intent.getSerializableExtra("carinfo");
			if(carinfo != null){
				if(!TextUtils.isEmpty(carinfo.cartype)){
					for(int i=0;i<carTypes.size();i++){//判断车辆类型
						// Linear search by code, where the first match wins. A record whose
						// cartype equals an entry's code gets that entry's name written into the
						// record itself; with no match the code is shown as is.
						if(carinfo.cartype.equals(carTypes.get(i).code)){
							carinfo.cartype = carTypes.get(i).name;
							break;
						}
					}
					tv_cartype.setText("车辆类型："+carinfo.cartype);
				}
				if(!TextUtils.isEmpty(carinfo.carno)){
					tv_carnum.setText("车牌号码："+carinfo.carno);
				};
				if(!TextUtils.isEmpty(carinfo.engineno)){
					tv_carengine.setText("发动机号："+carinfo.engineno);
				}
			}
			// The QR payload is a JSON object of plate, user id and phone, URL-encoded as UTF-8 so
			// that braces and quotes become escapes such as %7B and %22.
			JSONObject requestJson = new JSONObject();
			String phoneno = ConfigManager.getString(mActivity, "owner_phone", "");
			String userid = ConfigManager.getString(mActivity, "userid", "");
			String phone = ConfigManager.getString(mActivity, "owner_phone", "");
			try {
				// If no carinfo extra arrived, this dereference throws, the outer catch absorbs
				// it, and no QR code is drawn.
				requestJson.put("licenseno", carinfo.carno);
				requestJson.put("qruserid",userid);
				requestJson.put("phoneno",phone);
				carinfo2 = URLEncoder.encode(requestJson.toString(),"utf-8");
				try {
					// A WriterException leaves the image view empty and without a click listener.
					qrCodeBitmap = EncodingHandler.createQRCode(carinfo2,800);
					drawable = new BitmapDrawable(qrCodeBitmap);
					carinfor_image.setImageBitmap(qrCodeBitmap);
					carinfor_image.setOnClickListener(this);
				} catch (WriterException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_cartype = (TextView) findViewById(R.id.tv_cartype);
		tv_carnum = (TextView) findViewById(R.id.tv_carnum);
		tv_carengine = (TextView) findViewById(R.id.tv_carengine);
		carinfor_image = (ImageView) findViewById(R.id.carinfor_image);
		//按钮
		btn_carinfo_detail_chaxun = (Button) findViewById(R.id.btn_carinfo_detail_chaxun);
		btn_carinfo_detail_chaxun.setOnClickListener(this);
		btn_delet_carinfo = (Button) findViewById(R.id.btn_delet_carinfo);
		btn_delet_carinfo.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_carinfo_detail_chaxun:
				Intent intent2 = new Intent(CarInfoDetailActivity.this,CommentWebView.class);
				// Opens the page at Ip_Port plus wfcx, then finishes so that Back from the page
				// skips this screen.
				intent2.putExtra("url", Constants.Ip_Port+Constants.wfcx);
				startActivity(intent2);
				finish();
				break;
			case R.id.btn_delet_carinfo:
				// Deletion only happens after the user confirms in the dialog.
				AlertDialog();
				break;
			default:
				break;
		}
	}
	//请求数据的方法
	public void requestDeleteCar(CarInfo carinfo)
	{
		// Builds a JSON body of user id, plate, remark, app key and signature, URL-encodes it and
		// posts it to URL plus deletecar. carno is taken from the argument and remark from the
		// field; called from the dialog, both are the same record.
		StringEntity jsonMyEntity = null;
		JSONObject jsonAddCar = new JSONObject();
		try {
			String userid = ConfigManager.getString(mActivity, "userid", "");
			jsonAddCar.put("userid", userid);
			jsonAddCar.put("carno", carinfo.carno);
			jsonAddCar.put("remark", this.carinfo.remark);
			jsonAddCar.put("appkey", "YOUR_APP_KEY");
			// sn is the MD5 of app key, app secret and user id joined in that order, so reordering
			// them changes the signature.
			jsonAddCar.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY"+"YOUR_APP_SECRET"+userid));
			jsonMyEntity = new StringEntity(URLEncoder.encode(jsonAddCar.toString(),"UTF-8")); // 设置字符编码
			MyLogUtils.i("发送删除绑定车辆请求串："+jsonAddCar.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL+"deletecar", jsonMyEntity, new AsyncHttpUtil.AsynyHttpInterface()
		{
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Bundle b) {
				// resultcode 1 means the car was deleted; any other code shows the server's resdes
				// text instead.
				final int resultcode = b.getInt("resultcode");
				String resdes = b.getString("resdes");
				String json = b.getString("json_str");
				MyLogUtils.i("删除绑定车辆返回串:"+json);
				if(resultcode == 1)
				{
					showToask("删除车辆成功");
					//删除成功之后，返回上一页
					Intent data = new Intent();
					// Hands result code 2 with an empty Intent to an activity that started this
					// one for a result, then closes.
					setResult(2, data);
					finish();
				}else{
					showToask(resdes);
				}
			}

			@Override
			public void onFailure() {
				showToask("网络不给力，请稍候重试");
			}
		});
	}
	//确认删除对话框
	public void AlertDialog(){
		android.app.AlertDialog.Builder dialog=new android.app.AlertDialog.Builder(mActivity);
		dialog.setTitle("确认删除");
		dialog.setMessage("是否确定删除车辆信息!");
		// The empty handler means Cancel just closes the dialog.
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// Confirm sends the delete for the record loaded in initData.
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					//请求数据
					requestDeleteCar(carinfo);
			}
		});
		dialog.show();
	}
}
