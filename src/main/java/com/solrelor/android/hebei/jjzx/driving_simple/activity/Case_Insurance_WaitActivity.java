/*
 * Shows the confirmation screen after an online accident report, with a styled notice and the
 * insurer's phone number looked up from a cached company list. initView styles the notice text and
 * wires the return icon and the confirm button. initData matches the CaseInfo from the intent
 * against the insurance_list JSON by inscomcode and shows that company's phone. The hardware Back
 * key is swallowed, so the user leaves through the return icon or the confirm button, which also
 * clears the stored case number.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CaseInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CompanyInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.GsonUtil;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;

//保险资料提交等待界面
public class Case_Insurance_WaitActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView iv_return;
    private Button btn_confirm;
    private TextView tv_phone, tv_leave;
    private CaseInfo caseinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.case_insurance_wait);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        caseinfo = (CaseInfo) getIntent().getSerializableExtra("caseinfo");
        tv_leave = (TextView) findViewById(R.id.tv_leave);
        SpannableString sp_1 = new SpannableString(
                "在线报案已成功，保险公司将进行查阅并与您联系，双方车辆可离开现场！");
        TextAppearanceSpan tas_1 = new TextAppearanceSpan(this,
                R.style.style_namepassorg_hui);
        // Span bounds are character offsets into the fixed string above. Ranges 0-4, 5-7 and 8-32
        // are styled, while offsets 4 and 7 and the final character keep the default look, so the
        // ranges must be recounted whenever the text changes.
        sp_1.setSpan(tas_1, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan tas_2 = new TextAppearanceSpan(this,
                R.style.style_blue_color_text); // 蓝色
        sp_1.setSpan(tas_2, 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan tas_3 = new TextAppearanceSpan(this,
                R.style.style_namepassorg_hui);
        sp_1.setSpan(tas_3, 8, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_leave.setText(sp_1, TextView.BufferType.SPANNABLE);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen does not finish itself here; CLEAR_TOP removes it when MainActivity
                // is already below it in the task.
                ConfigManager.remove(mActivity, "accidentno"); //清空保存的报案编号
                Intent intent = new Intent(mActivity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Case_Insurance_WaitActivity.this.finish();
            }
        });

    }

    @Override
    public void initData() {
        try {
            caseinfo = (CaseInfo) getIntent().getSerializableExtra("caseinfo");
            String insurance_list = ConfigManager.getString(mActivity,
                    "insurance_list", "");
            // An empty or malformed cached list throws JSONException here. The exception is
            // caught, and tv_phone keeps its layout text.
            JSONArray insArray = new JSONArray(insurance_list);
            for (int i = 0; i < insArray.length(); i++) {
                CompanyInfo info = (CompanyInfo) GsonUtil.jsonToBean(
                        insArray.getString(i), CompanyInfo.class);
                // The first company whose inscomcode matches wins; with no match, caseinfo.instel
                // keeps the value it arrived with.
                if (caseinfo.inscomcode.equals(info.inscomcode)) {
                    caseinfo.instel = info.insphone;
                    break;
                }
            }
            tv_phone.setText(caseinfo.instel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the Back key keeps the user on this screen, so only the return icon finishes
        // it directly.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
