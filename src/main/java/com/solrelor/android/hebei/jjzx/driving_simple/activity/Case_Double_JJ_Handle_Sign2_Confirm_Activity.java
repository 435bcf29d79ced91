/*
 * Runs the confirmation step where the drivers of a two- or three-car accident sign and confirm
 * their responsibility before it is submitted. initData fills driver names, responsibility text
 * and phone fields from the DoubleSignInfo extras car1, car2 and, for three cars, car3, and plays
 * a prompt sound. Each signature button opens Case_SignActivity with an index, and
 * onActivityResult stores the returned image path on the matching car. On submit, checkInputValid
 * copies the typed phones and codes into car2 and car3, the cars are gathered into carLists and
 * posted with their signatures, and a success opens AgreementActivity with the returned url.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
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
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.DateUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.InputVerifyUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyUtil;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Case_Double_JJ_Handle_Sign2_Confirm_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as appkey and, together with SECRET and the user id, hashed with MD5 into the sn field
     * of the submit and voice-code requests; the SMS code requests carry neither.
     */
    private static final String APPKEY = "YOUR_APP_KEY";
    private static final String SECRET = "YOUR_APP_SECRET";

    private ImageView iv_return;
    private Button btn_create_book;

    private ProgressDialog progressDialog;
    private LinearLayout ll_case_double_sin2_voices, ll_case_double_sin2_voices1;
    private TextView tv_case_double_sin2_voicecode, tv_case_double_sin2_voicecode1;
    /**
     * Two independent 60-second resend timers, one per extra driver's SMS code button, so each
     * phone has its own cooldown.
     */
    private TimeCount1 time1;
    private TimeCount2 time2;
    /**
     * Filled by checkInputValid on submit (trimmed) and by the voice-code clicks (untrimmed), then
     * copied onto car2 and car3 before posting.
     */
    private String phone1, phone2, valicode_sign1, valicode_sign2;
    private String accidentdesCode, accidentother;
    private MediaPlayer myMediaPlayer;
    private TextView tv_driver_name, tv_resp, tv_driver_name1, tv_resp1, tv_driver_name2, tv_resp2;
    private TextView tv_varify_code1, tv_varify_code2;
    private EditText et_phone1, et_phone2;
    private EditText et_sign1, et_sign2;
    private TextView btn_sign, btn_sign1, btn_sign2;
    private LinearLayout ll_three_car;

    /**
     * Chosen by the "threeCar" extra; it decides whether the third row is shown, whether car3 is
     * read and used, and which validation branch runs.
     */
    private boolean threeCar = false;//是否为三者事故
    private DoubleSignInfo car1, car2, car3;
    /**
     * Rebuilt on every submit tap and read by postTrafficHandleResp to build signlist and by
     * clearSign to find signature files to delete.
     */
    private List<DoubleSignInfo> carLists = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this call
        // has to stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.case_double_jj_handle_sign2_confirm_layout);
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads views such as ll_three_car and the name fields, so these must already be bound by
     * initView when this runs.
     */
    @Override
    protected void initData() {
        startPlaying();
        // 60000 ms total with a 1000 ms tick gives a one-minute cooldown counted down in whole
        // seconds.
        time1 = new TimeCount1(60000, 1000);
        time2 = new TimeCount2(60000, 1000);

        Intent intent = getIntent();

        if (intent != null) {
            threeCar = intent.getBooleanExtra("threeCar", false);
            accidentdesCode = intent.getStringExtra("accidentdesCode");
            accidentother = intent.getStringExtra("accidentother");

            // Both cars are read unconditionally; each is null-checked before use, and empty text
            // fields leave the layout's default text in place.
            car1 = (DoubleSignInfo) intent.getSerializableExtra("car1");
            car2 = (DoubleSignInfo) intent.getSerializableExtra("car2");

            if (threeCar) {
                ll_three_car.setVisibility(View.VISIBLE);
                car3 = (DoubleSignInfo) intent.getSerializableExtra("car3");
            } else {
                ll_three_car.setVisibility(View.GONE);
            }

            if (car1 != null) {
                if (!TextUtils.isEmpty(car1.driverName)) {
                    tv_driver_name.setText(car1.driverName);
                }
                if (!TextUtils.isEmpty(car1.response)) {
                    tv_resp.setText(car1.response);
                }
            }
            if (car2 != null) {
                if (!TextUtils.isEmpty(car2.driverName)) {
                    tv_driver_name1.setText(car2.driverName);
                }
                // Pre-fills the second driver's phone so it can be edited before submit; car1's
                // phone is only compared against, never shown here.
                if (!TextUtils.isEmpty(car2.phoneNum)) {
                    et_phone1.setText(car2.phoneNum);
                }
                if (!TextUtils.isEmpty(car2.response)) {
                    tv_resp1.setText(car2.response);
                }
            }
            // Unlike car1 and car2, car3's values are written without empty checks, so a null
            // field clears the view's text.
            if (threeCar) {
                tv_driver_name2.setText(car3.driverName);
                et_phone2.setText(car3.phoneNum);
                tv_resp2.setText(car3.response);
            }
        }
    }


    private void startPlaying() {
        // MediaPlayer.create prepares the raw resource in one step, so start can be called right
        // away.
        myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g11);//绑定资源文件
        myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releases the player once the sound ends; onPause also releases it if the
                // activity pauses first.
                mp.release();
            }
        });
        myMediaPlayer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nulling the field after release stops any later code from using a released player.
        if (myMediaPlayer != null) {
            myMediaPlayer.release();
            myMediaPlayer = null;
        }
    }

    @SuppressWarnings("deprecation")
    private void postTrafficHandleResp() {

        JSONObject reqObject = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject object;
        StringEntity entity = null;

        try {
            String userid = ConfigManager.getString(mActivity, "userid", "");

            // One signlist entry per car, in the order car1, car2, then car3 as added in onClick.
            for (int i = 0; i < carLists.size(); i++) {
                object = new JSONObject();
                object.put("licenseno", carLists.get(i).carNum);
                object.put("signtime", DateUtil.getDateTime());

                // localSignPaht is set only through onActivityResult, so a driver who never signed
                // gives a path that MyUtil.getFileStr has to handle.
                File file = new File(carLists.get(i).localSignPaht);
                String signStr = MyUtil.getFileStr(mActivity, file);

                object.put("latx", MyApplication.application.getLongitude());
                object.put("lngy", MyApplication.application.getLatitude());
                object.put("phoneno", carLists.get(i).phoneNum);
                // For example, a car with localflag "1" is sent with an empty valicode and
                // localflag "1"; any other value sends the car's own valicode with localflag "0".
                if (carLists.get(i).localflag.equals("1")) {
                    object.put("valicode", "");
                    object.put("localflag", "1");
                } else {
                    object.put("valicode", carLists.get(i).valicode);
                    object.put("localflag", "0");
                }
                if (signStr != null) {
                    object.put("content", signStr);
                } else {
                    // Returns before the HTTP call, so nothing is posted unless every car has a
                    // readable signature; the user can sign and tap again.
                    showToask("请签名后再提交");
                    return;
                }

                array.put(object);

            }

            reqObject.put("signlist", array);
            reqObject.put("userid", userid);
            reqObject.put("paperno", ConfigManager.getString(mActivity, "now_police_paperno", ""));
            reqObject.put("accidentno", ConfigManager.getString(mActivity, "accidentno", ""));
            reqObject.put("appkey", APPKEY);
            // The sn field is the MD5 of APPKEY, SECRET and userid joined in that order, so the
            // empty default for a missing userid still gives a hash.
            reqObject.put("sn", CipherUtil.encodeByMD5(APPKEY + SECRET + userid));

            String jsonString = reqObject.toString();

            // The whole JSON text is URL-encoded and sent as the raw body, the same format used by
            // the code requests below.
            entity = new StringEntity(URLEncoder.encode(jsonString, "UTF-8"));
            MyLogUtils.i("提交交警定责信息请求串：" + reqObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the body aborts without calling the server, so entity is
            // never posted as null from here.
            return;
        }

        new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL + "signprocesspaper", entity, new AsyncHttpUtil.AsynyHttpInterface() {
            public void onSuccess(Bundle bundle) {
                int resultcode = bundle.getInt("resultcode");// 请求结果代码
                String resdes = bundle.getString("resdes");// 请求结果描述
                String json_str = bundle.getString("json_str");// 返回串
                MyLogUtils.i("提交交警定责信息返回串:" + json_str);

                // Only resultcode 1 moves on; any other code shows the server's resdes and leaves
                // the form as it is for another try.
                if (resultcode == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(json_str);
                        // optString yields an empty string if the key is absent, and a parse error
                        // leaves url at its previous value; AgreementActivity is opened in either
                        // case.
                        url = jsonObject.optString("url");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(mActivity, AgreementActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    // Finishing triggers onDestroy, which deletes the signature files now that
                    // they have been sent.
                    finish();
                } else {
                    showToask(resdes);
                }
                // Runs on both branches so the dialog opened in onStart is always closed.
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

    /**
     * Written by the submit callback and read right after it to pass to AgreementActivity.
     */
    private String url;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_book://生成电子书
                // Cleared first so repeated taps after a failed submit don't post the same car
                // twice.
                carLists.clear();
                if (checkInputValid()) {
                    // Copies the values checkInputValid just read; car1 is sent with the phone and
                    // code it arrived with.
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
            case R.id.iv_return:
                finish();
                break;
            // All three signature buttons share request code 13137; the index extra (0, 1, 2) is
            // echoed back and tells onActivityResult which car and button to update.
            case R.id.btn_sign: {
                Intent intent = new Intent(mActivity, Case_SignActivity.class);
                intent.putExtra("title", car1.driverName);
                intent.putExtra("type", 1);
                intent.putExtra("index", 0);
                intent.putExtra("licenseno", car1.driverlicenseno);
                startActivityForResult(intent, 13137);
            }
            break;
            case R.id.btn_sign1: {
                Intent intent = new Intent(mActivity, Case_SignActivity.class);
                intent.putExtra("title", car2.driverName);
                intent.putExtra("index", 1);
                intent.putExtra("type", 1);
                intent.putExtra("licenseno", car2.driverlicenseno);
                startActivityForResult(intent, 13137);
            }
            break;
            case R.id.btn_sign2: {
                Intent intent = new Intent(mActivity, Case_SignActivity.class);
                intent.putExtra("title", car3.driverName);
                intent.putExtra("index", 2);
                intent.putExtra("type", 1);
                intent.putExtra("licenseno", car3.driverlicenseno);
                startActivityForResult(intent, 13137);
            }
            break;
            case R.id.tv_case_double_sin2_voicecode:// 语音验证码

                // Read without trim here, unlike checkInputValid, and only checked for emptiness
                // before the voice request.
                phone1 = et_phone1.getText().toString();
                if (phone1 == null || phone1.equals("")) {
                    showToask("请输入手机号码");
                } else {
                    request_double2_verificationvoice(phone1);
                }
                break;
            case R.id.tv_case_double_sin2_voicecode1:
                phone2 = et_phone2.getText().toString();
                if (phone2 == null || phone2.equals("")) {
                    showToask("请输入手机号码");
                } else {
                    request_double2_verificationvoice(phone2);
                }
                break;
            case R.id.tv_varify_code1:// 短信验证码
                // The SMS buttons send whatever is typed in the phone field with no emptiness
                // check, unlike the voice-code branches.
                request_validcode1();
                break;
            case R.id.tv_varify_code2:
                request_validcode2();
                break;
            default:
                break;
        }

    }

    /**
     * 语音验证码
     *
     * @param phein
     */
    private void request_double2_verificationvoice(String phein) {

        // Copied to a final local so the anonymous callback below can use it.
        final String phone = phein;
        StringEntity entity = null;
        String userid = ConfigManager.getString(mActivity, "userid", "");

        JSONObject object = new JSONObject();
        try {
            object.put("phone", phone);
            // The request carries the fixed flag "regist" along with the phone, user id and
            // signature fields.
            object.put("regist", "regist");
            object.put("userid", userid);
            object.put("appkey", APPKEY);
            object.put("sn", CipherUtil.encodeByMD5(APPKEY + SECRET + userid));
            entity = new StringEntity(URLEncoder.encode(object.toString(), "UTF-8"));

        } catch (Exception e) {
            // If encoding fails, entity stays null and the request below is still sent with it.
            e.printStackTrace();
        }
        MyLogUtils.i("发送验证码请求串：" + object.toString());

        new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL + "verificationvoice", entity, new AsyncHttpUtil.AsynyHttpInterface() {
            public void onSuccess(Bundle bundle) {

                int rescode = bundle.getInt("rescode");// 请求结果代码
                String resdes = bundle.getString("resdes");// 请求结果描述
                String json_str = bundle.getString("json_str");// 返回串
                MyLogUtils.i("验证码返回串:" + json_str);

                // The server's description is shown whatever the result, since the callback takes
                // no other action on success.
                showToask(resdes);
                prodialogdis(progressDialog);
            }

            public void onStart() {
                progressDialog = showProgress("正在提交验证码请求...");
            }

            public void onFailure() {
                prodialogdis(progressDialog);
                showToask("网络不给力，请稍候重试");
            }
        });
    }

    @Override
    protected void initView() {
        btn_create_book = (Button) findViewById(R.id.btn_create_book);
        btn_create_book.setOnClickListener(this);

        // The container for the third driver's row, shown or hidden by initData according to
        // threeCar.
        ll_three_car = (LinearLayout) findViewById(R.id.ll_three_car);

        iv_return = (ImageView) findViewById(R.id.iv_return);
        ll_case_double_sin2_voices = (LinearLayout) findViewById(R.id.ll_case_double_sin2_voices);
        tv_case_double_sin2_voicecode = (TextView) findViewById(R.id.tv_case_double_sin2_voicecode);
        ll_case_double_sin2_voices1 = (LinearLayout) findViewById(R.id.ll_case_double_sin2_voices1);
        tv_case_double_sin2_voicecode1 = (TextView) findViewById(R.id.tv_case_double_sin2_voicecode1);

        tv_case_double_sin2_voicecode.setOnClickListener(this);
        tv_case_double_sin2_voicecode1.setOnClickListener(this);

        iv_return.setOnClickListener(this);

        // These two fields hold the SMS codes for the second and third drivers, read as
        // valicode_sign1 and valicode_sign2.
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
        tv_resp = (TextView) findViewById(R.id.tv_resp);

        tv_driver_name1 = (TextView) findViewById(R.id.tv_driver_name1);
        tv_resp1 = (TextView) findViewById(R.id.tv_resp1);
        et_phone1 = (EditText) findViewById(R.id.et_phone1);

        tv_driver_name2 = (TextView) findViewById(R.id.tv_driver_name2);
        tv_resp2 = (TextView) findViewById(R.id.tv_resp2);
        et_phone2 = (EditText) findViewById(R.id.et_phone2);
    }

    /**
     * Returns false after showing one message for the first rule broken, and true when all pass;
     * it also stores the trimmed phones and codes in fields as a side effect.
     */
    private boolean checkInputValid() {
        // car1's own phone is the reference the other drivers' numbers must differ from.
        String phoneNo = car1.phoneNum;
        phone1 = et_phone1.getText().toString().trim();
        phone2 = et_phone2.getText().toString().trim();
        valicode_sign1 = et_sign1.getText().toString().trim();
        valicode_sign2 = et_sign2.getText().toString().trim();
        // Three-car order: both phones present, both codes present, both phones valid by
        // InputVerifyUtil, then all three numbers distinct.
        if (threeCar) {
            if (TextUtils.isEmpty(phone1) || TextUtils.isEmpty(phone2)) {
                showToask("请您输入手机号码");
                return false;
            } else if (TextUtils.isEmpty(valicode_sign1) || TextUtils.isEmpty(valicode_sign2)) {
                showToask("请您输入验证码");
                return false;
            } else if (!InputVerifyUtil.verifyPhoneno(phone1) || !InputVerifyUtil.verifyPhoneno(phone2)) {
                showToask("手机号输入有误");
                return false;
            } else if (phone1.equals(phone2) || phoneNo.equals(phone1) || phoneNo.equals(phone2)) {
                showToask("手机号不能相同");
                return false;
            }
        } else {
            // The two-car branch checks only presence and difference from car1's number; only the
            // three-car branch runs verifyPhoneno.
            if (TextUtils.isEmpty(phone1)) {
                showToask("请您输入手机号码");
                return false;
            } else if (TextUtils.isEmpty(valicode_sign1)) {
                showToask("请您输入验证码");
                return false;
            } else if (phoneNo.equals(phone1)) {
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
     * 短信验证码
     */
    public void request_validcode1() {
        // The timer starts before the request is sent, so the button stays locked for the full
        // minute even if sending fails.
        time1.start();
        StringEntity entity = null;

        JSONObject object = new JSONObject();
        try {
            // The body holds only the trimmed phone number, with no app key or signature fields.
            object.put("phone", et_phone1.getText().toString().trim());
            entity = new StringEntity(URLEncoder.encode(object.toString(), "UTF-8"));
            MyLogUtils.i("发送验证码请求串：" + object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncHttpUtil http = new AsyncHttpUtil(mActivity);
        http.post_RequestHttp(Constants.URL + "verification", entity, new AsyncHttpUtil.AsynyHttpInterface() {
            public void onSuccess(Bundle bundle) {

                int resultcode = bundle.getInt("resultcode");// 请求结果代码
                String resdes = bundle.getString("resdes");// 请求结果描述
                String json_str = bundle.getString("json_str");// 返回串
                if (resultcode == 1) {

                    try {
                        // Shown in addition to the resdes toast below, so a successful send shows
                        // two messages.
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
        // Same flow as request_validcode1, but for the third driver's phone field and the second
        // timer.
        time2.start();
        StringEntity entity = null;

        JSONObject object = new JSONObject();
        try {
            object.put("phone", et_phone2.getText().toString().trim());
            entity = new StringEntity(URLEncoder.encode(object.toString(), "UTF-8"));
            MyLogUtils.i("发送验证码请求串：" + object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncHttpUtil http = new AsyncHttpUtil(mActivity);
        http.post_RequestHttp(Constants.URL + "verification", entity, new AsyncHttpUtil.AsynyHttpInterface() {
            public void onSuccess(Bundle bundle) {

                int resultcode = bundle.getInt("resultcode");// 请求结果代码
                String resdes = bundle.getString("resdes");// 请求结果描述
                String json_str = bundle.getString("json_str");// 返回串
                if (resultcode == 1) {

                    try {
                        showToask("验证码已发送到" + et_phone2.getText().toString().trim());
                        JSONObject jsonObject = new JSONObject(json_str);
                        // Read from the reply on success; nothing here checks it against the typed
                        // code, which is left to the server on submit.
                        String verification = jsonObject.optString("verification");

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

    /**
     * Drives the second driver's SMS button: locks it while counting, then unlocks it with the
     * retry text.
     */
    class TimeCount1 extends CountDownTimer {
        public TimeCount1(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tv_varify_code1.setText("再次发送验证码");
            tv_varify_code1.setTextSize(14);
            tv_varify_code1.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Set on every tick so the button stays unclickable for the whole countdown.
            tv_varify_code1.setClickable(false);
            // Whole seconds by integer division, for example 45300 ms remaining shows "45秒".
            tv_varify_code1.setText(millisUntilFinished / 1000 + "秒");
            // At the 30-second mark (millisUntilFinished between 30000 and 30999) the voice-code
            // link is revealed as a fallback if no SMS has arrived.
            if (millisUntilFinished / 1000 == 30) {
                ll_case_double_sin2_voices.setVisibility(View.VISIBLE);
                tv_case_double_sin2_voicecode
                        .setText(Html.fromHtml("<u>语音验证码</u>"));
            }
        }
    }

    /**
     * Same behaviour as TimeCount1, bound to the third driver's SMS button and voice-code row.
     */
    class TimeCount2 extends CountDownTimer {
        public TimeCount2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tv_varify_code2.setText("再次发送验证码");
            tv_varify_code2.setTextSize(14);
            tv_varify_code2.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_varify_code2.setClickable(false);
            tv_varify_code2.setText(millisUntilFinished / 1000 + "秒");
            if (millisUntilFinished / 1000 == 30) {
                ll_case_double_sin2_voices1.setVisibility(View.VISIBLE);
                tv_case_double_sin2_voicecode1
                        .setText(Html.fromHtml("<u>语音验证码</u>"));
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Results without data or extras, such as a cancelled signing screen, are ignored and
            // the buttons keep their text.
            if (requestCode == 13137 && data != null && data.getExtras() != null) {
                int index = data.getExtras().getInt("index");

                String filePath = data.getExtras().getString("pic_file");//返回的文件路径
                // The returned image is decoded once and shown as the button background, so the
                // driver sees what was signed.
                Bitmap newBitmap = BitmapFactory.decodeFile(filePath);

                // Index 0, 1 and 2 map to car1, car2 and car3; any other value is ignored.
                if (index == 0) {
                    car1.localSignPaht = filePath;
                    btn_sign.setBackgroundDrawable(new BitmapDrawable(newBitmap));
                    btn_sign.setText("");
                } else if (index == 1) {
                    car2.localSignPaht = filePath;
                    btn_sign1.setBackgroundDrawable(new BitmapDrawable(newBitmap));
                    btn_sign1.setText("");
                } else if (index == 2) {
                    car3.localSignPaht = filePath;
                    btn_sign2.setBackgroundDrawable(new BitmapDrawable(newBitmap));
                    btn_sign2.setText("");
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing car for the given index, is only logged, and the
            // button keeps its text.
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        clearSign();
        super.onDestroy();
    }

    /**
     * Deletes only the signature files of cars in carLists, which is filled only when a submit
     * passes checkInputValid; files from signatures never submitted stay on disk.
     */
    private void clearSign() {
        if (carLists != null && carLists.size() > 0) {
            for (DoubleSignInfo car : carLists) {
                if (!TextUtils.isEmpty(car.localSignPaht)) {
                    File file = new File(car.localSignPaht);
                    // Checks that the path is an existing regular file before deleting, so a stale
                    // or directory path is skipped.
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                }
            }
        }
    }
}
