/*
 * Collects a vehicle's type, plate number and engine number, then posts them to the remote
 * "carinfo" endpoint. initData parses a cached JSON array of car types into two parallel lists,
 * and showDialog shows those names in a bottom sheet. Picking a type can also change the plate
 * prefix shown in iv_addcar_img. The confirm click copies the inputs into fields, checkInputValid
 * checks them, and request_Driveinfo finds the type code, builds a signed JSON body and sends it.
 * A result code of 1 returns result 1 to the caller and closes the screen; the progress dialog
 * opened on start is closed on every outcome and in onDestroy.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.ExposeAddressAdapter;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CarTypeInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.GsonUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.home.activity.StatusBarCompat;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加车辆界面
 */
public class AddcarActivity extends Activity implements View.OnClickListener {
    private ImageView iv_return;
    private ListView addcar_list;
    private EditText tv_addcar_type;
    private TextView iv_addcar_img;
    private EditText et_addcar_num;
    private EditText et_addcar_enginenum;
    private Button btn_carinfo_engine, btn_addcar_carinfo_confirm;
    private LinearLayout re_addcar_type;
    /**
     * Filled only when the confirm button is clicked; carno is the prefix joined to the typed
     * tail, e.g. "冀" + "A12345" gives "冀A12345".
     */
    private String car_type_name, carnum_head, carnum_tail, carno, engine_num;
    private PopupWindow popupWindow;
    private Handler handler;
    private String flag;
    private ProgressDialog progressDialog;
    /**
     * Shared by the engine help image, the car type sheet and the plate prefix grid; each opener
     * replaces it, so the item listeners dismiss whichever dialog was opened last.
     */
    private Dialog dialog;
    private String car_type_code;
    private ImageView tv_addcar_type1;
    private TextView tv_addcar_cancle, tv_addcar_selected;
    private MycartypAdapter adapter;
    ArrayList<String> list = null;
    /**
     * Kept parallel with carTypes: index i here holds the name of carTypes.get(i), because
     * initData adds to both in the same loop step.
     */
    private List<String> carTypeObjects = new ArrayList<String>();
    private List<CarTypeInfo> carTypes = new ArrayList<CarTypeInfo>();
    /**
     * When addCarIndex is "JJZ", the default prefix comes from defaultSimpleName and choosing a
     * large car shows a warning; any non-empty value makes "冀" the fallback prefix in showDialog,
     * and an empty one makes it "京".
     */
    private String addCarIndex, defaultSimpleName;//获取上一级的标识


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_addcar_layout);
        Intent intent = getIntent();
        // Both extras must be read before initView, which uses them to choose the initial plate
        // prefix.
        addCarIndex = intent.getStringExtra("addCarIndex");
        defaultSimpleName = intent.getStringExtra("defaultSimpleName");
        initData();
        initView();

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("添加车辆");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Status bar colour is applied again each time the window gains or loses focus.
        StatusBarCompat.setColor(this, Color.parseColor("#0d70d8"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("添加车辆");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_addcar_type:
                showDialog();
                break;
            case R.id.btn_carinfo_engine:
                Image_Dialog();
                break;
            case R.id.re_addcar_type:
                showDialog();
                break;
            // A prefix of "使" or "粤" is set by the embassy or Hong Kong/Macau car types and is
            // locked here; the province picker opens again only after another type resets it.
            case R.id.iv_addcar_img:// 车牌号前缀点击事件
                String headDesignation = iv_addcar_img.getText().toString().trim();
                if ("使".equals(headDesignation) || "粤".equals(headDesignation)) {
                    return;
                } else {
                    carAddress();
                }
                break;
            case R.id.btn_addcar_carinfo_confirm:
                // Values are trimmed when the button is clicked, so input made only of spaces
                // counts as empty in checkInputValid.
                car_type_name = tv_addcar_type.getText().toString().trim();
                carnum_head = iv_addcar_img.getText().toString().trim();
                carnum_tail = et_addcar_num.getText().toString().trim();
                carno = carnum_head + carnum_tail;
                engine_num = et_addcar_enginenum.getText().toString().trim();

                if (checkInputValid()) {
                    request_Driveinfo();
                }
                break;
        }

    }

    /**
     * #帮助提示图片 ---<引擎型号>
     */
    private void Image_Dialog() {
        // Shows an image that helps the user find the engine number; it uses the shared dialog
        // field, so a later dialog replaces this reference.
        dialog = new Dialog(AddcarActivity.this);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.carinfo_imghelp_layout);
        ((ImageView) window.findViewById(R.id.img_pic)).setImageResource(R.drawable.prompt_engine);
        dialog.show();
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        handler = new Myhandler();
        // Clearing first keeps a repeated call from doubling the entries.
        carTypeObjects.clear();
        carTypes.clear();
        // With the empty default, the JSONArray constructor throws; the empty catch below leaves
        // both lists empty, so the type sheet shows no rows.
        String jsonArray = ConfigManager.getString(this, "cartype_list", "");
        try {
            JSONArray carTypeInfos = new JSONArray(jsonArray);
            if (carTypeInfos.length() > 0) {
                String info;
                for (int i = 0; i < carTypeInfos.length(); i++) {
                    info = carTypeInfos.optString(i);
                    // Each element is read as a string and mapped by Gson to a CarTypeInfo; an
                    // exception stops the loop but keeps the entries added so far.
                    CarTypeInfo carTypeInfo = GsonUtil.jsonToBean(info, CarTypeInfo.class);
                    carTypeObjects.add(carTypeInfo.name);
                    carTypes.add(carTypeInfo);
                }
            }
        } catch (Exception e) {
        }
    }

    private void showDialog() {
        View inflate = getLayoutInflater().inflate(R.layout.carttype_layout_item, null);
        addcar_list = (ListView) inflate.findViewById(R.id.addcar_list);
        adapter = new MycartypAdapter(this, carTypeObjects);
        addcar_list.setAdapter(adapter);
        addcar_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = adapter.getItem(position);
                // Special types force their own prefix: embassy cars get "使", and Hong Kong or
                // Macau cross-border cars get "粤".
                if ("使馆汽车".equals(item)) {
                    iv_addcar_img.setText("使");
                } else if ("香港入出境车".equals(item) || "澳门入出境车".equals(item)) {
                    iv_addcar_img.setText("粤");
                } else {
                    // A prefix is reset only when it is one of the special ones, so a province the
                    // user picked stays. Example: after "使馆汽车" sets "使", picking "小型汽车" gives "冀"
                    // if addCarIndex is non-empty, else "京".
                    if (iv_addcar_img.getText().toString().equals("使") || iv_addcar_img.getText().toString().equals("粤")) {
                        if (!TextUtils.isEmpty(addCarIndex)) {
                            iv_addcar_img.setText("冀");
                        } else {
                            iv_addcar_img.setText("京");
                        }
                    }
                }
                // Only a warning: the large car type is still written into the field below.
                if ("JJZ".equals(addCarIndex) && "大型汽车".equals(item)) {
                    Toast.makeText(AddcarActivity.this, "大型汽车暂不开放网上申请进京证，请到窗口办理", Toast.LENGTH_SHORT).show();
                }
                tv_addcar_type.setText(item);
                tv_addcar_type.setTextColor(Color.BLACK);
                dialog.dismiss();
            }
        });
        // Bottom sheet: x 0 and y set to the display height push the window to the bottom edge,
        // and MATCH_PARENT width spans the screen; tapping outside closes it.
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 初始化界面
     */
    protected void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(this);
        tv_addcar_type1 = (ImageView) findViewById(R.id.tv_addcar_type1);
        tv_addcar_type = (EditText) findViewById(R.id.tv_addcar_type);
        tv_addcar_type.setOnClickListener(this);
        iv_addcar_img = (TextView) findViewById(R.id.iv_addcar_img);
        // For the "JJZ" caller, the prefix starts as defaultSimpleName if one was passed,
        // otherwise "冀"; other callers keep the layout's default text.
        if (!TextUtils.isEmpty(addCarIndex) && "JJZ".equals(addCarIndex)) {
            if (!TextUtils.isEmpty(defaultSimpleName)) {
                iv_addcar_img.setText(defaultSimpleName);
            } else {
                iv_addcar_img.setText("冀");
            }
        }
        et_addcar_num = (EditText) findViewById(R.id.et_addcar_num);
        et_addcar_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 末位输入小写字母时延迟转为大写
                try {
                    final String temp = s.toString().trim();
                    String jb = temp.substring(temp.length() - 1, temp.length());
                    char[] h = jb.toCharArray();
                    char a = h[0];
                    if ((((a >= 'a') && (a <= 'z')))) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @SuppressLint("DefaultLocale")
                            public void run() {
                                String current = et_addcar_num.getText().toString().trim().toUpperCase();
                                // setText fires this watcher again, but the last character is now
                                // uppercase, so no further post is made and the loop stops.
                                et_addcar_num.setText(current);
                                et_addcar_num.setSelection(current.length());

                            }
                        }, 300);
                    }
                } catch (Exception e) {
                }
            }
        });
        et_addcar_enginenum = (EditText) findViewById(R.id.et_addcar_enginenum);
        // Same delayed uppercasing as the plate number watcher, applied to the engine number
        // field.
        et_addcar_enginenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    final String temp = s.toString().trim();
                    String jb = temp.substring(temp.length() - 1, temp.length());
                    char[] h = jb.toCharArray();
                    char a = h[0];
                    if ((((a >= 'a') && (a <= 'z')))) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @SuppressLint("DefaultLocale")
                            public void run() {
                                String current = et_addcar_enginenum.getText().toString().trim().toUpperCase();
                                et_addcar_enginenum.setText(current);
                                et_addcar_enginenum.setSelection(current.length());

                            }
                        }, 300);
                    }
                } catch (Exception e) {
                }
            }
        });
        btn_carinfo_engine = (Button) findViewById(R.id.btn_carinfo_engine);
        re_addcar_type = (LinearLayout) findViewById(R.id.re_addcar_type);
        btn_addcar_carinfo_confirm = (Button) findViewById(R.id.btn_addcar_carinfo_confirm);
        tv_addcar_type.setOnClickListener(this);
        tv_addcar_type1 = (ImageView) findViewById(R.id.tv_addcar_type1);
        iv_addcar_img.setOnClickListener(this);
        btn_carinfo_engine.setOnClickListener(this);
        re_addcar_type.setOnClickListener(this);
        btn_addcar_carinfo_confirm.setOnClickListener(this);
    }


    /**
     * 选取车型集合内容的   popupwindow
     *
     * @param v
     * @param data
     */
    public void showSelectPopup(View v, final List<String> data, int i) {
        View contentView = View.inflate(this, R.layout.popup_car_num, null);
        ListView lv = (ListView) contentView.findViewById(R.id.lv_car_num);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, data);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = adapter.getItem(position);
                tv_addcar_type.setText(s);
                tv_addcar_type.setTextColor(Color.BLACK);
                popupWindow.dismiss();
            }

        });
        popupWindow = new PopupWindow(contentView, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is given a background drawable and focus, so it takes key and touch input
        // while it is shown.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v);

    }

    /**
     * 车牌归属地
     */
    private void carAddress() {
        dialog = new Dialog(AddcarActivity.this);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.jjz_car_address);
        GridView jjz_car_gridview = (GridView) window.findViewById(R.id.gv_jjz_car_gridview);
        // The prefixes are copied from Constants.carno_list into the list field, so the grid's
        // click listener indexes the same items the adapter shows.
        list = new ArrayList<>();
        list.clear();
        for (int i = 0; i < Constants.carno_list.size(); i++) {
            list.add(Constants.carno_list.get(i));
        }
        ExposeAddressAdapter exposeBigOnStateAdapter = new ExposeAddressAdapter(AddcarActivity.this, list);
        jjz_car_gridview.setAdapter(exposeBigOnStateAdapter);
        jjz_car_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped prefix replaces the one before the plate number, and the grid dialog
                // closes.
                iv_addcar_img.setText(list.get(position));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 判断输入数据是否正确
     * 车辆类型
     * 车牌号
     * 发动机号
     *
     * @return
     */
    private boolean checkInputValid() {
        if (TextUtils.isEmpty(car_type_name)) {
            Toast.makeText(this, "请您选择车辆类型", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(carnum_tail)) {
            Toast.makeText(this, "请您输入车牌号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(engine_num)) {
            Toast.makeText(this, "请输入发动机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Created in initData; handleMessage reads msg.what and then only defers to the base Handler.
     */
    public class Myhandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }
    }

    /**
     * 提交车辆信息
     */
    public void request_Driveinfo() {
        JSONObject params = new JSONObject();
        StringEntity entity = null;
        try {
            String userid = ConfigManager.getString(this, "userid", "");
            // Linear search by display name across the parallel lists; if no name matches,
            // car_type_code keeps whatever value it held before, which is null on the first
            // submit.
            for (int i = 0; i < carTypeObjects.size(); i++) {
                if (car_type_name.equals(carTypes.get(i).name)) {
                    car_type_code = carTypes.get(i).code;//车型代码
                    break;
                }
            }
            params.put("userid", userid);
            // The sn signature is the MD5 of a fixed prefix joined to the user id, so it changes
            // per user and not per request.
            String md5_sn = CipherUtil.encodeByMD5("YOUR_SIGN_SALT" + userid);
            params.put("sn", md5_sn);
            params.put("carno", carno);
            String owner = ConfigManager.getString(this, "info_name", "");
            params.put("owner", owner);
            params.put("engineno", engine_num);
            // The driving licence number and the insurance code and name are always sent as empty
            // strings.
            String drivinglicenseno = "";
            params.put("drivinglicenseno", drivinglicenseno);
            String inscode = "";
            params.put("inscode", inscode);
            String insname = "";
            params.put("insname", insname);
            params.put("cartype", car_type_code);
            params.put("appkey", "YOUR_APP_KEY");
            // The whole JSON text is URL-encoded as UTF-8 and sent as the raw body string, not as
            // form fields.
            entity = new StringEntity(URLEncoder.encode(params.toString(), "UTF-8"));
            MyLogUtils.i("发送登录请求串：" + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncHttpUtil http = new AsyncHttpUtil(this);
        http.post_RequestHttp(Constants.URL + "carinfo", entity, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle bundle) {
                // The helper passes the response as a Bundle holding resultcode, resdes (a message
                // shown to the user) and json_str (the raw reply).
                int resultcode = bundle.getInt("resultcode");
                String resdes = bundle.getString("resdes");
                String result = bundle.getString("json_str");
                // Only resultcode 1 counts as success; the caller then receives result code 1 with
                // an empty intent, and every other code just shows the server's message and stays
                // on this screen.
                if (resultcode == 1) {
                    Intent intent = new Intent();
                    AddcarActivity.this.setResult(1, intent);
                    AddcarActivity.this.finish();
                    Toast.makeText(AddcarActivity.this, "" + resdes, Toast.LENGTH_SHORT).show();
                    MyLogUtils.i("提交车辆信息返回串:" + result);
                    prodialogdis(progressDialog);
                    AddcarActivity.this.finish();
                } else {
                    Toast.makeText(AddcarActivity.this, "" + resdes, Toast.LENGTH_SHORT).show();
                    prodialogdis(progressDialog);
                }
            }

            @Override
            public void onStart() {
                // Kept in the field so the success and failure callbacks and onDestroy can all
                // dismiss the same dialog.
                progressDialog = showProgress("正在提交车辆信息...");
            }

            @Override
            public void onFailure() {
                prodialogdis(progressDialog);
                Toast.makeText(AddcarActivity.this, "网络不给力，请稍候重试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * @param dialog 进程条取消
     */
    public void prodialogdis(ProgressDialog dialog) {
        // The null check and the isShowing check make this harmless if onStart never ran or the
        // dialog was already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示进度对话框
     */
    public ProgressDialog showProgress(String msg) {
        // Shows a spinner with an empty title and the given message; the caller keeps the returned
        // dialog so it can close it later.
        ProgressDialog dialog = ProgressDialog.show(this, "", msg);
        return dialog;
    }

    /**
     * Holds the same list reference that it was given, so rows reflect carTypeObjects as initData
     * left it; getItem returns the display name that showDialog compares against the special
     * types.
     */
    class MycartypAdapter extends BaseAdapter {
        private Context context;
        private List<String> list;

        public MycartypAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and does not reuse convertView.
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_cartype, null);
            TextView tv_item = (TextView) inflate.findViewById(R.id.tv_item);
            tv_item.setText(list.get(position));
            return inflate;
        }
    }

}
