/*
 * Shows the payout text passed in the payinfo extra in a single text view, with a return icon that
 * closes the screen.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;

/**
 * 理赔情况
 * 
 */

public class AccidentPayInfoActivity extends BaseActivity implements View.OnClickListener{
	private String payinfo;
	private ImageView iv_return;
	private TextView txt_hispay_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_payinfo);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.iv_return){
			finish();
		}
	}

	@Override
	public void initView() {
		this.iv_return = (ImageView)findViewById(R.id.iv_return);
		this.txt_hispay_text = (TextView)findViewById(R.id.txt_hispay_text);
		
		this.iv_return.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The text is shown as received; a missing extra gives null, which leaves the view empty.
		payinfo = this.getIntent().getStringExtra("payinfo");
		this.txt_hispay_text.setText(payinfo);
	}

}
