/*
 * Collects each party's details for a multi-car accident, records them on the server, then hands
 * the same values to the confirm screen. initData loads the insurer list from the stored settings
 * into two parallel lists and prefills the own party. When an accident number is stored, it also
 * fetches the parties already recorded, and that reply fills the form through updateView and
 * inputPerson. Each Party groups one party's views and its insurer code, and threeCar decides
 * whether two or three of them are checked, posted and passed on. Next runs checkInputValid, which
 * also settles every insurer code, before postAccidentcarinfo; only a reply with resultcode 1
 * opens the confirm screen.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CarInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CompanyInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.DoubleSignInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.LastPersonInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.GsonUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.InputVerifyUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 双方（多方）事故当事人信息填写界面: the own party and one other party, plus an optional third,
 * each with name, plate, phone, driving licence number and insurer. 下一步 checks every party,
 * records the parties of the accident (accidentcarinfo) and opens Case_Double_Confirm_Activity
 * with car1 (own), car2 and, for three cars, car3 as DoubleSignInfo, threeCar, and the situation
 * (accidentdesCode, accidentother) passed on from the situation screen.
 *
 * The own party is prefilled as in the single-party form: name and licence from the settings,
 * phone from the login, plate and insurer from the bound car chosen before (extra "carInfo"); the
 * parties recorded earlier for the same accident (getaccidentcarinfo) fill the rest.
 */
