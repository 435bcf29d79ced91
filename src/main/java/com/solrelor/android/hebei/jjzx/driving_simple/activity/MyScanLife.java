/*
 * Displays the myscanlife layout; its image view is looked up but left as the layout defines it.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.solrelor.android.hebei.jjzx.R;

public class  MyScanLife extends Activity {
    private ImageView iv_myScanLife;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As a plain Activity it calls super first and then runs its own initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myscanlife);
        initView();
    }

    private void initView() {
       iv_myScanLife= (ImageView) findViewById(R.id.iv_myScanLife);
    }


}
