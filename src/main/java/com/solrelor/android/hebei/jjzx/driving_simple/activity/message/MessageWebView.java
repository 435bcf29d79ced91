/*
 * Shows a pushed message by loading the URL passed in the launching Intent's "redirecturl" extra
 * into a WebView, with JavaScript enabled and caching off. A loading dialog appears as soon as the
 * views are built. The WebView's chrome client closes that dialog once page progress reaches 100
 * and copies the page's title into the header text. The only click handled is the return image,
 * which finishes the activity.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.LoadingProgressDialog;

/**
 * 消息推送接收
 */

public class MessageWebView extends Activity implements View.OnClickListener{
    private static final String ImageView = null;
    private ImageView     iv_messageview_return;
    private TextView      tv_messageview_title;
    private WebView wb_message_webview;
    private LoadingProgressDialog loadingProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_messagewebview);
        initView();
    }


    private void initView() {
    	if (loadingProgressDialog != null) {
    		loadingProgressDialog= null;
		}
    	// Shown before the page starts loading; it stays up until onProgressChanged reports 100.
    	loadingProgressDialog=new LoadingProgressDialog(this);
    	loadingProgressDialog.show();
        tv_messageview_title = (TextView) findViewById(R.id.tv_messageview_title);
        iv_messageview_return = (ImageView) findViewById(R.id.iv_messageview_return);
        iv_messageview_return.setOnClickListener(this);

        wb_message_webview = (WebView) findViewById(R.id.wb_message_webview);
        WebSettings settings = wb_message_webview.getSettings();
        settings.setJavaScriptEnabled(true);

        // LOAD_NO_CACHE makes each opening of a message fetch the page from the network instead of
        // a cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        Intent intent = getIntent();
        String redirecturl = intent.getStringExtra("redirecturl");
        wb_message_webview.loadUrl(redirecturl);

        wb_message_webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The header follows the loaded page's own title instead of a fixed string.
                tv_messageview_title.setText(title);
            }

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress is reported from 0 to 100, and the dialog is closed only on the final
				// value.
				if (newProgress == 100) {
					if (loadingProgressDialog != null) {
						loadingProgressDialog.dismiss();
					}
				}
			}
		});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_messageview_return:
                finish();
                break;
        }
    }
}