public class Case_Self_DoublePersonInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Indexed like parties, so a failed check names its party; for example index 1 gives the toast
     * 对方姓名输入有误.
     */
    private static final String[] PARTY_LABELS = {"本方", "对方", "第三方"};

    private ImageView iv_return;
    /**
     * Holds the third party's fields, and is shown or hidden only through showThirdParty, together
     * with threeCar.
     */
    private LinearLayout ll_double_third;
    private Button btn_double_add_third;
    private Button btn_double_next;
    /**
     * The views of each party: 0 own, 1 other, 2 third.
     */
    private final Party[] parties = new Party[3];

    /**
     * Filled together with companys in initData, one entry per parsed insurer, so position i in
     * the insurer popup is companys.get(i); showSelectPopup depends on that alignment.
     */
    private List<String> insuranceObjects = new ArrayList<String>();
    private List<CompanyInfo> companys = new ArrayList<CompanyInfo>();
    /**
     * Parties recorded earlier for the stored accident, replaced on each successful history reply.
     */
    private List<LastPersonInfo> history_lastPersonInfos = new ArrayList<LastPersonInfo>();
    /**
     * At most one popup is kept: showSelectPopup dismisses the previous one before creating the
     * next, and onDestroy dismisses the last.
     */
    private PopupWindow popupWindow;
    private ProgressDialog progressDialog;

    /**
     * Bound car from the "carInfo" extra; when present it sets the own party's plate and insurer,
     * and updateView then leaves the own fields untouched.
     */
    private CarInfo carInfo;
    /**
     * Not used on this screen; it is only forwarded unchanged to the confirm screen, together with
     * accidentother.
     */
    private String accidentdesCode;
    private String accidentother;
    /**
     * Decides partyCount: with false, only parties 0 and 1 are validated, posted and passed on,
     * whatever the hidden third fields hold.
     */
    private boolean threeCar = false;

    /**
     * One party's views plus its insurer code; the getters read the current text trimmed, so a
     * field of only spaces counts as empty in checkInputValid.
     */
    private static class Party {
        EditText et_name;
        TextView tv_carnum_head;
        EditText et_carnum_tail;
        TextView tv_phone;
        EditText et_license;
        TextView tv_company;
        View carnum_selector;
        View company_selector;
        /**
         * Code of the insurer shown, kept when it comes from a bound car or the history.
         */
        String companyCode;

        String name() {
            return et_name.getText().toString().trim();
        }

        String carnumHead() {
            return tv_carnum_head.getText().toString().trim();
        }

        String carnumTail() {
            return et_carnum_tail.getText().toString().trim();
        }

        String phone() {
            return tv_phone.getText().toString().trim();
        }

        String license() {
            return et_license.getText().toString().trim();
        }

        String company() {
            return tv_company.getText().toString().trim();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, or Android throws, so this
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.case_self_doubleperson_info);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // A popup still showing would otherwise outlive the activity's window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        prodialogdis(progressDialog);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        ll_double_third = (LinearLayout) findViewById(R.id.ll_double_third);
        btn_double_add_third = (Button) findViewById(R.id.btn_double_add_third);
        btn_double_next = (Button) findViewById(R.id.btn_double_next);
        iv_return.setOnClickListener(this);
        btn_double_add_third.setOnClickListener(this);
        btn_double_next.setOnClickListener(this);

        // The own party's phone is bound from a different view than the other two; initData sets
        // it from the stored login phone and inputPerson never overwrites it.
        parties[0] = bindParty(R.id.et_double_name, R.id.tv_double_carnum_head, R.id.et_double_carnum_tail,
                R.id.tv_double_phone, R.id.et_double_license, R.id.tv_double_company,
                R.id.ll_double_carnum_selector, R.id.ll_double_company_selector);
        parties[1] = bindParty(R.id.et_double_name1, R.id.tv_double_carnum_head1, R.id.et_double_carnum_tail1,
                R.id.et_double_phone1, R.id.et_double_license1, R.id.tv_double_company1,
                R.id.ll_double_carnum_selector1, R.id.ll_double_company_selector1);
        parties[2] = bindParty(R.id.et_double_name2, R.id.tv_double_carnum_head2, R.id.et_double_carnum_tail2,
                R.id.et_double_phone2, R.id.et_double_license2, R.id.tv_double_company2,
                R.id.ll_double_carnum_selector2, R.id.ll_double_company_selector2);
        // Starts with two parties: the third is hidden and threeCar is false.
        showThirdParty(false);
    }

    private Party bindParty(int name, int head, int tail, int phone, int license, int company,
                            int carnumSelector, int companySelector) {
        // Final because both selector listeners capture it, so each popup writes to the party
        // whose selector was tapped.
        final Party party = new Party();
        party.et_name = (EditText) findViewById(name);
        party.tv_carnum_head = (TextView) findViewById(head);
        party.et_carnum_tail = (EditText) findViewById(tail);
        party.tv_phone = (TextView) findViewById(phone);
        party.et_license = (EditText) findViewById(license);
        party.tv_company = (TextView) findViewById(company);
        party.carnum_selector = findViewById(carnumSelector);
        party.company_selector = findViewById(companySelector);
        party.carnum_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 lists the plate prefixes; type 2 below lists the insurer names, whose
                // positions line up with companys.
                showSelectPopup(v, Constants.carno_list, party, 1);
            }
        });
        party.company_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPopup(v, insuranceObjects, party, 2);
            }
        });
        return party;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            carInfo = (CarInfo) intent.getSerializableExtra("carInfo");
            accidentdesCode = intent.getStringExtra("accidentdesCode");
            accidentother = intent.getStringExtra("accidentother");
        }

        // 准备保险公司
        insuranceObjects.clear();
        companys.clear();
        try {
            // An empty or malformed stored list makes the JSONArray constructor throw; the catch
            // then leaves both lists empty and the insurer popup shows nothing.
            JSONArray jsonArray = new JSONArray(ConfigManager.getString(mActivity, "insurance_list", ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                CompanyInfo companyInfo = GsonUtil.jsonToBean(jsonArray.optString(i), CompanyInfo.class);
                // Entries that parse to null are skipped in both lists at once, which keeps them
                // index-aligned.
                if (companyInfo != null) {
                    insuranceObjects.add(companyInfo.inscomname);
                    companys.add(companyInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every plate starts with the province's prefix.
        String provinceno = ConfigManager.getString(mActivity, "provincetiny", "");
        // With no stored province, the layout's own head text stays in every party's plate.
        if (!TextUtils.isEmpty(provinceno)) {
            for (Party party : parties) {
                party.tv_carnum_head.setText(provinceno);
            }
        }

        Party own = parties[0];
        // Set even when empty, unlike the name, which keeps the layout text when no name is
        // stored.
        own.tv_phone.setText(ConfigManager.getString(mActivity, "owner_phone", ""));
        String info_name = ConfigManager.getString(mActivity, "info_name", "");
        if (!TextUtils.isEmpty(info_name)) {
            own.et_name.setText(info_name);
        }
        own.et_license.setText(ConfigManager.getString(mActivity, "info_driver_license_num", ""));
        // A bound car overrides the plate; its insurer is taken only when it has a name, and its
        // code is kept as-is until checkInputValid maps the name.
        if (carInfo != null) {
            setCarnum(own, carInfo.carno);
            if (!TextUtils.isEmpty(carInfo.insname)) {
                own.tv_company.setText(carInfo.insname);
                own.companyCode = carInfo.inscode;
            }
        }

        // The history fetch is asynchronous, so its reply may later overwrite anything prefilled
        // above, except the own fields when a bound car exists.
        String accidentno = ConfigManager.getString(mActivity, "accidentno", "");
        if (!TextUtils.isEmpty(accidentno)) {
            getHistoryPersonInfo(accidentno);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_double_add_third:
                // Removing the third party only hides it; its typed values stay and come back if
                // it is added again.
                showThirdParty(!threeCar);
                break;
            case R.id.btn_double_next:
                // Validation must come first, because it also resolves each companyCode that the
                // post and the confirm screen send.
                if (checkInputValid()) {
                    postAccidentcarinfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps threeCar, the section's visibility and the button label in step.
     */
    private void showThirdParty(boolean show) {
        threeCar = show;
        if (show) {
            ll_double_third.setVisibility(View.VISIBLE);
            btn_double_add_third.setText("移除第三方车辆");
        } else {
            ll_double_third.setVisibility(View.GONE);
            btn_double_add_third.setText("添加第三方车辆");
        }
    }

    private int partyCount() {
        return threeCar ? 3 : 2;
    }

    /**
     * Splits a stored plate at its first character, e.g. "AB123" gives head "A" and tail "B123"; a
     * one-character plate sets only the head and keeps the old tail, and null or empty changes
     * nothing.
     */
    private void setCarnum(Party party, String carno) {
        if (TextUtils.isEmpty(carno)) {
            return;
        }
        party.tv_carnum_head.setText(carno.substring(0, 1));
        if (carno.length() > 1) {
            party.et_carnum_tail.setText(carno.substring(1));
        }
    }

    /**
     * Each party in turn: every field filled, then name, plate, phone and licence checked as the
     * single-party form checks them.
     */
    private boolean checkInputValid() {
        // Stops at the first failing check of the first failing party, so only one toast is shown;
        // the plate head is only required to be non-empty.
        for (int i = 0; i < partyCount(); i++) {
            Party party = parties[i];
            String label = PARTY_LABELS[i];
            if (TextUtils.isEmpty(party.name()) || TextUtils.isEmpty(party.carnumHead())
                    || TextUtils.isEmpty(party.carnumTail()) || TextUtils.isEmpty(party.phone())
                    || TextUtils.isEmpty(party.license()) || TextUtils.isEmpty(party.company())) {
                showToask(label + "有信息未填写");
                return false;
            }
            if (!InputVerifyUtil.verifyName(party.name())) {
                showToask(label + "姓名输入有误");
                return false;
            }
            if (!InputVerifyUtil.verifyCarTailno(party.carnumTail())) {
                showToask(label + "车牌号输入有误");
                return false;
            }
            if (!InputVerifyUtil.verifyPhoneno(party.phone())) {
                showToask(label + "手机号输入有误");
                return false;
            }
            if (!InputVerifyUtil.verifyLicenseno(party.license())) {
                showToask(label + "驾驶证号输入有误");
                return false;
            }
        }
        // The insurer's code follows the name shown; a name not in the list keeps the code it
        // came with.
        for (int i = 0; i < partyCount(); i++) {
            Party party = parties[i];
            for (CompanyInfo company : companys) {
                if (party.company().equals(company.inscomname)) {
                    party.companyCode = company.inscomcode;
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Reads the same views as the post, so the confirm screen shows what was recorded; index 0 is
     * marked own with "1".
     */
    private DoubleSignInfo makeSignInfo(int index) {
        Party party = parties[index];
        return new DoubleSignInfo(party.name(), party.phone(), party.carnumHead() + party.carnumTail(),
                party.company(), party.companyCode, null, index == 0 ? "1" : "0", party.license());
    }

    /**
     * 提交各方车主信息
     */
    private void postAccidentcarinfo() {
        // The body holds casecarlist with one object per counted party, plus userid, the stored
        // accident number, appkey, and sn as an MD5 of key, secret and userid.
        String userid = ConfigManager.getString(mActivity, "userid", "");
        JSONObject mJsonOBJ = new JSONObject();
        StringEntity stringEntity = null;
        try {
            JSONArray casecarlist = new JSONArray();
            for (int i = 0; i < partyCount(); i++) {
                Party party = parties[i];
                JSONObject obj = new JSONObject();
                obj.put("casecarno", party.carnumHead() + party.carnumTail());
                obj.put("caseperson", party.name());
                obj.put("casephone", party.phone());
                // "1" marks the own party; updateView here and showCarState in the hub find the
                // own party by this flag.
                obj.put("localflag", i == 0 ? "1" : "0");
                // A null companyCode makes JSONObject.put remove the key, so that party's object
                // then has no companycode.
                obj.put("companycode", party.companyCode);
                obj.put("companyname", party.company());
                obj.put("driverlicenseno", party.license());
                casecarlist.put(obj);
            }
            mJsonOBJ.put("casecarlist", casecarlist);
            mJsonOBJ.put("userid", userid);
            mJsonOBJ.put("accidentno", ConfigManager.getString(mActivity, "accidentno", ""));
            mJsonOBJ.put("appkey", "YOUR_APP_KEY");
            mJsonOBJ.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
            // The whole JSON text is URL-encoded as UTF-8 and sent as the body.
            stringEntity = new StringEntity(URLEncoder.encode(mJsonOBJ.toString(), "UTF-8"));
            MyLogUtils.i("提交各方车主信息请求串=" + mJsonOBJ.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL + "accidentcarinfo", stringEntity,
                new AsyncHttpUtil.AsynyHttpInterface() {
                    @Override
                    public void onStart() {
                        progressDialog = showProgress("正在提交当事人信息...");
                    }

                    @Override
                    public void onSuccess(Bundle mBundle) {
                        prodialogdis(progressDialog);
                        int resultCode = mBundle.getInt("resultcode");
                        String resdesc = mBundle.getString("resdes");
                        MyLogUtils.i("提交各方车主信息返回串:" + mBundle.getString("json_str"));
                        // Only resultcode 1 moves on; any other code shows the server's resdes
                        // text, and the form stays as entered.
                        if (resultCode == 1) {
                            startConfirmActivity();
                        } else {
                            showToask(resdesc);
                        }
                    }

                    @Override
                    public void onFailure() {
                        prodialogdis(progressDialog);
                        showToask("网络连接失败，请检查网络连接");
                    }
                });
    }

    /**
     * Reads the views again when the reply arrives, rather than reusing the posted JSON.
     */
    private void startConfirmActivity() {
        Intent intent = new Intent(mActivity, Case_Double_Confirm_Activity.class);
        intent.putExtra("threeCar", threeCar);
        intent.putExtra("accidentdesCode", accidentdesCode);
        intent.putExtra("accidentother", accidentother);
        intent.putExtra("car1", makeSignInfo(0));
        intent.putExtra("car2", makeSignInfo(1));
        if (threeCar) {
            intent.putExtra("car3", makeSignInfo(2));
        }
        startActivity(intent);
    }

    /**
     * Type 1 puts the chosen prefix on the party's plate, type 2 the chosen insurer.
     */
    private void showSelectPopup(View parent, List<String> list, final Party party, final int type) {
        // Built afresh on each tap, so the list shown is the given list at that moment.
        View view = View.inflate(mActivity, R.layout.popup_car_num, null);
        ListView lv = (ListView) view.findViewById(R.id.lv_car_num);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                android.R.id.text1, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
                String text = adapter.getItem(position);
                if (type == 1) {
                    party.tv_carnum_head.setText(text);
                } else if (type == 2) {
                    party.tv_company.setText(text);
                    // The position in the adapter equals the position in companys because both
                    // lists were filled together.
                    party.companyCode = companys.get(position).inscomcode;
                }
                // popupWindow is read at click time and is this popup, since it is assigned below
                // before the list can be tapped.
                popupWindow.dismiss();
            }
        });
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Matches the anchor selector's width and drops below it.
        popupWindow = new PopupWindow(view, parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable lets a focusable popup close on outside touches and on back on
        // older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(parent);
    }

    /**
     * 获取本事故已登记的当事人信息
     */
    private void getHistoryPersonInfo(String accidentno) {
        // Same signed query as the hub uses to read the accident's recorded cars.
        String userid = ConfigManager.getString(mActivity, "userid", "");
        String url = Constants.URL + "getaccidentcarinfo?userid=" + userid
                + "&accidentno=" + accidentno + "&appkey=YOUR_APP_KEY&sn="
                + CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid);
        new AsyncHttpUtil(mActivity).get_RequestHttp(url, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Bundle srcData) {
                int resultcode = srcData.getInt("resultcode");
                String json_str = srcData.getString("json_str");
                MyLogUtils.i("获取事故当事人信息=" + json_str);
                // Other result codes, and replies that arrive after finishing, are ignored,
                // leaving the prefills.
                if (resultcode == 1 && !isFinishing()) {
                    try {
                        JSONArray jsonArray = new JSONObject(json_str).optJSONArray("casecarlist");
                        // Cleared before refilling so a second reply does not add the same parties
                        // twice.
                        history_lastPersonInfos.clear();
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                LastPersonInfo info = GsonUtil.jsonToBean(jsonArray.optString(i), LastPersonInfo.class);
                                if (info != null) {
                                    history_lastPersonInfos.add(info);
                                }
                            }
                        }
                        updateView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {
                // Only a toast: the form keeps its prefills and can still be filled by hand.
                Toast.makeText(mActivity, "网络不给力，请稍候重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The recorded own party fills the own fields unless a bound car was chosen; the other
     * recorded parties fill the other and the third party in their order.
     */
    private void updateView() {
        // next is the next non-own slot. Example: with own, A, B and C recorded, own goes to party
        // 0 unless a bound car exists, A to 1, B to 2 with the third section shown, and C is
        // dropped because next reaches 3.
        int next = 1;
        for (LastPersonInfo info : history_lastPersonInfos) {
            if ("1".equals(info.localflag)) {
                if (carInfo == null) {
                    inputPerson(parties[0], info, false);
                }
            } else if (next < parties.length) {
                if (next == 2) {
                    showThirdParty(true);
                }
                inputPerson(parties[next], info, true);
                next++;
            }
        }
    }

    /**
     * Only non-empty recorded values overwrite a field, so blanks in the history keep the
     * prefills; the phone is written only for non-own parties.
     */
    private void inputPerson(Party party, LastPersonInfo info, boolean withPhone) {
        if (!TextUtils.isEmpty(info.caseperson)) {
            party.et_name.setText(info.caseperson);
        }
        setCarnum(party, info.casecarno);
        if (!TextUtils.isEmpty(info.companyname)) {
            party.tv_company.setText(info.companyname);
            // The recorded code comes with the name, even when it is empty.
            party.companyCode = info.companycode;
        }
        if (withPhone && !TextUtils.isEmpty(info.casephone)) {
            party.tv_phone.setText(info.casephone);
        }
        if (!TextUtils.isEmpty(info.driverlicenseno)) {
            party.et_license.setText(info.driverlicenseno);
        }
    }
}
