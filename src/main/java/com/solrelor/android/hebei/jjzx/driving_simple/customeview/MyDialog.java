package com.solrelor.android.hebei.jjzx.driving_simple.customeview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

/**
 * 对话框工具：message dialogs with one or two buttons, and a help-picture dialog.
 */
public class MyDialog {

	/** Answers of a two-button dialog. */
	public interface DialogImp {
		void setPosotive();

		void setNegative();

		void onCancel();
	}

	/** Answer of a one-button dialog. */
	public interface SingelDialogImp {
		void setPosotive();
	}

	/**
	 * A builder for a message dialog with one button; pressing it closes the dialog and calls
	 * imp.setPosotive(). The caller creates and shows it.
	 */
	public AlertDialog.Builder creatSingleDialog(String msg, String btnText, Context context,
			final SingelDialogImp imp) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (imp != null) {
					imp.setPosotive();
				}
			}
		});
		return builder;
	}

	/**
	 * A message dialog with a positive and a negative button; each closes the dialog and calls
	 * the matching answer, and cancelling it (back key, touch outside) calls imp.onCancel().
	 * The caller shows it.
	 */
	public AlertDialog creatDialog(String msg, String posText, String negText, Context context,
			final DialogImp imp) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton(posText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (imp != null) {
					imp.setPosotive();
				}
			}
		});
		builder.setNegativeButton(negText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (imp != null) {
					imp.setNegative();
				}
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (imp != null) {
					imp.onCancel();
				}
			}
		});
		return builder.create();
	}

	/**
	 * Shows the picture drawableRes in a dialog (e.g. where the engine number is on the
	 * licence); a tap on the picture or outside it closes the dialog.
	 */
	public static Dialog creatImageDialog(Context context, int drawableRes) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		imageView.setImageResource(drawableRes);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}
}
