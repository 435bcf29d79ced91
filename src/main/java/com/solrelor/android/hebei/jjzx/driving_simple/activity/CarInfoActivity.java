/*
 * Collects a user's vehicle details (type, plate, engine number, licence number and insurer) and
 * binds them to the account through an HTTP POST. initData fetches the insurer list and a
 * dictionary holding car types, caches each as JSON through ConfigManager and signals the handler.
 * The handler then rebuilds the name lists shown in the popups and the parallel bean lists that
 * postCarInfo uses to turn chosen names into codes. Confirm validates the form and posts it; on
 * success the handler asks whether to bind another vehicle. The intent extra type decides whether
 * the skip button shows and where the dialog's cancel leads.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CarTypeInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CompanyInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.customeview.MyDialog;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncDictionary;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.GsonUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.InputVerifyUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every button and selector in its layout; onClick dispatches by
 * view id.
 */
@SuppressLint("DefaultLocale") public class CarInfoActivity extends BaseActivity implements
        View.OnClickListener {
    
    private ImageView iv_return;
    private LinearLayout ll_skip;
    private TextView tv_car_type;
    private TextView tv_carnum_head;
    private TextView tv_insurance_company;
    private EditText et_carnum_tail;
    private EditText et_engine_num;
    private EditText et_xsz_num;

    /** 车辆类型选择 **/
    private RelativeLayout rl_cartype_selector;
    /** 车牌号选择 **/
    private RelativeLayout rl_carnum_selector;
    /** 投保公司选择 **/
    private RelativeLayout rl_company_selector;

    private Button btn_carinfo_confirm;
    private Button btn_carinfo_pass;
    private Button btn_carinfo_engine;
    private Button btn_carinfo_xsz;

    private PopupWindow popupWindow;
    private ProgressDialog progressDialog;

    // 传递过来的车辆信息类型
    private String type;
    private String result_str;
    /**
     * Form values snapshot taken by onClick when confirm is pressed; checkInputValid and
     * postCarInfo read these strings rather than the views.
     */
    private String carnum_head;
    private String car_type_name;
    private String insurance_company;
    private String carnum_tail;
    private String engine_num;
    private String xsz_num;

    /**
     * Codes resolved from the chosen names in postCarInfo; when no name matches they keep whatever
     * they held before, null on first use.
     */
    private String car_type_code;
    private String inscode;
    private String engine;
    private String carno;
    private String company;

    /**
     * Sent once the insurer list is cached and again once the car-type list is cached; each
     * arrival makes the handler rebuild the lists.
     */
    protected static final int GET_INSURANCE_SUCCESS = 0X2BD; // 加载保险公司、车辆类型完成

    /**
     * Assigned in initData; the network callbacks post to it, so list rebuilding and the success
     * dialog run inside handleMessage.
     */
    private Handler handler;

    /**
     * insuranceObjects and companys are filled in the same loop step, so index i of the names
     * matches index i of the beans, and postCarInfo relies on this to find a code. carTypeObjects
     * and carTypes follow the same rule.
     */
    private List<String> insuranceObjects = new ArrayList<String>();
    private List<CompanyInfo> companys = new ArrayList<CompanyInfo>();
    private List<String> carTypeObjects = new ArrayList<String>();
    private List<CarTypeInfo> carTypes = new ArrayList<CarTypeInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, which is why super.onCreate is
        // called only after the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.carinfo_activity_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        ll_skip = (LinearLayout) findViewById(R.id.ll_skip);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        tv_carnum_head = (TextView) findViewById(R.id.tv_carnum_head);
        tv_insurance_company = (TextView) findViewById(R.id.tv_insurance_company);

        et_carnum_tail = (EditText) findViewById(R.id.et_carnum_tail);
        // Upper-cases the field 300 ms after the last non-space character typed is a lowercase
        // ASCII letter (97 to 122). Empty text makes substring throw, and the empty catch swallows
        // it. The rewrite fires this watcher again, but the last character is then upper case, so
        // no further post follows.
        et_carnum_tail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    final String temp = editable.toString().trim();
                    // Takes only the final character; for a1b this is b, which falls in 97..122
                    // and schedules the conversion.
                    String content = temp.substring(temp.length() - 1, temp.length());
                    char[] arr = content.toCharArray();
                    char next = arr[0];
                    if (next >= 97 && next <= 122) { //小写字母转为大写
                        new Handler().postDelayed(new Runnable() {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void run() {
                                String current = et_carnum_tail.getText().toString();
                                et_carnum_tail.setText(current.toUpperCase());
                                // setText resets the cursor, so it is placed after the last
                                // character again.
                                et_carnum_tail.setSelection(current.length());
                            }
                        }, 300);
                    }
                } catch (Exception e) {

                }
            }
        });

        et_engine_num = (EditText) findViewById(R.id.et_engine_num);
        // Same delayed upper-casing rule as the plate tail watcher, applied to the engine number.
        et_engine_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    final String temp = editable.toString().trim();
                    String content = temp.substring(temp.length() - 1, temp.length());
                    char[] arr = content.toCharArray();
                    char next = arr[0];
                    if (next >= 97 && next <= 122) { //小写字母转为大写
                        new Handler().postDelayed(new Runnable() {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void run() {
                                String current = et_engine_num.getText().toString();
                                et_engine_num.setText(current.toUpperCase());
                                et_engine_num.setSelection(current.length());
                            }
                        }, 300);
                    }
                } catch (Exception e) {

                }
            }
        });

        et_xsz_num = (EditText) findViewById(R.id.et_xsz_num);
        // Same delayed upper-casing rule, applied to the driving licence number.
        et_xsz_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    final String temp = editable.toString().trim();
                    String content = temp.substring(temp.length() - 1, temp.length());
                    char[] arr = content.toCharArray();
                    char next = arr[0];
                    if (next >= 97 && next <= 122) { //小写字母转为大写
                        new Handler().postDelayed(new Runnable() {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void run() {
                                String current = et_xsz_num.getText().toString();
                                et_xsz_num.setText(current.toUpperCase());
                                et_xsz_num.setSelection(current.length());
                            }
                        }, 300);
                    }
                } catch (Exception e) {

                }
            }
        });

        rl_cartype_selector = (RelativeLayout) findViewById(R.id.rl_cartype_selector);
        rl_carnum_selector = (RelativeLayout) findViewById(R.id.rl_carnum_selector);
        rl_company_selector = (RelativeLayout) findViewById(R.id.rl_company_selector);

        btn_carinfo_confirm = (Button) findViewById(R.id.btn_carinfo_confirm);
        btn_carinfo_pass = (Button) findViewById(R.id.btn_carinfo_pass);
        btn_carinfo_engine = (Button) findViewById(R.id.btn_carinfo_engine);
        btn_carinfo_xsz = (Button) findViewById(R.id.btn_carinfo_xsz);

        // 初始化监听器
        btn_carinfo_xsz.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        btn_carinfo_engine.setOnClickListener(this);
        rl_cartype_selector.setOnClickListener(this);
        rl_carnum_selector.setOnClickListener(this);
        rl_company_selector.setOnClickListener(this);
        btn_carinfo_confirm.setOnClickListener(this);
        btn_carinfo_pass.setOnClickListener(this);
    }

    /**
     * 获取保险公司列表
     *
     * @param areaid 区域ID
     */
    public void getCompanyList(String areaid) {
        final String garea = areaid;
        String appkey = "YOUR_APP_KEY";
        // 规则：appkey+privatekey+userid 依次连接起来进行一次MD5加密得到验证字符串
        String sn = CipherUtil.encodeByMD5(appkey + "YOUR_PRIVATE_KEY"
                + ConfigManager.getString(mActivity, "userid", ""));
        // Sends a GET to insurerlist with areaid, appkey and sn as query parameters; initData
        // passes 0 as the area.
        AsyncHttpUtil asyn = new AsyncHttpUtil(mActivity);
        asyn.get_RequestHttp(
                Constants.URL + "insurerlist?areaid=" + garea + "&appkey=" + appkey + "&sn=" + sn,
                new AsyncHttpUtil.AsynyHttpInterface() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        int result_code = bundle.getInt("resultcode");
                        String result_des = bundle.getString("resdes");
                        String result_str = bundle.getString("json_str");
                        MyLogUtils.i("获取公司列表=" + result_str.toString());
                        // resultcode 返回结果 1为成功
                        if (result_code == 1) {
                            try {
                                // The list field holds the array text; only a non-empty array is
                                // cached under insurance_list and signalled, so an empty reply
                                // leaves the lists unchanged.
                                String result_map = new JSONObject(result_str).optString("list");
                                JSONArray arr = new JSONArray(result_map);
                                if (arr != null && arr.length() > 0) {
                                    ConfigManager.put(mActivity,
                                            "insurance_list", result_map);
                                    handler.sendEmptyMessage(GET_INSURANCE_SUCCESS);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Only a network failure shows a message here; a result code other than 1
                        // is dropped without feedback.
                        Toast.makeText(mActivity, "网络不给力，请稍候重试", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void initData() {
        // Both requests run asynchronously, and each signals GET_INSURANCE_SUCCESS after caching
        // its data, so the lists are rebuilt once per arrival, in whichever order they come.
        getDictionary();
        // Pre-fills the plate prefix from the cached province abbreviation; when none is stored,
        // the layout's default text stays.
        String provincetiny = ConfigManager.getString(mActivity, "provincetiny", "");
        if (!TextUtils.isEmpty(provincetiny)) {
            tv_carnum_head.setText(provincetiny);
        }
        handler = new Myhandler();
        getCompanyList("0");// 传入areaid
    }

    private void getDictionary() {
        AsyncDictionary dictionary = new AsyncDictionary(getApplicationContext());
        // Only the car-type list triggers a rebuild; the accident list is just cached here.
        dictionary.getDictionary(new AsyncDictionary.GetDictionaryInterface() {
            @Override
            public void onSuccess(String result_str) {
                try {
                    JSONObject object = new JSONObject(result_str);
                    // 车辆类型清单
                    JSONArray carTypeArray = object.optJSONArray("cartypelist");
                    if (carTypeArray != null && carTypeArray.length() > 0) {
                        ConfigManager.put(getApplicationContext(),
                                "cartype_list", carTypeArray.toString());
                        handler.sendEmptyMessage(GET_INSURANCE_SUCCESS);
                    }
                    // 案件类型清单
                    JSONArray accidentArray = object.optJSONArray("accidentlist");
                    if (accidentArray != null && accidentArray.length() > 0) {
                        ConfigManager.put(getApplicationContext(),
                                "accident_list", accidentArray.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {

            }
        });

    }

    /**
     * 弹出popup
     *
     * @param v 弹出位置所依附的控件
     * @param selectList 可选项
     * @param type 1-车辆类型 2-车牌号 3-投保公司
     */
    public void showSelectPopup(View v, List<String> selectList, final int type) {
        // Builds a list popup anchored under v. type picks which text view receives the chosen
        // item; any other value only closes the popup.
        View inflate = View.inflate(mActivity, R.layout.popup_car_num, null);
        ListView lv_car_num = (ListView) inflate.findViewById(R.id.lv_car_num);
        final ArrayAdapter adpter = new ArrayAdapter(CarInfoActivity.this,
                android.R.layout.simple_list_item_1, android.R.id.text1, selectList);
        lv_car_num.setAdapter(adpter);
        lv_car_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) adpter.getItem(position);
                // 1-车辆类型 2-车牌号 3-投保公司
                switch (type) {
                    case 1:
                        tv_car_type.setText(item);
                        break;
                    case 2:
                        tv_carnum_head.setText(item);
                        break;
                    case 3:
                        tv_insurance_company.setText(item);
                        break;
                }
                popupWindow.dismiss();
            }
        });
        // The popup is as wide as the anchor, and the field keeps the latest popup so the item
        // click can dismiss it.
        popupWindow = new PopupWindow(inflate, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable lets taps outside and the back key close
        // the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v);
    }

    /**
     * 处理Handler事件
     */
    public class Myhandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_INSURANCE_SUCCESS:
                    // Re-reads the caller's type each time this message arrives;
                    // CARINFO_SELF_CENTER hides the skip button.
                    Intent intent = getIntent();
                    if (intent != null) {
                        type = intent.getStringExtra("type");
                        //从个人中心进入时隐藏跳过按钮
                        if (type.equals("CARINFO_SELF_CENTER")){
                            btn_carinfo_pass.setVisibility(View.GONE);
                        }
                    }
                    // Clearing first keeps the lists free of duplicates, since this case runs once
                    // for each cached source.
                    insuranceObjects.clear();
                    companys.clear();
                    carTypeObjects.clear();
                    carTypes.clear();
                    try {
                        String insurance_list = ConfigManager.getString(mActivity,
                                "insurance_list", "");
                        // Both arrays are parsed in one try, so a JSONException on the insurer
                        // list also skips the car-type rebuild until the next message.
                        JSONArray insuranceArray = new JSONArray(insurance_list);
                        if (insuranceArray.length() > 0) {
                            for (int i = 0; i < insuranceArray.length(); i++) {
                                CompanyInfo companyInfo = GsonUtil.jsonToBean(
                                        insuranceArray.optString(i), CompanyInfo.class);
                                // Names feed the popup and beans keep the codes; both are appended
                                // in the same step to stay aligned.
                                insuranceObjects.add(companyInfo.inscomname);
                                companys.add(companyInfo);
                            }
                        }

                        String carType_list = ConfigManager.getString(mActivity,
                                "cartype_list", "");
                        JSONArray carTypeArray = new JSONArray(carType_list);
                        if (carTypeArray.length() > 0) {
                            for (int i = 0; i < carTypeArray.length(); i++) {
                                CarTypeInfo carTypeInfo = GsonUtil.jsonToBean(carTypeArray.optString(i), CarTypeInfo.class);
                                carTypeObjects.add(carTypeInfo.name);
                                carTypes.add(carTypeInfo);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Sent by postCarInfo when the server answers with result code 1.
                case 9042: // 车辆信息，提交成功
                    try {
                        showDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_carinfo_confirm:
                // Snapshots every field before validation; only type, plate tail and insurer are
                // checked, so engine and licence numbers may be sent empty.
                car_type_name = tv_car_type.getText().toString().trim();
                carnum_head = tv_carnum_head.getText().toString().trim();
                carnum_tail = et_carnum_tail.getText().toString().trim();
                engine_num = et_engine_num.getText().toString().trim();
                xsz_num = et_xsz_num.getText().toString().trim();
                insurance_company = tv_insurance_company.getText().toString().trim();
                if (checkInputValid()) {
                    postCarInfo();
                }
                break;
            case R.id.btn_carinfo_pass: // 跳过按钮
                intent = new Intent(mActivity, MainActivity.class);
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it
                // are closed instead of a new one being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.btn_carinfo_engine:
                MyDialog.creatImageDialog(mActivity, R.drawable.prompt_engine);
                break;
            case R.id.btn_carinfo_xsz:
                MyDialog.creatImageDialog(mActivity, R.drawable.prompt_xsz);
                break;
            case R.id.iv_return: // 返回
                finish();
                break;
            case R.id.rl_carnum_selector: // 车牌号选择
                // Plate prefixes come from the fixed Constants.carno_list. Type and insurer
                // choices come from the lists the handler rebuilds, which stay empty until their
                // data arrives.
                showSelectPopup(v, Constants.carno_list, 2);
                break;
            case R.id.rl_cartype_selector: // 车辆类型选择
                showSelectPopup(v, carTypeObjects, 1);
                break;
            case R.id.rl_company_selector: // 投保公司选择
                showSelectPopup(v, insuranceObjects, 3);
                break;
        }
    }


    /**
     * 检查输入是否合法
     *
     * @return 输入合法时返回true
     */
    private boolean checkInputValid() {
        // Checks run in order and stop at the first failure, each with its own toast; the tail is
        // checked for emptiness before its format, so verifyCarTailno only sees non-empty text.
        if (TextUtils.isEmpty(car_type_name)) {
            showToask("请您选择车辆类型");
            return false;
        } else if (TextUtils.isEmpty(carnum_tail)) {
            showToask("请您输入车牌号");
            return false;
        } else if (TextUtils.isEmpty(insurance_company)) {
            showToask("请您选择投保公司");
            return false;
        } else if (!InputVerifyUtil.verifyCarTailno(carnum_tail)) {
            showToask("车牌号输入有误");
            return false;
        }
        return true;
    }

    private void showDialog() {
        // Shown after a successful bind, so the user can choose between binding another vehicle
        // and leaving this screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("车辆绑定成功！您是否还要绑定其它车辆？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Restarts this screen with the same type for another vehicle and finishes the
                // current one, so the new form starts blank.
                Intent intent = new Intent(mActivity, CarInfoActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                // Cancel from login goes to MainActivity and from the personal center just closes
                // this screen; any other type only closes the dialog.
                if (type.equals("CARINFO_LOGIN")) {
                    intent = new Intent(mActivity, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (type.equals("CARINFO_SELF_CENTER")) {
                    finish();
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * POST请求 绑定车辆信息
     */
    public void postCarInfo() {
        // Builds the bind request from the snapshot fields, the cached user id and the codes
        // looked up from the parallel lists.
        JSONObject object = new JSONObject();
        StringEntity entity = null;
        try {

            // 规则：appkey+privatekey+userid 依次连接起来进行一次MD5加密得到验证字符串
            String userid = ConfigManager.getString(mActivity, "userid", "");
            // Finds the insurer code by matching the chosen name; the first match wins, and with
            // no match inscode keeps its previous value.
            for (int i = 0; i < insuranceObjects.size(); i++) {
                if (insurance_company.equals(companys.get(i).inscomname)) {
                    inscode = companys.get(i).inscomcode;
                    break;
                }
            }

            // Same lookup for the car type: the first bean whose name equals the chosen text
            // supplies car_type_code.
            for (int i = 0; i < carTypeObjects.size(); i++) {
                if (car_type_name.equals(carTypes.get(i).name)) {
                    car_type_code = carTypes.get(i).code;
                    break;
                }
            }
            object.put("userid", userid);
            object.put("sn", CipherUtil.encodeByMD5(
                    "YOUR_APP_KEY" + "YOUR_PRIVATE_KEY" + userid));
            object.put("appkey", "YOUR_APP_KEY");
            // The full plate joins prefix and tail; a prefix X and tail A12345 give XA12345.
            object.put("carno", carnum_head+carnum_tail);
            object.put("owner", ConfigManager.getString(mActivity, "info_name", ""));
            object.put("engineno", engine_num);
            object.put("drivinglicenseno", xsz_num);
            object.put("inscode", inscode);
            object.put("insname", insurance_company);
            object.put("cartype", car_type_code);
            // The JSON text is URL-encoded as UTF-8 before it becomes the body, so {"a":"b"} is
            // sent as %7B%22a%22%3A%22b%22%7D.
            entity = new StringEntity(URLEncoder.encode(object.toString(), "UTF-8"));
            MyLogUtils.i("发送绑定车辆信息请求串：" + object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The progress dialog opens in onStart and is dismissed in both onSuccess and onFailure.
        AsyncHttpUtil asyn = new AsyncHttpUtil(mActivity);
        asyn.post_RequestHttp(Constants.URL + "carinfo", entity,
                new AsyncHttpUtil.AsynyHttpInterface() {
                    @Override
                    public void onStart() {
                        progressDialog = showProgress("正在提交绑定车辆信息，请稍候！");
                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        // resultcode 返回结果 1为成功
                        int result_code = bundle.getInt("resultcode");
                        String result_des = bundle.getString("resdes");
                        String result_str = bundle.getString("json_str");
                        // Success hands off to the handler, which shows the bind-another dialog;
                        // any other code shows the server's resdes text.
                        if (result_code == 1) {
                            // 绑定车辆信息成功
                            handler.sendEmptyMessage(9042);
                        } else {
                            showToask(result_des);
                        }
                        MyLogUtils.i("绑定车辆信息返回串:" + result_str);
                        prodialogdis(progressDialog);
                    }

                    @Override
                    public void onFailure() {
                        prodialogdis(progressDialog);
                        showToask("网络不给力，请稍候重试");
                    }
                });
    }
}
