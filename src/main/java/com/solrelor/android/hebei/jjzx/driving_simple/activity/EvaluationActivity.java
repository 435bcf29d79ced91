/*
 * Shows a list of evaluation reasons, stored as a JSON array string in ConfigManager under
 * "evaluation_list", lets the user mark one, and returns its index. initView adds a non-selectable
 * header, plus a footer that holds the cancel and confirm buttons. initData parses each array
 * element with GsonUtil into an EvaluationInfo and binds the list. Tapping a row sets showRight on
 * that item only, and confirm returns the stored position with RESULT_OK.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.EvaluationReasonAdapter;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.EvaluationInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class EvaluationActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_cancel, btn_confirm;
    private ListView lv_reason;
    private View headView;

    private String evaluationList;// 评论集合
    private ArrayList<EvaluationInfo> evaluationInfos = new ArrayList<>();
    private EvaluationReasonAdapter adapter;

    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.evaluation_activity_layout);
        // An empty BitmapDrawable draws nothing, so the window shows no background fill behind the
        // layout.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        super.onCreate(savedInstanceState);
    }

    /**
     * The body is empty, so the superclass focus-change handling does not run for this activity.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    protected void initData() {
        try {
            // The list is cleared and refilled in place, so an adapter created earlier sees the
            // new contents. getString returns an object element's JSON text. A missing or empty
            // setting gives an empty list. Any parse failure is swallowed and keeps the items
            // parsed so far; the exception also skips setAdapter on that call.
            evaluationInfos.clear();
            evaluationList = ConfigManager.getString(mActivity, "evaluation_list", "");
            if (!TextUtils.isEmpty(evaluationList)) {
                JSONArray jsonArray = new JSONArray(evaluationList);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String object = jsonArray.getString(i);
                        EvaluationInfo info = GsonUtil.jsonToBean(object, EvaluationInfo.class);
                        evaluationInfos.add(info);
                    }
                }

            }
            if (adapter == null) {
                adapter = new EvaluationReasonAdapter(mActivity, evaluationInfos);
            }
            lv_reason.setAdapter(adapter);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initView() {
        lv_reason = (ListView) findViewById(R.id.lv_reason);
        headView = View.inflate(mActivity, R.layout.headerview_layout, null);
        lv_reason.addHeaderView(headView, null, false);
        lv_reason.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去头部视图占用的位置
                position = position - 1;
                EvaluationActivity.this.position = position;
                // Every other item is cleared, so only one row shows the mark at a time.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (i == position) {
                        ((EvaluationInfo) adapter.getItem(position)).showRight = true;
                    } else {
                        ((EvaluationInfo) adapter.getItem(i)).showRight = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        View footView = View.inflate(mActivity, R.layout.footerview_layout, null);
        // The footer is added with isSelectable false, so taps on the footer area outside its
        // buttons do not reach onItemClick.
        lv_reason.addFooterView(footView, null, false);
        btn_cancel = (Button) footView.findViewById(R.id.btn_cancel);
        btn_confirm = (Button) footView.findViewById(R.id.btn_confirm);
        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_confirm:
                Intent intent = new Intent();
                // position keeps its initial 0 when no row was tapped, so confirm then returns 0.
                intent.putExtra("position", position);
                setResult(Activity.RESULT_OK, intent);
                finish();

                break;
        }
    }

}
