package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CaseInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.LastPersonInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.GsonUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事故快处: the hub of an accident case, with its three steps 拍照取证, 责任认定 and 保险报案.
 *
 * It takes no extras: every screen that returns here starts a new instance (CLEAR_TOP without
 * SINGLE_TOP), so the step is worked out on each resume from what the flow has stored:
 * <ul>
 * <li>no "accidentno": no case open; only 拍照取证 (registers a new accident).</li>
 * <li>"single_temp_accidentno" or "double_temp_accidentno" set: the photos of that accident are
 * not finished (for a single accident, until its car info is confirmed); only 拍照取证, whose
 * screen offers to continue it.</li>
 * <li>otherwise the photos are done, and the cars recorded for the accident (getaccidentcarinfo)
 * tell the rest: none yet means a two-car accident waiting for 责任认定; one car means a single
 * accident whose info is confirmed, ready for 保险报案; two or three mean the parties of a two-car
 * accident are recorded, so 保险报案 is open (with the own party's insurer) and 责任认定 stays
 * open until the report is made.</li>
 * </ul>
 * The report's wait screen removes "accidentno", which closes the case.
 */
public class CaseHandleActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_return;
    private TextView tv_case_state;
    private Button btn_case_photo;
    private Button btn_case_duty;
    private Button btn_case_insurance;
    private ProgressDialog progressDialog;

    /**
     * Accident number the screen currently shows; a reply for another number is dropped.
     */
    private String accidentno = "";
    /**
     * "single" or "double", once known.
     */
    private String caseType;
    /**
     * The case handed to the insurance report, built from the own party's recorded car.
     */
    private CaseInfo caseinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before setContentView, because Android rejects a window feature requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.case_handle_hub);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_case_state = (TextView) findViewById(R.id.tv_case_state);
        btn_case_photo = (Button) findViewById(R.id.btn_case_photo);
        btn_case_duty = (Button) findViewById(R.id.btn_case_duty);
        btn_case_insurance = (Button) findViewById(R.id.btn_case_insurance);
        iv_return.setOnClickListener(this);
        btn_case_photo.setOnClickListener(this);
        btn_case_duty.setOnClickListener(this);
        btn_case_insurance.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The state is read in onResume, which also runs when a step's screen is left with back.
        setSteps(false, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCaseState();
    }

    @Override
    protected void onDestroy() {
        prodialogdis(progressDialog);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            // ① 拍照取证: always open. The type screen registers a new accident, or offers to
            // continue the one whose photos are unfinished.
            case R.id.btn_case_photo:
                startActivity(new Intent(mActivity, Case_TrafficeTypeActivity.class));
                break;
            // ② 责任认定: the situation, then the parties and their liability.
            case R.id.btn_case_duty:
                // Opens only in the states where setSteps has enabled this step.
                if (!v.isEnabled()) {
                    break;
                }
                Intent intent_duty = new Intent(mActivity, Case_SituationActivity.class);
                // caseType is null only before the cars query has answered. In that case "double"
                // is assumed, because only the two-car flow reaches this step with no car
                // recorded.
                intent_duty.putExtra("type", TextUtils.isEmpty(caseType) ? "double" : caseType);
                startActivity(intent_duty);
                break;
            // ③ 保险报案: online report or not now.
            case R.id.btn_case_insurance:
                // caseinfo exists only after showCarState has found a recorded car. Without it the
                // report has no accident number or insurer to send.
                if (!v.isEnabled() || caseinfo == null) {
                    break;
                }
                Intent intent_ins = new Intent(mActivity, CaseInsuranceChooseActivity.class);
                intent_ins.putExtra("type", caseType);
                intent_ins.putExtra("caseinfo", caseinfo);
                startActivity(intent_ins);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the stored case keys and shows the steps open for them; when the photos are done it
     * asks the server for the accident's recorded cars.
     */
    private void refreshCaseState() {
        // Cleared first so that a case shown earlier cannot open a step while the stored state is
        // being read again.
        caseinfo = null;
        caseType = null;
        accidentno = ConfigManager.getString(mActivity, "accidentno", "");
        String single_temp = ConfigManager.getString(mActivity, "single_temp_accidentno", "");
        String double_temp = ConfigManager.getString(mActivity, "double_temp_accidentno", "");

        if (TextUtils.isEmpty(accidentno)) {
            setSteps(false, false);
            tv_case_state.setText("当前没有正在处理的事故。请点击“拍照取证”，选择事故类型并拍摄事故现场照片。");
        } else if (!TextUtils.isEmpty(double_temp)) {
            caseType = "double";
            setSteps(false, false);
            tv_case_state.setText("双车事故（事故号：" + accidentno + "）的拍照取证尚未完成，请点击“拍照取证”继续。");
        } else if (!TextUtils.isEmpty(single_temp)) {
            caseType = "single";
            setSteps(false, false);
            tv_case_state.setText("单车事故（事故号：" + accidentno + "）尚未处理完毕，请点击“拍照取证”继续拍照并确认车辆信息。");
        } else {
            // Both steps stay closed until the reply decides them.
            setSteps(false, false);
            tv_case_state.setText("正在查询事故（事故号：" + accidentno + "）的处理进度…");
            getAccidentCarInfo(accidentno);
        }
    }

    private void setSteps(boolean duty, boolean insurance) {
        btn_case_photo.setEnabled(true);
        btn_case_duty.setEnabled(duty);
        btn_case_insurance.setEnabled(insurance);
    }

    /**
     * 获取事故已登记的车辆信息
     */
    private void getAccidentCarInfo(final String queried_accidentno) {
        String userid = ConfigManager.getString(mActivity, "userid", "");
        // sn is the MD5 of key, secret and user id only. The same value signs every request of
        // this user, whatever the accident number.
        String url = Constants.URL + "getaccidentcarinfo?userid=" + userid
                + "&accidentno=" + queried_accidentno
                + "&appkey=YOUR_APP_KEY&sn="
                + CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid);
        new AsyncHttpUtil(mActivity).get_RequestHttp(url, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onStart() {
                // onResume can start a new query before the last one answers, so any earlier
                // dialog is closed before a new one opens.
                prodialogdis(progressDialog);
                progressDialog = showProgress("正在查询事故处理进度，请稍候！");
            }

            @Override
            public void onSuccess(Bundle bundle) {
                prodialogdis(progressDialog);
                // A reply for a case this screen no longer shows is of no use.
                if (isFinishing() || !queried_accidentno.equals(accidentno)) {
                    return;
                }
                int resultcode = bundle.getInt("resultcode");
                String json_str = bundle.getString("json_str");
                MyLogUtils.i("事故车辆信息返回串:" + json_str);
                List<LastPersonInfo> cars = new ArrayList<LastPersonInfo>();
                // A case with no recorded car may come back as a non-200 code as well; both mean
                // the parties have not been entered yet.
                if (resultcode == 1) {
                    try {
                        // optJSONArray gives null when "casecarlist" is missing or is not an
                        // array; that counts as no car recorded.
                        JSONArray jsonArray = new JSONObject(json_str).optJSONArray("casecarlist");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Items that do not parse are skipped. If the whole reply fails to
                                // parse, the cars read so far are used.
                                LastPersonInfo info = GsonUtil.jsonToBean(jsonArray.optString(i), LastPersonInfo.class);
                                if (info != null) {
                                    cars.add(info);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showCarState(cars);
            }

            @Override
            public void onFailure() {
                prodialogdis(progressDialog);
                // A failure for a case this screen no longer shows is dropped in the same way as a
                // reply.
                if (isFinishing() || !queried_accidentno.equals(accidentno)) {
                    return;
                }
                showToask("网络不给力，请稍候重试");
                // The steps stay closed; the query runs again on the next resume.
                setSteps(false, false);
                tv_case_state.setText("事故（事故号：" + accidentno + "）的处理进度查询失败，请稍候重试。");
            }
        });
    }

    /**
     * Opens the steps that follow from the cars recorded for the accident.
     */
    private void showCarState(List<LastPersonInfo> cars) {
        if (cars.isEmpty()) {
            // Only a two-car accident comes back here with its photos done and no car recorded;
            // a single accident records its car before it returns.
            caseType = "double";
            caseinfo = null;
            setSteps(true, false);
            tv_case_state.setText("拍照取证已完成（事故号：" + accidentno + "），请点击“责任认定”，选择事故情形并填写各方信息。");
            return;
        }

        // The own party is the car with localflag "1". If no car has it, the first car is used.
        LastPersonInfo own = cars.get(0);
        for (LastPersonInfo info : cars) {
            if ("1".equals(info.localflag)) {
                own = info;
                break;
            }
        }
        // One car means a single accident; two or three mean a two-car accident with its parties
        // recorded.
        caseType = cars.size() > 1 ? "double" : "single";

        caseinfo = new CaseInfo();
        caseinfo.accidentno = accidentno;
        // The wait screen compares inscomcode without a null check, so it is never left null.
        caseinfo.inscomcode = own.companycode == null ? "" : own.companycode;
        caseinfo.inscomname = own.companyname == null ? "" : own.companyname;

        if ("single".equals(caseType)) {
            setSteps(false, true);
            tv_case_state.setText("单车事故（事故号：" + accidentno + "）的车辆信息已确认，请点击“保险报案”。");
        } else {
            setSteps(true, true);
            tv_case_state.setText("双车事故（事故号：" + accidentno + "）的各方信息已提交。未完成责任认定请点击“责任认定”，已签署协议书请点击“保险报案”。");
        }
    }
}
