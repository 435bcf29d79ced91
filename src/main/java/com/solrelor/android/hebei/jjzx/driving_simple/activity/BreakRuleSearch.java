/*
 * Lets the user look up traffic violations either by vehicle (plate, engine number and plate type)
 * or by driver (name and licence number), posting a signed JSON request to the server and showing
 * the result. initView wires the widgets and their listeners, and initData refills the form from
 * values saved in ConfigManager. The two post methods save or clear those values before each
 * query. A vehicle result opens BreakRuleListActivity, while the driver query writes its points
 * straight into wfcx_jf. The plate prefix comes either from a dropdown popup or from a bound car
 * picked through getCarList and returned to onActivityResult.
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CarInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.customeview.MyDialog;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BreakRuleSearch extends BaseActivity {
    /**
     * Request code passed to startActivityForResult in getCarList and matched in onActivityResult
     * to recognise the car picker's reply.
     */
    protected static final int SELECT_CAR = 601;
    private TextView break_flapper, wfcx_jf;
    private ImageView iv_return, app_iv_dialog, app_iv_dialog1, app_iv_remeber_car, app_iv_remeber_persion;
    private Button app_btn_submit;
    private LinearLayout wfcx_ll_arcx, wfcx_ll_accx, app_ll_carnum;
    private RadioButton app_rb_accx, app_rb_ancx;
    private EditText et_carengine_num, et_carnum_end, et_driver_num, et_driver_name, et_date;
    private TextView tv_carnum_head;
    private PopupWindow popupWindow;
    /**
     * State of the two remember toggles; clicks only flip these flags and their icons, and the
     * flags reach ConfigManager only when a query is submitted.
     */
    private boolean remeberCarInfo = false, remeberPersionInfo = false;
    /**
     * Plate type code sent with a vehicle query, "01" for 大型汽车 and "02" for 小型汽车; it starts empty
     * and keeps its last value if the selected type text matches neither.
     */
    private String platetype = "";
    private LinearLayout app_ll_select_car, ll_break_flapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, otherwise Android throws because
        // the window decor already exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题栏
        setContentView(R.layout.breakrule_activity_layout);
        super.onCreate(savedInstanceState);
        // wfcx_jf is looked up here and is written only by the driver query callbacks.
        wfcx_jf = (TextView) findViewById(R.id.wfcx_jf);
    }

    @Override
    protected void initData() {
        // One try block covers both restores, so an exception while restoring the car (for example
        // an empty saved licenseno, where substring(0, 1) throws) silently skips the person
        // restore as well.
        try {
            // Both flags default to false when never saved, so a first start shows both toggles
            // off.
            remeberCarInfo = ConfigManager.getBoolean(mActivity, "info_remeber_car_info_flag", false);
            if (remeberCarInfo) {
                app_iv_remeber_car.setImageResource(R.drawable.wfcx_on_icon);
                String json = ConfigManager.getString(mActivity, "info_remeber_car_info", "");
                JSONObject jsonObject = new JSONObject(json);
                // The saved plate is split back into a one-character prefix for tv_carnum_head and
                // the rest for et_carnum_end; "冀A12345" gives "冀" and "A12345".
                tv_carnum_head.setText(jsonObject.optString("licenseno").substring(0, 1));
                et_carnum_end.setText(jsonObject.optString("licenseno").substring(1));
                // setSelection puts the cursor after the restored text so further typing appends
                // to it.
                et_carnum_end.setSelection(jsonObject.optString("licenseno").substring(1).length());

                et_carengine_num.setText(jsonObject.optString("engineno"));
                et_carengine_num.setSelection(jsonObject.optString("engineno").length());
                // This local shadows the platetype field, so restoring does not change the code
                // sent by the next query; that code is derived again from break_flapper's text on
                // submit.
                String platetype = jsonObject.optString("platetype");

                // Only "01" and "02" are mapped; any other code leaves break_flapper showing
                // whatever text it already had.
                if (platetype.equals("01")) {
                    break_flapper.setText("大型汽车");
                } else if (platetype.equals("02")) {
                    break_flapper.setText("小型汽车");
                }

            } else {
                app_iv_remeber_car.setImageResource(R.drawable.wfcx_off_icon);
            }

            remeberPersionInfo = ConfigManager.getBoolean(mActivity, "info_remeber_persion_info_flag", false);
            if (remeberPersionInfo) {
                app_iv_remeber_persion.setImageResource(R.drawable.wfcx_on_icon);
                String json = ConfigManager.getString(mActivity, "info_remeber_persion_info", "");
                JSONObject jsonObject = new JSONObject(json);
                et_driver_name.setText(jsonObject.optString("drivername"));
                et_driver_name.setSelection(jsonObject.optString("drivername").length());
                et_driver_num.setText(jsonObject.optString("driverlicenseno"));
                et_driver_num.setSelection(jsonObject.optString("driverlicenseno").length());
                // optString returns "" for a missing key, so an absent firstdate leaves et_date
                // empty instead of throwing.
                et_date.setText(jsonObject.optString("firstdate"));
                et_date.setSelection(jsonObject.optString("firstdate").length());
            } else {
                app_iv_remeber_persion.setImageResource(R.drawable.wfcx_off_icon);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void initView() {
        break_flapper = (TextView) findViewById(R.id.break_flapper);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        app_btn_submit = (Button) findViewById(R.id.app_btn_submit);
        wfcx_ll_arcx = (LinearLayout) findViewById(R.id.wfcx_ll_arcx);
        wfcx_ll_accx = (LinearLayout) findViewById(R.id.wfcx_ll_accx);
        app_rb_accx = (RadioButton) findViewById(R.id.app_rb_accx);
        app_rb_ancx = (RadioButton) findViewById(R.id.app_rb_ancx);
        app_iv_dialog = (ImageView) findViewById(R.id.app_iv_dialog);
        app_iv_dialog1 = (ImageView) findViewById(R.id.app_iv_dialog1);
        app_iv_remeber_persion = (ImageView) findViewById(R.id.app_iv_remeber_persion);
        app_iv_remeber_car = (ImageView) findViewById(R.id.app_iv_remeber_car);
        app_ll_carnum = (LinearLayout) findViewById(R.id.app_ll_carnum);
        tv_carnum_head = (TextView) findViewById(R.id.tv_carnum_head);
        et_carnum_end = (EditText) findViewById(R.id.et_carnum_end);

        ll_break_flapper = (LinearLayout) findViewById(R.id.ll_break_flapper);
        //自动转大写
        et_carnum_end.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Looks only at the last character of the trimmed text; if it is a lowercase ASCII
            // letter, a Runnable posted 300 ms later uppercases the whole field and moves the
            // cursor to the end, so typing "a" then "b" ends as "AB".
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    final String temp = s.toString().trim();
                    // On empty text substring(-1, 0) throws StringIndexOutOfBoundsException, which
                    // the catch below swallows, so clearing the field does nothing.
                    String str = temp.substring(temp.length() - 1, temp.length());
                    char[] arr = str.toCharArray();
                    if (arr[0] >= 'a' && arr[0] <= 'z') {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            @SuppressLint("DefaultLocale")
                            public void run() {
                                String current = et_carnum_end.getText().toString().trim().toUpperCase();
                                // setText fires this watcher again, but the last character is then
                                // uppercase, so no further Runnable is posted and the cycle stops.
                                et_carnum_end.setText(current);
                                et_carnum_end.setSelection(current.length());
                            }
                        }, 300);
                    }
                } catch (Exception e) {

                }
            }
        });
        et_carengine_num = (EditText) findViewById(R.id.et_carengine_num);
        //自动转大写
        et_carengine_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Same delayed uppercase conversion as for the plate field, applied to the engine
            // number.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    final String temp = s.toString().trim();
                    String str = temp.substring(temp.length() - 1, temp.length());
                    char[] arr = str.toCharArray();
                    if (arr[0] >= 'a' && arr[0] <= 'z') {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            @SuppressLint("DefaultLocale")
                            public void run() {
                                String current = et_carengine_num.getText().toString().trim().toUpperCase();
                                et_carengine_num.setText(current);
                                et_carengine_num.setSelection(current.length());
                            }
                        }, 300);
                    }
                } catch (Exception e) {

                }
            }
        });
        et_driver_num = (EditText) findViewById(R.id.et_driver_num);
        et_driver_name = (EditText) findViewById(R.id.et_driver_name);
        et_date = (EditText) findViewById(R.id.et_date);

        // Picking an item writes its text into break_flapper; the submit handler later maps that
        // exact text to the platetype code, so these strings must match the ones compared there.
        break_flapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BreakRuleSearch.this);
                builder.setTitle("请选择车辆类型");
                final String[] cities = {"大型汽车", "小型汽车"};
                builder.setItems(cities, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        break_flapper.setText(cities[which]);

                    }
                });
                builder.show();
            }
        });


        et_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Inserts separators as the user types: when the trimmed text reaches 4 or 7
            // characters a "-" is appended and the cursor moved to the end, so "1234" becomes
            // "1234-" and "1234-56" becomes "1234-56-".
            @Override
            public void afterTextChanged(Editable s) {
                if (et_date.getText().toString().trim().length() == 4 || et_date.getText().toString().trim().length() == 7) {
                    // This setText re-enters the callback with length 5 or 8, which matches
                    // neither test, so it does not recurse further.
                    et_date.setText(et_date.getText().toString().trim() + "-");
                    et_date.setSelection(et_date.getText().toString().trim().length());
                }
            }
        });
        app_ll_select_car = (LinearLayout) findViewById(R.id.app_ll_select_car);
        app_ll_select_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCarList();
            }
        });

        iv_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        app_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the checked radio decides which query runs; if neither is checked the click
                // does nothing.
                if (app_rb_accx.isChecked()) {
                    String carnum1 = tv_carnum_head.getText().toString().trim();
                    String carnum2 = et_carnum_end.getText().toString().trim();
                    // The prefix and the rest are joined, e.g. "冀" + "A12345" gives "冀A12345",
                    // which is both sent as licenseno and saved for initData to split again.
                    String carnum = carnum1 + carnum2;
                    String engineNo = et_carengine_num.getText().toString().trim();
                    String typeStr = break_flapper.getText().toString().trim();

                    if (TextUtils.isEmpty(carnum1) || TextUtils.isEmpty(carnum2) || TextUtils.isEmpty(engineNo) || TextUtils.isEmpty(typeStr)) {
                        Toast.makeText(mActivity, "请输入完成信息后提交", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (typeStr.equals("大型汽车")) {
                        platetype = "01";
                    } else if (typeStr.equals("小型汽车")) {
                        platetype = "02";
                    }
                    postVehicleillegalInfo(carnum, engineNo, platetype);
                } else if (app_rb_ancx.isChecked()) {
                    // Spaces are removed everywhere in the name and licence number, not only at
                    // the ends, before the empty check.
                    String drivername = et_driver_name.getText().toString().trim().replaceAll(" ", "");
                    String driverlicenseno = et_driver_num.getText().toString().trim().replaceAll(" ", "");

                    if (TextUtils.isEmpty(drivername) || TextUtils.isEmpty(driverlicenseno)) {
                        Toast.makeText(mActivity, "请输入完成信息后提交", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    postDriverillegalInfo(drivername, driverlicenseno);
                }
            }
        });
        // Each radio click unchecks the other one and swaps the visible input block; the
        // plate-type row is shown only in vehicle mode.
        app_rb_accx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app_rb_ancx.setChecked(false);
                wfcx_ll_accx.setVisibility(View.VISIBLE);
                wfcx_ll_arcx.setVisibility(View.GONE);
                ll_break_flapper.setVisibility(View.VISIBLE);
            }
        });
        app_rb_ancx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app_rb_accx.setChecked(false);
                wfcx_ll_arcx.setVisibility(View.VISIBLE);
                wfcx_ll_accx.setVisibility(View.GONE);
                ll_break_flapper.setVisibility(View.GONE);
            }
        });

        app_iv_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyDialog.creatImageDialog(mActivity, R.drawable.prompt_engine);
            }
        });

        app_iv_dialog1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyDialog.creatImageDialog(mActivity, R.drawable.image_jsz);
            }
        });
        app_iv_remeber_car.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                remeberCarInfo = !remeberCarInfo;
                if (remeberCarInfo) {
                    app_iv_remeber_car.setImageResource(R.drawable.wfcx_on_icon);
                } else {
                    app_iv_remeber_car.setImageResource(R.drawable.wfcx_off_icon);
                }
            }
        });
        app_iv_remeber_persion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                remeberPersionInfo = !remeberPersionInfo;
                if (remeberPersionInfo) {
                    app_iv_remeber_persion.setImageResource(R.drawable.wfcx_on_icon);
                } else {
                    app_iv_remeber_persion.setImageResource(R.drawable.wfcx_off_icon);
                }
            }
        });

        app_ll_carnum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type 2 makes showSelectPopup write the chosen entry of Constants.carno_list into
                // tv_carnum_head.
                showSelectPopup(v, Constants.carno_list, 2);

            }
        });
    }

    /**
     * Fetches the user's bound cars by GET, signed with sn, the MD5 of appkey, private key and
     * user id concatenated. With resultcode 1 and a non-empty "list" array it opens
     * Case_CarnoListActivity for a result, passing the array as raw JSON text; resultcode 1 with
     * an empty or missing list shows nothing, and any other code asks the user to bind a car
     * first.
     */
    private void getCarList() {
        final String USERID = ConfigManager.getString(mActivity, "userid", "");
        AsyncHttpUtil httpUtil = new AsyncHttpUtil(mActivity);
        String urlStr =
                Constants.URL + "getusercarlist?appkey=" + "YOUR_APP_KEY" + "&sn="
                        + CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_PRIVATE_KEY" + USERID) + "&userid="
                        + USERID;

        httpUtil.get_RequestHttp(urlStr, new AsyncHttpUtil.AsynyHttpInterface() {
            // Holds the dialog shown in onStart so that onSuccess or onFailure can dismiss it;
            // each request builds its own callback and therefore its own dialog.
            private ProgressDialog progressDialog;

            @Override
            public void onSuccess(Bundle bundle) {
                int resultCode = bundle.getInt("resultcode");
                String resdes = bundle.getString("resdes");
                String json = bundle.getString("json_str");
                MyLogUtils.i("获取绑定车辆信息" + json.toString());
                if (resultCode == 1) {
                    try {
                        JSONObject object = new JSONObject(json);
                        JSONArray carArray = object.optJSONArray("list");
                        // optString yields the same array as text, which is what the intent
                        // carries.
                        String carListStr = object.optString("list");
                        if (carArray != null && carArray.length() > 0) {
                            Intent intent = new Intent(mActivity, Case_CarnoListActivity.class);
                            intent.putExtra("list_jsonstr", carListStr);
                            intent.putExtra("type", "SELECT_CAR");
                            startActivityForResult(intent, SELECT_CAR);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    new AlertDialog.Builder(BreakRuleSearch.this)
                            .setTitle("提示信息")
                            .setMessage("请先绑定车辆")
                            .setPositiveButton("确定", null)
                            .create()
                            .show();
                }
                // Dismissal follows the branch and the catch, so the progress dialog closes
                // whether the list activity starts, nothing is found or parsing throws.
                prodialogdis(progressDialog);
            }

            // onStart runs before the request is sent, so the dialog exists by the time a result
            // callback dismisses it.
            @Override
            public void onStart() {
                progressDialog = showProgress("正在获取车辆，请稍候！");

            }

            @Override
            public void onFailure() {
                // The form is left untouched on failure; only the toast and the dismissal happen.
                Toast.makeText(mActivity, "网络不给力，请稍候重试", Toast.LENGTH_LONG).show();
                prodialogdis(progressDialog);
            }

        });

    }

    /**
     * A RESULT_OK reply for SELECT_CAR carries a CarInfo; its carno is split like the saved plate
     * (first character to the prefix, rest to the field) and engineno fills the engine field,
     * while the plate type selector keeps its current text.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == SELECT_CAR) {
            if (resultCode == RESULT_OK) {
                CarInfo carInfo = (CarInfo) data.getSerializableExtra("carInfo");
                tv_carnum_head.setText(carInfo.carno.substring(0, 1));
                et_carnum_end.setText(carInfo.carno.substring(1));
                et_carengine_num.setText(carInfo.engineno);
            }

        }
    }

    /*
     * 传入参数类型描述说明 licenseno 车牌号码 engineno 发动机号 appkey appkey值 sn sn值
     *
     * platetype 01:大车;02:小车
     */

    public void postVehicleillegalInfo(final String carnum, String engineNo, String platetype) {
        // The remember flag is stored on every submit; when it is on, plate, engine number and
        // platetype are saved as JSON for initData, otherwise any earlier saved copy is removed.
        try {

            ConfigManager.put(mActivity, "info_remeber_car_info_flag", remeberCarInfo);
            if (remeberCarInfo) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("licenseno", carnum);
                jsonObject.put("engineno", engineNo);
                jsonObject.put("platetype", platetype);
                ConfigManager.put(mActivity, "info_remeber_car_info", jsonObject.toString());
            } else {
                ConfigManager.remove(mActivity, "info_remeber_car_info");
            }

            // The request adds userid, appkey and the same MD5 sn used by getCarList to the
            // vehicle fields.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("licenseno", carnum);
            jsonObject.put("engineno", engineNo);
            jsonObject.put("userid", ConfigManager.getString(mActivity, "userid", ""));
            jsonObject.put("appkey", "YOUR_APP_KEY");
            jsonObject.put("platetype", platetype);
            jsonObject.put("sn",
                    CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_PRIVATE_KEY"
                            + ConfigManager.getString(mActivity, "userid", "")));
            // The whole JSON text is URL-encoded as UTF-8 before it becomes the body, so braces
            // and quotes travel percent-encoded and the server has to decode the body before
            // parsing it.
            StringEntity entity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
            MyLogUtils.i("获取车辆违章信息列表请求串=" + jsonObject.toString());
            AsyncHttpUtil httpUtil = new AsyncHttpUtil(mActivity);
            String urlStr = Constants.URL + "vehicleillegalinfo";
            httpUtil.post_RequestHttp(urlStr, entity, new AsyncHttpUtil.AsynyHttpInterface() {
                private ProgressDialog progressDialog;

                @Override
                public void onSuccess(Bundle bundle) {
                    int resultCode = bundle.getInt("resultcode");
                    String resdes = bundle.getString("resdes");
                    String json = bundle.getString("json_str");
                    MyLogUtils.i("获取车辆违章信息列表返回串:" + json);
                    // On resultcode 1 the raw response goes to BreakRuleListActivity with the
                    // plate as title; any other code shows the server's resdes message.
                    if (resultCode == 1) {

                        Intent intent = new Intent(mActivity, BreakRuleListActivity.class);
                        intent.putExtra("jsonStr", json);
                        intent.putExtra("title", carnum);
                        startActivity(intent);
                    } else {
                        showToask(resdes);
                    }
                    prodialogdis(progressDialog);
                }

                @Override
                public void onStart() {
                    progressDialog = showProgress("正在获取车辆违章信息...");
                }

                @Override
                public void onFailure() {
                    prodialogdis(progressDialog);
                    showToask("网络连接失败，请检查网络连接");
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void postDriverillegalInfo(final String drivername, final String driverlicenseno) {
        // Unlike the vehicle query, the flag is stored before the try, and only name and licence
        // number are remembered.
        ConfigManager.put(mActivity, "info_remeber_persion_info_flag", remeberPersionInfo);
        try {

            if (remeberPersionInfo) {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("drivername", drivername);
                jsonObject.put("driverlicenseno", driverlicenseno);
                ConfigManager.put(mActivity, "info_remeber_persion_info", jsonObject.toString());
            } else {
                ConfigManager.remove(mActivity, "info_remeber_persion_info");
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("drivername", drivername);
            jsonObject.put("driverlicenseno", driverlicenseno);
            jsonObject.put("userid", ConfigManager.getString(mActivity, "userid", ""));
            jsonObject.put("appkey", "YOUR_APP_KEY");
            jsonObject.put("sn",
                    CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_PRIVATE_KEY"
                            + ConfigManager.getString(mActivity, "userid", "")));
            StringEntity entity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
            MyLogUtils.i("获取驾驶人违章信息列表请求串=" + jsonObject.toString());
            AsyncHttpUtil httpUtil = new AsyncHttpUtil(mActivity);
            // The reply to driverjf carries the driver's points ("jf"), shown in wfcx_jf rather
            // than on a new screen.
            String urlStr = Constants.URL + "driverjf";
            httpUtil.post_RequestHttp(urlStr, entity, new AsyncHttpUtil.AsynyHttpInterface() {
                private ProgressDialog progressDialog;

                @Override
                public void onSuccess(Bundle bundle) {
                    String json = bundle.getString("json_str");
                    try {
                        // The response is parsed before resultcode is checked, so unparsable text
                        // or a missing "jf" throws JSONException, which is caught; wfcx_jf then
                        // keeps its old value, while the dismissal after the catch still runs.
                        JSONObject object = new JSONObject(json);
                        int resultcode = bundle.getInt("resultcode");
                        String resdes = bundle.getString("resdes");
                        if (resultcode == 1) {
                            String jf = object.getString("jf");
                            wfcx_jf.setText(jf);
                        } else {
                            // "" + resdes turns a null message into the text "null" instead of
                            // handing null to makeText.
                            Toast.makeText(mActivity, "" + resdes, Toast.LENGTH_LONG).show();
                            wfcx_jf.setText("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MyLogUtils.i("获取驾驶人违章信息列表返回串:" + json);
                    prodialogdis(progressDialog);

                }

                @Override
                public void onStart() {
                    progressDialog = showProgress("正在获取驾驶人违章信息...");
                }

                @Override
                public void onFailure() {
                    prodialogdis(progressDialog);
                    showToask("网络连接失败，请检查网络连接");
                    // A failed request also clears the label, so an earlier driver's points are
                    // not left showing.
                    wfcx_jf.setText("");
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows data in a dropdown list anchored under view and as wide as it. Types 1, 2 and 3 all
     * write the clicked item into tv_carnum_head; any other type only dismisses the popup.
     */
    public void showSelectPopup(View view, List<String> data, final int type) {

        View conentView = View.inflate(mActivity, R.layout.popup_car_num, null);
        ListView listView = (ListView) conentView.findViewById(R.id.lv_car_num);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                android.R.id.text1, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = adapter.getItem(position);
                if (type == 1) {
                    tv_carnum_head.setText(item);
                } else if (type == 2) {
                    tv_carnum_head.setText(item);

                } else if (type == 3) {
                    tv_carnum_head.setText(item);

                }
                // popupWindow is the field assigned below, so when an item is clicked it refers to
                // the popup opened by the latest call.
                popupWindow.dismiss();
            }

        });
        popupWindow = new PopupWindow(conentView, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with setFocusable(true) lets the popup close on a touch
        // outside it or on the back key, and lets the list take focus.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);

        popupWindow.showAsDropDown(view);
    }

}
