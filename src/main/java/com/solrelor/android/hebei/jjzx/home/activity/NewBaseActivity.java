package com.solrelor.android.hebei.jjzx.home.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.common.InsideUpdate;
import com.solrelor.android.hebei.jjzx.nationwide_driving.service.LocationService;

/**
 * Base for these screens: onCreate sets a no-title window, inflates getLayoutId() unless
 * needSetContentView() is overridden to return false, then calls initView() and initData() in that
 * order, so subclasses find their views before reading data. It registers with InsideUpdate for
 * updateUi calls, forwards resume and pause to JPush, and on destroy unregisters and stops the
 * application's location service. The back key must be pressed twice within 1.5 seconds to finish.
 */
public abstract class NewBaseActivity extends FragmentActivity implements InsideUpdate.UpdateNotify
{
    public Activity mActivity;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    private long lastCurrentTime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Must run before setContentView; Android throws if a window feature is requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (needSetContentView()) {
            setContentView(getLayoutId());
        }
        initView();
        initData();
        InsideUpdate.addClientNotify(this);

    }

    @Override
    public void updateUi(int what, Object... args)
    {

    }

    public boolean needSetContentView()
    {
        return true;
    }

    /**
     * Unchecked cast to the caller's type; a wrong type fails with ClassCastException where the
     * result is used.
     */
    public <T extends View> T getView(int viewId)
    {
        return (T) findViewById(viewId);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus change with a fixed color.
        StatusBarCompat.setColor(this, Color.parseColor("#0d70d8"));
    }

    /** 检查网络定位是否打开 */
    public static final boolean isOPen(Context context) {
        // Only the network provider is checked, so GPS state does not affect the result.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (network) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The first press, or one more than 1500 ms after the last, shows a toast and is consumed;
        // e.g. a press at 10000 ms sets the mark, and another at 11000 ms (1000 apart) finishes
        // and falls through to super.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastCurrentTime > 1500) {
                lastCurrentTime = currentTime;
                Toast.makeText(NewBaseActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                return true;
            }else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy()
    {
        InsideUpdate.removeClientNotify(this);
        // The location service held by the application is stopped whenever any screen built on
        // this class is destroyed.
        LocationService locationService = ((MyApplication) getApplication()).locationService;
        if (locationService != null) {
            locationService.stop();
        }
        super.onDestroy();
    }
}
