/*
 * Shows the details and liability of the two or three parties to a traffic accident, collects each
 * party's signature, and submits the result. The "json_str" extra picks one of two modes. When it
 * is empty, party data arrives as serialized extras and the submit posts to "dutyinfo". When it is
 * present, its "dutylist" is parsed and the party with localflag "1" is put in the first column;
 * the submit posts to "signprocesspaper". Signature image paths from Case_SignActivity are stored
 * on car1..car3, and the typed phones and verification codes are validated and copied onto car2
 * and car3. Those objects are then gathered into carLists, which each submit method serializes,
 * and a successful submit opens AgreementActivity with the returned url.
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

/**
 * 当事人确认信息
 */
public class Case_Double_Sign_Confirm_Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for GouTongChooseActivity; onActivityResult turns its result codes 615, 616 and
     * 617 into online chat, a phone call or a case state change.
     */
    private static final int GOUTONG = 101;
    private LinearLayout ll_sign2;
    private LinearLayout ll_yuancheng_dingze;
    private LinearLayout ll_zixing_dingze;
    private Button btn_brk;
    private Button btn_rk;
    private Button btn_create_book;
    private ImageView iv_return;
    private EditText et_sign1, et_sign2;// 其他当事人输入验证码
    private TextView btn_sign, btn_sign1, btn_sign2;// 事故各方输入签名
    private TextView tv_driver_name, tv_car_num, tv_phone, tv_license_num, tv_company, tv_resp;
    private TextView tv_driver_name1, tv_car_num1, tv_phone1, tv_license_num1, tv_company1, tv_resp1;
    private TextView tv_driver_name2, tv_car_num2, tv_phone2, tv_license_num2, tv_company2, tv_resp2;
    private EditText et_phone1, et_phone2;
    private TextView tv_varify_code1, tv_varify_code2;
    /**
     * Number dialled for result 616, read once in initData from the "now_traffic_teamno" setting;
     * an empty setting gives the URI "tel:".
     */
    private String traffic_team_phone_num;
    /**
     * Filled by checkInputValid from et_phone1 and et_phone2, then copied onto car2 and car3 just
     * before a submit.
     */
    private String phone1, phone2;
    /**
     * Codes typed for parties two and three, captured by checkInputValid and sent as "valicode"
     * for every entry whose localflag is not "1".
     */
    private String valicode_sign1, valicode_sign2;
    private LinearLayout ll_three_car;
    /**
     * Set from the "threeCar" extra in extras mode and from the list size in loadView; it decides
     * which fields checkInputValid requires and whether car3 joins carLists.
     */
    private boolean threeCar = false;
    /**
     * Countdown timers for the two code buttons; each is started by its request method before the
     * request is sent.
     */
    private TimeCount1 time1;
    private TimeCount2 time2;
    /**
     * A non-empty value means server-result mode: the back key is swallowed, the return icon is
     * hidden and submission goes to signprocesspaper.
     */
    private String intent_json_str;
    /**
     * Used only by postSelfHandleResp, which sends them as "accidentdes" and "accidentother".
     */
    private String accidentdesCode, accidentother;
    /**
     * car1 fills the first column, whose phone is a read-only label; car2 and car3 fill the second
     * and third columns, whose phones are editable.
     */
    private DoubleSignInfo car1, car2, car3;
    /**
     * Party list serialized by both submit methods. In server mode it first holds the parsed duty
     * list, and each submit click clears it and refills it with car1, car2 and, when threeCar is
     * set, car3.
     */
    private List<DoubleSignInfo> carLists = new ArrayList<DoubleSignInfo>();
    private MediaPlayer myMediaPlayer;
    private ProgressDialog progressDialog;
    /**
     * Agreement page address from the latest successful submit response; it keeps its old value if
     * that response cannot be parsed.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.case_double_sign_confirm_layout);
        super.onCreate(savedInstanceState);
    }

    // 播放语音
    private void startPlaying() {
        // MediaPlayer.create returns a prepared player, so start can follow at once; the
        // completion listener frees the player when the clip ends.
        myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g8);
        myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        myMediaPlayer.start();// 开始播放
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees any player still held when the screen leaves the foreground and clears the field.
        if (myMediaPlayer != null) {
            myMediaPlayer.release();
            myMediaPlayer = null;
        }
    }

    @Override
    protected void initData() {
        startPlaying();
        // Read here because onActivityResult needs it for the call option.
        traffic_team_phone_num = ConfigManager.getString(mActivity, "now_traffic_teamno", "");
        // Both timers run 60 seconds and tick once per second; see TimeCount1.
        time1 = new TimeCount1(60000, 1000);
        time2 = new TimeCount2(60000, 1000);
        Intent intent = getIntent();
        if (intent != null) {
            intent_json_str = intent.getStringExtra("json_str");
            // A missing or empty "json_str" selects extras mode: parties arrive as serialized
            // DoubleSignInfo objects, and carLists stays empty until a submit click fills it.
            if (TextUtils.isEmpty(intent_json_str)) {
                ll_yuancheng_dingze.setVisibility(View.GONE);
                ll_zixing_dingze.setVisibility(View.VISIBLE);
                threeCar = intent.getBooleanExtra("threeCar", false);
                accidentdesCode = intent.getStringExtra("accidentdesCode");
                accidentother = intent.getStringExtra("accidentother");
                car1 = (DoubleSignInfo) intent.getSerializableExtra("car1");
                car2 = (DoubleSignInfo) intent.getSerializableExtra("car2");
                // car3 is read only for a three-party case; otherwise the third code field,
                // signature row and party block are hidden and car3 stays null.
                if (threeCar) {
                    et_sign2.setVisibility(View.VISIBLE);
                    ll_sign2.setVisibility(View.VISIBLE);
                    ll_three_car.setVisibility(View.VISIBLE);
                    car3 = (DoubleSignInfo) intent.getSerializableExtra("car3");
                } else {
                    et_sign2.setVisibility(View.GONE);
                    ll_sign2.setVisibility(View.GONE);
                    ll_three_car.setVisibility(View.GONE);
                }
                tv_driver_name.setText(car1.driverName);
                tv_car_num.setText(car1.carNum);
                tv_phone.setText(car1.phoneNum);
                tv_license_num.setText(car1.driverlicenseno);
                tv_company.setText(car1.insuranceName);
                tv_resp.setText(car1.response);
                tv_driver_name1.setText(car2.driverName);
                tv_car_num1.setText(car2.carNum);
                // Party two's phone goes into an editable field, so it can be corrected before a
                // code is requested; checkInputValid reads it back at submit time.
                et_phone1.setText(car2.phoneNum);
                tv_license_num1.setText(car2.driverlicenseno);
                tv_company1.setText(car2.insuranceName);
                tv_resp1.setText(car2.response);
                if (threeCar) {
                    tv_driver_name2.setText(car3.driverName);
                    tv_car_num2.setText(car3.carNum);
                    et_phone2.setText(car3.phoneNum);
                    tv_license_num2.setText(car3.driverlicenseno);
                    tv_company2.setText(car3.insuranceName);
                    tv_resp2.setText(car3.response);
                }
            } else {
                // Server-result mode: with the return icon hidden here and the back key consumed
                // in onKeyDown, the screen is left by submitting or through the communication
                // options.
                ll_yuancheng_dingze.setVisibility(View.VISIBLE);
                ll_zixing_dingze.setVisibility(View.GONE);
                iv_return.setVisibility(View.GONE);
                handleResult(intent_json_str);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only in server-result mode; in extras mode the normal handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(intent_json_str)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Parses the server's "dutylist" into carLists. Fields that are absent become empty strings
     * through optString, and a dutytype other than "0", "1" or "2" leaves response unassigned. An
     * empty array leaves carLists empty and the views untouched. A parse error is logged, possibly
     * after some entries were already added.
     */
    public void handleResult(String s) {
        JSONObject obj;
        JSONArray array;
        try {
            obj = new JSONObject(s);
            array = obj.getJSONArray("dutylist");
            carLists.clear();
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    DoubleSignInfo info = new DoubleSignInfo();
                    info.driverName = object.optString("carname");
                    info.carNum = object.optString("carno");
                    info.phoneNum = object.optString("carphone");
                    // e.g. dutytype "2" becomes 同责; postSelfHandleResp maps these same labels back
                    // to codes.
                    if (object.optString("dutytype").equals("0")) {
                        info.response = "全责";
                    } else if (object.optString("dutytype").equals("1")) {
                        info.response = "无责";
                    } else if (object.optString("dutytype").equals("2")) {
                        info.response = "同责";
                    }
                    info.insuranceCode = object.optString("insurecode");
                    info.insuranceName = object.optString("insurename");
                    info.localflag = object.optString("localflag");
                    info.driverlicenseno = object.optString("driverlicenseno");
                    carLists.add(info);
                }
                // The views are filled only when at least one entry was parsed.
                loadView();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns car1..car3 from carLists so that the entry with localflag "1" lands in the first
     * column, then writes each party into its column. The third block shows for three or more
     * entries, but the columns are filled only for sizes two and three.
     */
    private void loadView() {
        if (carLists.size() >= 3) {
            ll_three_car.setVisibility(View.VISIBLE);
            threeCar = true;
        } else {
            ll_three_car.setVisibility(View.GONE);
            threeCar = false;
        }
        if (carLists.size() == 2) {
            et_sign2.setVisibility(View.GONE);
            ll_sign2.setVisibility(View.GONE);
            DoubleSignInfo info1 = carLists.get(0);
            DoubleSignInfo info2 = carLists.get(1);
            // For two entries the order is swapped only when the second is the local one; e.g.
            // flags ["0","1"] give car1 = second entry and car2 = first. If neither is "1", car1
            // and car2 keep their values and nothing is written.
            if (!info1.localflag.equals("1") && info2.localflag.equals("1")) {
                info1 = carLists.get(1);
                info2 = carLists.get(0);
            }
            if (info1.localflag.equals("1")) {
                this.car1 = info1;
                this.car2 = info2;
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
        } else if (carLists.size() == 3) {
            et_sign2.setVisibility(View.VISIBLE);
            ll_sign2.setVisibility(View.VISIBLE);
            DoubleSignInfo info1 = carLists.get(0);
            DoubleSignInfo info2 = carLists.get(1);
            DoubleSignInfo info3 = carLists.get(2);
            // The local entry moves to car1 and the other two keep their relative order; e.g.
            // flags ["0","0","1"] give car1 = third entry, car2 = first and car3 = second.
            if (info1.localflag.equals("1")) {
                this.car1 = info1;
                this.car2 = info2;
                this.car3 = info3;
            } else if (info2.localflag.equals("1")) {
                this.car1 = info2;
                this.car2 = info1;
                this.car3 = info3;
            } else if (info3.localflag.equals("1")) {
                this.car1 = info3;
                this.car2 = info1;
                this.car3 = info2;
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
        // Deletes every signature file referenced by an entry of carLists.
        clearSign();
    }

    // 提交交警定责信息
    private void postTrafficHandleResp() {
        // Builds one JSON entry per party in carLists and posts them to signprocesspaper. Each
        // party needs a signature file: the first party without one ends the method with a toast
        // before any request is sent.
        String requeString = "";
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        StringEntity stringEntity = null;
        try {
            String userid = ConfigManager.getString(mActivity, "userid", "");
            for (int i = 0; i < carLists.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("licenseno", carLists.get(i).carNum);
                // The sign time is taken when the request is built, once per entry, not when the
                // party signed.
                object.put("signtime", DateUtil.getDateTime());
                if (TextUtils.isEmpty(carLists.get(i).localSignPaht)) {
                    showToask("请签名后再点击认可");
                    return;
                }
                // The signature file is read into a string by MyUtil.getFileStr and sent as
                // "content"; a null result is treated as unsigned.
                File file = new File(carLists.get(i).localSignPaht);
                String base64 = MyUtil.getFileStr(mActivity, file);
                // These keys are "latx" and "lngy", while postSelfHandleResp uses "lon" and "lat";
                // each method keeps its own names for its endpoint.
                object.put("latx", MyApplication.application.getLongitude());
                object.put("lngy", MyApplication.application.getLatitude());
                object.put("phoneno", carLists.get(i).phoneNum);
                // The local party sends an empty valicode; every other party sends the code typed
                // for its phone.
                if (carLists.get(i).localflag.equals("1")) {
                    object.put("valicode", "");
                    object.put("localflag", "1");
                } else {
                    object.put("valicode", carLists.get(i).valicode);
                    object.put("localflag", "0");
                }
                if (base64 == null) {
                    showToask("请签名后再点击认可");
                    return;
                }
                object.put("content", base64);
                jsonArray.put(object);
            }
            jsonObject.put("signlist", jsonArray);
            jsonObject.put("userid", userid);
            jsonObject.put("paperno", ConfigManager.getString(mActivity, "now_police_paperno", ""));
            jsonObject.put("accidentno", ConfigManager.getString(mActivity, "accidentno", ""));
            jsonObject.put("appkey", "YOUR_APP_KEY");
            // "sn" is the MD5 of the key, the secret and the userid joined in that order, so it
            // changes with the logged-in user.
            jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
            // The JSON text is URL-encoded as UTF-8 before it is wrapped, so the body is the
            // encoded string, not raw JSON.
            stringEntity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
            MyLogUtils.i("提交交警定责信息请求串：" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncHttpUtil http = new AsyncHttpUtil(mActivity);
        requeString = Constants.URL + "signprocesspaper";
        // onStart shows the progress dialog, and both onSuccess and onFailure dismiss it.
        http.post_RequestHttp(requeString, stringEntity, new AsyncHttpUtil.AsynyHttpInterface() {

            public void onSuccess(Bundle bundle) {
                int resultcode = bundle.getInt("resultcode");
                String resdes = bundle.getString("resdes");
                String json_str = bundle.getString("json_str");
                MyLogUtils.i("提交交警定责信息返回串:" + json_str);
                // resultcode 1 means success: the response's "url" opens in AgreementActivity and
                // this screen finishes. Any other code shows the server's resdes.
                if (resultcode == 1) {
                    try {
                        JSONObject object = new JSONObject(json_str);
                        url = object.optString("url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(mActivity, AgreementActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    finish();
                } else {
                    showToask(resdes);
                }
                prodialogdis(progressDialog);
            }

            public void onStart() {
                progressDialog = showProgress("正在提交当事人责任信息，请稍候");
            }

            public void onFailure() {
                prodialogdis(progressDialog);
                showToask("网络不给力，请稍候重试");
            }
        });
    }

    // 提交自处责任信息
    private void postSelfHandleResp() {
        // Same flow as postTrafficHandleResp, but it posts to dutyinfo, sends each party's
        // liability as a code and adds the accident description fields from the launch intent.
        String requeString = "";
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        StringEntity stringEntity = null;
        try {
            String userid = ConfigManager.getString(mActivity, "userid", "");
            for (int i = 0; i < carLists.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("carno", carLists.get(i).carNum);
                // Reverses handleResult's mapping: 全责 gives "0", 无责 gives "1" and 同责 gives "2";
                // any other label sends no "dutytpe" key.
                if (carLists.get(i).response.equals("全责")) {
                    object.put("dutytpe", "0");
                } else if (carLists.get(i).response.equals("无责")) {
                    object.put("dutytpe", "1");
                } else if (carLists.get(i).response.equals("同责")) {
                    object.put("dutytpe", "2");
                }
                object.put("date", DateUtil.getDateTime());
                if (TextUtils.isEmpty(carLists.get(i).localSignPaht)) {
                    showToask("请您签名后再提交");
                    return;
                }
                File file = new File(carLists.get(i).localSignPaht);
                String base64 = MyUtil.getFileStr(mActivity, file);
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
                // This check runs after the location and code fields are added, but an unsigned
                // party still ends the method before anything is sent.
                if (base64 == null) {
                    showToask("请您签名后再提交");
                    return;
                }
                object.put("content", base64);
                jsonArray.put(object);
            }
            jsonObject.put("dutylist", jsonArray);
            jsonObject.put("userid", userid);
            jsonObject.put("accidentdes", accidentdesCode);
            jsonObject.put("accidentother", accidentother);
            jsonObject.put("accidentno", ConfigManager.getString(mActivity, "accidentno", ""));
            jsonObject.put("appkey", "YOUR_APP_KEY");
            jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
            // Encoded the same way as the traffic submit: URL-encoded UTF-8 JSON as the body.
            stringEntity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
            MyLogUtils.i("提交自处责任信息请求串：" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncHttpUtil http = new AsyncHttpUtil(mActivity);
        requeString = Constants.URL + "dutyinfo";
        http.post_RequestHttp(requeString, stringEntity, new AsyncHttpUtil.AsynyHttpInterface() {

            public void onSuccess(Bundle bundle) {
                int resultcode = bundle.getInt("resultcode");
                String resdes = bundle.getString("resdes");
                String json_str = bundle.getString("json_str");
                MyLogUtils.i("提交自处责任信息返回串:" + json_str);
                if (resultcode == 1) {
                    // 跳转到协议书
                    try {
                        JSONObject object = new JSONObject(json_str);
                        url = object.optString("url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(mActivity, AgreementActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    finish();
                } else {
                    showToask(resdes);
                }
                prodialogdis(progressDialog);
            }

            public void onStart() {
                progressDialog = showProgress("正在提交定责信息，请稍候...");
            }

            public void onFailure() {
                prodialogdis(progressDialog);
                showToask("网络不给力，请稍候重试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_return:// 返回
                finish();
                break;
            case R.id.tv_varify_code1:// 获取验证码1
                request_validcode1();
                break;
            case R.id.tv_varify_code2:// 获取验证码2
                request_validcode2();
                break;
            // Each signature launch passes its column index, which Case_SignActivity returns so
            // onActivityResult knows which party signed; all three use request code 13137.
            case R.id.btn_sign: // 第1方签名
                intent = new Intent(mActivity, Case_SignActivity.class);
                intent.putExtra("title", car1.driverName);
                intent.putExtra("type", 1);
                intent.putExtra("index", 0);
                intent.putExtra("licenseno", car1.driverlicenseno);
                startActivityForResult(intent, 13137);
                break;
            case R.id.btn_sign1: // 第2方签名
                intent = new Intent(mActivity, Case_SignActivity.class);
                intent.putExtra("title", car2.driverName);
                intent.putExtra("index", 1);
                intent.putExtra("type", 1);
                intent.putExtra("licenseno", car2.driverlicenseno);
                startActivityForResult(intent, 13137);
                break;
            case R.id.btn_sign2: // 第3方签名
                intent = new Intent(mActivity, Case_SignActivity.class);
                intent.putExtra("title", car3.driverName);
                intent.putExtra("index", 2);
                intent.putExtra("type", 1);
                intent.putExtra("licenseno", car3.driverlicenseno);
                startActivityForResult(intent, 13137);
                break;
            // The chosen option comes back in onActivityResult under GOUTONG.
            case R.id.btn_brk:// 选择沟通方式
                intent = new Intent(mActivity, GouTongChooseActivity.class);
                startActivityForResult(intent, GOUTONG);
                break;
            case R.id.btn_rk:// 提交交警定责信息
                // carLists is rebuilt from car1..car3 on every submit, so it is cleared first; if
                // validation fails it stays empty until the next attempt.
                carLists.clear();
                if (checkInputValid()) {
                    // The typed phone and code replace the values loaded for party two, so the
                    // numbers that were validated are the ones sent.
                    car2.phoneNum = phone1;
                    car2.valicode = valicode_sign1;
                    carLists.add(car1);
                    carLists.add(car2);
                    if (threeCar) {
                        car3.phoneNum = phone2;
                        car3.valicode = valicode_sign2;
                        carLists.add(car3);
                    }
                    // Phones and codes have passed checkInputValid at this point; signatures are
                    // checked inside the submit method.
                    postTrafficHandleResp();
                }
                break;
            case R.id.btn_create_book:// 自处并生成协议书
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent cData) {
        if (requestCode == GOUTONG) {
            if (resultCode == 615) {// 在线沟通
                Intent intent = new Intent(mActivity, Police_IMActivity.class);
                startActivity(intent);
            } else if (resultCode == 616) {// 拨打交警队电话
                // ACTION_CALL dials straight away instead of opening the dialer, which Android
                // allows only with the call-phone permission.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_CALL);
                i.setData(Uri.parse("tel:" + traffic_team_phone_num));
                startActivity(i);
            } else if (resultCode == 617) {// 案件转现场处理
                // Posts a state change with arguments 0 and 1. On success, MainActivity is started
                // with CLEAR_TOP, so activities above an existing MainActivity are finished, and
                // this screen closes.
                new AsynStateChange(mActivity).post_ChangeState(0, 1, new AsynStateChange.StateChangeInterface() {

                    public void onSuccess(Bundle bundle) {
                        Intent intent = new Intent(mActivity, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                    public void onFailure() {
                        showToask("案件转现场处理失败，请稍候再试");
                    }
                });
            }
        } else if (requestCode == 13137) {//签名
            try {
                // Reads the result of Case_SignActivity: "index" picks the party (0, 1 or 2, as
                // set in onClick) and "pic_file" is the saved signature image. A missing index
                // reads as 0.
                if (null != cData && null != cData.getExtras()) {
                    int index = cData.getExtras().getInt("index");
                    String upload_photoname = cData.getExtras().getString("photoname");
                    String pic_file = cData.getExtras().getString("pic_file");
                    Bitmap bitMap = BitmapFactory.decodeFile(pic_file);
                    // The path is kept for submission and for clearSign; the image replaces the
                    // box's background and the label is cleared to show that the party has signed.
                    if (index == 0) {
                        car1.localSignPaht = pic_file;
                        btn_sign.setBackgroundDrawable(new BitmapDrawable(bitMap));
                        btn_sign.setText("");
                    } else if (index == 1) {
                        car2.localSignPaht = pic_file;
                        btn_sign1.setBackgroundDrawable(new BitmapDrawable(bitMap));
                        btn_sign1.setText("");
                    } else if (index == 2) {
                        car3.localSignPaht = pic_file;
                        btn_sign2.setBackgroundDrawable(new BitmapDrawable(bitMap));
                        btn_sign2.setText("");
                    }
                }
            } catch (Exception ex) {
                // Decoding or view errors are logged and otherwise ignored.
                ex.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, cData);
    }

    @Override
    protected void initView() {
        // Binds every view field and registers this activity as click handler for the buttons, the
        // return icon, the three signature boxes and the two code buttons; initData uses these
        // fields, so they must be bound before it runs.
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
        // tv_phone1 and tv_phone2 are bound, but the phones of parties two and three are shown and
        // edited in et_phone1 and et_phone2.
        tv_phone1 = (TextView) findViewById(R.id.tv_phone1);
        tv_license_num1 = (TextView) findViewById(R.id.tv_license_num1);
        tv_company1 = (TextView) findViewById(R.id.tv_company1);
        tv_resp1 = (TextView) findViewById(R.id.tv_resp1);
        et_phone1 = (EditText) findViewById(R.id.et_phone1);
        tv_driver_name2 = (TextView) findViewById(R.id.tv_driver_name2);
        tv_car_num2 = (TextView) findViewById(R.id.tv_car_num2);
        tv_phone2 = (TextView) findViewById(R.id.tv_phone2);
        tv_license_num2 = (TextView) findViewById(R.id.tv_license_num2);
        tv_company2 = (TextView) findViewById(R.id.tv_company2);
        tv_resp2 = (TextView) findViewById(R.id.tv_resp2);
        et_phone2 = (EditText) findViewById(R.id.et_phone2);
    }

    private boolean checkInputValid() {
        // Reads the form into phone1, phone2, valicode_sign1 and valicode_sign2, which onClick
        // then copies onto car2 and car3, and returns false after toasting the first failed check.
        // phone is party one's number, and the other numbers must differ from it.
        String phone = tv_phone.getText().toString().trim();
        phone1 = et_phone1.getText().toString().trim();
        phone2 = et_phone2.getText().toString().trim();
        valicode_sign1 = et_sign1.getText().toString().trim();
        valicode_sign2 = et_sign2.getText().toString().trim();
        // With three parties, both phones and both codes must be non-empty and both phones must
        // pass InputVerifyUtil.verifyPhoneno. All three numbers must also be distinct, e.g. phone1
        // equal to phone2 is rejected with 手机号不能相同.
        if (threeCar) {
            if (TextUtils.isEmpty(phone1) || TextUtils.isEmpty(phone2)) {
                showToask("请您输入手机号码");
                return false;
            }
            if (TextUtils.isEmpty(valicode_sign1) || TextUtils.isEmpty(valicode_sign2)) {
                showToask("请您输入验证码");
                return false;
            }
            if (!InputVerifyUtil.verifyPhoneno(phone1) || !InputVerifyUtil.verifyPhoneno(phone2)) {
                showToask("手机号输入有误");
                return false;
            }
            if (phone1.equals(phone2) || phone.equals(phone1) || phone.equals(phone2)) {
                showToask("手机号不能相同");
                return false;
            }
        } else {
            // With two parties, only phone1 and its code are required, and phone1 must differ from
            // party one's number; the third party's fields are read but not checked.
            if (TextUtils.isEmpty(phone1)) {
                showToask("请您输入手机号码");
                return false;
            }
            if (TextUtils.isEmpty(valicode_sign1)) {
                showToask("请您输入验证码");
                return false;
            }
            if (phone.equals(phone1)) {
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

    public void request_validcode1() {
        // Starting the countdown first locks the button from its first tick for 60 seconds,
        // whether or not the request succeeds.
        time1.start();
        String requeString = "";
        JSONObject jsonObject = new JSONObject();
        StringEntity stringEntity = null;
        try {
            // Sends whatever et_phone1 holds now; the number is read again and validated only at
            // submit time.
            jsonObject.put("phone", et_phone1.getText().toString().trim());
            stringEntity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
            MyLogUtils.i("发送验证码请求串：" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncHttpUtil http = new AsyncHttpUtil(mActivity);
        requeString = Constants.URL + "verification";
        http.post_RequestHttp(requeString, stringEntity, new AsyncHttpUtil.AsynyHttpInterface() {

            public void onSuccess(Bundle bundle) {
                int resultcode = bundle.getInt("resultcode");
                String resdes = bundle.getString("resdes");
                String json_str = bundle.getString("json_str");
                // A success toast names the target number; after it, the server's resdes is
                // toasted on every success callback, whatever the resultcode.
                if (resultcode == 1) {
                    try {
                        showToask("验证码已发送到" + et_phone1.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                MyLogUtils.i("验证码返回串:" + json_str);
                showToask(resdes);
                prodialogdis(progressDialog);
            }

            public void onStart() {
                progressDialog = showProgress("正在发送验证码，请稍候！");
            }

            public void onFailure() {
                prodialogdis(progressDialog);
                showToask("网络不给力，请稍候重试");
            }
        });
    }

    public void request_validcode2() {
        // Same flow as request_validcode1, for party three's phone in et_phone2, with its own
        // timer time2.
        time2.start();
        String requeString = "";
        JSONObject jsonObject = new JSONObject();
        StringEntity stringEntity = null;
        try {
            jsonObject.put("phone", et_phone2.getText().toString().trim());
            stringEntity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
            MyLogUtils.i("发送验证码请求串：" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncHttpUtil http = new AsyncHttpUtil(mActivity);
        requeString = Constants.URL + "verification";
        http.post_RequestHttp(requeString, stringEntity, new AsyncHttpUtil.AsynyHttpInterface() {

            public void onSuccess(Bundle bundle) {
                int resultcode = bundle.getInt("resultcode");
                String resdes = bundle.getString("resdes");
                String json_str = bundle.getString("json_str");
                if (resultcode == 1) {
                    try {
                        showToask("验证码已发送到" + et_phone2.getText().toString().trim());
                        JSONObject object = new JSONObject(json_str);
                        String verification = object.optString("verification");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                MyLogUtils.i("验证码返回串:" + json_str);
                showToask(resdes);
                prodialogdis(progressDialog);
            }

            public void onStart() {
                progressDialog = showProgress("正在发送验证码，请稍候！");
            }

            public void onFailure() {
                prodialogdis(progressDialog);
                showToask("网络不给力，请稍候重试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Only signature files referenced from carLists at this moment are deleted.
        clearSign();
        super.onDestroy();
    }

    private void clearSign() {
        // Deletes only existing regular files; entries without a path are skipped and a failed
        // delete is ignored.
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
     * Drives tv_varify_code1's countdown: each tick shows the whole seconds left and keeps the
     * button unclickable, and the finish restores a resend label and clicks.
     */
    class TimeCount1 extends CountDownTimer {

        public TimeCount1(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tv_varify_code1.setText("再次发送验证码");
            tv_varify_code1.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_varify_code1.setClickable(false);
            // Integer division drops the fraction: 45300 ms left shows "45秒".
            tv_varify_code1.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Same countdown as TimeCount1, for tv_varify_code2, started by request_validcode2.
     */
    class TimeCount2 extends CountDownTimer {

        public TimeCount2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tv_varify_code2.setText("再次发送验证码");
            tv_varify_code2.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_varify_code2.setClickable(false);
            tv_varify_code2.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
