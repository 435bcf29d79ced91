package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;

/**
 * 加载对话框：a small dialog with a spinner and a message, shown while a request runs.
 */
public class LoadingProgressDialog extends Dialog {

	private final TextView tvMessage;

	public LoadingProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.util_loading_progress_dialog);
		tvMessage = (TextView) findViewById(R.id.tv_loading_progress_dialog_message);
	}

	/**
	 * Sets the text shown beside the spinner; it can change while the dialog is showing.
	 */
	public void setMessageContent(String message) {
		tvMessage.setText(message);
	}
}
