/*
 * Shows the claim outcome for one accident case and offers a follow-up evaluation. initData reads
 * one of two inputs: a JSON string extra holding cpsmoney and casenumber, or separate accidentno
 * and result extras. From that input it picks one of two states. The failure state shows a failure
 * image with the no-claim text and hides the evaluation button. The success state shows a success
 * image with the received text and shows the button. Either branch fills accidentno, which onClick
 * later forwards to Case_EvaluationActivity.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solrelor.android.hebei.jjzx.R;

import org.json.JSONObject;

public class HistoryCasePayInfoActivity extends BaseActivity implements View.OnClickListener
{
    private TextView tv_payinfo, tv_insurance_text, tv_title;
    private String cpsmoney, accidentno, casenumber, result;
    private LinearLayout ll_result;
    private ImageView iv_return, iv_insurance_image;
    private Button btn_insurance_evaluation;
    private DisplayImageOptions options;
    private ImageView iv_image;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature to come before setContentView, and both run before
        // the base class onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history_payinfo_layout_new);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_insurance_evaluation://保险理赔
                    // Passes the accidentno captured by initData and then finishes this screen, so
                    // backing out of the evaluation does not return here.
                    Intent intent = new Intent(mActivity, Case_EvaluationActivity.class);
                    intent.putExtra("accidentno", accidentno);
                    startActivity(intent);
                    finish();
                break;
        }
    }

    @Override
    public void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(this);
        iv_insurance_image = (ImageView) findViewById(R.id.iv_insurance_image);
        tv_insurance_text = (TextView) findViewById(R.id.tv_insurance_text);
        btn_insurance_evaluation = (Button) findViewById(R.id.btn_insurance_evaluation);
        btn_insurance_evaluation.setOnClickListener(this);
        tv_title = (TextView)findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        try {
            Intent intent = getIntent();
            String str = intent.getStringExtra("historyDetailJson");
            if (str != null) {
                cpsmoney = new JSONObject(str).optString("cpsmoney");
                // In this branch accidentno comes from the casenumber key, not from an accidentno
                // key.
                accidentno = new JSONObject(str).optString("casenumber");
                // Only an exact match with the no-claim text selects the failure state. For a
                // missing cpsmoney, optString returns an empty string, which lands in the success
                // branch with blank text and the button visible.
                if("暂无理赔信息".equals(cpsmoney)){
                    iv_insurance_image.setImageResource(R.drawable.insurancefaile);
                    tv_insurance_text.setText(cpsmoney);
                    btn_insurance_evaluation.setVisibility(View.GONE);
                }else{
                    iv_insurance_image.setImageResource(R.drawable.insurancesussuce);
                    tv_insurance_text.setText(cpsmoney);
                    btn_insurance_evaluation.setVisibility(View.VISIBLE);
                }
            }else{
                // When the intent carries no extras, getExtras() returns null and the resulting
                // NullPointerException is caught below, giving the failure state.
                accidentno = intent.getExtras().getString("accidentno");
                result = intent.getExtras().getString("result");
                // The title is changed only on this path, not when the JSON extra is present.
                tv_title.setText("温馨提示");
                // A null or empty result is treated the same as the no-claim text.
                if (!TextUtils.isEmpty(result)) {
                    if("暂无理赔信息".equals(result)){
                        iv_insurance_image.setImageResource(R.drawable.insurancefaile);
                        tv_insurance_text.setText("暂无理赔信息");
                        btn_insurance_evaluation.setVisibility(View.GONE);
                    }else{
                        iv_insurance_image.setImageResource(R.drawable.insurancesussuce);
                        tv_insurance_text.setText(result);
                        btn_insurance_evaluation.setVisibility(View.VISIBLE);
                    }
                }else{
                    iv_insurance_image.setImageResource(R.drawable.insurancefaile);
                    tv_insurance_text.setText("暂无理赔信息");
                    btn_insurance_evaluation.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            iv_insurance_image.setImageResource(R.drawable.insurancefaile);
            tv_insurance_text.setText("暂无理赔信息");
            btn_insurance_evaluation.setVisibility(View.GONE);
        }
    }
}
