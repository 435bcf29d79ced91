/*
 * Shows the driver, plate, phone, licence and insurer details handed over by the previous screen
 * and submits them as the single vehicle of a one-party accident. initView finds the views and
 * wires the buttons, then initData copies the Intent extras into fields and onto those views.
 * Confirm builds a JSON body from those fields plus the stored user id and accident number, signs
 * it and posts it asynchronously. On a result code of 1 it clears the temporary accident number
 * and jumps to CaseHandleActivity. Any other result only shows the server message.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单方事故，车主确认车辆信息
 */
public class Case_Single_Confirm_Activity extends BaseActivity
{
    private ImageView iv_return;
    /**
     * Display-only views found in initView and filled in initData.
     */
    private TextView tv_driver_name;
    private TextView tv_car_num;
    private TextView tv_phone;
    private TextView tv_license_num;
    private TextView tv_company;
    private Button btn_confirm;
    /**
     * Copied from the launching Intent; insurance_company_code is never shown but is sent with the
     * request.
     */
    private String driver_name, carnum, phone, license_num, insurance_company_name, insurance_company_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this has to precede
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.case_single_confirm_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            driver_name = intent.getStringExtra("driver_name");
            carnum = intent.getStringExtra("carnum");
            phone = intent.getStringExtra("phone");
            license_num = intent.getStringExtra("license_num");
            insurance_company_name = intent.getStringExtra("insurance_company_name");
            insurance_company_code = intent.getStringExtra("insurance_company_code");
            // These views are assigned in initView, so initView must have run before this method
            // or these calls hit null.
            tv_driver_name.setText(driver_name);
            tv_car_num.setText(carnum);
            tv_phone.setText(phone);
            tv_license_num.setText(license_num);
            tv_company.setText(insurance_company_name);
        }

    }

    @Override
    protected void initView() {
        iv_return= (ImageView) findViewById(R.id.iv_return);

        // Going back only closes this screen; nothing is submitted or stored.
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_driver_name= (TextView) findViewById(R.id.tv_driver_name);
        tv_car_num= (TextView) findViewById(R.id.tv_car_num);
        tv_phone= (TextView) findViewById(R.id.tv_phone);
        tv_license_num= (TextView) findViewById(R.id.tv_license_num);
        tv_company= (TextView) findViewById(R.id.tv_company);

        btn_confirm= (Button) findViewById(R.id.btn_confirm);

        // There is no local check here; whatever values arrived in the Intent are posted as they
        // are.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postAccidentcarinfo();
            }
        });
    }

    //提交车主信息
    public void postAccidentcarinfo()
    {
        String url= Constants.URL+"accidentcarinfo";

        JSONObject mJsonOBJ = new JSONObject();
        StringEntity stringEntity = null;
        try {

            // The list always carries exactly one entry, the one vehicle of a single-party
            // accident.
            JSONArray casecarlist = new JSONArray();

            JSONObject obj1 = new JSONObject();
            // org.json removes a key when put with a null value, so a missing Intent extra leaves
            // that key out of the entry instead of sending null.
            obj1.put("casecarno", carnum);
            obj1.put("caseperson",driver_name);
            obj1.put("casephone",phone);
            obj1.put("localflag", "1");
            obj1.put("companycode", insurance_company_code);
            obj1.put("companyname",insurance_company_name);
            obj1.put("driverlicenseno", license_num);

            casecarlist.put(obj1);

            mJsonOBJ.put("casecarlist", casecarlist);
            // Both values come from stored settings with an empty default, so if either is missing
            // an empty string is sent.
            mJsonOBJ.put("userid", ConfigManager.getString(mActivity,"userid",""));
            mJsonOBJ.put("accidentno", ConfigManager.getString(mActivity, "accidentno", ""));
            mJsonOBJ.put("appkey","your_app_key");

            // sn is the MD5 of app key + interface key + user id, read again from storage so it
            // matches the userid field sent above.
            mJsonOBJ.put("sn", CipherUtil.encodeByMD5("your_app_key" + "your_interface_key" + ConfigManager.getString(mActivity,"userid","")));
            // The JSON text is URL-encoded as UTF-8 before wrapping, so a body such as {"a":1}
            // goes out as %7B%22a%22%3A1%7D.
            stringEntity = new StringEntity(URLEncoder.encode(mJsonOBJ.toString(), "UTF-8"));
            MyLogUtils.i("提交车主信息请求串=" +mJsonOBJ.toString());

        } catch (Exception e) {
            // If anything above throws, the stack trace is printed and stringEntity stays null
            // when the post below is issued.
            e.printStackTrace();
        }

        new AsyncHttpUtil(mActivity).post_RequestHttp(url, stringEntity, new AsyncHttpUtil.AsynyHttpInterface()
        {
            // Lives inside the listener: set in onStart and dismissed by onSuccess or onFailure.
            ProgressDialog progressDialog;
            @Override
            public void onSuccess(Bundle mBundle) {
                int resultCode = mBundle.getInt("resultcode");
                String resdesc = mBundle.getString("resdes");
                String json_str = mBundle.getString("json_str");
                MyLogUtils.i("提交车主信息返回串:"+json_str);
                // Code 1 means the server accepted the vehicle details; the temporary single-party
                // accident number is then dropped from storage.
                if (resultCode == 1) {
                    ConfigManager.remove(mActivity, "single_temp_accidentno");
                    prodialogdis(progressDialog);

                    Intent intent = new Intent(mActivity, CaseHandleActivity.class);
                    // CLEAR_TOP closes any screens above an existing CaseHandleActivity in the
                    // stack, and finish removes this one as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                }else{
                    // Any other code shows the server's description and keeps the user here so
                    // they can press confirm again.
                    showToask(resdesc);
                }
                prodialogdis(progressDialog);
            }
            @Override
            public void onStart() {
                progressDialog = showProgress("正在提交车主信息...");
            }
            @Override
            public void onFailure() {
                // A network failure only dismisses the progress dialog and shows a toast; nothing
                // is stored or cleared.
                prodialogdis(progressDialog);
                showToask("网络连接失败，请检查网络连接");
            }
        });

    }

    /**
     * Offers two exits, continue to the insurance report screen or return to the home screen, and
     * both close this activity.
     */
    public void showDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("拍照取证完毕，点击保险报案可以进入保险报案环节，点击回到首页将回到首页，并且24小时以内可以继续处理保险报案");
        builder.setPositiveButton("保险报案", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent intent = new Intent(mActivity, CaseHandleActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        builder.setNegativeButton("回到首页", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(mActivity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // Not cancelable, so the back key or an outside tap cannot dismiss it without a choice.
        builder.setCancelable(false);
        builder.create().show();
    }

}
