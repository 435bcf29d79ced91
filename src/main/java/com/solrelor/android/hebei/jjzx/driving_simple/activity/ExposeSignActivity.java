/*
 * Collects a handwritten signature in landscape and hands it back to the caller as JPEG bytes. The
 * WrittingView gets a black pen of size 15, and three buttons clear it, close the screen or
 * confirm. Confirming needs something drawn first. myShot then copies the view's drawing cache
 * into a bitmap and writes it to expose_sign/sign.jpg on external storage. The same bitmap is
 * compressed again into the result Intent.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.WrittingView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class ExposeSignActivity extends Activity implements View.OnClickListener{
	private WrittingView writtingView;
	private Button cancle_re, cancle, cancle_sure;
	private BitmapRegionDecoder mDecoder;
    private final Rect mRect = new Rect();
    private String url = "";
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_expose_sign);
		// Makes sure the expose_sign folder exists before myShot writes sign.jpg into it. mkdir
		// creates only this last level.
		File file = new File(Environment.getExternalStorageDirectory()+"/expose_sign/");
	  	if (!file.isDirectory()) {
	  		file.mkdir();
		}
		writtingView = (WrittingView) findViewById(R.id.xiezi);
		cancle_re = (Button) findViewById(R.id.cancle_re);
		cancle = (Button) findViewById(R.id.cancle);
		cancle_sure = (Button) findViewById(R.id.cancle_sure);
		writtingView.setcolor(Color.BLACK);
		writtingView.setPenSize(15);
		cancle_re.setOnClickListener(this);
		cancle.setOnClickListener(this);
		cancle_sure.setOnClickListener(this);
		try {
            mDecoder = BitmapRegionDecoder.newInstance(getResources().openRawResource(R.drawable.ic_launcher), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
	@Override
	protected void onResume() {
		// Forces landscape on every resume; the check skips the request when landscape is already
		// set.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_re:
			if (writtingView != null) {
				writtingView.clearall();
			}
			break;
		case R.id.cancle:
			finish();
			break;
		case R.id.cancle_sure:
			// isWrite gates saving, so an empty pad only shows a toast and the screen stays open.
			if (writtingView.isWrite()) {
				Bitmap screenShot = myShot(this);
				Intent intent = new Intent();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				screenShot.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				// The caller receives result code 2, with the quality-100 JPEG bytes under the
				// "bitmap" key.
				intent.putExtra("bitmap", baos.toByteArray());
				setResult(2, intent);
				finish();
			} else {
				Toast.makeText(ExposeSignActivity.this, "请画您的签名!", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	@SuppressLint("NewApi")
	public Bitmap myShot(Activity activity) {
		// Every confirm overwrites the same file, and the path is also kept in url.
		url = Environment.getExternalStorageDirectory() + "/expose_sign/sign.jpg";
		File fiel = new File(url);
		writtingView.buildDrawingCache();
		int height = writtingView.getHeight();
		int width = writtingView.getWidth();

		writtingView.setDrawingCacheEnabled(true);
		// Copies the cached region from (0,0) at the view's current width and height. The copy is
		// what lets the bitmap outlive destroyDrawingCache below.
		Bitmap temp = Bitmap.createBitmap(writtingView.getDrawingCache(), 0,
				0, width, height);
		writtingView.destroyDrawingCache();
		
		
		// A failed write is only logged. The bitmap is still returned, so the result Intent goes
		// out even when no file was saved.
		try {
			FileOutputStream fos = new FileOutputStream(fiel);
			temp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return temp;
	}
}
