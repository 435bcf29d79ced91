/*
 * Shows a claim-evaluation screen where the user picks one of four satisfaction levels, optionally
 * a reason, and a free-text comment, then posts them to the server's evaluationInfo endpoint.
 * initView binds the rows and the submit button to onClick. initData loads the case number from
 * the launching intent and the reason list stored under evaluation_list. Picking either of the two
 * lower levels opens EvaluationActivity for a result; its position extra, received in
 * onActivityResult, indexes that reason list. Submit maps the chosen level to a score code and
 * calls post_Accidentinfo, which returns to MainActivity when the server reports success.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.EvaluationInfo;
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

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

//理赔评价界面
public class Case_EvaluationActivity extends BaseActivity implements View.OnClickListener {
    boolean b = false;
    private RelativeLayout rl_fcmy, rl_my, rl_yb, rl_bmy;
    private ImageView iv_fcmy, iv_my, iv_yb, iv_bmy;
    private ImageView iv_return;
    private Button btn_evaluation_submit;
    private String accidentno;
    private EditText et_envaluate;
    /**
     * Request codes for the reason picker; onActivityResult tells the two levels apart by these
     * but stores the returned position the same way for both.
     */
    private static final int YIBAN = 101;
    private static final int BUMANYI = 102;
    private ArrayList<EvaluationInfo> evaluationInfos = new ArrayList<EvaluationInfo>();
    /**
     * Selection flags for the four levels, in the order very satisfied, satisfied, average,
     * dissatisfied. Selecting a row sets its flag and clears the other three, so on submit the
     * first true flag in this order decides the score.
     */
    private boolean right1 = false;
    private boolean right2 = false;
    private boolean right3 = false;
    private boolean right4 = false;
    private ProgressDialog progressDialog;
    private String reason_code;
    private String evaluationList;
    /**
     * Index into evaluationInfos of the reason chosen in EvaluationActivity, where -1 means none.
     * Only a RESULT_OK from the picker overwrites it, so an earlier position stays in effect when
     * the user switches between the two lower levels.
     */
    private int reason_position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.case_evaluation);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//不压缩布局
    }

    /**
     * Hides all four check icons so that only the row chosen next shows one.
     */
    private void clearRight() {
        iv_fcmy.setVisibility(View.INVISIBLE);
        iv_my.setVisibility(View.INVISIBLE);
        iv_yb.setVisibility(View.INVISIBLE);
        iv_bmy.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.rl_fcmy://非常满意选中
                // Each row toggles its own flag; the icons and the other flags change only when
                // the toggle turns the flag on.
                right1 = !right1;
                if (right1) {
                    clearRight();
                    iv_fcmy.setVisibility(View.VISIBLE);
                    right2 = false;
                    right3 = false;
                    right4 = false;
                }
                break;
            case R.id.rl_my://满意
                right2 = !right2;
                if (right2) {
                    clearRight();
                    iv_my.setVisibility(View.VISIBLE);
                    right1 = false;
                    right3 = false;
                    right4 = false;
                }
                break;
            case R.id.rl_yb://一般
                right3 = !right3;
                if (right3) {
                    clearRight();
                    iv_yb.setVisibility(View.VISIBLE);
                    right1 = false;
                    right2 = false;
                    right4 = false;
                    // For average and dissatisfied, selecting also opens the reason picker, and
                    // its answer comes back in onActivityResult under YIBAN or BUMANYI.
                    startActivityForResult(new Intent(mActivity, EvaluationActivity.class), YIBAN);
                }
                break;
            case R.id.rl_bmy://不满意
                right4 = !right4;
                if (right4) {
                    clearRight();
                    iv_bmy.setVisibility(View.VISIBLE);
                    right1 = false;
                    right2 = false;
                    right3 = false;
                    startActivityForResult(new Intent(mActivity, EvaluationActivity.class), BUMANYI);
                }
                break;
            case R.id.btn_evaluation_submit://提交评价
                // With no level chosen only the toast appears; none of the branches below match,
                // so nothing is posted.
                if (!right1 && !right2 && !right3 && !right4) {
                    showToask("请对服务进行评价");
                }
                if (right1) {//非常满意
                    post_Accidentinfo("0", "");
                } else if (right2) {//满意
                    post_Accidentinfo("1", "");
                } else if (right3) {//一般
                    // A stored reason_position is turned into a reasoncode from the loaded list;
                    // without one the score is sent with an empty reason code. Example: the picker
                    // returned 2, so evaluationInfos.get(2).reasoncode is sent with score "2".
                    if (reason_position != -1) {
                        reason_code = evaluationInfos.get(reason_position).reasoncode;
                        post_Accidentinfo("2", reason_code);
                    } else {
                        post_Accidentinfo("2", "");
                    }
                } else if (right4) {//不满意
                    if (reason_position != -1) {
                        reason_code = evaluationInfos.get(reason_position).reasoncode;
                        post_Accidentinfo("3", reason_code);
                    } else {
                        post_Accidentinfo("3", "");
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == YIBAN) {
            if (resultCode == RESULT_OK) {
                // A missing extra gives -1, the same as no reason chosen, while a cancelled picker
                // leaves the previous value unchanged.
                reason_position = data.getIntExtra("position", -1);
            }
        } else if (requestCode == BUMANYI) {
            if (resultCode == RESULT_OK) {
                reason_position = data.getIntExtra("position", -1);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(this);
        rl_fcmy = (RelativeLayout) findViewById(R.id.rl_fcmy);
        rl_fcmy.setOnClickListener(this);
        rl_my = (RelativeLayout) findViewById(R.id.rl_my);
        rl_my.setOnClickListener(this);
        rl_yb = (RelativeLayout) findViewById(R.id.rl_yb);
        rl_yb.setOnClickListener(this);
        rl_bmy = (RelativeLayout) findViewById(R.id.rl_bmy);
        rl_bmy.setOnClickListener(this);
        iv_fcmy = (ImageView) findViewById(R.id.iv_fcmy);
        iv_my = (ImageView) findViewById(R.id.iv_my);
        iv_yb = (ImageView) findViewById(R.id.iv_yb);
        iv_bmy = (ImageView) findViewById(R.id.iv_bmy);
        btn_evaluation_submit = (Button) findViewById(R.id.btn_evaluation_submit);
        btn_evaluation_submit.setOnClickListener(this);
        et_envaluate = (EditText) findViewById(R.id.et_envaluate);
        // Warns while typing but does not block input; post_Accidentinfo repeats the check and
        // refuses to send.
        et_envaluate.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!InputVerifyUtil.verifyPinglun(s.toString())) {
                    showToask("输入内容不支持表情符号和特殊字符");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        try {
            // Cleared first so that a repeated call does not append duplicate entries.
            evaluationInfos.clear();
            Intent intent = getIntent();
            if (intent != null) {
                accidentno = intent.getStringExtra("accidentno");
                // Reason list cached as a JSON array string; an empty or missing value leaves
                // evaluationInfos empty.
                evaluationList = ConfigManager.getString(mActivity, "evaluation_list", "");
                if (!TextUtils.isEmpty(evaluationList)) {
                    JSONArray insArray = new JSONArray(evaluationList);
                    if (insArray.length() > 0) {
                        for (int i = 0; i < insArray.length(); i++) {
                            // Each array element is a JSON string that GsonUtil converts to an
                            // EvaluationInfo. Any exception ends the loop silently and keeps the
                            // entries parsed so far.
                            EvaluationInfo info = (EvaluationInfo) GsonUtil.jsonToBean(
                                    insArray.getString(i), EvaluationInfo.class);
                            evaluationInfos.add(info);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 客户评价提交
     *
     * @param evaluateScore 评价，0非常满意1满意2一般3不满意
     */
    public void post_Accidentinfo(String evaluateScore, String reasonCode) {
        JSONObject paramsJson = new JSONObject();
        String userid = ConfigManager.getString(mActivity, "userid", "");
        StringEntity webPaymentJson = null;
        try {
            paramsJson.put("userid", userid);
            paramsJson.put("accidentno", accidentno);
            paramsJson.put("carno", "");
            // The comment is trimmed. A non-empty comment that fails verifyPinglun stops the
            // submission here with a toast, before any request is made or progress dialog is
            // shown.
            String evaluateCon = et_envaluate.getText().toString().trim();
            if (TextUtils.isEmpty(evaluateCon)) {
                evaluateCon = "";
            }
            if (!TextUtils.isEmpty(evaluateCon)) {
                if (!InputVerifyUtil.verifyPinglun(evaluateCon)) {
                    showToask("输入内容不支持表情符号和特殊字符，请删除后再提交");
                    return;
                }
            }
            paramsJson.put("personevaluate", evaluateCon);
            paramsJson.put("personescord", evaluateScore);
            paramsJson.put("reasoncode", reasonCode);
            paramsJson.put("appkey", "YOUR_APP_KEY");
            // The signature sn is the MD5 of the app key, secret key and userid joined in that
            // order, so it varies with the user but not with the payload.
            String sn = CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SECRET_KEY" + userid);
            paramsJson.put("sn", sn);
            // The whole JSON text is URL-encoded as UTF-8 and sent as the raw request body, not as
            // a form field.
            String url = URLEncoder.encode(paramsJson.toString(), "UTF-8");
            webPaymentJson = new StringEntity(url);
            MyLogUtils.i("提交评价信息请求串：" + paramsJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
        asyncHttpUtil.post_RequestHttp(Constants.URL + "evaluationInfo",
                webPaymentJson, new AsyncHttpUtil.AsynyHttpInterface() {

                    @Override
                    public void onSuccess(Bundle bundle) {
                        // resultcode 1 is the only success. Any other code shows the server's
                        // resdes message and keeps the user on this screen so they can resubmit.
                        int result = bundle.getInt("resultcode");
                        String resdes = bundle.getString("resdes");
                        MyLogUtils.i("提交评价信息返回串:" + bundle.getString("json_str"));
                        if (result == 1) {
                            showToask("评价提交成功");
                            Intent intent = new Intent(mActivity, MainActivity.class);
                            // CLEAR_TOP returns to an existing MainActivity by removing the
                            // activities stacked above it, and finish() also closes this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            showToask(resdes);
                        }
                        prodialogdis(progressDialog);
                    }

                    @Override
                    public void onStart() {
                        // The dialog is kept in progressDialog so that the success and failure
                        // callbacks, which run after onStart, can dismiss it.
                        progressDialog = showProgress("提交评价信息，请稍候！");
                    }

                    @Override
                    public void onFailure() {
                        prodialogdis(progressDialog);
                        showToask("网络不给力，请稍候重试");
                    }
                });
    }

}
