/*
 * Collects the reporting driver's name, plate, phone, licence number and insurer, then validates
 * them and passes them to Case_Single_Confirm_Activity as Intent extras. initData prefills the
 * form from stored preferences and from an optional CarInfo extra. When an accident number is
 * stored, it also starts a server request whose first returned record can later overwrite those
 * fields. The insurer list is parsed once into two index-aligned lists: names shown in the
 * selector popup, and full entries searched on confirm to turn the chosen name into its code.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CarInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CompanyInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.LastPersonInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.GsonUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.InputVerifyUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 报案人填写界面
 *
 */
public class Case_Self_SinglePersonInfoActivity extends BaseActivity implements View.OnClickListener{


	private ImageView iv_return;
	private EditText et_driver_name;
	private TextView tv_carnum_head;
	private EditText tv_carnum_tail;
	private TextView tv_insurance_company;
	private RelativeLayout rl_carnum_selector;
	private RelativeLayout rl_company_selector;
	private EditText et_license_num;
	private Button btn_confirm;
	private String driver_name;
	private String carnum_head;
	private String carnum_tail;
	private String phone;
	private String license_num;
	/**
	 * Insurer display names for the company popup, in the same order as companys; both lists are
	 * filled together in initData.
	 */
	private List<String> insuranceObjects = new ArrayList<String>();
	/**
	 * Parsed insurer entries; confirm looks up the code by matching inscomname against the chosen
	 * name.
	 */
	private List<CompanyInfo> companys = new ArrayList<CompanyInfo>();
	private String insurance_company_name;
	/**
	 * Set only when a company name matches on confirm; with no match it keeps its earlier value
	 * (null on first confirm) and is sent as-is.
	 */
	private String insurance_company_code;
	private TextView tv_phone;

