/*
 * Shows the parties of a two- or three-vehicle accident for confirmation and passes them on to the
 * next confirmation step. initData reads the traffic team phone number and name from
 * ConfigManager. When a "json_str" extra is present, it hides the return icon and parses the
 * extra's "dutylist" array into carLists through handleResult. loadView then puts the entry with
 * localflag "1" into the first slot and the others after it. The confirm button sends car1, car2
 * and, for three cars, car3 to the second step. The other button opens a communication-method
 * chooser, whose result code leads to a chat screen, a call dialog, or a state change that returns
 * to MainActivity. A guidance clip plays on entry and is released on pause.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.DoubleSignInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsynStateChange;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Case_Double_JJ_Handle_Sign1_Confirm_Activity extends
        BaseActivity implements OnClickListener {
    /**
     * btn_brk opens the communication-method chooser and btn_rk confirms; both are handled in
     * onClick.
     */
    private Button btn_brk, btn_rk;
    // 最多只有三辆车
    private TextView tv_driver_name, tv_driver_name1, tv_driver_name2;
    private TextView tv_car_num, tv_car_num1, tv_car_num2;
    private TextView tv_phone, tv_phone1, tv_phone2;
    private TextView tv_license_num, tv_license_num1, tv_license_num2;
    private TextView tv_company, tv_company1, tv_company2;
    private TextView tv_resp, tv_resp1, tv_resp2;
    private LinearLayout ll_three_car;
    private ProgressDialog progressDialog;
    private ImageView iv_return;
    /**
     * Slots filled by loadView: car1 is the entry with localflag "1", and car2 and car3 hold the
     * others; they stay null until loadView assigns them.
     */
    private DoubleSignInfo car1, car2, car3;
    /**
     * Holds the parsed dutylist entries; onClick rebuilds it from the slots when the user
     * confirms.
     */
    private List<DoubleSignInfo> carLists = new ArrayList<DoubleSignInfo>();
    /**
     * Set by loadView from the entry count and read by onClick to decide whether car3 is sent.
     */
    private boolean threeCar = false;// 默认是双车事故
    /**
     * Request code for the chooser screen, matched again in onActivityResult.
     */
    private static final int GOUTONG = 101;
    private String url;
    /**
     * Non-empty only when the screen is launched with results; in that case the back key is
     * blocked and the return icon is hidden.
     */
    private String intent_json_str;
    /**
     * Both values are read from ConfigManager in initData; trafficname is read again before the
     * call dialog is shown, but the phone number is not.
     */
    private String traffic_team_phone_num, trafficname;
    /**
     * Set to null in onPause after release, so the null check there prevents a second release
     * call.
     */
    private MediaPlayer myMediaPlayer;
    private String accidentdesCode;
    private String accidentother;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.case_double_jj_handle_sign1_confirm_layout);

        // 初始化控件
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // 先从 这里得到交警队的电话号码和交警队的名称
        traffic_team_phone_num = ConfigManager.getString(mActivity,
                "now_traffic_teamno", "");
        trafficname = ConfigManager.getString(mActivity, "trafficname", "");
        // 获取从页面传递过来的信息
        Intent intent = getIntent();
        if (intent != null) {
            intent_json_str = intent.getStringExtra("json_str");
            if (!TextUtils.isEmpty(intent_json_str)) {
                iv_return.setVisibility(View.GONE);// 隐藏返回 键，不给用户提供点击该标签的事件
                // 请求成功之后，这里将获取的json信息加载出来
                handleResult(intent_json_str);// 成功获取数据之后 --- 解析接口
            }
        }
        // 添加指导语音
        startPlaying();
    }

    /**
     * 确认信息的指导语音
     */
    private void startPlaying() {
        // MediaPlayer.create returns a player that is already prepared, so start can follow it
        // directly.
        myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g10);
        myMediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Frees the player's resources once the clip has finished.
                        mp.release();
                    }
                });
        myMediaPlayer.start();
    }

    /**
     * 界面暂停时释放播放器
     */
    @Override
    public void onPause() {
        super.onPause();
        if (myMediaPlayer != null) {
            myMediaPlayer.release();
            myMediaPlayer = null;
        }
    }

    // 有传入的json信息时屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consuming the back key keeps the user on this screen while a json_str result is shown,
        // which matches the hidden return icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(intent_json_str)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理 解析接口传递的json信息
     */
    public void handleResult(String json_str) {
        try {
            JSONObject jsonObject = new JSONObject(json_str);
            // getJSONArray throws if "dutylist" is missing; the catch swallows the error and the
            // views stay unfilled.
            JSONArray jsonArray = jsonObject.getJSONArray("dutylist");
            carLists.clear();// 先清除一遍记录，避免数据重复
            if (jsonArray.length() > 0) {
                // 得到集合中的dutylist
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    DoubleSignInfo car = new DoubleSignInfo();
                    car.driverName = jsonObject2.optString("carname");
                    car.carNum = jsonObject2.optString("carno");
                    car.phoneNum = jsonObject2.optString("carphone");
                    // Maps the three dutytype codes to fixed response labels; any other value
                    // leaves response unset.
                    if (jsonObject2.optString("dutytype").equals("0")) {
                        car.response = "\u5168\u8d23";
                    } else if (jsonObject2.optString("dutytype").equals("1")) {
                        car.response = "\u65e0\u8d23";
                    } else if (jsonObject2.optString("dutytype").equals("2")) {
                        car.response = "\u540c\u8d23";
                    }
                    car.insuranceCode = jsonObject2.optString("insurecode");
                    car.insuranceName = jsonObject2.optString("insurename");
                    car.localflag = jsonObject2.optString("localflag");// 此标记用于解析决定当前的人是谁
                    car.driverlicenseno = jsonObject2
                            .optString("driverlicenseno");// 驾驶证号
                    carLists.add(car);
                }
                // 进行界面的加载
                loadView();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将解析好的接口信息，重新加载到界面上
     *
     */
    private void loadView() {
        // The third block is shown for any count of three or more and hidden otherwise.
        if (carLists.size() >= 3) {
            ll_three_car.setVisibility(View.VISIBLE);
            threeCar = true;
        } else {
            ll_three_car.setVisibility(View.GONE);
            threeCar = false;
        }

        // For two cars, the fields are filled only when one entry carries localflag "1"; that car
        // goes in the first slot.
        if (carLists.size() == 2) {// 双车事故
            DoubleSignInfo info1 = carLists.get(0);
            DoubleSignInfo info2 = carLists.get(1);
            if (info1.localflag.equals("1") || info2.localflag.equals("1")) {// 表示的是请求者，即是本机的那台车辆
                // The ternaries put the local car first whichever index it has; e.g. localflag
                // values "0" and "1" give car1 = info2 and car2 = info1.
                car1 = info1.localflag.equals("1") ? info1 : info2;
                car2 = info1.localflag.equals("1") ? info2 : info1;

                tv_driver_name.setText(car1.driverName);
                tv_car_num.setText(car1.carNum);
                tv_phone.setText(car1.phoneNum);
                tv_license_num.setText(car1.driverlicenseno);
                tv_company.setText(car1.insuranceName);
                tv_resp.setText(car1.response);

                tv_driver_name1.setText(car2.driverName);
                tv_car_num1.setText(car2.carNum);
                tv_phone1.setText(car2.phoneNum);
                tv_license_num1.setText(car2.driverlicenseno);
                tv_company1.setText(car2.insuranceName);
                tv_resp1.setText(car2.response);
            }
        } else if (carLists.size() == 3) {// 三车事故
            DoubleSignInfo info1 = carLists.get(0);
            DoubleSignInfo info2 = carLists.get(1);
            DoubleSignInfo info3 = carLists.get(2);
            // The local car moves to car1, and the remaining two keep their original relative
            // order in car2 and car3; e.g. a local car at index 1 gives car1 = info2, car2 = info1
            // and car3 = info3.
            if (info1.localflag.equals("1")) {// 表示本车在第一辆
                car1 = info1;
                car2 = info2;
                car3 = info3;
            } else if (info2.localflag.equals("1")) {// 表示本车在第二辆
                car1 = info2;
                car2 = info1;
                car3 = info3;
            } else if (info3.localflag.equals("1")) {// 本车在第三辆
                car1 = info3;
                car2 = info1;
                car3 = info2;
            }

            // Each group of text views mirrors one slot: the unsuffixed views show car1, the 1
            // views show car2 and the 2 views show car3.
            tv_driver_name.setText(car1.driverName);
            tv_car_num.setText(car1.carNum);
            tv_phone.setText(car1.phoneNum);
            tv_license_num.setText(car1.driverlicenseno);
            tv_company.setText(car1.insuranceName);
            tv_resp.setText(car1.response);

            tv_driver_name1.setText(car2.driverName);
            tv_car_num1.setText(car2.carNum);
            tv_phone1.setText(car2.phoneNum);
            tv_license_num1.setText(car2.driverlicenseno);
            tv_company1.setText(car2.insuranceName);
            tv_resp1.setText(car2.response);

            tv_driver_name2.setText(car3.driverName);
            tv_car_num2.setText(car3.carNum);
            tv_phone2.setText(car3.phoneNum);
            tv_license_num2.setText(car3.driverlicenseno);
            tv_company2.setText(car3.insuranceName);
            tv_resp2.setText(car3.response);
        }
    }

    /**
     * 处理按钮和返回键的点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_brk:// 选择沟通方式
                // The result comes back through onActivityResult under request code GOUTONG.
                startActivityForResult(new Intent(mActivity, GouTongChooseActivity.class), GOUTONG);
                break;
            case R.id.btn_rk:// 确认，进入下一步

                // Rebuilt from the slots, so carLists holds the confirmed vehicles in display
                // order with the local car first.
                carLists.clear();// 清空车辆的集合内容

                // The second car's phone number is taken from its text view; car1 keeps the phone
                // number that was parsed.
                car2.phoneNum = tv_phone1.getText().toString().trim();
                carLists.add(car1);
                carLists.add(car2);

                Intent intent = new Intent(mActivity, Case_Double_JJ_Handle_Sign2_Confirm_Activity.class);
                // The slot objects are passed as extras, which putExtra accepts only for
                // Serializable or Parcelable types.
                intent.putExtra("car1", car1);
                intent.putExtra("car2", car2);

                // 三车事故
                if (threeCar) {
                    car3.phoneNum = tv_phone2.getText().toString().trim();
                    carLists.add(car3);
                    intent.putExtra("car3", car3);
                }

                // The next screen gets threeCar explicitly, because car3 is added only when it is
                // true.
                intent.putExtra("threeCar", threeCar);
                intent.putExtra("accidentdesCode", accidentdesCode);
                intent.putExtra("accidentother", accidentother);
                startActivity(intent);
                break;
            case R.id.iv_return:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 从沟通方式选择界面返回的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result codes 615, 616 and 617 from the chooser trigger an action here; any other
        // code falls through to super.
        if (requestCode == GOUTONG) {
            if (resultCode == 615) {
                startActivity(new Intent(mActivity, Police_IMActivity.class));
            } else if (resultCode == 616) {
                // Read again so the dialog shows the currently stored team name.
                trafficname = ConfigManager.getString(mActivity, "trafficname", "");
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("\u786e\u8ba4\u62e8\u53f7!");
                builder.setMessage("\u4ea4\u8b66\u961f\u540d\u79f0\uff1a" + trafficname + "\n\u4ea4\u8b66\u961f\u7535\u8bdd\uff1a"
                        + traffic_team_phone_num);
                // The negative button places the call with ACTION_CALL, which needs the CALL_PHONE
                // permission; the positive button only closes the dialog.
                builder.setNegativeButton("\u786e\u5b9a",
                        new DialogInterface.OnClickListener() {// 拨号
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:"
                                        + traffic_team_phone_num));
                                startActivity(intent);
                            }
                        });
                builder.setPositiveButton("\u53d6\u6d88",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                builder.show();
            } else if (resultCode == 617) {// 转现场处理
                // Posts a state change with arguments 0 and 1; the screen returns to MainActivity
                // only after success is reported.
                new AsynStateChange(mActivity).post_ChangeState(0, 1, new AsynStateChange.StateChangeInterface() {
                    @Override
                    public void onSuccess(Bundle data) {
                        Intent intent = new Intent(mActivity, MainActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                        // MainActivity in the task, so the screens of this flow leave the back
                        // stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("traffic_team_phone_num", traffic_team_phone_num);
                        intent.putExtra("trafficname", trafficname);
                        intent.putExtra("show", "show");
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        // On failure the user stays on this screen and sees a toast.
                        showToask("\u6848\u4ef6\u8f6c\u73b0\u573a\u5904\u7406\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5");
                    }
                });
            }
        }
        // super runs for every request code, including GOUTONG.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView() {
        // Binds every view and listener; this must happen before initData, which uses iv_return
        // directly and the text views through loadView.
        btn_brk = (Button) findViewById(R.id.btn_brk);
        btn_rk = (Button) findViewById(R.id.btn_rk);
        btn_brk.setOnClickListener(this);
        btn_rk.setOnClickListener(this);
        ll_three_car = (LinearLayout) findViewById(R.id.ll_three_car);

        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(this);

        // Three parallel groups: no suffix for car1, suffix 1 for car2 and suffix 2 for car3.
        tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
        tv_car_num = (TextView) findViewById(R.id.tv_car_num);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_license_num = (TextView) findViewById(R.id.tv_license_num);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_resp = (TextView) findViewById(R.id.tv_resp);
        tv_driver_name1 = (TextView) findViewById(R.id.tv_driver_name1);
        tv_car_num1 = (TextView) findViewById(R.id.tv_car_num1);
        tv_phone1 = (TextView) findViewById(R.id.tv_phone1);
        tv_license_num1 = (TextView) findViewById(R.id.tv_license_num1);
        tv_company1 = (TextView) findViewById(R.id.tv_company1);
        tv_resp1 = (TextView) findViewById(R.id.tv_resp1);

        tv_driver_name2 = (TextView) findViewById(R.id.tv_driver_name2);
        tv_car_num2 = (TextView) findViewById(R.id.tv_car_num2);
        tv_phone2 = (TextView) findViewById(R.id.tv_phone2);
        tv_license_num2 = (TextView) findViewById(R.id.tv_license_num2);
        tv_company2 = (TextView) findViewById(R.id.tv_company2);
        tv_resp2 = (TextView) findViewById(R.id.tv_resp2);
    }

}
