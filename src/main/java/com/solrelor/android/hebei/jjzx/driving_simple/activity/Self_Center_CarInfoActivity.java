/*
 * Shows a form for binding a vehicle, checks it and posts it to the server as URL-encoded JSON.
 * initData fills two pairs of parallel lists from stored JSON: insurance companies and car types.
 * When the activity is opened with a "carinfo" extra, it also pre-fills the form from it. Clicking
 * confirm copies the fields into member strings, runs checkInputValid, then calls
 * request_Driveinfo. That method maps the chosen names back to codes and posts them. A success
 * result goes through Myhandler to a dialog that either reopens a blank copy of this screen or
 * closes it.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CarInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CarTypeInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CompanyInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.customeview.MyDialog;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.GsonUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.InputVerifyUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The selector rows, the two help buttons, confirm and return all use this activity as their click
 * listener, and onClick sends each one on by view id.
 */
public class Self_Center_CarInfoActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtnConfirm;
    private Button mIvDrivingXsz;
    private Button mIvDrivingEngine;
    private RelativeLayout mRlCarNumSelector;
    private RelativeLayout mRlCarTypeSelector;
    private TextView mTvCarType;
    private TextView mTvCarNumHead;
    private EditText mEtCarNumTail;
    private EditText mEtEngineNum;
    private EditText mEtXszNum;
    private Handler mHandler;
    private PopupWindow mPopupWindow;
    /**
     * Holds the insurance company names shown in the popup. It runs parallel to companys: index i
     * in both refers to the same company, because initData adds to both lists in the same loop
     * step.
     */
    private List<String> objects = new ArrayList<>();
    private TextView mTvCompanyName;
    private RelativeLayout mRlInsuranceCompany;
    private ProgressDialog mProgress;
    /**
     * These strings are set only in the confirm branch of onClick. checkInputValid and
     * request_Driveinfo read them, so both must run after that copy step.
     */
    private String mCartypename;
    private String mCheckcarno_head;
    private String mCheckcarno_tail;
    private String mCheckcarno;
    private String mEngineno;
    private String mXszno;
    private String mInsname;
    private CarInfo carinfo;
    /**
     * The parsed company objects. request_Driveinfo finds one by display name to get its
     * inscomcode.
     */
    private List<CompanyInfo> companys = new ArrayList<>();
    private ImageView mIvBand_Return;
    private String mInscode;
    /**
     * Car type display names, kept parallel to carTypes in the same way objects is kept parallel
     * to companys.
     */
    private List<String> carCodeObjects = new ArrayList<>();
    private List<CarTypeInfo> carTypes = new ArrayList<>();
    private String mCartypecode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before any content is set, or Android throws. The
        // layout is set before super.onCreate runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.self_center_carinfo_activity_layout);
        super.onCreate(savedInstanceState);
    }

    /**
     * 弹出PopupwWindow
     *
     * @param view
     * @param objects
     * @param type 1: 车辆类型, 2: 车牌省份, 3: 投保公司
     */
    public void showSelectPopup(View view, List<String> objects, final int type) {
        // Each call inflates a new list and a new PopupWindow, and mPopupWindow is replaced. The
        // item listener dismisses whichever popup was shown last.
        View layout = View.inflate(mActivity, R.layout.popup_car_num, null);
        ListView listView = (ListView) layout.findViewById(R.id.lv_car_num);

        //Sets the array adapter for listview
        final ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, objects);
        listView.setAdapter(adapter);

        //Sets the item click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Shows the selected item in the matching field
                String item = (String) adapter.getItem(position);
                // type picks the field that gets the chosen text: 1 is the car type label, 2 is
                // the plate province head, 3 is the insurance company label. Any other value just
                // closes the popup.
                if (type == 1) {
                    mTvCarType.setText(item);
                } else if (type == 2) {
                    mTvCarNumHead.setText(item);
                } else if (type == 3) {
                    mTvCompanyName.setText(item);
                }
                mPopupWindow.dismiss();
            }
        });


        //Creates the popup window below the clicked view
        mPopupWindow = new PopupWindow(layout, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable lets a touch outside the popup, or the
        // back key, dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAsDropDown(view);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击车辆行驶证界面
            case R.id.btn_carinfo_xsz:
                //Shows the image of the driving licence
                MyDialog.creatImageDialog(mActivity, R.drawable.prompt_xsz);
                break;
            case R.id.btn_carinfo_engine://显示发动机编号图片
                MyDialog.creatImageDialog(mActivity, R.drawable.prompt_engine);
                break;
            case R.id.rl_carnum_selector:
                // The province list comes from Constants. The car type and company lists come from
                // what initData loaded, so those popups are empty if loading failed.
                showSelectPopup(v, Constants.carno_list, 2);
                break;
            case R.id.rl_company_selector:
                //显示所有的保险公司
                showSelectPopup(v, objects, 3);
                break;
            case R.id.rl_cartype_selector:
                showSelectPopup(v, carCodeObjects, 1);
                break;
            case R.id.btn_carinfo_confirm:
                // The plate number is the province head joined to the typed tail. For example,
                // head "X" and tail "12345" give "X12345".
                mCartypename = mTvCarType.getText().toString().trim();
                mCheckcarno_head = mTvCarNumHead.getText().toString().trim();
                mCheckcarno_tail = mEtCarNumTail.getText().toString().trim();
                mCheckcarno = mCheckcarno_head + mCheckcarno_tail;
                mEngineno = mEtEngineNum.getText().toString().trim();
                mXszno = mEtXszNum.getText().toString().trim();
                mInsname = mTvCompanyName.getText().toString().trim();
                //提交车辆信息至后台
                if (checkInputValid()) {
                    request_Driveinfo();
                }
                break;
            case R.id.lr_band_iv_return://点击返回
                finish();
                break;
        }

    }

    /**
     * 校验输入
     */
    private boolean checkInputValid() {
        //Checks for the empty
        if (TextUtils.isEmpty(mCartypename)) {
            // Checks run in this order and stop at the first failure: car type chosen, plate tail
            // entered, company chosen, then tail format through InputVerifyUtil. So at most one
            // message is shown per click.
            showToask("请您选择车辆类型");
            return false;
        } else if (TextUtils.isEmpty(mCheckcarno_tail)) {
            showToask("请您输入车牌号");
            return false;
        } else if (TextUtils.isEmpty(mInsname)) {
            showToask("请您选择投保公司");
            return false;
            //Checks for the valid
        } else if (!InputVerifyUtil.verifyCarTailno(mCheckcarno_tail)) {
            showToask("车牌号输入有误");
            return false;
        }
        return true;
    }

    /**
     * Looks up every view by id and wires up listeners. mEtCarNumTail, mEtEngineNum and mEtXszNum
     * each get the same upper-casing watcher.
     */
    @Override
    public void initView() {
        mTvCarType = (TextView) findViewById(R.id.tv_car_type);
        mTvCarNumHead = (TextView) findViewById(R.id.tv_carnum_head);
        mTvCompanyName = (TextView) findViewById(R.id.tv_insurance_company);
        mEtCarNumTail = (EditText) findViewById(R.id.et_carnum_tail);
        mEtCarNumTail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                try {
                    final String temp = s.toString().trim();
                    // Takes the last character of the trimmed text. When the field is empty,
                    // substring(-1, 0) throws and the empty catch swallows it, so clearing a field
                    // does nothing.
                    char[] cs = temp.substring(temp.length() - 1, temp.length()).toCharArray();
                    if ('a' <= cs[0] && cs[0] <= 'z') {
                        // Upper-casing is delayed 300 ms through a Handler on the current thread.
                        // If the last char typed is lowercase, e.g. "ab1c", the whole field
                        // becomes "AB1C" and the cursor moves to the end. The setText call fires
                        // this watcher again, but the last char is now uppercase, so it does not
                        // loop.
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void run() {
                                String cur = mEtCarNumTail.getText().toString().trim().toUpperCase();
                                mEtCarNumTail.setText(cur);
                                mEtCarNumTail.setSelection(cur.length());
                            }
                        }, 300);
                    }
                } catch (Exception e) {
                }
            }
        });
        mEtEngineNum = (EditText) findViewById(R.id.et_engine_num);
        // The engine number field upper-cases itself in the same delayed way as the plate tail.
        mEtEngineNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                try {
                    final String temp = s.toString().trim();
                    char[] cs = temp.substring(temp.length() - 1, temp.length()).toCharArray();
                    if ('a' <= cs[0] && cs[0] <= 'z') {
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void run() {
                                String cur = mEtEngineNum.getText().toString().trim().toUpperCase();
                                mEtEngineNum.setText(cur);
                                mEtEngineNum.setSelection(cur.length());
                            }
                        }, 300);
                    }
                } catch (Exception e) {
                }
            }
        });
        mEtXszNum = (EditText) findViewById(R.id.et_xsz_num);
        // The driving licence number field gets the same delayed upper-casing as well.
        mEtXszNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                try {
                    final String temp = s.toString().trim();
                    char[] cs = temp.substring(temp.length() - 1, temp.length()).toCharArray();
                    if ('a' <= cs[0] && cs[0] <= 'z') {
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void run() {
                                String cur = mEtXszNum.getText().toString().trim().toUpperCase();
                                mEtXszNum.setText(cur);
                                mEtXszNum.setSelection(cur.length());
                            }
                        }, 300);
                    }
                } catch (Exception e) {
                }
            }
        });
        mRlCarTypeSelector = (RelativeLayout) findViewById(R.id.rl_cartype_selector);
        mRlCarNumSelector = (RelativeLayout) findViewById(R.id.rl_carnum_selector);
        mRlInsuranceCompany = (RelativeLayout) findViewById(R.id.rl_company_selector);
        mBtnConfirm = (Button) findViewById(R.id.btn_carinfo_confirm);
        mIvDrivingEngine = (Button) findViewById(R.id.btn_carinfo_engine);
        mIvDrivingXsz = (Button) findViewById(R.id.btn_carinfo_xsz);
        mIvBand_Return = (ImageView) findViewById(R.id.lr_band_iv_return);

        // All seven clickable views share this activity's onClick and are told apart by id there.
        mRlCarTypeSelector.setOnClickListener(this);
        mIvDrivingEngine.setOnClickListener(this);
        mIvDrivingXsz.setOnClickListener(this);
        mRlCarNumSelector.setOnClickListener(this);
        mRlInsuranceCompany.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mIvBand_Return.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A stored province short form fills the plate head ahead of time. A "carinfo" extra
        // further down can overwrite it with the first char of its plate.
        String carnum_head_tiny = ConfigManager.getString(mActivity, "provincetiny", "");
        if (!TextUtils.isEmpty(carnum_head_tiny)) {
            mTvCarNumHead.setText(carnum_head_tiny);
        }

        // Created here on the thread running initData. request_Driveinfo's success callback uses
        // it, so a submit before initData has run would have no handler.
        mHandler = new Myhandler();

        // All four lists are cleared before filling, so running initData again does not add
        // duplicate entries.
        objects.clear();
        companys.clear();
        carCodeObjects.clear();
        carTypes.clear();

        try {
            String insurance_list = ConfigManager.getString(mActivity, "insurance_list", "");
            // new JSONArray throws JSONException on an empty or invalid stored string. The catch
            // at the end then skips the rest: car types and intent pre-fill.
            JSONArray array = new JSONArray(insurance_list);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    CompanyInfo company = GsonUtil.jsonToBean(array.optString(i), CompanyInfo.class);
                    // The name and the object are added in the same step, which keeps objects and
                    // companys at equal length with matching indexes.
                    objects.add(company.inscomname);
                    companys.add(company);
                }
            }

            String car_list = ConfigManager.getString(mActivity, "cartype_list", "");
            JSONArray carTypeArray = new JSONArray(car_list);
            if (carTypeArray.length() > 0) {
                for (int i = 0; i < carTypeArray.length(); i++) {
                    CarTypeInfo carTypeInfo = GsonUtil.jsonToBean(carTypeArray.optString(i), CarTypeInfo.class);
                    carCodeObjects.add(carTypeInfo.name);
                    carTypes.add(carTypeInfo);
                }
            }

            //Gets the intent
            Intent intent = getIntent();
            if (null != intent) {
                // When the extra is present, the form is pre-filled. The stored car type code is
                // turned back into its display name by scanning carTypes. If no code matches, the
                // label is left alone.
                carinfo = (CarInfo) intent.getSerializableExtra("carinfo");
                if (null != carinfo) {
                    if (!TextUtils.isEmpty(carinfo.cartype)) {
                        for (int i = 0; i < carCodeObjects.size(); i++) {
                            if (carinfo.cartype.equals(carTypes.get(i).code)) {
                                mTvCarType.setText(carTypes.get(i).name);
                                break;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(carinfo.carno)) {
                        // The plate is split at its first character: "X12345" gives head "X" and
                        // tail "12345".
                        mTvCarNumHead.setText(carinfo.carno.substring(0, 1));
                        mEtCarNumTail.setText(carinfo.carno.substring(1));
                    }
                    if (!TextUtils.isEmpty(carinfo.engineno)) {
                        mEtEngineNum.setText(carinfo.engineno);
                    }
                    if (!TextUtils.isEmpty(carinfo.drivinglicenseno)) {
                        mEtXszNum.setText(carinfo.drivinglicenseno);
                    }
                    if (!TextUtils.isEmpty(carinfo.insname)) {
                        mTvCompanyName.setText(carinfo.insname);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void request_Driveinfo() {
        StringEntity entity = null;
        JSONObject jo = new JSONObject();
        try {
            String userid = ConfigManager.getString(mActivity, "userid", "");
            String key = "YOUR_SIGN_KEY";
            // The signature sn is the MD5 of the key string followed by the user id, as done by
            // CipherUtil.encodeByMD5.
            String keysn = CipherUtil.encodeByMD5(key + userid);
            String mAppKey = "YOUR_APP_KEY";
            // Looks up the company code by matching the chosen name. The bound is objects.size()
            // while the index reads companys, which only works because initData keeps them the
            // same length. If nothing matches, mInscode keeps its earlier value, which is null
            // before any match.
            for (int i = 0; i < objects.size(); i++) {
                if (mInsname.equals(companys.get(i).inscomname)) {
                    mInscode = companys.get(i).inscomcode;
                    break;
                }
            }
            // Maps the chosen car type name back to its code through the parallel carTypes list,
            // in the same way as the company lookup above.
            for (int i = 0; i < carCodeObjects.size(); i++) {
                if (mCartypename.equals(carTypes.get(i).name)) {
                    mCartypecode = carTypes.get(i).code;
                    break;
                }
            }
            /*Desc:在网络请求类中，所有的请求参数要转换成json格式传递
			 * 
			 */
            jo.put("userid", userid);
            jo.put("sn", keysn);
            jo.put("carno", mCheckcarno);
            jo.put("owner", ConfigManager.getString(mActivity, "info_name", ""));
            jo.put("engineno", mEngineno);
            jo.put("drivinglicenseno", mXszno);
            jo.put("inscode", mInscode);
            jo.put("insname", mInsname);
            jo.put("cartype", mCartypecode);
            jo.put("appkey", mAppKey);

            // The whole JSON text is URL-encoded as UTF-8 and sent as the body. For example,
            // braces and quotes become percent escapes. If anything above throws, entity stays
            // null and the post still goes out.
            entity = new StringEntity(URLEncoder.encode(jo.toString(), "UTF-8"));

            MyLogUtils.i("发送登录请求串：" + jo.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Gets the http util object
        new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL + "carinfo",
                entity, new AsyncHttpUtil.AsynyHttpInterface() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        // The result code, description and raw JSON come from the Bundle that
                        // AsyncHttpUtil hands to onSuccess.
                        int resultcode = bundle.getInt("resultcode");
                        String resultstr = bundle.getString("resdes");
                        String json_str = bundle.getString("json_str");

                        // Only resultcode 1 counts as success, and it is signalled to Myhandler as
                        // message 9042. Any other code shows the server's description as a toast.
                        if (resultcode == 1) {
                            //请求数据成功
                            mHandler.sendEmptyMessage(9042);
                        } else {
                            showToask(resultstr);
                        }

                        MyLogUtils.i("提交车辆信息返回串:" + json_str);
                        // The progress dialog opened in onStart is closed on both success and
                        // failure.
                        prodialogdis(mProgress);
                    }

                    @Override
                    public void onFailure() {
                        prodialogdis(mProgress);
                        showToask("网络不给力，请稍候重试");
                    }

                    @Override
                    public void onStart() {
                        // mProgress is kept in a field so that onSuccess and onFailure can close
                        // the same dialog.
                        mProgress = showProgress("正在提交车辆信息...");
                    }
                });
    }


    /**
     * Handles only message 9042, the success signal from request_Driveinfo, by showing the
     * follow-up dialog. Errors while building the dialog are caught and printed.
     */
    public class Myhandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 9042: car info submitted successfully
            if (msg.what == 9042) {
                try {
                    showDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Other message codes pass straight through to the base Handler.
            super.handleMessage(msg);
        }
    }

    private void showDialog() {
        // Asks whether to bind another vehicle. Both buttons close this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("车辆绑定成功！您是否还要绑定其它车辆？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //点击确定继续绑定车辆
                Intent intent = new Intent(mActivity, Self_Center_CarInfoActivity.class);
                // Starts a new instance of this screen without the "carinfo" extra, so it opens
                // blank apart from the stored province head. This one is then finished.
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The negative button closes the dialog and then this activity.
                finish();
            }
        });
        builder.create().show();
    }
}
