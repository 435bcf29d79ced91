/*
 * Shows the parties to a two- or three-vehicle traffic accident and lets the user give each one a
 * liability choice: full, none or equal. initData reads the vehicle details from the launching
 * Intent into fields and TextViews, so initView must have located those views before it runs. Nine
 * boolean flags, three per vehicle, hold the choices, and onClick keeps them in step with the
 * radio images. btn_no_argue checks the flags, builds DoubleSignInfo records and posts a duty list
 * to selfvalicode; on success it opens the signing screen with those records. btn_argue posts the
 * accident to policecaseinfo and opens the police waiting screen.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 简易交通事故理赔-双车定责
 */


public class Case_Double_Confirm_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Container for the third vehicle's row; initData shows it only when threeCar is true.
     */
    private LinearLayout ll_three_car;
    private TextView tv_driver_name, tv_car_num, tv_phone, tv_license_num, tv_company;
    private TextView tv_driver_name1, tv_car_num1, tv_phone1, tv_license_num1, tv_company1;
    private TextView tv_driver_name2, tv_car_num2, tv_phone2, tv_license_num2, tv_company2;
    /**
     * Blue radio images for the first vehicle; the one showing radio_blue_press matches whichever
     * of status1 to status3 is true.
     */
    private ImageView iv_qz, iv_wz, iv_tz;//全责 无责 同责
    private ImageView iv_qz1, iv_wz1, iv_tz1;

    private ImageView iv_qz2, iv_wz2, iv_tz2;

    private ImageView iv_return;
    private Button btn_no_argue, btn_argue;

    /**
     * Read once from the "threeCar" extra in initData. It decides whether the third group is
     * shown, checked and sent, and whether choices on the first two vehicles mirror each other.
     */
    private boolean threeCar = false;
    private ProgressDialog progressDialog;
    /**
     * Both accident values pass through unchanged: to policecaseinfo, or as extras to the next
     * screen.
     */
    private String accidentdesCode;
    private String accidentother;

    /**
     * Suffix-free fields belong to the vehicle in extra "car1", suffix 1 to "car2" and suffix 2 to
     * "car3". The suffix-2 fields stay null unless threeCar is set.
     */
    private String driver_name, driver_name1, driver_name2;
    private String carnum, carnum1, carnum2;
    private String phone, phone1, phone2;
    private String license_num, license_num1, license_num2;
    private String insurance_company_name, insurance_company_name1, insurance_company_name2;
    private String insurance_company_code, insurance_company_code1, insurance_company_code2;
    /**
     * Chinese duty labels filled by checkInputValid from the status flags and stored in the
     * DoubleSignInfo records.
     */
    private String rbStr, rbStr1, rbStr2;
    /**
     * Set by startPlaying and set back to null in onPause.
     */
    private MediaPlayer myMediaPlayer;
    /**
     * Built by checkInputValid and read by startNextActivity. car3 is built only in three-vehicle
     * mode.
     */
    private DoubleSignInfo car1, car2, car3;

    /**
     * Three flags per vehicle, in the order full, none, equal: status1-3 for car1, status4-6 for
     * car2, status7-9 for car3. All start false. Once a group has a choice, onClick keeps exactly
     * one of its three flags true.
     */
    private boolean status1 = false, status2 = false, status3 = false,
            status4 = false, status5 = false, status6 = false,
            status7 = false, status8 = false, status9 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.case_double_confirm_layout);
        super.onCreate(savedInstanceState);
    }


    private void startPlaying() {
        // Creates and starts the raw g7 clip. The completion listener releases the player once the
        // clip ends on its own.
        myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g7);
        myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
            }
        });
        myMediaPlayer.start();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Releases the player when the screen is paused and clears the field, so the clip does not
        // keep playing after the user leaves.
        if (myMediaPlayer != null) {
            myMediaPlayer.release();
            myMediaPlayer = null;
        }
    }

    @Override
    protected void initData() {
        // The clip starts each time initData runs, before the Intent is read.
        startPlaying();
        Intent intent = getIntent();
        if (intent != null) {
            threeCar = intent.getBooleanExtra("threeCar", false);
            accidentdesCode = intent.getStringExtra("accidentdesCode");
            accidentother = intent.getStringExtra("accidentother");
            // The first two DoubleSignInfo extras are read unconditionally, so callers must always
            // supply "car1" and "car2".
            DoubleSignInfo car01 = (DoubleSignInfo) intent.getSerializableExtra("car1");
            driver_name = car01.driverName;
            carnum = car01.carNum;
            phone = car01.phoneNum;
            license_num = car01.driverlicenseno;
            insurance_company_name = car01.insuranceName;
            insurance_company_code = car01.insuranceCode;

            DoubleSignInfo car02 = (DoubleSignInfo) intent.getSerializableExtra("car2");
            driver_name1 = car02.driverName;
            carnum1 = car02.carNum;
            phone1 = car02.phoneNum;
            license_num1 = car02.driverlicenseno;
            insurance_company_name1 = car02.insuranceName;
            insurance_company_code1 = car02.insuranceCode;

            // Fills the two always-visible rows from the values just copied out of the extras.
            tv_driver_name.setText(driver_name);
            tv_car_num.setText(carnum);
            tv_phone.setText(phone);
            tv_license_num.setText(license_num);
            tv_company.setText(insurance_company_name);

            tv_driver_name1.setText(driver_name1);
            tv_car_num1.setText(carnum1);
            tv_phone1.setText(phone1);
            tv_license_num1.setText(license_num1);
            tv_company1.setText(insurance_company_name1);
            // "car3" is read only in three-vehicle mode. Otherwise its row is hidden and its
            // fields stay null.
            if (threeCar) {
                ll_three_car.setVisibility(View.VISIBLE);
                DoubleSignInfo car03 = (DoubleSignInfo) intent.getSerializableExtra("car3");
                driver_name2 = car03.driverName;
                carnum2 = car03.carNum;
                phone2 = car03.phoneNum;
                license_num2 = car03.driverlicenseno;
                insurance_company_name2 = car03.insuranceName;
                insurance_company_code2 = car03.insuranceCode;

                tv_driver_name2.setText(driver_name2);
                tv_car_num2.setText(carnum2);
                tv_phone2.setText(phone2);
                tv_license_num2.setText(license_num2);
                tv_company2.setText(insurance_company_name2);
            } else {
                ll_three_car.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void initView() {
        // Every view used by initData and onClick is looked up here, and every radio image and
        // button routes its clicks to this activity's onClick.
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(this);
        ll_three_car = (LinearLayout) findViewById(R.id.ll_three_car);
        tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
        tv_car_num = (TextView) findViewById(R.id.tv_car_num);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_license_num = (TextView) findViewById(R.id.tv_license_num);
        tv_company = (TextView) findViewById(R.id.tv_company);

        // The first vehicle's radios. The second group (suffix 1) uses red drawables and the third
        // (suffix 2) uses orange, as set in onClick.
        iv_qz = (ImageView) findViewById(R.id.iv_qz);
        iv_wz = (ImageView) findViewById(R.id.iv_wz);
        iv_tz = (ImageView) findViewById(R.id.iv_tz);
        iv_qz.setOnClickListener(this);
        iv_wz.setOnClickListener(this);
        iv_tz.setOnClickListener(this);

        tv_driver_name1 = (TextView) findViewById(R.id.tv_driver_name1);
        tv_car_num1 = (TextView) findViewById(R.id.tv_car_num1);
        tv_phone1 = (TextView) findViewById(R.id.tv_phone1);
        tv_license_num1 = (TextView) findViewById(R.id.tv_license_num1);
        tv_company1 = (TextView) findViewById(R.id.tv_company1);

        iv_qz1 = (ImageView) findViewById(R.id.iv_qz1);
        iv_wz1 = (ImageView) findViewById(R.id.iv_wz1);
        iv_tz1 = (ImageView) findViewById(R.id.iv_tz1);
        iv_qz1.setOnClickListener(this);
        iv_wz1.setOnClickListener(this);
        iv_tz1.setOnClickListener(this);

        tv_driver_name2 = (TextView) findViewById(R.id.tv_driver_name2);
        tv_car_num2 = (TextView) findViewById(R.id.tv_car_num2);
        tv_phone2 = (TextView) findViewById(R.id.tv_phone2);
        tv_license_num2 = (TextView) findViewById(R.id.tv_license_num2);
        tv_company2 = (TextView) findViewById(R.id.tv_company2);

        iv_qz2 = (ImageView) findViewById(R.id.iv_qz2);
        iv_wz2 = (ImageView) findViewById(R.id.iv_wz2);
        iv_tz2 = (ImageView) findViewById(R.id.iv_tz2);
        iv_qz2.setOnClickListener(this);
        iv_wz2.setOnClickListener(this);
        iv_tz2.setOnClickListener(this);


        // btn_no_argue leads to the verification-code flow, and btn_argue to the police-help flow.
        btn_no_argue = (Button) findViewById(R.id.btn_no_argue);
        btn_no_argue.setOnClickListener(this);
        btn_argue = (Button) findViewById(R.id.btn_argue);
        btn_argue.setOnClickListener(this);

    }

    /**
     * 提交交警报案信息
     */
    private void postPolicecaseinfo() {
        // Builds the accident report from stored login and accident ids, the current location and
        // time, and the Intent's accident values. It needs no duty selection, since onClick calls
        // it without checkInputValid.
        JSONObject jsonObject = new JSONObject();
        StringEntity entity = null;
        try {
            String casecartype = "";
            // Two vehicles send "1" and three vehicles send "2".
            if (threeCar) {//车辆受损类型
                casecartype = "2";
            } else {
                casecartype = "1";
            }
            jsonObject.put("userid", ConfigManager.getString(mActivity, "userid", ""));//登录用户ID
            jsonObject.put("accidentno", ConfigManager.getString(mActivity, "accidentno", ""));//报案号
            jsonObject.put("caselon", MyApplication.application.getLongitude());//事故点地址（报案地址）经度坐标
            jsonObject.put("caselat", MyApplication.application.getLatitude());//事故点地址（报案地址）纬度坐标
            jsonObject.put("casedate", DateUtil.getDateTime());//事故时间
            jsonObject.put("casecartype", casecartype);//车辆受损类型
            // This request always sends "0" as the handling method.
            jsonObject.put("casetype", "0");//事故处理方式
            String owner_phone = ConfigManager.getString(mActivity, "owner_phone", "");
            if (TextUtils.isEmpty(owner_phone)) {
                owner_phone = ConfigManager.getString(mActivity, "owner_phone", "");
            }
            jsonObject.put("reportcall", owner_phone);//本方联系电话
            jsonObject.put("accidentdes", accidentdesCode);//事故过程代码
            jsonObject.put("accidentother", accidentother);//事故过程其他详细说明
            jsonObject.put("appkey", "YOUR_APP_KEY");
            // The signature is the MD5 of the app key, the app secret and the user id joined in
            // that order. The same scheme is used in request_validcode.
            jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + ConfigManager.getString(mActivity, "userid", "")));
            // The whole JSON text is URL-encoded with UTF-8 and sent as the raw entity body.
            String param = URLEncoder.encode(jsonObject.toString(), "UTF-8");
            entity = new StringEntity(param);
            MyLogUtils.i("提交交警报案信息=" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request goes to Constants.URL plus "policecaseinfo". The dialog opened in onStart is
        // closed in onSuccess or onFailure.
        new AsyncHttpUtil(mActivity)
                .post_RequestHttp(Constants.URL + "policecaseinfo", entity,
                        new AsyncHttpUtil.AsynyHttpInterface() {

                            @Override
                            public void onSuccess(Bundle bundle) {
                                try {
                                    int resultcode = bundle.getInt("resultcode");
                                    String resdes = bundle.getString("resdes");
                                    String json_str = bundle.getString("json_str");
                                    MyLogUtils.i("交警报案信息返回串:" + json_str);
                                    // A resultcode of 1 means success. The police contact phone,
                                    // coordinates and name from the reply are stored in
                                    // ConfigManager for the waiting screen, and then that screen
                                    // is opened.
                                    if (resultcode == 1) {
                                        String trafficphone = new JSONObject(json_str).optString("trafficphone");
                                        String lon = new JSONObject(json_str).optString("lon");
                                        String lat = new JSONObject(json_str).optString("lat");
                                        String trafficname = new JSONObject(json_str).optString("trafficname");
                                        ConfigManager.put(mActivity, "now_traffic_teamno", trafficphone);
                                        ConfigManager.put(mActivity, "now_police_lon", lon);
                                        ConfigManager.put(mActivity, "now_police_lat", lat);
                                        ConfigManager.put(mActivity, "trafficname", trafficname);
                                        prodialogdis(progressDialog);
                                        Intent intent2 = new Intent(mActivity, Case_Police_WaitActivity.class);
                                        startActivity(intent2);
                                    } else {
                                        // Any other code shows the server's resdes text, and the
                                        // user stays on this screen.
                                        showToask(resdes);
                                    }
                                    prodialogdis(progressDialog);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onStart() {
                                // Keeps the dialog in a field so the callbacks can dismiss it.
                                progressDialog = showProgress("正在请求交警协助，请稍候！");
                            }

                            @Override
                            public void onFailure() {
                                // Network failure closes the dialog and shows a fixed message,
                                // with no retry.
                                prodialogdis(progressDialog);
                                showToask("网络连接失败，请检查网络连接");
                            }
                        });
    }

    /**
     * Returns false, showing a toast, when any visible vehicle lacks a duty choice. Otherwise it
     * turns the flags into labels and rebuilds car1, car2 and car3 with them. For example, full
     * for car1 in two-vehicle mode gives car1 全责 and car2 无责.
     */
    private boolean checkInputValid() {
        if (!status1 && !status2 && !status3) {
            showToask("请您选择责任类型");
            return false;
        } else if (!status4 && !status5 && !status6) {
            showToask("请您选择责任类型");
            return false;
        } else if (threeCar && !status7 && !status8 && !status9) {
            showToask("请您选择责任类型");
            return false;
        }

        // Only one flag per group can be true, so the if/else chain picks that choice. A group
        // with none, such as the third in two-vehicle mode, leaves its label unchanged.
        if (status1) {
            rbStr = "全责";
        } else if (status2) {
            rbStr = "无责";
        } else if (status3) {
            rbStr = "同责";
        }

        if (status4) {
            rbStr1 = "全责";
        } else if (status5) {
            rbStr1 = "无责";
        } else if (status6) {
            rbStr1 = "同责";
        }

        if (status7) {
            rbStr2 = "全责";
        } else if (status8) {
            rbStr2 = "无责";
        } else if (status9) {
            rbStr2 = "同责";
        }

        // The seventh argument is "1" for car1 and "0" for the others, the same values
        // request_validcode sends as localflag.
        car1 = new DoubleSignInfo(driver_name, phone, carnum, insurance_company_name, insurance_company_code, rbStr, "1", license_num);
        car2 = new DoubleSignInfo(driver_name1, phone1, carnum1, insurance_company_name1, insurance_company_code1, rbStr1, "0", license_num1);
        if (threeCar) {
            car3 = new DoubleSignInfo(driver_name2, phone2, carnum2, insurance_company_name2, insurance_company_code2, rbStr2, "0", license_num2);
        }
        return true;
    }

    /**
     * 获取定责验证码
     */
    public void request_validcode() {
        // Posts the duty list to selfvalicode. Callers must run checkInputValid first, because on
        // success this opens the next screen with car1, car2 and car3 as built there.
        JSONObject jsonObject = new JSONObject();
        StringEntity entity = null;
        try {
            jsonObject.put("userid", ConfigManager.getString(mActivity, "userid", ""));//登录用户ID
            jsonObject.put("accidentno", ConfigManager.getString(mActivity, "accidentno", ""));//报案号
            // Plate numbers and phones are read back from the TextViews that initData filled. Duty
            // codes come straight from the flags.
            JSONArray jsonArray = new JSONArray();
            JSONObject carNoObj1 = new JSONObject();//己方
            carNoObj1.put("casecarno", tv_car_num.getText().toString().trim());//车牌号
            // The flags map to codes: status1 gives "0" (full), status2 gives "1" (none) and
            // status3 gives "2" (equal). With no flag set the code is an empty string.
            String dutytpe = "";//0.全责1.无责2.同责
            if (status1) {
                dutytpe = "0";
            } else if (status2) {
                dutytpe = "1";
            } else if (status3) {
                dutytpe = "2";
            }
            carNoObj1.put("dutytpe", dutytpe);
            carNoObj1.put("casephone", tv_phone.getText().toString().trim());//车主手机号
            // The first vehicle is marked local with sendflag "0". Every other vehicle has
            // sendflag "1", so codes go to the other parties' phones.
            carNoObj1.put("localflag", "1");//是否己方车辆0.否1.是
            carNoObj1.put("sendflag", "0");//是否发送验证码0.否1.是
            JSONObject carNoObj2 = new JSONObject();//对方
            carNoObj2.put("casecarno", tv_car_num1.getText().toString().trim());//车牌号
            String dutytpe1 = "";//0.全责1.无责2.同责
            if (status4) {
                dutytpe1 = "0";
            } else if (status5) {
                dutytpe1 = "1";
            } else if (status6) {
                dutytpe1 = "2";
            }
            carNoObj2.put("dutytpe", dutytpe1);
            carNoObj2.put("casephone", tv_phone1.getText().toString().trim());//车主手机号
            carNoObj2.put("localflag", "0");//是否己方车辆0.否1.是
            carNoObj2.put("sendflag", "1");//是否发送验证码0.否1.是

            // In three-vehicle mode the third entry is appended first. The array order is then
            // car3, car1, car2, and [car1, car2] otherwise.
            if (threeCar) {
                JSONObject carNoObj3 = new JSONObject();//对方
                carNoObj3.put("casecarno", tv_car_num2.getText().toString().trim());//车牌号
                String dutytpe2 = "";//0.全责1.无责2.同责
                if (status7) {
                    dutytpe2 = "0";
                } else if (status8) {
                    dutytpe2 = "1";
                } else if (status9) {
                    dutytpe2 = "2";
                }
                carNoObj3.put("dutytpe", dutytpe2);
                carNoObj3.put("casephone", tv_phone2.getText().toString().trim());//车主手机号
                carNoObj3.put("localflag", "0");//是否己方车辆0.否1.是
                carNoObj3.put("sendflag", "1");//是否发送验证码0.否1.是
                jsonArray.put(carNoObj3);
            }

            jsonArray.put(carNoObj1);
            jsonArray.put(carNoObj2);
            jsonObject.put("dutylist", jsonArray);
            jsonObject.put("appkey", "YOUR_APP_KEY");
            jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + ConfigManager.getString(mActivity, "userid", "")));
            // Encoded and signed the same way as postPolicecaseinfo.
            String param = URLEncoder.encode(jsonObject.toString(), "UTF-8");
            entity = new StringEntity(param);
            MyLogUtils.i("发送验证码请求串：" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        new AsyncHttpUtil(mActivity)
                .post_RequestHttp(Constants.URL + "selfvalicode", entity,
                        new AsyncHttpUtil.AsynyHttpInterface() {

                            @Override
                            public void onSuccess(Bundle bundle) {
                                int resultcode = bundle.getInt("resultcode");
                                String resdes = bundle.getString("resdes");
                                String json_str = bundle.getString("json_str");
                                // On resultcode 1, the next screen opens straight away. The toast
                                // below still shows resdes whatever the code is.
                                if (resultcode == 1) {
                                    try {
                                        showToask("验证码已发送到对方手机");
                                        startNextActivity();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                MyLogUtils.i("验证码返回串:" + json_str);
                                showToask(resdes);
                                // The dialog is dismissed on every successful callback, after the
                                // next screen has been started.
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

    /**
     * Passes on the same extras that initData reads, but with car records that now carry the duty
     * labels. "car3" is added only in three-vehicle mode.
     */
    protected void startNextActivity() {
        Intent intent = new Intent(mActivity, Case_Double_Self_Handle_Sign_Confirm_Activity.class);
        intent.putExtra("threeCar", threeCar);
        intent.putExtra("accidentdesCode", accidentdesCode);
        intent.putExtra("accidentother", accidentother);
        intent.putExtra("car1", car1);
        intent.putExtra("car2", car2);
        if (threeCar) {
            intent.putExtra("car3", car3);
        }
        startActivity(intent);
    }


    /**
     * Each radio case does nothing when its choice is already set, so a choice can be changed but
     * never cleared.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_qz:
                if (!status1) {
                    iv_qz.setImageResource(R.drawable.radio_blue_press);
                    iv_wz.setImageResource(R.drawable.radio_blue_normal);
                    iv_tz.setImageResource(R.drawable.radio_blue_normal);
                    status1 = true;
                    status2 = false;
                    status3 = false;

                    // In two-vehicle mode the other side gets the opposite choice: full here sets
                    // none on the red group.
                    if (!threeCar) {
                        status4 = false;
                        status5 = true;
                        status6 = false;
                        iv_qz1.setImageResource(R.drawable.radio_red_normal);
                        iv_wz1.setImageResource(R.drawable.radio_red_press);
                        iv_tz1.setImageResource(R.drawable.radio_red_normal);
                    }
                }
                break;

            case R.id.iv_wz:
                if (!status2) {
                    iv_wz.setImageResource(R.drawable.radio_blue_press);
                    iv_qz.setImageResource(R.drawable.radio_blue_normal);
                    iv_tz.setImageResource(R.drawable.radio_blue_normal);
                    status1 = false;
                    status2 = true;
                    status3 = false;

                    // No liability here sets full liability on the second vehicle in two-vehicle
                    // mode.
                    if (!threeCar) {
                        status4 = true;
                        status5 = false;
                        status6 = false;
                        iv_qz1.setImageResource(R.drawable.radio_red_press);
                        iv_wz1.setImageResource(R.drawable.radio_red_normal);
                        iv_tz1.setImageResource(R.drawable.radio_red_normal);
                    }
                }
                break;

            case R.id.iv_tz:
                if (!status3) {
                    iv_tz.setImageResource(R.drawable.radio_blue_press);
                    iv_qz.setImageResource(R.drawable.radio_blue_normal);
                    iv_wz.setImageResource(R.drawable.radio_blue_normal);
                    status1 = false;
                    status2 = false;
                    status3 = true;

                    // Equal liability is mirrored as equal on the other side.
                    if (!threeCar) {
                        status4 = false;
                        status5 = false;
                        status6 = true;
                        iv_qz1.setImageResource(R.drawable.radio_red_normal);
                        iv_wz1.setImageResource(R.drawable.radio_red_normal);
                        iv_tz1.setImageResource(R.drawable.radio_red_press);
                    }
                }
                break;

            // The second group mirrors back to the first in two-vehicle mode. With three vehicles
            // the first and second choices are independent.
            case R.id.iv_qz1:
                if (!status4) {

                    iv_qz1.setImageResource(R.drawable.radio_red_press);
                    iv_wz1.setImageResource(R.drawable.radio_red_normal);
                    iv_tz1.setImageResource(R.drawable.radio_red_normal);
                    status4 = true;
                    status5 = false;
                    status6 = false;
                    // Full for the second vehicle sets no liability for the first.
                    if (!threeCar) {
                        status1 = false;
                        status2 = true;
                        status3 = false;
                        iv_qz.setImageResource(R.drawable.radio_blue_normal);
                        iv_wz.setImageResource(R.drawable.radio_blue_press);
                        iv_tz.setImageResource(R.drawable.radio_blue_normal);
                    }
                }
                break;

            case R.id.iv_wz1:
                if (!status5) {
                    iv_qz1.setImageResource(R.drawable.radio_red_normal);
                    iv_wz1.setImageResource(R.drawable.radio_red_press);
                    iv_tz1.setImageResource(R.drawable.radio_red_normal);
                    status4 = false;
                    status5 = true;
                    status6 = false;
                    // No liability for the second vehicle sets full liability for the first.
                    if (!threeCar) {
                        status1 = true;
                        status2 = false;
                        status3 = false;
                        iv_qz.setImageResource(R.drawable.radio_blue_press);
                        iv_wz.setImageResource(R.drawable.radio_blue_normal);
                        iv_tz.setImageResource(R.drawable.radio_blue_normal);
                    }
                }
                break;

            case R.id.iv_tz1:
                if (!status6) {
                    iv_qz1.setImageResource(R.drawable.radio_red_normal);
                    iv_wz1.setImageResource(R.drawable.radio_red_normal);
                    iv_tz1.setImageResource(R.drawable.radio_red_press);
                    status4 = false;
                    status5 = false;
                    status6 = true;
                    if (!threeCar) {
                        status1 = false;
                        status2 = false;
                        status3 = true;
                        iv_qz.setImageResource(R.drawable.radio_blue_normal);
                        iv_wz.setImageResource(R.drawable.radio_blue_normal);
                        iv_tz.setImageResource(R.drawable.radio_blue_press);
                    }
                }
                break;

            // The third group never changes the other groups. It matters only when threeCar is
            // true.
            case R.id.iv_qz2:
                if (!status7) {
                    status7 = true;
                    status8 = false;
                    status9 = false;
                    iv_qz2.setImageResource(R.drawable.radio_orange_press);
                    iv_wz2.setImageResource(R.drawable.radio_orange_normal);
                    iv_tz2.setImageResource(R.drawable.radio_orange_normal);
                }
                break;

            case R.id.iv_wz2:
                if (!status8) {
                    status7 = false;
                    status8 = true;
                    status9 = false;
                    iv_qz2.setImageResource(R.drawable.radio_orange_normal);
                    iv_wz2.setImageResource(R.drawable.radio_orange_press);
                    iv_tz2.setImageResource(R.drawable.radio_orange_normal);
                }
                break;

            case R.id.iv_tz2:
                if (!status9) {
                    status7 = false;
                    status8 = false;
                    status9 = true;
                    iv_qz2.setImageResource(R.drawable.radio_orange_normal);
                    iv_wz2.setImageResource(R.drawable.radio_orange_normal);
                    iv_tz2.setImageResource(R.drawable.radio_orange_press);
                }
                break;

            // The code request is sent only when checkInputValid passes, which also prepares car1
            // to car3 for startNextActivity.
            case R.id.btn_no_argue:
                if (checkInputValid()) {
                    request_validcode();
                }
                break;
            // The police request goes out with no duty check.
            case R.id.btn_argue:
                postPolicecaseinfo();
                break;
        }
    }
}
