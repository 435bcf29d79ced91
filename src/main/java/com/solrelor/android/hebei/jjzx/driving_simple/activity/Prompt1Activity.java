/*
 * Shows a prompt screen and plays the g2 clip once when its data is initialised. The back icon
 * closes the screen, and the confirm button opens Prompt2Activity while leaving this one on the
 * stack.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.solrelor.android.hebei.jjzx.R;

public class Prompt1Activity extends BaseActivity {
    private MediaPlayer myMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.prompt_activity_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prompt1Activity.this.finish();
            }
        });
        Button btn = (Button) findViewById(R.id.btn_confirm);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prompt1Activity.this.startActivity(new Intent(Prompt1Activity.this.mActivity, Prompt2Activity.class));
            }
        });
    }

    @Override
    protected void initData() {
        startPlaying();
    }

    /**
     * The player releases itself when the clip finishes, but the field still points to it until
     * onPause clears it.
     */
    private void startPlaying() {
        this.myMediaPlayer = MediaPlayer.create(this.mActivity, R.raw.g2);
        this.myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        this.myMediaPlayer.start();
    }

    @Override
    public void onPause() {
        // Pausing, which includes opening Prompt2Activity, stops and releases the clip, so
        // returning to this screen does not replay it.
        super.onPause();
        if (this.myMediaPlayer != null) {
            this.myMediaPlayer.release();
            this.myMediaPlayer = null;
        }
    }
}
