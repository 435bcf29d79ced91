/*
 * Collects the details of a traffic violation report after capture, checks them and posts them in
 * one request, together with the captured photos, one video and an optional signature. initView
 * wires up the form and starts a reverse geocode of the current position to prefill the location
 * field. Child screens for violation type, signature, keyword search and map picking report back
 * through onActivityResult, and two dialogs fill in plate location and plate color through
 * onItemClick. On submit, commit reads and checks every field, then detial, video and photo add
 * their parts to the shared params object and upLoad sends it. Every part carries the same bid,
 * built from userid and a UUID that is new on each submit.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.linj.FileOperateUtil;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.ExposeAddressAdapter;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.ExposeColorAdapter;
import com.solrelor.android.hebei.jjzx.driving_simple.camera.CameraAty;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ACache;
import com.solrelor.android.hebei.jjzx.driving_simple.util.Base64Utils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.FileSizeUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.LoadingProgressDialog;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍摄保存后的页面，填写并上传举报信息
 */
public class CameraNext_Activity extends Activity implements OnClickListener,
		OnCheckedChangeListener, OnItemClickListener {
	public static Activity mAcitiActivity = new CameraNext_Activity();
	private ImageView iv_expose_goback;
	private TextView tv_expose_carAddress, tv_expose_exposeType,
			tv_expose_keySearch;// 车牌所在地，违法类型，关键字搜索
	private Button bt_expose_sign, bt_expose_submit, bt_expose_location;// 违法签名，提交上报，到地图手动定位按钮
	private GridView gv_expose_address;
	private CheckBox cb_expose_check;// 是否实名违法
	private LinearLayout ll_expose_exposeInfo, ll_expose_realExpose;// 违法信息布局
	private ImageView iv_expose_qianMing;// 违法签名
	private EditText et_expose_carNum, et_expose_tel, et_expose_name,
			et_expose_idcard;// 车牌号码，举报人电话，举报人姓名，身份证号
	private TextView et_expose_carColor;// 车牌颜色
	private RelativeLayout rl_expose_addMap;// 定位按钮所在view，用来给上面添加线条
	private TextView tv_expose_confirm;
	/**
	 * Set to "address" or "color" by carAddress and carColor just before their dialogs open, so
	 * onItemClick knows which list the tapped position indexes; it is null until one of them runs.
	 */
	private String flag = null;// 给弹框里的gridview选项判断条件
	private TextView tv_address_bejing, tv_address_tianjin, tv_address_hebei,
			tv_address_other;// 车牌所在地
	private Dialog dialog;
	private Intent intent;
	/**
	 * Holds the carno_list entries from index 3 onward, so grid position p in the address dialog
	 * maps to carno_list index p + 3.
	 */
	private ArrayList<String> list;// 选择车牌所在地弹框列表
	private List<File> files_image;// 图片上传所需
	private List<File> files_video;// *.mp4上传所需
	private HttpUtils httpUtils;
	private RequestParams params;
	private String url;
	// 上传最终所需数据
	private String UUid, carAddress, carNum, carColor, exposeType, userid,
			breaddress;// 车牌所在地，车牌号，车牌颜色，违法类型，用户ID，违法地点
	private String breachdate, videosize, videoTime;// 违章时间，视频大小，时间长度
	private String thumbFolder_image, thumbFolder_video, thumbFolder_thumbnail,
			lon, lat;
	private LoadingProgressDialog loadingProgressDialog;
	/**
	 * 1 while the real-name box is checked and 0 otherwise, including the default; commit picks
	 * its checking path from it, detial sends it, and a successful upload resets it to 0.
	 */
	private int realnameflag;// 是否实名违法
	/**
	 * Check results written by commit on each submit; every check runs before any of them is
	 * tested.
	 */
	private boolean isCarAddress, idCarNum, idCarColor, idExposeType,
			isBreaddress, idTel, isName, isIdCard;
	private TextView tv_second;
	private TextView tv_threeS;
	/**
	 * Decoded from the signature screen's result and null until a non-empty signature comes back;
	 * a null value makes bitmapToBase64 return null, which blocks a real-name submit.
	 */
	private Bitmap sign_bitmap;

	/**
	 * Index string returned by the violation type screen and sent as breachtype; commit checks
	 * only the displayed text, not this value.
	 */
	private String exposeType_index;
	private ArrayList<String> color_list;// 颜色集合
	/**
	 * Parallel to color_list by position: the entry at the tapped index becomes the background of
	 * the plate color field.
	 */
	private String[] color_array = new String[] { "#0F6ED3", "#FDBF01",
			"#D1D4D8", "#121212", "#18B723" };
	/**
	 * Tapped grid position as a string, sent as brecolorcode.
	 */
	private String color_index;
	private ACache aCache;
	private String ess;
	/**
	 * Set only by a successful forward geocode of a keyword address; ruleMap prefers it over lat
	 * and lon.
	 */
	private LatLng auto_locaCode;
	private String video_time, photo_time;
	private ProgressDialog showProgress;
	private GeoCoder mSearch;
	/**
	 * Plate length after the watcher reformats the text; afterTextChanged compares it with
	 * mMaxLenth.
	 */
	private int cou = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.ac_camera_next);
		initView();
		aCache = ACache.get(this);

	}

	// 加载控件
	private void initView() {
		// The coordinates are strings from the application object and are parsed with
		// Double.parseDouble here and in ruleMap, so they must hold numeric text.
		lon = MyApplication.application.getLongitude();
		lat = MyApplication.application.getLatitude();
		// The listener field is assigned when the object is constructed, before onCreate runs, so
		// it is ready when registered here; the reverse geocode result arrives later and fills the
		// location field.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(listener);
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(
				Double.parseDouble(lat), Double.parseDouble(lon))));
		iv_expose_goback = (ImageView) findViewById(R.id.iv_expose_goback);// 左上角返回
		iv_expose_goback.setOnClickListener(this);
		tv_expose_confirm = (TextView) findViewById(R.id.tv_expose_confirm);
		iv_expose_goback.setOnClickListener(this);
		tv_expose_carAddress = (TextView) findViewById(R.id.tv_expose_carAddress);// 车牌所在地
		tv_expose_carAddress.setOnClickListener(this);
		et_expose_carNum = (EditText) findViewById(R.id.et_expose_carNum);// 车牌号
		// Normalises plate input on every edit: it strips one trailing character if the text
		// breaks the allowed pattern, uppercases it, caps it at eight characters and moves the
		// cursor to the end.
		et_expose_carNum.addTextChangedListener(new TextWatcher() {

			private int mMaxLenth = 8;
			private int selectionEnd = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				cou = before + count;
				String string = et_expose_carNum.getText().toString();
				// Example: typing "#" after "A12" gives "A12#", which fails the pattern, so str
				// becomes "A12".
				String str = stringFilter(string);

				// 取消事件监听，防止setText之后又监听事件，出现死循环
				et_expose_carNum.removeTextChangedListener(this);
				// 设置新的内容

				if (s.length() > 8) {
					et_expose_carNum.setText(str.toUpperCase().substring(0, 8));
					et_expose_carNum.setSelection(8);
					Toast.makeText(CameraNext_Activity.this, "最多输入8字符", Toast.LENGTH_SHORT)
							.show();
				} else {
					et_expose_carNum.setText(str.toUpperCase());
					et_expose_carNum.setSelection(str.toString().length());
				}
				// 恢复事件监听
				et_expose_carNum.addTextChangedListener(this);
				// 设置光标移动
				et_expose_carNum.setSelection(et_expose_carNum.length());
				cou = et_expose_carNum.length();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (cou > mMaxLenth) {
					selectionEnd = et_expose_carNum.getSelectionEnd();
					MyLogUtils.i(".......selectionEnd:" + selectionEnd);
				}
			}
		});

		et_expose_carColor = (TextView) findViewById(R.id.et_expose_carColor);// 车牌颜色
		et_expose_carColor.setOnClickListener(this);
		tv_expose_exposeType = (TextView) findViewById(R.id.tv_expose_exposeType);// 违法类型
		tv_expose_exposeType.setOnClickListener(this);
		rl_expose_addMap = (RelativeLayout) findViewById(R.id.rl_expose_addMap);// 点击定按钮所在布局，用来给布局上下添加线条
		rl_expose_addMap.setOnClickListener(this);
		ll_expose_realExpose = (LinearLayout) findViewById(R.id.ll_expose_realExpose);// 实名违法要上传的信息的父布局
		et_expose_tel = (EditText) findViewById(R.id.et_expose_tel);// 车主电话
		// The phone field is prefilled from the "save_login_phone" preference, falling back to the
		// "owner_phone" config value, and is made non-focusable so it cannot be edited from the
		// keyboard.
		String key = ConfigManager.getString(this, "owner_phone", "");
		SharedPreferences sp = getSharedPreferences("save_login_phone",
				MODE_APPEND);
		String phone = sp.getString("save_login_phone", key);
		et_expose_tel.setText(phone);
		et_expose_tel.setFocusable(false);
		et_expose_name = (EditText) findViewById(R.id.et_expose_name);// 车主姓名
		et_expose_idcard = (EditText) findViewById(R.id.et_expose_idcard);// 车主身份证号码
		ll_expose_exposeInfo = (LinearLayout) findViewById(R.id.ll_expose_exposeInfo);// 违法信息的父布局
		cb_expose_check = (CheckBox) findViewById(R.id.cb_expose_check);// 是否实名举报的按钮
		cb_expose_check.setOnCheckedChangeListener(this);
		bt_expose_sign = (Button) findViewById(R.id.bt_expose_sign);// 违法签名按钮
		bt_expose_sign.setOnClickListener(this);
		iv_expose_qianMing = (ImageView) findViewById(R.id.iv_expose_qianMing);// 签名图片
		tv_expose_keySearch = (TextView) findViewById(R.id.tv_expose_keySearch);// 关键字搜索
		tv_expose_keySearch.setOnClickListener(this);
		bt_expose_location = (Button) findViewById(R.id.bt_expose_location);// 到地图手动定位
		bt_expose_location.setOnClickListener(this);
		bt_expose_submit = (Button) findViewById(R.id.bt_expose_submit);// 提交上报
		bt_expose_submit.setOnClickListener(this);
		tv_second = (TextView) findViewById(R.id.tv_second);
		// Html.fromHtml renders the font tags, so the multiplier text appears in blue.
		tv_second
				.setText(Html.fromHtml("* 实名举报的违法信息，会获得"
						+ "<font color=blue>5倍</font>"
						+ "的积分奖励。"));
		tv_threeS = (TextView) findViewById(R.id.tv_threeS);
		tv_threeS.setText(Html.fromHtml("* 匿名举报，会获得"
				+ "<font color=blue>1倍</font>" + "积分奖励。"));
	}

	// 获取子页面，返回值
	@Override
	protected void onActivityResult(int resultCode, int status, Intent data) {
		// Branches on the second argument, the code each child screen returns: 1 violation type, 2
		// signature, 3 keyword address, 4 map address; every branch reads extras, so data must be
		// non-null for these codes.
		super.onActivityResult(resultCode, status, data);
		if (status == 1) {// 选择违法类型
			String expose_type = data.getStringExtra("expose_Type");
			exposeType_index = data.getStringExtra("index");
			tv_expose_exposeType.setText(expose_type);
		} else if (status == 2) {// 签名返回
			byte[] b = data.getByteArrayExtra("bitmap");
			// An empty byte array leaves any earlier signature in place.
			if (b.length > 0) {
				sign_bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				ll_expose_exposeInfo.setVisibility(View.VISIBLE);
				iv_expose_qianMing.setVisibility(View.VISIBLE);
				iv_expose_qianMing.setImageBitmap(sign_bitmap);
			}
		} else if (status == 3) {
			ess = data.getStringExtra("keySearch");//关键字的地址
			// A non-empty keyword starts a forward geocode whose listener later replaces lon and
			// lat, while the text is shown at once.
			if ((ess != null) && (!ess.equals(""))) {
				addressToCode(ess);
			}
			tv_expose_keySearch.setText(ess);
		} else if (status == 4) {// 地图手动选择返回的地址
			// The map result changes only the displayed address; lon and lat keep their earlier
			// values.
			String addressInfo = data.getStringExtra("addressInfo");
			tv_expose_keySearch.setText(addressInfo);
		}
	}

	// 将地址转化成经纬度
	private void addressToCode(String ess) {
		// Geocoding is tied to the fixed city given here, so the keyword is resolved only within
		// that city.
		mSearch.geocode(new GeoCodeOption().city("北京").address(ess));
	}

	// 结果回调
	OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// On a null or failed result, lon and lat fall back to the application's current
			// location and drop any earlier keyword coordinates; auto_locaCode keeps its last
			// value.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				lon = MyApplication.application.getLongitude();
				lat = MyApplication.application.getLatitude();
			} else {
				auto_locaCode = result.getLocation();
				// Converted to strings to match the type lon and lat have everywhere else.
				lon = auto_locaCode.longitude + "";
				lat = auto_locaCode.latitude + "";
				MyLogUtils.i("lon:" + lon + ".......;lat:" + lat);
			}

		}

		// 反地理编码查询结果回调函数
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// A failed reverse geocode leaves the location field unchanged, so the user has to
			// pick or search for an address.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			} else {
				String string = result.getAddress();
				tv_expose_keySearch.setText(string);
			}
		}
	};

	// 点击事件
	@Override
	public void onClick(View v) {
		// Dispatches on view id; the four tv_address ids belong to the plate location dialog and
		// reach here only after carAddress has registered them.
		switch (v.getId()) {
		case R.id.iv_expose_goback:
			CameraNext_Activity.this.finish();
			break;
		case R.id.tv_expose_carAddress:// 车牌所在地
			carAddress();
			break;
		case R.id.et_expose_carColor:// 车牌颜色
			carColor();
			break;
		case R.id.tv_address_bejing:// 弹框item，记录文字，设置到页面，消除弹框
			setValues(tv_address_bejing);
			break;
		case R.id.tv_address_tianjin:// 弹框item，记录文字，设置到页面，消除弹框
			setValues(tv_address_tianjin);
			break;
		case R.id.tv_address_hebei:// 弹框item，记录文字，设置到页面，消除弹框
			setValues(tv_address_hebei);
			break;
		case R.id.tv_address_other:// 弹框item，记录文字，设置到页面，消除弹框
			setValues(tv_address_other);
			break;
		case R.id.tv_expose_exposeType:// 违法类型
			intent = new Intent(CameraNext_Activity.this,
					ExposeTypeAcivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_expose_keySearch:// 关键字搜索
			keySearch();
			break;
		case R.id.bt_expose_location:// 到地图选择
			ruleMap();
			break;
		case R.id.bt_expose_submit:// 提交所有的违法信息
			commit();
			break;
		case R.id.bt_expose_sign:// 签名
			intent = new Intent(CameraNext_Activity.this,
					ExposeSignActivity.class);
			startActivityForResult(intent, 2);
			break;
		}
	}

	// 到地图上选择
	private void ruleMap() {
		// Passes the start point as doubles: the keyword coordinates when present, otherwise the
		// parsed current lat and lon strings.
		Intent intent = new Intent(CameraNext_Activity.this,
				RuleMapActivity.class);
		if (auto_locaCode != null) {// 如果有，就传过去，如果没有就传定位的
			intent.putExtra("lat", auto_locaCode.latitude);
			intent.putExtra("lon", auto_locaCode.longitude);
		} else {
			intent.putExtra("lat", Double.parseDouble(lat));
			intent.putExtra("lon", Double.parseDouble(lon));
		}
		startActivityForResult(intent, 4);
	}

	// 关键字搜索
	private void keySearch() {
		startActivityForResult(new Intent(CameraNext_Activity.this,
				KeySearchActivity.class), 3);
	}

	// 车牌颜色
	private void carColor() {
		// A new dialog replaces the field each time, so setValues and onItemClick always dismiss
		// the one shown most recently.
		dialog = new Dialog(CameraNext_Activity.this);
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.car_color_popwindow);
		GridView gridView = (GridView) window
				.findViewById(R.id.gv_color_popwindow_gridView);
		// Rebuilt each time; its order must match color_array, since one position indexes both.
		color_list = new ArrayList<String>();
		color_list.add("蓝");
		color_list.add("黄");
		color_list.add("白");
		color_list.add("黑");
		color_list.add("绿");
		ExposeColorAdapter adapter = new ExposeColorAdapter(
				CameraNext_Activity.this, color_list);
		gridView.setAdapter(adapter);
		flag = "color";
		gridView.setOnItemClickListener(this);
		dialog.show();
	}

	// 车牌所在地
	private void carAddress() {
		// Same dialog pattern as carColor; the three fixed options get this activity as click
		// listener, and the grid uses onItemClick.
		dialog = new Dialog(CameraNext_Activity.this);
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.car_address_popwindow);
		tv_address_bejing = (TextView) window
				.findViewById(R.id.tv_address_bejing);
		tv_address_tianjin = (TextView) window
				.findViewById(R.id.tv_address_tianjin);
		tv_address_hebei = (TextView) window.findViewById(R.id.tv_address_hebei);
		tv_address_bejing.setOnClickListener(this);
		tv_address_tianjin.setOnClickListener(this);
		tv_address_hebei.setOnClickListener(this);
		tv_address_other = (TextView) window
				.findViewById(R.id.tv_address_other);
		tv_address_other.setOnClickListener(this);
		gv_expose_address = (GridView) window
				.findViewById(R.id.gv_expose_address);
		list = new ArrayList<String>();
		// 前三项已作为固定选项显示，其余放入列表
		for (int i = 0; i < Constants.carno_list.size(); i++) {
			if (i>2) {
				list.add(Constants.carno_list.get(i));
			}
		}
		ExposeAddressAdapter adapter = new ExposeAddressAdapter(
				CameraNext_Activity.this, list);
		gv_expose_address.setAdapter(adapter);
		flag = "address";
		gv_expose_address.setOnItemClickListener(this);
		dialog.show();
	}

	// 记录选择的文字，设置到页面
	private void setValues(TextView resource) {
		// Used only for the fixed options; grid entries go through onItemClick instead.
		String address = (String) resource.getText();
		tv_expose_carAddress.setText(address);
		dialog.dismiss();
	}

	// 如果选择实名违法，将信息提交显示到屏幕
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Real-name mode shows the reporter fields and any saved signature; anonymous mode hides
		// both but keeps the violation info block visible.
		if (isChecked) {
			realnameflag = 1;
			if (sign_bitmap != null) {
				iv_expose_qianMing.setVisibility(View.VISIBLE);
				iv_expose_qianMing.setImageBitmap(sign_bitmap);
			} else {
				iv_expose_qianMing.setVisibility(View.GONE);
			}
			ll_expose_realExpose.setVisibility(View.VISIBLE);
			ll_expose_exposeInfo.setVisibility(View.VISIBLE);
		} else {
			realnameflag = 0;
			ll_expose_realExpose.setVisibility(View.GONE);
			ll_expose_exposeInfo.setVisibility(View.VISIBLE);
			iv_expose_qianMing.setVisibility(View.GONE);
		}
	}

	// 车牌所在地、车牌颜色gridview的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// flag is never null here, because the grids get this listener only inside carAddress and
		// carColor, after flag has been assigned.
		if (flag.equals("address")) {
			String add_str = list.get(position);
			tv_expose_carAddress.setText(add_str);
			dialog.dismiss();
		} else if (flag.equals("color")) {
			// Example: position 2 stores "2" and shows the third label on background "#D1D4D8",
			// then switches the text to "#121212" so it stays readable on the light background.
			color_index = position + "";
			et_expose_carColor.setText(color_list.get(position));// 设置文字
			et_expose_carColor.setTextColor(Color.parseColor("#fffafa"));// 文字颜色
			et_expose_carColor.setBackgroundColor(Color
					.parseColor(color_array[position]));// 背景色
			if (position == 2) {// 白色的颜色的字要是黑色的
				et_expose_carColor.setTextColor(Color.parseColor("#121212"));
				et_expose_carColor.setText(color_list.get(position));// 设置文字
				et_expose_carColor.setBackgroundColor(Color
						.parseColor(color_array[position]));// 背景色
			}
			dialog.dismiss();
		}

	}

	// 拼接上传所需数据
	private void commit() {
		// A fresh client, params object and UUID on every tap, so parts from an earlier attempt
		// are never resent and each submit gets a new bid.
		httpUtils = new HttpUtils();
		params = new RequestParams();
		UUid = UUID.randomUUID().toString();
		url = Constants.WFJB_STANDARD;
		// Null when no signature exists; only the real-name path requires it.
		String bitmapToBase64 = bitmapToBase64(sign_bitmap);// 签名图片转化成字节流
		breachdate = getCurrentDate();
		// Stays null unless at least one mp4 is found; the size is read from the fixed name
		// video_shipin.mp4, the same file that video uploads.
		videosize = null;
		thumbFolder_image = FileOperateUtil.getFolderPath(this, 1, "test");
		thumbFolder_thumbnail = FileOperateUtil.getFolderPath(this, 2, "test");
		thumbFolder_video = FileOperateUtil.getFolderPath(this, 3, "test");
		files_image = FileOperateUtil.listFiles(thumbFolder_image, ".jpg");// 获取事件目录下的所有.jpg后缀的图片
		FileOperateUtil.listFiles(thumbFolder_thumbnail, ".jpg");// 获取视频缩略图
		files_video = FileOperateUtil.listFiles(thumbFolder_video, ".mp4");// 获取视频文件
		if (files_video != null && files_video.size() > 0) {
			videosize = FileSizeUtil.getFileOrFilesSize(
					thumbFolder_video + "/video_shipin.mp4", 2) + "";
			MyLogUtils.i("videosize:" + videosize);
		}
		videoTime = "5";// 视频时间长度，单位：秒
		userid = ConfigManager.getString(this, "userid", "");// 从SharedPreferences获取用户ID
		carAddress = tv_expose_carAddress.getText().toString().trim();// 车牌所在地
		carNum = et_expose_carNum.getText().toString().trim();// 车牌号码
		carColor = et_expose_carColor.getText().toString().trim();// 车牌颜色
		exposeType = tv_expose_exposeType.getText().toString().trim();// 违法类型
		breaddress = tv_expose_keySearch.getText().toString().trim();// 违法地点
		String tel = et_expose_tel.getText().toString().trim();// 车主电话
		String name = et_expose_name.getText().toString().trim();// 车主姓名
		String idCard = et_expose_idcard.getText().toString().trim();// 车主身份证号
		// All the checks below run before the first early return, so every empty field gets its
		// red hint or toast in the same tap.
		if (!TextUtils.isEmpty(carAddress)) {
			isCarAddress = true;
		} else {
			isCarAddress = false;
			Toast.makeText(CameraNext_Activity.this, "请选择违规车所在地", Toast.LENGTH_SHORT).show();
		}
		// 违规车车牌号
		if (!TextUtils.isEmpty(carNum)) {
			// Up to eight uppercase letters, digits or CJK characters; the watcher already
			// uppercases input. Example: "A12345" matches.
			Pattern pattern = Pattern.compile("[A-Z0-9\u4E00-\u9FA5]{0,8}$");
			Matcher matcher = pattern.matcher(carNum);
			if (matcher.matches()) {
				idCarNum = true;
			} else {
				idCarNum = false;
				Toast.makeText(CameraNext_Activity.this, "车牌号格式不正确", Toast.LENGTH_SHORT).show();
			}

		} else {
			idCarNum = false;
			et_expose_carNum.setHint(Html
					.fromHtml("<font color = red>*车牌号不能为空</font>"));
		}
		// 车牌颜色
		if (!TextUtils.isEmpty(carColor)) {
			idCarColor = true;
		} else {
			idCarColor = false;
			et_expose_carColor.setHint(Html
					.fromHtml("<font color = red>*请选择车牌颜色</font>"));
		}
		// 违法类型
		if (!TextUtils.isEmpty(exposeType)) {
			idExposeType = true;
		} else {
			idExposeType = false;
			tv_expose_exposeType.setHint(Html
					.fromHtml("<font color = red>*请选择违法类型</font>"));
		}
		// 违法，地址
		if (!TextUtils.isEmpty(breaddress)) {
			isBreaddress = true;
		} else {
			isBreaddress = false;
			tv_expose_keySearch.setHint(Html
					.fromHtml("<font color = red>*请选择违法地点</font>"));
		}
		// 举报人号码
		if (!TextUtils.isEmpty(tel)) {
			idTel = true;
		} else {
			idTel = false;
			et_expose_tel.setHint(Html
					.fromHtml("<font color = red>*举报人电话不能为空</font>"));
		}
		// 举报人姓名
		if (!TextUtils.isEmpty(name)) {
			// Up to ten letters, digits or CJK characters; spaces or punctuation make it fail.
			Pattern pattern = Pattern
					.compile("[A-Za-z0-9\u4E00-\u9FA5]{0,10}$");
			Matcher matcher = pattern.matcher(name);
			if (matcher.matches()) {
				isName = true;
			} else {
				Toast.makeText(CameraNext_Activity.this, "名字最多十位", Toast.LENGTH_SHORT).show();
				isName = false;
			}
		} else {
			et_expose_name.setHint(Html
					.fromHtml("<font color = red>*举报人姓名不能为空</font>"));
			isName = false;
		}
		// 举报人身份证号
		if (!TextUtils.isEmpty(idCard)) {
			// Accepts 15 or 18 characters: 14 or 17 digits followed by a final digit or letter.
			// Example: 17 digits followed by "X" matches.
			Pattern pattern = Pattern
					.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
			Matcher matcher = pattern.matcher(idCard);
			if (matcher.matches()) {
				isIdCard = true;
			} else {
				Toast.makeText(CameraNext_Activity.this, "身份证格式不正确", Toast.LENGTH_SHORT)
						.show();
				isIdCard = false;
			}
		} else {
			isIdCard = false;
			et_expose_idcard.setHint(Html
					.fromHtml("<font color = red>*身份证号码不能为空</font>"));
		}
		// 实名举报提交
		if (realnameflag == 1) {
			if (isCarAddress) {
			} else {
				isCarAddress = false;
				return;
			}
			if (idCarNum) {
			} else {
				idCarNum = false;
				return;
			}
			if (idCarColor) {
			} else {
				idCarColor = false;
				return;
			}
			if (idExposeType) {
			} else {
				idExposeType = false;
				return;
			}
			if (isBreaddress) {
			} else {
				isBreaddress = false;
				return;
			}
			if (idTel) {
			} else {
				idTel = false;
				return;
			}
			if (isName) {
			} else {
				isName = false;
				return;
			}
			if (isIdCard) {
			} else {
				isIdCard = false;
				return;
			}
			if (bitmapToBase64 == null) {
				Toast.makeText(CameraNext_Activity.this, "请您先签名", Toast.LENGTH_SHORT).show();
				return;
			}
			// The three calls add the detail, video and photo parts to params in that order; a
			// JSON or encoding exception is only printed, and upLoad then runs with whatever parts
			// were added.
			try {
				detial(tel, name, idCard, bitmapToBase64);// 详情上传必要信息
				video();// 上传视频（有）
				photo();// 上传图片（有）
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (realnameflag == 0) {// 匿名举报提交
			if (isCarAddress) {
			} else {
				isCarAddress = false;
				return;
			}
			if (idCarNum) {
			} else {
				idCarNum = false;
				return;
			}
			if (idCarColor) {
			} else {
				idCarColor = false;
				return;
			}
			if (idExposeType) {
			} else {
				idExposeType = false;
				return;
			}
			if (isBreaddress) {
			} else {
				isBreaddress = false;
				return;
			}
			try {
				detial("", "", "", "");
				video();
				photo();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Reached only when the checks of the active mode have passed.
		upLoad();
	}

	private void upLoad() {
		// The dialog cannot be cancelled, so the form stays blocked until one of the callbacks
		// dismisses it.
		loadingProgressDialog = new LoadingProgressDialog(
				CameraNext_Activity.this);
		loadingProgressDialog.setCancelable(false);
		loadingProgressDialog.setMessageContent("努力提交中，请稍候...");
		loadingProgressDialog.show();
		// Posts the accumulated params to Constants.URL followed by "breachdetailall".
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL + "breachdetailall", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadingProgressDialog.dismiss();
						MyLogUtils
								.i(arg0 + ".。。。。。。httpUtils.send。。。。。。.." + arg1);
						Toast.makeText(CameraNext_Activity.this,
								"提交失败，请重试...", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadingProgressDialog.dismiss();
						MyLogUtils.i(responseInfo.result);
						// The response body is matched by substring, not parsed; this network
						// message check is independent of the branches below it.
						if (responseInfo.result.contains("\"网络异常\"")) {
							Toast.makeText(CameraNext_Activity.this,
									"网络异常,请重试", Toast.LENGTH_SHORT).show();
						}
						// Success means the body contains rescode "200"; the success screen
						// receives the plate and address values, and this screen closes.
						if (responseInfo.result.contains("\"rescode\":\"200\"")) {
							realnameflag = 0;
							Intent intent = new Intent(
									CameraNext_Activity.this,
									ExposeSuccessActivity.class);
							intent.putExtra("carAddress", carAddress);
							intent.putExtra("carNum", carNum);
							intent.putExtra("breaddress", breaddress);
							intent.putExtra("exposeType", exposeType);
							startActivity(intent);
							CameraNext_Activity.this.finish();

						} else if (responseInfo.result.contains("参数不完整")) {
							Toast.makeText(CameraNext_Activity.this,
									"提交参数不完整", Toast.LENGTH_SHORT).show();
						} else if (responseInfo.result
								.contains("\"同步坐席平台举报信息发生错误!网络异常\"")) {
							Toast.makeText(CameraNext_Activity.this,
									"同步坐席平台举报信息发生错误!网络异常", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 提交所有图片
	private void photo() throws JSONException, UnsupportedEncodingException {
		// Each .jpg found adds two body parts under its own file name: the image file and its
		// URL-encoded JSON metadata.
		if (files_image != null && files_image.size() > 0) {
			for (int i = 0; i < files_image.size(); i++) {
				String file_name = files_image.get(i).getName();
				MyLogUtils.i("file_name:" + file_name);
				getSharedPreferences(file_name, 0);
				// 从文件名中截取拍摄时间
				photo_time = file_name.substring(6, 10) + "-"
						+ file_name.substring(10, 12) + "-"
						+ file_name.substring(12, 14) + " "
						+ file_name.substring(14, 16) + ":"
						+ file_name.substring(16, 18) + ":"
						+ file_name.substring(18, 20);
				MyLogUtils.i("photo_time" + photo_time);
				File file = new File(thumbFolder_image + "/" + file_name);
				JSONObject instance = new JSONObject();
				// bid is the MD5 of userid, "_" and this submit's UUID, the same value the detail
				// and video parts carry.
				instance.put("bid", CipherUtil.encodeByMD5(userid + "_" + UUid));// 32位MD5加密用户唯一标识码
				instance.put("userid", userid);// 用户ID
				instance.put("photoname", file_name);// 照片名称
				instance.put("shotdate", photo_time);
				instance.put("lon", lon + "");// GPS经度
				instance.put("lat", lat + "");// GPS纬度
				instance.put("appkey", "YOUR_APP_ID");
				// sn is an MD5 over the app key, the app secret and the user id joined without
				// separators.
				instance.put("sn", CipherUtil.encodeByMD5("YOUR_APP_ID"
						+ "YOUR_APP_SECRET" + userid));
				params.addBodyParameter(file_name, file);// 图片2进制流文件
				params.addBodyParameter(file_name,
						URLEncoder.encode(instance.toString(), "UTF-8"));
			}
		}
	}

	// 视频上传视频
	private void video() throws JSONException, UnsupportedEncodingException {
		// Only the fixed file video_shipin.mp4 and its thumbnail video_shipin.jpg are sent,
		// however many mp4 files were listed.
		if (files_video != null && files_video.size() > 0) {

			SharedPreferences getvideo_time = getSharedPreferences(
					"video_shipin", 0);
			// Uses the stored shooting time, or the current time if none was saved.
			video_time = getvideo_time.getString("video_shipin",
					getCurrentDate());
			Bitmap bitmap_video = BitmapFactory.decodeFile(thumbFolder_thumbnail
					+ "/video_shipin.jpg");
			// Scaled to 90x90 before encoding; if the thumbnail cannot be decoded, snapshot is
			// null and JSONObject.put leaves the key out.
			String snapshot = bitmapToBase64(bitmap_video);// 视频缩略图
			File file = new File(thumbFolder_video + "/video_shipin.mp4");
			JSONObject instance = new JSONObject();
			instance.put("bid", CipherUtil.encodeByMD5(userid + "_" + UUid));// 32位MD5加密用户唯一标识码
			instance.put("userid", userid);// 用户ID
			instance.put("snapshot", snapshot);// 视频缩略图
			instance.put("snapshotname", "video_shipin.jpg");// 视频缩略图
			instance.put("size", videosize);// 视频大小kb
			// Duration is read from a static counter in CameraAty.
			instance.put("duration", CameraAty.video_index + "");// 拍摄时长:秒
			instance.put("videoname", "video_shipin.mp4");// 视频的名字，是xxxxx.mp4
			instance.put("screendate", video_time);// 视频拍摄时间
			instance.put("lon", lon);// GPS经度
			instance.put("lat", lat);// GPS纬度
			instance.put("appkey", "YOUR_APP_ID");
			instance.put("sn", CipherUtil.encodeByMD5("YOUR_APP_ID"
					+ "YOUR_APP_SECRET" + userid));
			params.addBodyParameter("video_shipin.mp4", file);// 视频文件流
			params.addBodyParameter("video_shipin.mp4",
					URLEncoder.encode(instance.toString(), "UTF-8"));
		}
	}

	// 上传详情信息
	private void detial(String tel, String name, String idCard, String signStr)
			throws JSONException, UnsupportedEncodingException {
		// Builds the single "detail" part from state that commit sets up, so it must run after
		// commit's assignments.
		JSONObject instance = new JSONObject();
		instance.put("bid", CipherUtil.encodeByMD5(userid + "_" + UUid));
		instance.put("userid", userid);
		instance.put("breachperson", name);
		instance.put("idcard", idCard);
		instance.put("phoneno", tel);
		instance.put("breachdate", breachdate);
		instance.put("breaddresscode", "");
		instance.put("breaddress", breaddress);
		// Location label and plate number are joined with no separator; for example "X" and
		// "A12345" give "XA12345".
		instance.put("brecarno", carAddress + carNum);
		instance.put("brecolorcode", color_index);
		instance.put("breachtype", exposeType_index);
		instance.put("breachsign", signStr);
		instance.put("realnameflag", realnameflag + "");
		instance.put("lon", lon);
		instance.put("lat", lat);
		instance.put("appkey", "YOUR_APP_ID");
		instance.put("sn", CipherUtil.encodeByMD5("YOUR_APP_ID"
				+ "YOUR_APP_SECRET" + userid));
		params.addBodyParameter("detail",
				URLEncoder.encode(instance.toString(), "UTF-8"));
	}

	/**
	 * bitmap转为base64
	 * 
	 * @param bitmap
	 * @return
	 */
	public String bitmapToBase64(Bitmap bitmap) {
		// Returns null for a null bitmap or on an I/O error; otherwise the bitmap is scaled to
		// 90x90, JPEG-compressed at quality 100 and Base64-encoded.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				Bitmap bm = zoomImg(bitmap, 90, 90);
				baos = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64Utils.encodeToString(bitmapBytes, true);
				baos.flush();
				baos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the stream even if compression or encoding throws; closing
			// a ByteArrayOutputStream has no other effect.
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

	/** 获取当前日期字符串 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDate() {
		// Builds a new formatter on each call and formats the current time in the device's default
		// time zone as "yyyy-MM-dd HH:mm:ss".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = formatter.format(new Date());
		return currentDate;
	}

	private ProgressDialog progDialog = null;

	// 显示Dialog
	private void showProgressDialog(String mess) {
		// Created once and reused; each call resets the style and message before showing.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.setMessage(mess);
		progDialog.show();
	}

	// 消失Dialog
	private void dissmissProgressDialog() {
		// Does nothing if the dialog was never created.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * 限制车牌号最多可以输入多少字符
	 * 
	 * @param str
	 *            输入的车牌号
	 * @return 过滤后的字符串
	 */
	public String stringFilter(String str) throws PatternSyntaxException {
		// Matches zero to eight letters, digits or CJK characters over the whole string; on
		// failure exactly one character is removed from the end, once per call. Example:
		// "A12345678" (nine characters) becomes "A1234567", and an empty string matches and comes
		// back unchanged.
		String regEx = "[A-Za-z0-9\u4E00-\u9FA5]{0,8}$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		if (m.matches()) {
			return str;
		} else {
			String at = str.substring(0, (str.length() - 1));
			return at;
		}

	}

	/**
	 * Scales each axis on its own, so the aspect ratio is not kept. Example: a 180x360 bitmap
	 * gives factors 0.5 and 0.25 and comes out 90x90, with filtering enabled.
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

}
