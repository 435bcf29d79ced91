/*
 * Collects free-text feedback and, on confirm, posts it with the stored user id to the server's
 * feedback endpoint, then closes the screen when the result code is 1. The click handler reads and
 * trims the text into the feedback field, checkInputValid tests it, and postFeedback builds a
 * URL-encoded JSON body signed with an MD5 digest. The asynchronous callbacks share the
 * progressDialog field: onStart creates it, and onSuccess or onFailure dismisses it.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class SuggestActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_confirm;
	private ImageView iv_return;
	private EditText et_suggest;
	private String userid;
	private String feedback;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before the content view is set, because Android
		// rejects window features once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.suggest_activity_layout);
		super.onCreate(savedInstanceState);
		// Asks for the soft keyboard to be shown when the window gets focus, so typing can start
		// at once.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	protected void initView() {
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		et_suggest = (EditText) findViewById(R.id.et_suggest);
		et_suggest.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		iv_return.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// Trimming makes whitespace-only input count as empty, so "   " shows the prompt toast
			// instead of posting.
			feedback = et_suggest.getText().toString().trim();
			boolean result = checkInputValid();
			if(result){
				postFeedback();
			}else {
				showToask("请输入内容后再提交意见");
			}
			break;
		case R.id.iv_return:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false only when the trimmed feedback is null or has length zero.
	 */
	private boolean checkInputValid() {
		boolean result = true;
		if(TextUtils.isEmpty(feedback)){
			result = false;
		}
		return result;
	}

	private void postFeedback() {
		JSONObject param = new JSONObject();
		StringEntity en = null;
		try {
			userid = ConfigManager.getString(mActivity, "userid", "");
			param.put("userid", userid);
			param.put("feedback", feedback);
			param.put("appkey", "APP_KEY_PLACEHOLDER");
			// The digest input is the fixed app key, a second fixed string and the user id, joined
			// in that order; changing the order or the user id changes sn.
			String sourseString = "APP_KEY_PLACEHOLDER" + "SN_SECRET_PLACEHOLDER" + userid;
			String encodeByMD5 = CipherUtil.encodeByMD5(sourseString);
			param.put("sn", encodeByMD5);
			// The whole JSON text is URL-encoded as UTF-8 and sent as the raw body; exceptions in
			// this block are only printed.
			en = new StringEntity(URLEncoder.encode(param.toString(), "UTF-8"));
			MyLogUtils.i("发送意见请求串："+param.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		asyncHttpUtil.post_RequestHttp(Constants.URL + "feedback", en, new AsyncHttpUtil.AsynyHttpInterface() {
			
			@Override
			public void onSuccess(Bundle bundle) {
				// Success is judged by resultcode 1 from the callback bundle; any other code shows
				// the server's resdes text in a long toast.
				int resultcode = bundle.getInt("resultcode");
				String resdes = bundle.getString("resdes");
				String json_str = bundle.getString("json_str");
				MyLogUtils.i("意见返回串:"+json_str);
				if(resultcode == 1){
					showToask("意见反馈成功");
					finish();
				}else {
					Toast.makeText(mActivity, ""+resdes, Toast.LENGTH_LONG).show();
				}
				// This dismissal also runs after finish(), so the dialog created in onStart is
				// closed on both branches.
				prodialogdis(progressDialog);
			}
			
			@Override
			public void onStart() {
				progressDialog = showProgress("正在提交意见反馈，请稍候！");
			}
			
			@Override
			public void onFailure() {
				prodialogdis(progressDialog);
				Toast.makeText(mActivity, "网络不给力，请稍候重试", Toast.LENGTH_LONG).show();
			}
		});
		
	}

}
