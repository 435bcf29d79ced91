/*
 * Lets the user type a violation report of at most 100 characters and posts it, with the stored
 * user id and an MD5 signature, to the illegalfeedback endpoint. The activity is its own click
 * listener and text watcher. onTextChanged strips characters that match stringFilter's pattern and
 * moves the cursor to the end. afterTextChanged then trims text beyond mMaxLenth, and the cou
 * field carries the current length from the first step to the second. commit() sends the request,
 * and its callbacks show and hide one reused progress dialog.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 违章反馈界面
 *
 */
public class SuggestionActivity extends Activity implements View.OnClickListener, TextWatcher {

	private ImageView iv_suggestion_return;
	private Button bt_suggestion_submit;
	private EditText et_suggestion_edit;
	private ProgressDialog progDialog;
	/**
	 * Holds the length measured in onTextChanged; afterTextChanged reads it to decide whether the
	 * limit was passed.
	 */
	private int cou = 0;// 计算文本的个数
	int selectionEnd = 0;
	/**
	 * Character limit enforced in afterTextChanged and quoted in its toast.
	 */
	int mMaxLenth = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_suggestion);
		initView();
	}

	private void initView() {
		iv_suggestion_return = (ImageView) findViewById(R.id.iv_suggestion_return);
		iv_suggestion_return.setOnClickListener(this);

		bt_suggestion_submit = (Button) findViewById(R.id.bt_suggestion_submit);
		bt_suggestion_submit.setOnClickListener(this);

		et_suggestion_edit = (EditText) findViewById(R.id.et_suggestion_edit);
		et_suggestion_edit.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_suggestion_submit:// 提交
			commit();
			break;
		case R.id.iv_suggestion_return:// 标题返回按钮
			finish();
			break;
		}
	}

	/**
	 * 提交
	 */
	private void commit() {
		String content = et_suggestion_edit.getText().toString().trim();
		// Empty or whitespace-only input sends nothing; the hint is replaced with a red prompt
		// instead.
		if (!TextUtils.isEmpty(content)) {
			String userid = ConfigManager.getString(SuggestionActivity.this, "userid", "");

			// The signature is the MD5 of the fixed app key, a second fixed string and the user
			// id, joined in that order.
			String soursen = "APP_KEY_PLACEHOLDER" + "SN_SECRET_PLACEHOLDER" + userid;
			String sn = CipherUtil.encodeByMD5(soursen);
			JSONObject param = new JSONObject();
			StringEntity en = null;
			try {
				param.put("userid", userid);
				param.put("appkey", "APP_KEY_PLACEHOLDER");
				param.put("content", content);
				param.put("sn", sn);
				MyLogUtils.i(param.toString());
				// The body is the URL-encoded JSON text; exceptions while building it are only
				// printed.
				en = new StringEntity(URLEncoder.encode(param.toString(), "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(SuggestionActivity.this);
			String strurl = Constants.URL + "illegalfeedback";
			asyncHttpUtil.post_RequestHttp(strurl, en, new AsyncHttpUtil.AsynyHttpInterface() {

				@Override
				public void onStart() {
					showProgressDialog("提交中，请稍候...");
					MyLogUtils.i("意见反馈：onStart:");
				}

				@Override
				public void onSuccess(Bundle bundle) {
					dissmissProgressDialog();
					int resultcode = bundle.getInt("resultcode");
					String json_str = bundle.getString("json_str");
					MyLogUtils.i("意见反馈：SuggestionActivity:" + json_str + "...." + resultcode);
					// Success is decided by searching the raw JSON for rescode given as the quoted
					// string "200", not by resultcode, which is only logged; an unquoted 200 would
					// take the failure branch.
					if (json_str.contains("\"rescode\":\"200\"")) {
						Toast.makeText(SuggestionActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(SuggestionActivity.this, "提交失败，请重新提交", Toast.LENGTH_SHORT).show();

					}

				}

				@Override
				public void onFailure() {
					dissmissProgressDialog();
					Toast.makeText(SuggestionActivity.this, "提交失败，请重试！", Toast.LENGTH_SHORT).show();
					MyLogUtils.i("意见反馈：onFailure:");
				}
			});

		} else {
			et_suggestion_edit
					.setHint(Html.fromHtml("<font color=red>*请输入要提交的建议或者意见</font>"));

		}

	}

	private void showProgressDialog(String string) {
		// The dialog is created once and reused, so later calls only reset its message and show it
		// again. It cannot be cancelled by back or by an outside touch, so only
		// dissmissProgressDialog closes it.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.setMessage(string);
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		// Does nothing if no dialog was ever created.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * 过滤文本是否含有特殊字符
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// Every character that falls in one of the three listed ranges is removed, and all other
		// text stays in order; input with no matches comes back equal to itself.
		String regEx = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Provisional value that the code below overwrites with the filtered length.
		cou = before + count;
		String editable = et_suggestion_edit.getText().toString();
		String str = stringFilter(editable);
		// The watcher is detached only around this first setSelection. setText below runs with the
		// watcher attached, so the replacement re-enters onTextChanged; there the filtered text
		// equals itself, so no second toast appears.
		et_suggestion_edit.removeTextChangedListener(this);

		et_suggestion_edit.setSelection(str.toString().length());
		et_suggestion_edit.addTextChangedListener(this);

		// Only when filtering removed something is the user warned and the text replaced, which
		// avoids an endless setText loop for clean input.
		if (!editable.equals(str)) {
			Toast.makeText(this, "请输入合法字符", Toast.LENGTH_SHORT).show();
			et_suggestion_edit.setText(str);
		}
		et_suggestion_edit.setSelection(et_suggestion_edit.length());
		// After filtering, cou holds the real field length, which afterTextChanged compares with
		// mMaxLenth.
		cou = et_suggestion_edit.length();

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		MyLogUtils.i("afterTextChanged:" + s.length() + ";" + s.toString());
		// Example: with 103 characters and the cursor at 103, delete(100, 103) removes three
		// characters and leaves 100. If the cursor sits before position 100, nothing is deleted,
		// but the toast still shows.
		if (cou > mMaxLenth) {
			selectionEnd = et_suggestion_edit.getSelectionEnd();
			MyLogUtils.i("selectionEnd:" + selectionEnd + ";\n mMaxLenth:" + mMaxLenth);
			if (selectionEnd >= mMaxLenth) {
				s.delete(mMaxLenth, selectionEnd);
			}
			Toast.makeText(SuggestionActivity.this, "最多输入100字", Toast.LENGTH_SHORT).show();

		}
	}

}
