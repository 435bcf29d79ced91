/*
 * Hosts the three-tab main screen (home, messages, mine) with its header, city picker and push
 * message routing. initView registers for sticky EventBus events, creates the storage folders,
 * shows the saved city and sets a push alias from a SecretUtils ID. initData builds the tabs and
 * fragments once and passes the incoming city URL and code on to the home fragment. The news
 * fragment receives push events and notification taps through MainActivityNotifycationMessageComed
 * and reports back through NotifyMainMessageIconHideRedPoint, so the message-tab dot follows
 * hasNewMsg and redPointSize. Whatever registers MainActivityCallBack gets header refresh requests
 * and the URL built after a city is picked.
 */
package com.solrelor.android.hebei.jjzx.home.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.common.AppPermissionUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.LoginActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.SelectCityActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.FileUtils;
import com.solrelor.android.hebei.jjzx.home.bean.TabEntity;
import com.solrelor.android.hebei.jjzx.home.fragment.Zcbl_HomeFragment;
import com.solrelor.android.hebei.jjzx.home.fragment.Zcbl_MineFragment;
import com.solrelor.android.hebei.jjzx.home.fragment.Zcbl_NewsFragment;
import com.solrelor.android.hebei.jjzx.home.util.SecretUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends NewBaseActivity implements View.OnClickListener
{

    private CommonTabLayout mTabLayout;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab labels, index-aligned with both icon arrays and with mFragments; indices 1 and 2 also
     * give the header text.
     */
    private String[] mTitles = {"首页", "消息", "我的"};

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private Zcbl_HomeFragment homeFragment;
    private Zcbl_NewsFragment newsFragment;
    private Zcbl_MineFragment mineFragment;

    private int[] mIconUnselectIds = {
            R.drawable.home_disselect, R.drawable.message_disselect, R.drawable.my_disselect};

    private int[] mIconSelectIds = {
            R.drawable.home_select, R.drawable.message_select, R.drawable.my_select};

    public TextView tv_wl_mainActivity_selectCity;

    /**
     * Static, so it holds the header view of the most recently created MainActivity and is shared
     * across instances.
     */
    public static TextView tv_wl_mainActivity_title;

    /**
     * Request code for the SelectCityActivity result handled in onActivityResult.
     */
    private static final int CITY_CHANGE = 1;

    /**
     * True from the first onResume until onDestroy; static, so it can be read without an instance.
     */
    public static boolean isBooted;

    private FileUtils fileUtils;

    private MainActivityCallBack mMainActivityCallBack;

    private MainActivityNotifycationMessageComed mMainActivityNotifycationMessageComed;

    /**
     * Last unread count reported through justShowParentRedPoint; -1 until the first report, and
     * selecting the message tab hides its dot only while this is 0 or less.
     */
    private int redPointSize = -1;

    /**
     * Set by each push event and cleared once the dot has been hidden or shown again, so
     * justShowParentRedPoint re-shows the dot only for a push that is still pending.
     */
    private boolean hasNewMsg;

    @Override
    public int getLayoutId()
    {
        return R.layout.wl_main_activity;
    }

    /**
     * Without external storage it shows a toast and finishes, and initView keeps running on the
     * finishing activity; otherwise each missing folder is created with mkdirs, parents included.
     */
    private void createFileDirs()
    {

        fileUtils = new FileUtils();

        if (!fileUtils.sdCardExist())
        {
            Toast.makeText(this, "请检查sd卡是否存在", Toast.LENGTH_SHORT).show();
            finish();
        } else
        {
            File signPathDir = new File(Constants.SIGNPATH);
            if (!signPathDir.exists())
            {
                signPathDir.mkdirs();
            }

            File mp3PathDir = new File(Constants.MP3PATH);
            if (!mp3PathDir.exists())
            {
                mp3PathDir.mkdirs();
            }

            File photoPathDir = new File(Constants.PHOTOPATH);
            if (!photoPathDir.exists())
            {
                photoPathDir.mkdirs();
            }

            File apkPathDir = new File(Constants.APKPATH);
            if (!apkPathDir.exists())
            {
                apkPathDir.mkdirs();
            }

            File myInfoPathDir = new File(Constants.MYINFOPATH);
            if (!myInfoPathDir.exists())
            {
                myInfoPathDir.mkdirs();
            }

            File insurancePathDir = new File(Constants.INSURANCEPATH);
            if (!insurancePathDir.exists())
            {
                insurancePathDir.mkdirs();
            }
        }
    }

    @Override
    public void initView()
    {
        // Sticky registration delivers the latest posted String event at once; mTabLayout is not
        // yet assigned here, so that event only sets hasNewMsg.
        EventBus.getDefault().registerSticky(this);
        createFileDirs();
        tv_wl_mainActivity_selectCity = (TextView) findViewById(R.id.tv_wl_mainActivity_selectCity);
        tv_wl_mainActivity_selectCity.setOnClickListener(this);
        tv_wl_mainActivity_title = (TextView) findViewById(R.id.tv_wl_mainActivity_title);
        mTabLayout = (CommonTabLayout) findViewById(R.id.mTabLayout);

        // Saved city name, with a fixed default city when none has been stored.
        String defaultCityName = ConfigManager.getString(this, "select_city_name", "北京");
        tv_wl_mainActivity_selectCity.setText(defaultCityName);

        // The alias is the SecretUtils ID with its dashes removed, registered with JPush under
        // sequence 0.
        String androidId = SecretUtils.getUniquePsuedoID().replace("-","");
        Log.d("Common",androidId);

        JPushInterface.setAlias(this,0, androidId);

    }

    @Override
    public void initData()
    {
        Intent intent = getIntent();
        String cityUrl = intent.getStringExtra("city_Url");
        String cityCode = intent.getStringExtra("city_code");

        // mTitles, mIconSelectIds and mIconUnselectIds must keep the same length, since one index
        // reads all three.
        for (int i = 0; i < mTitles.length; i++)
        {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        // All three fragments are null only on the first call in this instance, so the tabs,
        // listeners and permission request are set up once.
        if (homeFragment == null && newsFragment == null && mineFragment == null)
        {
            homeFragment = new Zcbl_HomeFragment();
            Bundle bundle = new Bundle();
            // City URL and code come from the launching Intent, e.g. those CommonWebView passes
            // back, and are null on a plain launch.
            bundle.putString("city_Url", cityUrl);
            bundle.putString("city_code", cityCode);
            homeFragment.setArguments(bundle);
            mFragments.add(homeFragment);

            newsFragment = new Zcbl_NewsFragment();
            // Pushes and notification taps reach the message fragment even before its tab was shown.
            setMainActivityNotifycationMessageComed(newsFragment);
            mFragments.add(newsFragment);

            mineFragment = new Zcbl_MineFragment();
            mFragments.add(mineFragment);

            // Tab i shows mFragments entry i inside the fl_change container.
            mTabLayout.setTabData(mTabEntities, this, R.id.fl_change, mFragments);

            mTabLayout.setOnTabSelectListener(new OnTabSelectListener()
            {
                @Override
                public void onTabSelect(int position)
                {
                    // The message tab needs a login, read from the "haslogin" flag.
                    if (position == 1)
                    {
                        boolean hasLogined = ConfigManager.getBoolean(MainActivity.this, "haslogin", false);
                        if (!hasLogined)
                        {
                            //尚未登录的情况下，点击消息栏目直接跳转到登录界面
                            if (homeFragment.isVisible())
                            {
                                // Puts the selection back on the tab whose fragment is visible,
                                // then opens the login screen and returns before the tab switch
                                // below.
                                mTabLayout.setCurrentTab(0);
                            } else if (mineFragment.isVisible())
                            {
                                mTabLayout.setCurrentTab(2);
                            }
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            return;
                        }else{
                            // When logged in, the dot is hidden only if the fragment reported no
                            // unread items, which includes -1 before any report.
                            if (redPointSize <= 0) {
                                mTabLayout.hideMsg(position);
                            }
                        }
                    }
                    mTabLayout.setCurrentTab(position);
                    showTitleChangeLogic();
                }

                @Override
                public void onTabReselect(int position)
                {

                }
            });

            newsFragment.setNotifyMainMessageIconHideRedPoint(new Zcbl_NewsFragment.NotifyMainMessageIconHideRedPoint()
            {
                @Override
                public void hideMainMessageIconRedPoint()
                {
                    // The fragment signals that messages were seen; the dot is hidden only while
                    // the message tab is current.
                    if (mTabLayout != null && mTabLayout.getCurrentTab() == 1) {
                        mTabLayout.hideMsg(1);
                        hasNewMsg = false;
                    }
                }

                @Override
                public void justShowParentRedPoint(int redPointSize)
                {
                    MainActivity.this.redPointSize = redPointSize;
                    // The count is stored on every report, but the dot is re-shown only away from
                    // the message tab and only for a pending push.
                    if (mTabLayout != null && mTabLayout.getCurrentTab() != 1 && hasNewMsg)
                    {
                        mTabLayout.showDot(1);
                        hasNewMsg = false;
                    }
                }
            });

            showTitleChangeLogic();

            // Asks for camera, audio and storage permissions under request code 102; only a full
            // grant is logged, and both denial callbacks are empty.
            AppPermissionUtil.requestPermission(this, new AppPermissionUtil.OnPermissionResult()
            {
                @Override
                public void onGranted(int requestCode, List<String> permissions)
                {
                    if(requestCode  == 102){
                        Log.d("Common","授权已经全部允许");
                    }
                }

                @Override
                public void onAlwaysDenied(int requestCode, List<String> permissions)
                {
                }

                @Override
                public void onDenied(int requestCode, List<String> permissions)
                {

                }
            },102,Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * The city chip is visible only on the home tab, where the header text is left to
     * MainActivityCallBack; the other tabs show their own label.
     */
    private void showTitleChangeLogic()
    {
        if (mTabEntities == null || tv_wl_mainActivity_title == null)
        {
            return;
        }
        switch (mTabLayout.getCurrentTab())
        {
            case 0:
                tv_wl_mainActivity_selectCity.setVisibility(View.VISIBLE);
                if(mMainActivityCallBack != null){
                    mMainActivityCallBack.notifyUpdateTitle();
                }
                break;
            case 1:
                tv_wl_mainActivity_selectCity.setVisibility(View.INVISIBLE);
                tv_wl_mainActivity_title.setText(mTitles[1]);
                break;
            case 2:
                tv_wl_mainActivity_selectCity.setVisibility(View.INVISIBLE);
                tv_wl_mainActivity_title.setText(mTitles[2]);
                break;
        }
    }

    /**
     * A notification tap with intent_from "notification" switches to the message tab and forwards
     * msgType (0 if absent) as "clickedNotifycationMessage"; it needs mTabLayout, i.e. initView
     * has already run.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (mTabLayout != null)
        {
            if (intent != null)
            {
                String str = intent.getStringExtra("intent_from");
                if ("notification".equals(str))
                {
                    int  msgType = intent.getIntExtra("msgType",0);
                    mTabLayout.setCurrentTab(1);
                    mMainActivityNotifycationMessageComed.notifycationMessageComed(msgType,"clickedNotifycationMessage",true);
                }
            }
        }
    }

    /**
     * EventBus calls this on the main thread for each String event, which must hold an integer
     * message type, e.g. "3" gives 3; a non-numeric string makes Integer.valueOf throw
     * NumberFormatException.
     */
    public void onEventMainThread(String meg) {
        int  msgType = Integer.valueOf(meg);
        hasNewMsg = true;
        if (mTabLayout != null){
            mTabLayout.showDot(1);
            mMainActivityNotifycationMessageComed.notifycationMessageComed(msgType,"notifyShowChildMessageRedPoint",true);
        }
    }


    @Override
    public void onClick(View view)
    {
        // Only the city chip registers this listener, so every click opens the city picker.
        Intent intent = new Intent(this, SelectCityActivity.class);
        intent.putExtra("whichPage", "mainActivity");
        startActivityForResult(intent, CITY_CHANGE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Returned data is used whatever the resultCode, as long as the request code matches.
        if (requestCode == CITY_CHANGE && data != null)
        {
            String baseUrl;
            String province_name = data.getStringExtra("province_Name");
            String city_name = data.getStringExtra("city_Name");
            String city_code = data.getStringExtra("city_Code");
            String city_url = data.getStringExtra("city_Url");
            tv_wl_mainActivity_selectCity.setText(city_name);
            // An empty city URL falls back to the default home page; the code is added as a query,
            // e.g. base U and code C give "U?citycode=C".
            if (TextUtils.isEmpty(city_url))
            {
                baseUrl = Constants.Ip_Port + Constants.home_pager;
            } else
            {
                baseUrl = city_url;
            }
            mMainActivityCallBack.selectCityRefresh(baseUrl + "?" + "citycode=" + city_code);
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        isBooted = true;
    }

    @Override
    public void onDestroy()
    {
        // Unregisters before super and clears both flags, so isBooted reads false once this screen
        // is gone.
        EventBus.getDefault().unregister(this);
        isBooted = false;
        hasNewMsg = false;
        super.onDestroy();
    }

    public void setmMainActivityCallBack(MainActivityCallBack mMainActivityCallBack){
        this.mMainActivityCallBack = mMainActivityCallBack;
    }

    public void setMainActivityNotifycationMessageComed(MainActivityNotifycationMessageComed mMainActivityNotifycationMessageComed){
        this.mMainActivityNotifycationMessageComed = mMainActivityNotifycationMessageComed;
    }

    public interface MainActivityCallBack{
        void selectCityRefresh(String currentCity_Url);
        void notifyUpdateTitle();
    }

    public interface MainActivityNotifycationMessageComed{
        void notifycationMessageComed(int jpushMessageType,String operateType,boolean isNeedUpdateSize);
    }
}
