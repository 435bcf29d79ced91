/*
 * Shows the parties of a two- or three-vehicle accident with each one's responsibility. It
 * collects a handwritten signature from every party, plus a phone number and an SMS or voice
 * verification code for the other drivers. It then submits everything and opens AgreementActivity
 * with the url the server returns. initData picks one of two modes: with a json_str extra it
 * parses a police duty list through handleResult and loadView and submits through
 * postTrafficHandleResp; without it the cars arrive as car1..car3 extras and postSelfHandleResp is
 * used. car1 fills the read-only first block, car2 and car3 the blocks with editable phones, and
 * carLists is rebuilt from them just before either submit. Signature file paths come back from
 * Case_SignActivity through onActivityResult, and clearSign deletes the files referenced from
 * carLists.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.DoubleSignInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsynStateChange;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.DateUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.InputVerifyUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyUtil;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Case_Double_Self_Handle_Sign_Confirm_Activity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Unsuffixed views show car1, suffix 1 shows car2 and suffix 2 shows car3; car1's phone is a
     * plain TextView that checkInputValid reads as the driver's own number, while the other phones
     * sit in et_phone1 and et_phone2 so they can be edited.
     */
    private TextView tv_driver_name, tv_car_num, tv_phone, tv_license_num,tv_company, tv_resp,
            tv_driver_name1, tv_car_num1,  tv_license_num1,tv_company1, tv_resp1,
            tv_driver_name2, tv_car_num2, tv_license_num2,tv_company2, tv_resp2;
    private LinearLayout ll_three_car,ll_sign2,ll_yuancheng_dingze,ll_zixing_dingze,ll_case_double_voices,ll_case_double_voices1;
    private TextView tv_varify_code1, tv_varify_code2,ll_case_double_voicescode,ll_case_double_voicescode1;
    private Button btn_brk, btn_rk, btn_create_book;
    private TextView btn_sign, btn_sign1, btn_sign2;

    /**
     * In self mode this comes from the intent extra, and in remote mode loadView sets it from the
     * duty list size; it decides which inputs checkInputValid requires and whether car3 is added
     * to carLists on submit.
     */
    private boolean threeCar = false;// 标记是否有第三辆车，默认没有

    /**
     * time1 drives the code button and voice-code link of the second car and time2 those of the
     * third; initData builds both as 60 s countdowns ticking every second.
     */
    private TimeCount1 time1;
    private TimeCount2 time2;

    private EditText et_sign1, et_sign2;

    private EditText et_phone1, et_phone2;

    /**
     * Written by checkInputValid on every submit attempt, then copied into car2 and car3 by
     * onClick before the list is rebuilt.
     */
    private String phone1, phone2;
    /**
     * traffic_team_phone_num is read from the config key now_traffic_teamno and dialed when the
     * chooser returns result code 616.
     */
    private String valicode_sign1, valicode_sign2, traffic_team_phone_num;
    private ImageView iv_return;
    /**
     * url keeps the last agreement url parsed from a submit response; a non-empty intent_json_str
     * means the screen runs in remote mode.
     */
    private String url, intent_json_str;

    /**
     * Set only from intent extras in self mode and sent only by postSelfHandleResp.
     */
    private String accidentdesCode, accidentother;

    /**
     * car1 is the local party, car2 the second party and car3 the third, used only when threeCar
     * is true; carLists holds the parsed duty entries in remote mode until a submit rebuilds it,
     * and its order becomes the order of the posted list.
     */
    private DoubleSignInfo car1, car2, car3;
    private List<DoubleSignInfo> carLists = new ArrayList<DoubleSignInfo>();
    /**
     * Request code for GouTongChooseActivity; the signing screen uses the literal 13137 instead.
     */
    private static final int GOUTONG = 101;
    private MediaPlayer myMediaPlayer;
    /**
     * Shared by every request: each onStart stores its dialog here and the matching success or
     * failure callback dismisses whatever is stored at that moment.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.case_double_self_handle_sign_confirm_layout);
        super.onCreate(savedInstanceState);
    }

    private void startPlaying() {// 播放语音
        // Creates a new player for the raw g8 prompt on each call; the completion listener frees
        // it when playback ends, and onPause frees it earlier if the user leaves first.
        myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g8);
        myMediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
        myMediaPlayer.start();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Nulling the field after release stops a second release here on a later pause.
        if (myMediaPlayer != null) {
            myMediaPlayer.release();
            myMediaPlayer = null;
        }
    }
    @Override
    protected void initData() {
        // The prompt plays each time initData runs, before either mode is chosen.
        startPlaying();
        this.traffic_team_phone_num = ConfigManager.getString(mActivity,
                "now_traffic_teamno", "");
        // 60000 ms total with a tick every 1000 ms, so the code buttons count down from about 59 s
        // to 0.
        time1 = new TimeCount1(60000, 1000);
        time2 = new TimeCount2(60000, 1000);
        Intent intent = getIntent();
        if (intent != null) {
            this.intent_json_str = intent.getStringExtra("json_str");
            // A missing or empty json_str selects self mode; anything else is treated as a police
            // duty list.
            if (TextUtils.isEmpty(intent_json_str)) {
                ll_yuancheng_dingze.setVisibility(View.GONE);
                ll_zixing_dingze.setVisibility(View.VISIBLE);
                // Defaults to two cars when the extra is absent.
                threeCar = intent.getBooleanExtra("threeCar", false);
                accidentdesCode = intent.getStringExtra("accidentdesCode");
                accidentother = intent.getStringExtra("accidentother");
                car1 = (DoubleSignInfo) intent.getSerializableExtra("car1");
                car2 = (DoubleSignInfo) intent.getSerializableExtra("car2");
                // The countdown starts here, so in self mode the second car's code button is
                // disabled for its first 60 s and its voice-code link appears at the 30 s mark.
                time1.start();
                if (threeCar) {
                    et_sign2.setVisibility(View.VISIBLE);
                    ll_sign2.setVisibility(View.VISIBLE);
                    ll_three_car.setVisibility(View.VISIBLE);
                    car3 = (DoubleSignInfo) intent.getSerializableExtra("car3");
                    time2.start();
                } else {
                    et_sign2.setVisibility(View.GONE);
                    ll_sign2.setVisibility(View.GONE);
                    ll_three_car.setVisibility(View.GONE);
                }
                // car1 and car2 must both be present as extras, since their fields are written
                // straight into the views; the other drivers' phones go into editable fields so
                // they can be corrected before a code is requested.
                tv_driver_name.setText(car1.driverName);
                tv_car_num.setText(car1.carNum);
                tv_phone.setText(car1.phoneNum);
                tv_license_num.setText(car1.driverlicenseno);
                tv_company.setText(car1.insuranceName);
                tv_resp.setText(car1.response);

                tv_driver_name1.setText(car2.driverName);
                tv_car_num1.setText(car2.carNum);
                et_phone1.setText(car2.phoneNum);
                tv_license_num1.setText(car2.driverlicenseno);
                tv_company1.setText(car2.insuranceName);
                tv_resp1.setText(car2.response);

                // car3 is read and shown only when the intent said there are three cars.
                if (threeCar) {
                    tv_driver_name2.setText(car3.driverName);
                    tv_car_num2.setText(car3.carNum);
                    et_phone2.setText(car3.phoneNum);
                    tv_license_num2.setText(car3.driverlicenseno);
                    tv_company2.setText(car3.insuranceName);
                    tv_resp2.setText(car3.response);
                }
            } else {
                // In remote mode the return icon is hidden and onKeyDown swallows Back, so the
                // screen can only be left through a submit or the chooser.
                ll_yuancheng_dingze.setVisibility(View.VISIBLE);
                ll_zixing_dingze.setVisibility(View.GONE);
                iv_return.setVisibility(View.GONE);
                // handleResult fills carLists and, through loadView, car1..car3 and the views.
                handleResult(intent_json_str);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true only in remote mode; in self mode it goes to the
        // normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(intent_json_str)) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Parses the dutylist array into DoubleSignInfo entries in carLists. If the key is missing or
     * the JSON is malformed, the JSONException is logged and carLists stays as it was, because the
     * throw happens before clear. An empty array clears carLists and skips loadView, so the views
     * keep their layout defaults.
     */
    public void handleResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("dutylist");
            carLists.clear();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    DoubleSignInfo carObject = new DoubleSignInfo();
                    carObject.driverName = object.optString("carname");
                    carObject.carNum = object.optString("carno");
                    carObject.phoneNum = object.optString("carphone");
                    // Maps the server code to display text: "0" full responsibility, "1" none and
                    // "2" shared; any other code leaves response unset.
                    if (object.optString("dutytype").equals("0")) {
                        carObject.response = "全责";
                    } else if (object.optString("dutytype").equals("1")) {
                        carObject.response = "无责";
                    } else if (object.optString("dutytype").equals("2")) {
                        carObject.response = "同责";
                    }
                    carObject.insuranceCode = object.optString("insurecode");
                    carObject.insuranceName = object.optString("insurename");
                    // localflag "1" marks the local party, which loadView places in the car1
                    // block.
                    carObject.localflag = object.optString("localflag");
                    carObject.driverlicenseno = object.optString("driverlicenseno");
                    carLists.add(carObject);
                }
                loadView();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets threeCar from the list size, so any size of 3 or more counts as three cars. Only sizes
     * 2 and 3 pick car1..car3 and fill the views; other sizes just set visibility, then clearSign
     * runs over carLists.
     */
    private void loadView() {
        if (carLists.size() >= 3) {
            ll_three_car.setVisibility(View.VISIBLE);
            threeCar = true;
        } else {
            ll_three_car.setVisibility(View.GONE);
            threeCar = false;
        }
        // With two cars, the third car's code field and its row are hidden.
        if (carLists.size() == 2) {// 只有两辆车
            et_sign2.setVisibility(View.GONE);
            ll_sign2.setVisibility(View.GONE);
            DoubleSignInfo carOne = carLists.get(0);
            DoubleSignInfo carTwo = carLists.get(1);
            // car1 is the entry whose localflag is "1" and car2 is the other one. If neither is
            // local, the fields stay unset.
            if (carOne.localflag.equals("1") || carTwo.localflag.equals("1")) {
                // Example: entries [A with flag "0", B with flag "1"] give car1 = B and car2 = A;
                // when both are "1", car1 is A.
                car1 = carOne.localflag.equals("1") ? carOne : carTwo;
                car2 = car1 == carOne ? carTwo : carOne;
                tv_driver_name.setText(car1.driverName);
                tv_car_num.setText(car1.carNum);
                tv_phone.setText(car1.phoneNum);
                tv_license_num.setText(car1.driverlicenseno);
                tv_company.setText(car1.insuranceName);
                tv_resp.setText(car1.response);

                tv_driver_name1.setText(car2.driverName);
                tv_car_num1.setText(car2.carNum);
                et_phone1.setText(car2.phoneNum);
                tv_license_num1.setText(car2.driverlicenseno);
                tv_company1.setText(car2.insuranceName);
                tv_resp1.setText(car2.response);
            }
        } else if (carLists.size() == 3) {// 三辆车
            et_sign2.setVisibility(View.VISIBLE);
            ll_sign2.setVisibility(View.VISIBLE);
            DoubleSignInfo carOne = carLists.get(0);
            DoubleSignInfo carTwo = carLists.get(1);
            DoubleSignInfo carThree = carLists.get(2);
            // The first entry in list order with flag "1" becomes car1, and the other two keep
            // their relative order. Flags ["0","0","1"] give car1 = third, car2 = first, car3 =
            // second. If none is "1", car1..car3 keep whatever values they had before.
            if (carOne.localflag.equals("1")) {
                car1 = carOne;
                car2 = carTwo;
                car3 = carThree;
            } else if (carTwo.localflag.equals("1")) {
                car1 = carTwo;
                car2 = carOne;
                car3 = carThree;
            } else if (carThree.localflag.equals("1")) {
                car1 = carThree;
                car2 = carOne;
                car3 = carTwo;
            }
            tv_driver_name.setText(car1.driverName);
            tv_car_num.setText(car1.carNum);
            tv_phone.setText(car1.phoneNum);
            tv_license_num.setText(car1.driverlicenseno);
            tv_company.setText(car1.insuranceName);
            tv_resp.setText(car1.response);

            tv_driver_name1.setText(car2.driverName);
            tv_car_num1.setText(car2.carNum);
            et_phone1.setText(car2.phoneNum);
            tv_license_num1.setText(car2.driverlicenseno);
            tv_company1.setText(car2.insuranceName);
            tv_resp1.setText(car2.response);

            tv_driver_name2.setText(car3.driverName);
            tv_car_num2.setText(car3.carNum);
            et_phone2.setText(car3.phoneNum);
            tv_license_num2.setText(car3.driverlicenseno);
            tv_company2.setText(car3.insuranceName);
            tv_resp2.setText(car3.response);
        }
        clearSign();
    }

    /**
     * 提交交警定责信息的回复串
     */
    private void postTrafficHandleResp() {
        // Builds signlist with one object per carLists entry, in list order, and posts it to
        // signprocesspaper together with userid, paperno and accidentno. Any entry without a
        // signature stops the whole method with a toast before anything is sent.
        JSONObject jsObj = new JSONObject();
        StringEntity entity = null;
        JSONArray jsonArray = new JSONArray();
        try {
            String userid = ConfigManager.getString(mActivity, "userid", "");
            for (int i = 0; i < carLists.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("licenseno", carLists.get(i).carNum);
                object.put("signtime", DateUtil.getDateTime());
                // The path is checked before building the File, because new File(null) throws
                // NullPointerException; returning here also drops the objects already built for
                // earlier entries.
                if (carLists.get(i).localSignPaht == null) {
                    showToask("请签名后再点击认可");
                    return;
                }
                File file = new File(carLists.get(i).localSignPaht);
                // The signature file's content from MyUtil.getFileStr goes into content, and a
                // null result is treated like a missing signature further down.
                String imgStr_06 = MyUtil.getFileStr(mActivity, file);
                // latx receives the longitude and lngy the latitude from MyApplication.
                object.put("latx", MyApplication.application.getLongitude());
                object.put("lngy", MyApplication.application.getLatitude());
                object.put("phoneno", carLists.get(i).phoneNum);
                // The local party sends an empty valicode with localflag "1"; every other party
                // sends the code typed for it with localflag "0".
                if (carLists.get(i).localflag.equals("1")) {
                    object.put("valicode", "");
                    object.put("localflag", "1");
                } else {
                    object.put("valicode", carLists.get(i).valicode);
                    object.put("localflag", "0");
                }

                if (imgStr_06 == null) {
                    showToask("请签名后再点击认可");
                    return;
                }
                object.put("content", imgStr_06);
                jsonArray.put(object);
            }
            jsObj.put("signlist", jsonArray);
            jsObj.put("userid", userid);
            // paperno comes from the config key now_police_paperno and defaults to an empty
            // string.
            jsObj.put("paperno", ConfigManager.getString(mActivity, "now_police_paperno", ""));
            jsObj.put("accidentno",
                    ConfigManager.getString(mActivity, "accidentno", ""));
            jsObj.put("appkey", "APP_KEY_PLACEHOLDER");
            // sn is CipherUtil.encodeByMD5 of the two constant strings followed by userid, so it
            // differs per user; the same construction is used by every request here.
            jsObj.put("sn", CipherUtil.encodeByMD5("APP_KEY_PLACEHOLDER" + "APP_SECRET_PLACEHOLDER" + userid));
            // The whole JSON text is URL-encoded as UTF-8, and that encoded string is the raw
            // request body.
            entity = new StringEntity(URLEncoder.encode(jsObj.toString(), "UTF-8"));
            MyLogUtils.i("提交交警定责信息请求串：" + jsObj.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL + "signprocesspaper", entity, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle result) {
                // resultcode 1 means success: url is taken from json_str, and a parse error leaves
                // url at its previous value. The agreement page is then opened with it and this
                // screen finished; any other code shows the server's resdes text.
                int resultcode = result.getInt("resultcode");
                String info = result.getString("resdes");
                String json = result.getString("json_str");
                MyLogUtils.i("提交交警定责信息返回串:" + json);
                if (resultcode == 1) {
                    try {
                        JSONObject object = new JSONObject(json);
                        url = object.optString("url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(mActivity, AgreementActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    finish();
                } else {
                    showToask(info);
                }
                // Runs on both branches, after finish() has been called on success, so the dialog
                // is still dismissed.
                prodialogdis(progressDialog);
            }

            @Override
            public void onStart() {
                progressDialog = showProgress("正在提交当事人责任信息，请稍候");
            }

            @Override
            public void onFailure() {
                prodialogdis(progressDialog);
                showToask("网络不给力，请稍候重试");
            }
        });
    }

    /**
     * Same flow as postTrafficHandleResp, but builds dutylist with carno, dutytpe, date and
     * coordinates for each car. It posts to dutyinfo with the accidentdes and accidentother values
     * that came with the intent, and it stops with a toast if any signature is missing.
     */
    private void postSelfHandleResp() {// 自处理提交定责信息
        JSONObject jsObj = new JSONObject();
        StringEntity entity = null;
        JSONArray jsonArray = new JSONArray();
        try {
            String userid = ConfigManager.getString(mActivity, "userid", "");
            for (int i = 0; i < carLists.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("carno", carLists.get(i).carNum);
                // The reverse of the mapping in handleResult: full responsibility → "0", none →
                // "1", shared → "2"; any other text adds no dutytpe key.
                if (carLists.get(i).response.equals("全责")) {
                    object.put("dutytpe", "0");
                } else if (carLists.get(i).response.equals("无责")) {
                    object.put("dutytpe", "1");
                } else if (carLists.get(i).response.equals("同责")) {
                    object.put("dutytpe", "2");
                }
                object.put("date", DateUtil.getDateTime());
                if (carLists.get(i).localSignPaht == null) {
                    showToask("请您签名后再提交");
                    return;
                }
                File file = new File(carLists.get(i).localSignPaht);
                String imgStr_06 = MyUtil.getFileStr(mActivity, file);
                // In this payload lon holds the longitude and lat the latitude.
                object.put("lon", MyApplication.application.getLongitude());
                object.put("lat", MyApplication.application.getLatitude());
                object.put("phoneno", carLists.get(i).phoneNum);
                if (carLists.get(i).localflag.equals("1")) {
                    object.put("valicode", "");
                    object.put("localflag", "1");
                } else {
                    object.put("valicode", carLists.get(i).valicode);
                    object.put("localflag", "0");
                }
                if (imgStr_06 == null) {
                    showToask("请您签名后再提交");
                    return;
                }
                object.put("content", imgStr_06);
                jsonArray.put(object);
            }
            jsObj.put("dutylist", jsonArray);
            jsObj.put("userid", userid);
            jsObj.put("accidentdes", accidentdesCode);
            jsObj.put("accidentother", accidentother);
            jsObj.put("accidentno", ConfigManager.getString(mActivity, "accidentno", ""));
            jsObj.put("appkey", "APP_KEY_PLACEHOLDER");
            jsObj.put("sn", CipherUtil.encodeByMD5("APP_KEY_PLACEHOLDER" + "APP_SECRET_PLACEHOLDER" + userid));
            entity = new StringEntity(URLEncoder.encode(jsObj.toString(), "UTF-8"));
            MyLogUtils.i("提交自处责任信息请求串：" + jsObj.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL + "dutyinfo", entity,
                new AsyncHttpUtil.AsynyHttpInterface() {
                    @Override
                    public void onSuccess(Bundle result) {
                        int resultcode = result.getInt("resultcode");
                        String info = result.getString("resdes");
                        String json = result.getString("json_str");
                        MyLogUtils.i("提交自处责任信息返回串:" + json);
                        if (resultcode == 1) {
                            try {
                                JSONObject object = new JSONObject(json);
                                url = object.optString("url");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(mActivity, AgreementActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                            finish();
                        } else {
                            showToask(info);
                        }
                        prodialogdis(progressDialog);
                    }

                    @Override
                    public void onStart() {
                        progressDialog = showProgress("正在提交定责信息，请稍候...");
                    }

                    @Override
                    public void onFailure() {
                        prodialogdis(progressDialog);
                        showToask("网络不给力，请稍候重试");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.ll_case_double_voicescode:
                // Asks for a voice code for whatever is typed in the second car's phone field,
                // without checking the number locally; the next case does the same for the third
                // car.
                request_verificationvoice(et_phone1.getText().toString().trim());
                break;
            case R.id.ll_case_double_voicescode1:
                request_verificationvoice(et_phone2.getText().toString().trim());
                break;
            case R.id.tv_varify_code1:
                // Flag "2" sends an SMS code to the second car and "3" to the third;
                // request_validcode also restarts the matching countdown.
                request_validcode("2");
                break;
            case R.id.tv_varify_code2:
                request_validcode("3");
                break;
            case R.id.btn_sign:
                // Each sign button opens Case_SignActivity with index 0, 1 or 2; the index comes
                // back in the result and picks car1, car2 or car3 in onActivityResult.
                Intent intent = new Intent(mActivity, Case_SignActivity.class);
                intent.putExtra("title", car1.driverName);
                intent.putExtra("type", 1);
                intent.putExtra("index", 0);
                intent.putExtra("licenseno", car1.driverlicenseno);
                startActivityForResult(intent, 13137);
                break;
            case R.id.btn_sign1:
                Intent intent1 = new Intent(mActivity, Case_SignActivity.class);
                intent1.putExtra("title", car2.driverName);
                intent1.putExtra("index", 1);
                intent1.putExtra("type", 1);
                intent1.putExtra("licenseno", car2.driverlicenseno);
                startActivityForResult(intent1, 13137);
                break;
            case R.id.btn_sign2:
                Intent intent2 = new Intent(mActivity, Case_SignActivity.class);
                intent2.putExtra("title", car3.driverName);
                intent2.putExtra("index", 2);
                intent2.putExtra("type", 1);
                intent2.putExtra("licenseno", car3.driverlicenseno);
                startActivityForResult(intent2, 13137);
                break;
            case R.id.btn_brk:
                // The chooser's result codes 615, 616 and 617 are handled under GOUTONG in
                // onActivityResult.
                Intent intentbrk = new Intent(mActivity, GouTongChooseActivity.class);
                startActivityForResult(intentbrk, GOUTONG);
                break;
            case R.id.btn_rk:
                // carLists is emptied first and rebuilt in the fixed order car1, car2, car3 from
                // the current car objects, which carry the signature paths set in
                // onActivityResult. The edited phones and codes go into car2 and car3, while car1
                // keeps its own phone. If validation fails the list stays empty and nothing is
                // posted.
                carLists.clear();
                if (checkInputValid()) {
                    car2.phoneNum = phone1;
                    car2.valicode = valicode_sign1;
                    carLists.add(car1);
                    carLists.add(car2);
                    if (threeCar) {
                        car3.phoneNum = phone2;
                        car3.valicode = valicode_sign2;
                        carLists.add(car3);
                    }
                    postTrafficHandleResp();
                }
                break;
            case R.id.btn_create_book:
                // Same rebuild as the confirm button, but submits through the self-handling
                // endpoint.
                carLists.clear();
                if (checkInputValid()) {
                    car2.phoneNum = phone1;
                    car2.valicode = valicode_sign1;
                    carLists.add(car1);
                    carLists.add(car2);
                    if (threeCar) {
                        car3.phoneNum = phone2;
                        car3.valicode = valicode_sign2;
                        carLists.add(car3);
                    }
                    postSelfHandleResp();
                }
                break;
            default:
                break;

        }
    }

    //请求语音验证码
    private void request_verificationvoice(String phone) {
        // Posts the phone with the fixed regist flag to verificationvoice; on success the server's
        // resdes is shown whatever code it returned.
        String userid = ConfigManager.getString(mActivity, "userid", "");
        JSONObject jsObj = new JSONObject();
        StringEntity entity = null;
        try {
            jsObj.put("phone", phone);
            jsObj.put("regist", "regist");
            jsObj.put("userid", userid);
            jsObj.put("appkey", "APP_KEY_PLACEHOLDER");
            jsObj.put("sn", CipherUtil.encodeByMD5("APP_KEY_PLACEHOLDER" + "APP_SECRET_PLACEHOLDER" + userid));
            entity = new StringEntity(URLEncoder.encode(jsObj.toString(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLogUtils.i("发送验证码请求串：" + jsObj.toString());
        new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL + "verificationvoice", entity, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle result) {
                result.getInt("rescode");
                String resdes = result.getString("resdes");
                String json_str = result.getString("json_str");
                MyLogUtils.i("验证码返回串:" + json_str);
                showToask(resdes);
                prodialogdis(progressDialog);
            }

            @Override
            public void onStart() {
                progressDialog = showProgress("正在提交验证码请求...");
            }

            @Override
            public void onFailure() {
                prodialogdis(progressDialog);
                showToask("网络不给力，请稍候重试");
            }
        });
    }
    /**
     * Handles the chooser result and the signature result, then always passes the call on to the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case GOUTONG:
                // 615 opens Police_IMActivity; 616 places a call to the team number from config,
                // which is just "tel:" when that key is unset; 617 posts a state change and, on
                // success, returns to MainActivity with CLEAR_TOP and finishes, while a failure
                // shows a toast and leaves the user here. Other result codes do nothing.
                if (resultCode == 615) {
                    startActivity(new Intent(mActivity, Police_IMActivity.class));
                } else if (resultCode == 616) {
                    Intent intentdial = new Intent();
                    intentdial.setAction("android.intent.action.CALL");
                    intentdial.setData(Uri.parse("tel:" + traffic_team_phone_num));
                    startActivity(intentdial);
                } else if (resultCode == 617) {
                    new AsynStateChange(mActivity).post_ChangeState(0, 1, new AsynStateChange.StateChangeInterface() {
                        @Override
                        public void onSuccess(Bundle result) {
                            Intent intentClose = new Intent(mActivity, MainActivity.class);
                            intentClose.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentClose);
                            finish();
                        }

                        @Override
                        public void onFailure() {
                            showToask("案件转现场处理失败，请稍后再试");
                        }
                    });
                }
                break;
            case 13137:
                try {
                    // Signature result: a result with no extras is ignored, and a missing index
                    // reads as 0, the Bundle default, so it updates car1.
                    if (data != null && data.getExtras() != null) {
                        int index = data.getExtras().getInt("index");
                        String pic_file = data.getExtras().getString(
                                "pic_file");
                        // The saved signature image becomes the background of the tapped sign
                        // button and its hint text is cleared; the path is stored so the submit
                        // methods can read the file. Any exception here is only logged.
                        Bitmap bm = BitmapFactory.decodeFile(pic_file);
                        if (index == 0) {
                            car1.localSignPaht = pic_file;
                            btn_sign.setBackgroundDrawable(new BitmapDrawable(bm));
                            btn_sign.setText("");
                        } else if (index == 1) {
                            car2.localSignPaht = pic_file;
                            btn_sign1.setBackgroundDrawable(new BitmapDrawable(bm));
                            btn_sign1.setText("");
                        } else if (index == 2) {
                            car3.localSignPaht = pic_file;
                            btn_sign2.setBackgroundDrawable(new BitmapDrawable(bm));
                            btn_sign2.setText("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds all views and click listeners; initData and both timers use these fields, so this must
     * have run before them.
     */
    @Override
    protected void initView() {
        ll_sign2 = (LinearLayout) findViewById(R.id.ll_sign2);
        ll_yuancheng_dingze = (LinearLayout) findViewById(R.id.ll_yuancheng_dingze);
        ll_zixing_dingze = (LinearLayout) findViewById(R.id.ll_zixing_dingze);
        btn_brk = (Button) findViewById(R.id.btn_brk);
        btn_rk = (Button) findViewById(R.id.btn_rk);
        btn_create_book = (Button) findViewById(R.id.btn_create_book);
        btn_brk.setOnClickListener(this);
        btn_rk.setOnClickListener(this);
        btn_create_book.setOnClickListener(this);

        ll_three_car = (LinearLayout) findViewById(R.id.ll_three_car);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(this);
        et_sign1 = (EditText) findViewById(R.id.et_sign1);
        et_sign2 = (EditText) findViewById(R.id.et_sign2);

        btn_sign = (TextView) findViewById(R.id.btn_sign);
        btn_sign.setOnClickListener(this);
        btn_sign1 = (TextView) findViewById(R.id.btn_sign1);
        btn_sign1.setOnClickListener(this);
        btn_sign2 = (TextView) findViewById(R.id.btn_sign2);
        btn_sign2.setOnClickListener(this);

        tv_varify_code1 = (TextView) findViewById(R.id.tv_varify_code1);
        tv_varify_code1.setOnClickListener(this);
        tv_varify_code2 = (TextView) findViewById(R.id.tv_varify_code2);
        tv_varify_code2.setOnClickListener(this);

        tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
        tv_car_num = (TextView) findViewById(R.id.tv_car_num);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_license_num = (TextView) findViewById(R.id.tv_license_num);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_resp = (TextView) findViewById(R.id.tv_resp);

        tv_driver_name1 = (TextView) findViewById(R.id.tv_driver_name1);
        tv_car_num1 = (TextView) findViewById(R.id.tv_car_num1);
        tv_license_num1 = (TextView) findViewById(R.id.tv_license_num1);
        tv_company1 = (TextView) findViewById(R.id.tv_company1);
        tv_resp1 = (TextView) findViewById(R.id.tv_resp1);
        et_phone1 = (EditText) findViewById(R.id.et_phone1);

        ll_case_double_voices = (LinearLayout) findViewById(R.id.ll_case_double_voices);
        ll_case_double_voicescode = (TextView) findViewById(R.id.ll_case_double_voicescode);
        ll_case_double_voicescode.setOnClickListener(this);
        ll_case_double_voices1 = (LinearLayout) findViewById(R.id.ll_case_double_voices1);
        ll_case_double_voicescode1 = (TextView) findViewById(R.id.ll_case_double_voicescode1);
        ll_case_double_voicescode1.setOnClickListener(this);

        tv_driver_name2 = (TextView) findViewById(R.id.tv_driver_name2);
        tv_car_num2 = (TextView) findViewById(R.id.tv_car_num2);
        tv_license_num2 = (TextView) findViewById(R.id.tv_license_num2);
        tv_company2 = (TextView) findViewById(R.id.tv_company2);
        tv_resp2 = (TextView) findViewById(R.id.tv_resp2);
        et_phone2 = (EditText) findViewById(R.id.et_phone2);
    }

    /**
     * Copies the current inputs into phone1, phone2, valicode_sign1 and valicode_sign2 even when
     * it then fails. With three cars it checks, in order, that both phones and both codes are
     * filled, that both phones pass verifyPhoneno, and that all three numbers differ; with two
     * cars it checks only that phone1 and its code are filled and that phone1 differs from the
     * driver's. The first failed rule shows its toast and returns false; for example, two
     * identical valid phones get the "numbers can't be the same" message.
     */
    private boolean checkInputValid() {
        String driverPhone = tv_phone.getText().toString().trim();
        phone1 = et_phone1.getText().toString().trim();
        phone2 = et_phone2.getText().toString().trim();
        valicode_sign1 = et_sign1.getText().toString().trim();
        valicode_sign2 = et_sign2.getText().toString().trim();
        if (threeCar) {// 定责信息有三辆车
            if (TextUtils.isEmpty(phone1) || TextUtils.isEmpty(phone2)) {
                showToask("请您输入手机号码");
                return false;
            } else if (TextUtils.isEmpty(valicode_sign1)
                    || TextUtils.isEmpty(valicode_sign2)) {
                showToask("请您输入验证码");
                return false;
            } else if (!InputVerifyUtil.verifyPhoneno(phone1)
                    || !InputVerifyUtil.verifyPhoneno(phone2)) {
                showToask("手机号输入有误");
                return false;
            } else if (phone1.equals(phone2) || driverPhone.equals(phone1)
                    || driverPhone.equals(phone2)) {
                showToask("手机号不能相同");
                return false;
            }
        } else {// 定责信息有两辆车
            if (TextUtils.isEmpty(phone1)) {
                showToask("请您输入手机号码");
                return false;
            } else if (TextUtils.isEmpty(valicode_sign1)) {
                showToask("请您输入验证码");
                return false;
            } else if (driverPhone.equals(phone1)) {
                showToask("手机号不能相同");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Restarts the countdown for the chosen car first, then sends every car's displayed plate,
     * duty code and phone to selfvalicode. sendflag "1" marks the car that should receive the
     * code: flag "2" marks car2, "3" marks car3, and car1 always gets "0" with localflag "1". The
     * array is ordered car3 if present, then car1, then car2.
     */
    public void request_validcode(String flag) {// 下发验证码
        if ("2".equals(flag)) {
            time1.start();
        } else if ("3".equals(flag)) {
            time2.start();
        }
        StringEntity entity = null;
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("userid", ConfigManager.getString(mActivity, "userid", ""));
            jsObj.put("accidentno",
                    ConfigManager.getString(mActivity, "accidentno", ""));

            JSONArray json = new JSONArray();

            JSONObject car1Object = new JSONObject();
            car1Object.put("casecarno", tv_car_num.getText().toString().trim());
            // Turns the displayed responsibility back into its code; text that matches none of the
            // three is sent unchanged.
            String dutytpe = tv_resp.getText().toString().trim();
            if ("全责".equals(dutytpe)) {
                dutytpe = "0";
            } else if ("无责".equals(dutytpe)) {
                dutytpe = "1";
            } else if ("同责".equals(dutytpe)) {
                dutytpe = "2";
            }
            car1Object.put("dutytpe", dutytpe);
            car1Object.put("casephone", tv_phone.getText().toString().trim());
            car1Object.put("localflag", "1");
            car1Object.put("sendflag", "0");

            JSONObject car2Object = new JSONObject();
            car2Object.put("casecarno", tv_car_num1.getText().toString()
                    .trim());
            String dutytpe2 = tv_resp1.getText().toString().trim();
            if ("全责".equals(dutytpe2)) {
                dutytpe2 = "0";
            } else if ("无责".equals(dutytpe2)) {
                dutytpe2 = "1";
            } else if ("同责".equals(dutytpe2)) {
                dutytpe2 = "2";
            }
            car2Object.put("dutytpe", dutytpe2);
            car2Object.put("casephone", et_phone1.getText().toString().trim());
            car2Object.put("localflag", "0");
            if ("2".equals(flag)) {
                car2Object.put("sendflag", "1");
            } else {
                car2Object.put("sendflag", "0");
            }
            if (threeCar) {// 判断有无第三辆车
                JSONObject car3Object = new JSONObject();
                car3Object
                        .put("casecarno", tv_car_num2.getText().toString().trim());
                String dutytpe3 = tv_resp2.getText().toString().trim();
                if ("全责".equals(dutytpe3)) {
                    dutytpe3 = "0";
                } else if ("无责".equals(dutytpe3)) {
                    dutytpe3 = "1";
                } else if ("同责".equals(dutytpe3)) {
                    dutytpe3 = "2";
                }
                car3Object.put("dutytpe", dutytpe3);
                car3Object.put("casephone", et_phone2.getText().toString().trim());
                car3Object.put("localflag", "0");
                if ("3".equals(flag)) {
                    car3Object.put("sendflag", "1");
                } else {
                    car3Object.put("sendflag", "0");
                }
                json.put(car3Object);
            }
            json.put(car1Object);
            json.put(car2Object);

            jsObj.put("dutylist", json);
            jsObj.put("appkey", "APP_KEY_PLACEHOLDER");
            jsObj.put("sn", CipherUtil.encodeByMD5("APP_KEY_PLACEHOLDER" + "APP_SECRET_PLACEHOLDER" + ConfigManager.getString(mActivity, "userid", "")));
            entity = new StringEntity(URLEncoder.encode(jsObj.toString(),
                    "UTF-8"));
            MyLogUtils.i("发送验证码请求串：" + jsObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL
                        + "selfvalicode", entity,
                new AsyncHttpUtil.AsynyHttpInterface() {
                    @Override
                    public void onSuccess(Bundle result) {
                        int resultcode = result.getInt("resultcode");
                        String info = result.getString("resdes");
                        String json = result.getString("json_str");

                        // On success the "code sent to the other phone" toast is followed right
                        // away by the server's resdes toast, which is shown for every result code.
                        if (resultcode == 1) {
                            try {
                                showToask("验证码已发送到对方手机");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        MyLogUtils.i("验证码返回串:" + json);
                        showToask(info);
                        prodialogdis(progressDialog);
                    }

                    @Override
                    public void onStart() {
                        progressDialog = showProgress("正在发送验证码，请稍候！");
                    }

                    @Override
                    public void onFailure() {
                        prodialogdis(progressDialog);
                        showToask("网络不给力，请稍候重试");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Deletes the signature files referenced from carLists before the activity goes away.
        clearSign();
        super.onDestroy();
    }

    /**
     * 清除已经保存过的签名文件
     */
    private void clearSign() {
        // Only paths that exist as regular files are deleted; entries without a path are skipped,
        // and an empty list does nothing.
        if (carLists != null && carLists.size() > 0) {
            for (DoubleSignInfo info : carLists) {
                if (!TextUtils.isEmpty(info.localSignPaht)) {
                    File file = new File(info.localSignPaht);
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * 第三辆车验证码计时
     */
    class TimeCount2 extends CountDownTimer {
        /**
         * Counts down the third car's code button; the matching TimeCount1 below does the same for
         * the second car.
         */
        public TimeCount2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            tv_varify_code2.setText("再次发送验证码");
            tv_varify_code2.setTextSize(14);
            tv_varify_code2.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_varify_code2.setClickable(false);
            tv_varify_code2.setText(millisUntilFinished / 1000 + "秒");
            if (millisUntilFinished / 1000 == 30) {
                ll_case_double_voices1.setVisibility(View.VISIBLE);
                ll_case_double_voicescode1.setText(Html.fromHtml("<u>语音验证码</u>"));
            }
        }
    }

    /**
     * 第二辆车验证码计时
     */
    class TimeCount1 extends CountDownTimer {
        /**
         * Counts down the second car's code button; started from initData in self mode and from
         * request_validcode with flag "2".
         */
        public TimeCount1(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            tv_varify_code1.setText("再次发送验证码");
            tv_varify_code1.setTextSize(14);
            tv_varify_code1.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_varify_code1.setClickable(false);
            tv_varify_code1.setText(millisUntilFinished / 1000 + "秒");
            if (millisUntilFinished / 1000 == 30) {
                ll_case_double_voices.setVisibility(View.VISIBLE);
                ll_case_double_voicescode.setText(Html.fromHtml("<u>语音验证码</u>"));
            }
        }
    }
}
