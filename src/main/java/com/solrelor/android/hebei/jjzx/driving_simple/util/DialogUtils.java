package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;

/**
 * 提示对话框：one shared message dialog with a fluent set-up, e.g.
 * {@code DialogUtils.getInstance(ctx).setMsg("...").setBottomText("确定").setBottomListener(l).show()}.
 * It has two forms: one bottom button (setBottomText / setBottomListener), or a left and a right
 * button after setTwoVisibleShow(). A button without a listener closes the dialog; a button with
 * one only calls it, and the listener closes the dialog itself when it wants to.
 * The instance belongs to the Context it was made for: getInstance with another Context replaces
 * it, and destoryDialog() drops it (callers do so when their screen stops).
 */
public class DialogUtils implements View.OnClickListener {

	private static DialogUtils instance;

	private final Context context;
	private final Dialog dialog;
	private final TextView tvTitle;
	private final TextView tvMsg;
	private final Button btnBottom;
	private final View llTwo;
	private View.OnClickListener bottomListener;
	private View.OnClickListener leftListener;
	private View.OnClickListener rightListener;

	private DialogUtils(Context context) {
		this.context = context;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.util_message_dialog);
		tvTitle = (TextView) dialog.findViewById(R.id.tv_message_dialog_title);
		tvMsg = (TextView) dialog.findViewById(R.id.tv_message_dialog_msg);
		btnBottom = (Button) dialog.findViewById(R.id.btn_message_dialog_bottom);
		llTwo = dialog.findViewById(R.id.ll_message_dialog_two);
		btnBottom.setOnClickListener(this);
		dialog.findViewById(R.id.btn_message_dialog_left).setOnClickListener(this);
		dialog.findViewById(R.id.btn_message_dialog_right).setOnClickListener(this);
	}

	public static synchronized DialogUtils getInstance(Context context) {
		if (instance == null || instance.context != context) {
			if (instance != null) {
				instance.dismiss();
			}
			instance = new DialogUtils(context);
		}
		return instance;
	}

	/**
	 * Closes the shared dialog if it is showing and forgets it, so the next getInstance makes a
	 * fresh one.
	 */
	public static synchronized void destoryDialog() {
		if (instance != null) {
			instance.dismiss();
			instance = null;
		}
	}

	public DialogUtils setTitle(String title) {
		tvTitle.setText(title);
		tvTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public DialogUtils setMsg(String msg) {
		tvMsg.setText(msg);
		return this;
	}

	public DialogUtils setBottomText(String text) {
		btnBottom.setText(text);
		showOneButton();
		return this;
	}

	public DialogUtils setBottomListener(View.OnClickListener listener) {
		bottomListener = listener;
		showOneButton();
		return this;
	}

	/**
	 * Switches to the two-button form (left "取消", right "确定").
	 */
	public DialogUtils setTwoVisibleShow() {
		btnBottom.setVisibility(View.GONE);
		llTwo.setVisibility(View.VISIBLE);
		return this;
	}

	public DialogUtils setLeftListener(View.OnClickListener listener) {
		leftListener = listener;
		return this;
	}

	public DialogUtils setRightListener(View.OnClickListener listener) {
		rightListener = listener;
		return this;
	}

	public void show() {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the window of its screen is already gone
				e.printStackTrace();
			}
		}
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	private void showOneButton() {
		llTwo.setVisibility(View.GONE);
		btnBottom.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		View.OnClickListener listener;
		if (v.getId() == R.id.btn_message_dialog_left) {
			listener = leftListener;
		} else if (v.getId() == R.id.btn_message_dialog_right) {
			listener = rightListener;
		} else {
			listener = bottomListener;
		}
		if (listener != null) {
			listener.onClick(v);
		} else {
			dismiss();
		}
	}
}
