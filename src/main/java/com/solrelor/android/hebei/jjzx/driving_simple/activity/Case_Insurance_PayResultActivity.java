/*
 * Shows the claim result text passed in the launching intent and offers a button that opens
 * Case_EvaluationActivity for the same case number. initView binds the views. initData fills the
 * prompt from the extras or, when the result is empty, hides the result block and shows a toast.
 * Pressing evaluate passes accidentno along and finishes this screen, so Back does not return to
 * it.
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

import com.solrelor.android.hebei.jjzx.R;

//理赔结果界面
public class Case_Insurance_PayResultActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView iv_return;
    private TextView txt_inspayresult_promt;
    private Button btn_inspayresult_evaluation;
    private String accidentno;
    private String result = "";
    private LinearLayout ll_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.case_insurance_payresult);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;

            case R.id.btn_inspayresult_evaluation:
                Intent intent = new Intent(mActivity,
                        Case_EvaluationActivity.class);
                intent.putExtra("accidentno", accidentno);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(this);
        txt_inspayresult_promt = (TextView) findViewById(R.id.txt_inspayresult_promt);
        btn_inspayresult_evaluation = (Button) findViewById(R.id.btn_inspayresult_evaluation);
        btn_inspayresult_evaluation.setOnClickListener(this);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);

    }

    @Override
    public void initData() {

        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            // If the launch carries no extras, getExtras returns null and this call throws; the
            // catch only prints the trace and leaves the layout defaults on screen.
            accidentno = bundle.getString("accidentno");
            result = bundle.getString("result");
            if (!TextUtils.isEmpty(result)) {
                txt_inspayresult_promt.setText(result);
            } else {
                // INVISIBLE keeps the block's space in the layout, unlike GONE.
                ll_result.setVisibility(View.INVISIBLE);
                showToask("暂时没有理赔结果");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