	/**
	 * Non-null only when the launching Intent carries a carInfo extra; it prefills plate and
	 * insurer and stops inputPerson1 from applying history.
	 */
	private CarInfo carInfo;
	/**
	 * Appended to by the history request; only the entry at index 0 is ever applied to the form.
	 */
	private List<LastPersonInfo> history_lastPersonInfos=new ArrayList<LastPersonInfo>();
	/**
	 * The most recently shown selector; its item listener dismisses it after writing the choice.
	 */
	private PopupWindow popupWindow;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_self_singleperson_info);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initView() {
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		et_driver_name = (EditText) findViewById(R.id.et_driver_name);
		tv_carnum_tail = (EditText) findViewById(R.id.tv_carnum_tail);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_license_num = (EditText) findViewById(R.id.et_license_num);
		tv_carnum_head = (TextView) findViewById(R.id.tv_carnum_head);
		tv_insurance_company = (TextView) findViewById(R.id.tv_insurance_company);
		rl_carnum_selector = (RelativeLayout) findViewById(R.id.rl_carnum_selector);
		rl_company_selector = (RelativeLayout) findViewById(R.id.rl_company_selector);
		// 设置单击事件
		rl_carnum_selector.setOnClickListener(this);
		rl_company_selector.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		iv_return.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// Every field is re-read on each confirm click, so edits made after prefilling are
			// what gets validated and sent.
			driver_name = et_driver_name.getText().toString().trim();
			carnum_head = tv_carnum_head.getText().toString().trim();
			carnum_tail = tv_carnum_tail.getText().toString().trim();
			phone = (tv_phone.getText().toString().trim());
			license_num = et_license_num.getText().toString().trim();
			insurance_company_name = tv_insurance_company.getText().toString().trim();
			if (checkInputValid()) {
				// Linear search; the first entry with an equal name supplies the code, e.g. a
				// chosen name found at index 2 gives companys.get(2).inscomcode.
				for (int i = 0; i < companys.size(); i++) {
					if (insurance_company_name.equals(companys.get(i).inscomname)) {
						insurance_company_code = companys.get(i).inscomcode;
						break;
					}
				}
				Intent intent = new Intent(mActivity, Case_Single_Confirm_Activity.class);
				//  向下一个界面传值
				intent.putExtra("driver_name", driver_name);
				// Prefix and tail are joined into one plate string, e.g. "A" + "B1234" gives
				// "AB1234".
				intent.putExtra("carnum", carnum_head + carnum_tail);
				intent.putExtra("phone", phone);
				intent.putExtra("license_num", license_num);
				intent.putExtra("insurance_company_name", insurance_company_name);
				intent.putExtra("insurance_company_code", insurance_company_code);
				startActivity(intent);
			}

			break;
		case R.id.iv_return:
			finish();
			break;
			case R.id.rl_carnum_selector:
				// Type 1 fills the plate prefix from a fixed list; type 2 fills the insurer from
				// names parsed in initData.
				showSelectPopup(v,Constants.carno_list,1);
				break;
			case R.id.rl_company_selector:
				showSelectPopup(v,insuranceObjects,2);
				break;
			default:
				break;
		}
	}
	/**
	 * Uses the values onClick just stored. Any empty field fails first with one shared toast; then
	 * name, plate tail, phone and licence are format-checked in that order, and the first failure
	 * shows its toast and returns false. The plate prefix is only checked for emptiness.
	 */
	private boolean checkInputValid() {
		if (TextUtils.isEmpty(driver_name) || TextUtils.isEmpty(carnum_head) || TextUtils.isEmpty(carnum_tail)
				|| TextUtils.isEmpty(phone) || TextUtils.isEmpty(license_num)
				|| TextUtils.isEmpty(insurance_company_name)) {
			showToask("您有信息未填写");
			return false;
		}
		if (!InputVerifyUtil.verifyName(driver_name)) {
			showToask("姓名输入有误");
			return false;
		}
		if (!InputVerifyUtil.verifyCarTailno(carnum_tail)) {
			showToask("车牌号输入有误");
			return false;
		}
		if (!InputVerifyUtil.verifyPhoneno(phone)) {
			showToask("手机号输入有误");
			return false;
		}
		if (!InputVerifyUtil.verifyLicenseno(license_num)) {
			showToask("驾驶证号输入有误");
			return false;
		}
		return true;

	}

	/**
	 * Builds a new popup on each call, as wide as the anchor and dropped below it; type decides
	 * which TextView receives the tapped item's text.
	 */
	public void showSelectPopup(View parent, List<String> list, final int type) {
		View view = View.inflate(mActivity, R.layout.popup_car_num, null);
		ListView lv = (ListView) view.findViewById(R.id.lv_car_num);
		final ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1,
				android.R.id.text1, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String text = (String) adapter.getItem(position);
				if(type == 1){
					tv_carnum_head.setText(text);
				}else if(type == 2){
					tv_insurance_company.setText(text);
				}
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(view, parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		// Setting a background together with focusable lets a tap outside or the back key dismiss
		// the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(parent);

	}

	@Override
	public void initData() {
		// A stored province abbreviation is the default plate prefix; carInfo or history may
		// replace it later in this method or when the request returns.
		String provinceno = ConfigManager.getString(mActivity,"provincetiny","");
		if(!TextUtils.isEmpty(provinceno)){
			tv_carnum_head.setText(provinceno);
		}

		// Both lists are cleared together so a repeated initData neither duplicates entries nor
		// breaks their index alignment.
		insuranceObjects.clear();
		companys.clear();
			/**
			 *准备保险公司
			 */
		try {
			String insurance_list = ConfigManager.getString(mActivity, "insurance_list", "");
			// An empty stored string makes the JSONArray constructor throw JSONException, which is
			// caught, leaving both lists empty.
			JSONArray jsonArray = new JSONArray(insurance_list);
			if(jsonArray.length() > 0){
				for(int i = 0 ; i < jsonArray.length(); i++){
					// Each element is read as a string and converted to CompanyInfo with Gson; its
					// name and the entry are added at the same index.
					String	insuranceObject = jsonArray.optString(i);
					CompanyInfo companyInfo = GsonUtil.jsonToBean(insuranceObject,CompanyInfo.class);
					insuranceObjects.add(companyInfo.inscomname);
					companys.add(companyInfo);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The phone field is display-only here; its value comes from preferences or, later, from
		// history.
		tv_phone.setText(ConfigManager.getString(mActivity,"owner_phone",""));
		String info_name = ConfigManager.getString(mActivity, "info_name", "");
		if (!TextUtils.isEmpty(info_name)) {
			et_driver_name.setText(info_name);
		}
		// The licence number comes from preferences in every branch; only a present carInfo also
		// sets plate and insurer.
		Intent intent = getIntent();
		if(  intent != null) {
			carInfo= (CarInfo) intent.getSerializableExtra("carInfo");
			if(carInfo != null){
				// The stored plate is split after its first character, e.g. "AB1234" becomes
				// prefix "A" and tail "B1234".
				tv_carnum_head.setText(carInfo.carno.substring(0, 1));
				tv_carnum_tail.setText(carInfo.carno.substring(1));
				et_license_num.setText(ConfigManager.getString(mActivity,"info_driver_license_num",""));
				tv_insurance_company.setText(carInfo.insname);
			}else{
				et_license_num.setText(ConfigManager.getString(mActivity,"info_driver_license_num",""));
			}
		}else{
			et_license_num.setText(ConfigManager.getString(mActivity,"info_driver_license_num",""));
		}
		String accidentno= ConfigManager.getString(mActivity, "accidentno", "");
		// The request is asynchronous, so any history it returns overwrites fields filled above,
		// possibly after the user has begun editing.
		if(!TextUtils.isEmpty(accidentno)){//报案号不为空，请求接口
			getHistoryPersonInfo(accidentno);
		}

	}






	/**
	 * 获取历史记录信息
	 * @param accidentno 报案号
	 */
	private void getHistoryPersonInfo(String accidentno) {
		AsyncHttpUtil asyncHttp = new AsyncHttpUtil(mActivity);
		// The query carries userid and accidentno, plus an appkey and an sn value computed as the
		// MD5 of a fixed key string followed by the user id.
		String url = Constants.URL
				+ "getaccidentcarinfo?userid="
				+ ConfigManager.getString(mActivity,"userid","")
				+ "&accidentno="
				+ accidentno + "&appkey=YOUR_APP_KEY&sn="
				+ CipherUtil.encodeByMD5("YOUR_SIGN_SECRET" + ConfigManager.getString(mActivity,"userid",""));
		// 需要访问的url地址
		asyncHttp.get_RequestHttp(url, new AsyncHttpUtil.AsynyHttpInterface() {
			@Override
			public void onSuccess(Bundle srcData) {
				// Only resultcode 1 is handled; any other code leaves the form unchanged with no
				// message.
				int resultcode = srcData.getInt("resultcode");
				srcData.getString("resdes");
				String json_str = srcData.getString("json_str");
				MyLogUtils.i("获取公司列表=" + json_str.toString());
				if(resultcode == 1){
					try {
						JSONObject jsonObject = new JSONObject(json_str);
						// Each element of casecarlist is parsed into LastPersonInfo; updateView
						// runs only when at least one record arrived.
						JSONArray jsonArray = jsonObject.optJSONArray("casecarlist");
						if(jsonArray != null && jsonArray.length() > 0){
							for(int i = 0 ; i < jsonArray.length(); i++){
								LastPersonInfo lastPersonInfo = GsonUtil.jsonToBean(jsonArray.optString(i),LastPersonInfo.class);
								history_lastPersonInfos.add(lastPersonInfo);
							}
							updateView();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure() {
				// On network failure only a toast is shown; the values already in the form stay.
				Toast.makeText(mActivity, "网络不给力，请稍候重试", Toast.LENGTH_LONG).show();

			}

			@Override
			public void onStart() {
			}
		});

	}
	private void  updateView(){
		if(history_lastPersonInfos.size()>0){
			inputPerson1();
		}

	}

	/**
	 * Applies the first history record only when no carInfo was passed; each non-empty history
	 * field overwrites the matching form field, the phone included.
	 */
	public void inputPerson1(){
		if(carInfo == null){ //未传入车辆信息时，代入历史记录
			LastPersonInfo lastPersonInfo = history_lastPersonInfos.get(0);
			//代入数据
			if(!TextUtils.isEmpty(lastPersonInfo.caseperson)){
				et_driver_name.setText(lastPersonInfo.caseperson);
			}
			if(!TextUtils.isEmpty(lastPersonInfo.casecarno)){
				// Split example: "AB1234" gives "A" and "B1234"; a one-character plate sets only
				// the prefix and leaves the current tail.
				String carno_1=lastPersonInfo.casecarno.substring(0,1);
				String carno_2="";
				if(lastPersonInfo.casecarno.length()>1){
					carno_2=lastPersonInfo.casecarno.substring(1);
				}
				if(!TextUtils.isEmpty(carno_1)){
					tv_carnum_head.setText(carno_1);
				}
				if(!TextUtils.isEmpty(carno_2)){
					tv_carnum_tail.setText(carno_2);
				}

			}
			if(!TextUtils.isEmpty(lastPersonInfo.companyname)){
			tv_insurance_company.setText(lastPersonInfo.companyname);
			}
			if(!TextUtils.isEmpty(lastPersonInfo.casephone)){
				tv_phone.setText(lastPersonInfo.casephone);
			}
			if(!TextUtils.isEmpty(lastPersonInfo.driverlicenseno)){
				et_license_num.setText(lastPersonInfo.driverlicenseno);
			}

		}

	}

}
