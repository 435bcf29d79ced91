/*
 * Lets the user pick one accident situation from a list loaded from stored JSON, add optional free
 * text, and then routes them to the next step. initData plays a voice prompt, parses the stored
 * list into beans shared with the adapter, and reads the accident type from the Intent. Tapping a
 * row flags it as the only selected one, shows a matching animation and remembers its code.
 * Confirm requires a selected code, then fetches the user's bound cars. A non-empty list leads to
 * the car list screen, while an empty list or a non-success result leads to the single- or
 * double-party person info screen chosen by type.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.SituationAdapter;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.AccidentdesInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.GsonUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ImageUrlUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事故情形
 */
public class Case_SituationActivity extends BaseActivity implements View.OnClickListener {
    private ListView grid_situation;
    /**
     * Created once and backed by accidentdesInfos, so edits to that list show after
     * notifyDataSetChanged.
     */
    private SituationAdapter situationAdapter;
    private ArrayList<AccidentdesInfo> accidentdesInfos = new ArrayList<AccidentdesInfo>();
    private View situation_footerview_layout;
    private ImageView iv_return;
    private Button btn_confirm;
    private EditText et_situation;
    private ProgressDialog progressDialog;
    /**
     * Either "single" or "double" from the launching Intent; it picks the person info screen when
     * no bound car is used.
     */
    private String type;
    private RadioButton radioButton;
    private MediaPlayer myMediaPlayer;
    /**
     * accidentdesCode holds the code of the one selected row, and is empty until a row is tapped.
     * accidentother is the trimmed free text.
     */
    private String  accidentdesCode, accidentother;
    /**
     * -1 until the first row tap.
     */
    private int position = -1;
    /**
     * Overlay showing the animation for the chosen situation; hidden again when tapped.
     */
    private View area_gif;
    private ImageView gifImageView;
    private List<PopupWindow> list = new ArrayList<PopupWindow>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.case_situation);

        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the text box and confirm
        // button in the list footer stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // Found here rather than in initView; both are used by the row click handler and the
        // overlay click case.
        gifImageView = (ImageView) findViewById(R.id.iv_gif);
        area_gif = findViewById(R.id.area_gif);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return://返回
                finish();
                break;

            case R.id.btn_confirm:
                // The EditText always yields a string, so blank input ends up as "" and is
                // forwarded as such.
                accidentother = et_situation.getText().toString().trim();
                if (TextUtils.isEmpty(accidentother)) {
                    accidentother = "";
                }
                // A selected situation is required; typed text alone does not allow continuing.
                if (!TextUtils.isEmpty(accidentdesCode)) {
                    getCarList();
                } else {
                    showToask("至少选择一种事故情形");
                }

                break;

            case R.id.area_gif:
                //点击gif区
                area_gif.setVisibility(View.GONE);
                // Setting a transparent colour clears the animation so it does not keep showing
                // behind the hidden overlay.
                ImageUrlUtils.seLocaltGif(gifImageView, R.color.transparent);

                break;
        }
    }


    //获取绑定车辆列表
    private void getCarList() {
        String userid = ConfigManager.getString(mActivity, "userid", "");
        // GET query signed like the POST requests: sn is the MD5 of app key + interface key + user
        // id, and the raw user id is appended unencoded.
        String httpurl = Constants.URL + "getusercarlist?appkey=" + "your_app_key" + "&sn=" + CipherUtil.encodeByMD5("your_app_key" + "your_interface_key" + userid) + "&userid=" + userid;

        new AsyncHttpUtil(mActivity).get_RequestHttp(httpurl, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle mBundle) {
                int resultCode = mBundle.getInt("resultcode");
                String resdesc = mBundle.getString("resdes");
                String json_str = mBundle.getString("json_str");
                MyLogUtils.i("获取绑定车辆信息" + json_str.toString());
                if (resultCode == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(json_str);
                        // optJSONArray gives null when "list" is missing or not an array; the same
                        // key is also read as text so it can go through the Intent and be parsed
                        // by the next screen.
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        String jsonarraystr = jsonObject.optString("list");
                        // At least one bound car: the user picks one from the list, and type and
                        // the chosen situation travel along.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            Intent intent = new Intent(mActivity, Case_CarnoListActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("list_jsonstr", jsonarraystr);
                            intent.putExtra("accidentdesCode", accidentdesCode);
                            intent.putExtra("accidentother", accidentother);
                            startActivity(intent);

                        } else {
                            // No bound car: go straight to manual person entry for the party type;
                            // a type other than "single" or "double" starts nothing.
                            if (type.equals("single")) {

                                // Like the double-party path and the failure branch, this path
                                // forwards accidentdesCode and accidentother.
                                Intent intent = new Intent(mActivity, Case_Self_SinglePersonInfoActivity.class);
                                intent.putExtra("type", type);
                                intent.putExtra("accidentdesCode", accidentdesCode);
                                intent.putExtra("accidentother", accidentother);
                                startActivity(intent);
                            } else if (type.equals("double")) {
                                Intent intent = new Intent(mActivity, Case_Self_DoublePersonInfoActivity.class);
                                intent.putExtra("type", type);
                                intent.putExtra("accidentdesCode", accidentdesCode);
                                intent.putExtra("accidentother", accidentother);
                                startActivity(intent);
                            }
                        }


                    } catch (Exception e) {
                        // A parse error is only printed; no screen is opened, but the dialog is
                        // still dismissed below.
                        e.printStackTrace();
                    }

                } else {

                    // A non-1 result is handled like an empty car list, so the user can still
                    // enter details by hand; resdesc is not shown.
                    if (type.equals("single")) {

                        Intent intent = new Intent(mActivity, Case_Self_SinglePersonInfoActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("accidentdesCode", accidentdesCode);
                        intent.putExtra("accidentother", accidentother);

                        startActivity(intent);
                    } else if (type.equals("double")) {
                        Intent intent = new Intent(mActivity, Case_Self_DoublePersonInfoActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("accidentdesCode", accidentdesCode);
                        intent.putExtra("accidentother", accidentother);
                        startActivity(intent);

                    }
                }

                // Reached on every success path, including the parse-error path, so the progress
                // dialog never stays open after a response.
                prodialogdis(progressDialog);
            }

            @Override
            public void onStart() {
                progressDialog = showProgress("正在获取车辆列表...");
            }

            @Override
            public void onFailure() {
                // On network failure the user stays here with their selection intact and can press
                // confirm again.
                Toast.makeText(mActivity, "网络不给力，请稍候重试", Toast.LENGTH_LONG).show();
                prodialogdis(progressDialog);
            }
        });
    }


    @Override
    public void initView() {
        grid_situation = (ListView) findViewById(R.id.grid_situation);

        situation_footerview_layout = View.inflate(mActivity, R.layout.situation_footerview_layout, null);
        // The footer is added as not selectable, so its taps never reach onItemClick; the click
        // position therefore matches an index in accidentdesInfos.
        grid_situation.addFooterView(situation_footerview_layout, null, false);

        et_situation = (EditText) situation_footerview_layout.findViewById(R.id.et_situation);
        // The text is read only when confirm is pressed; the watcher stores nothing.
        et_situation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String situation = s.toString();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The confirm button sits in the list footer, not in the activity layout, so it is looked
        // up inside the inflated footer.
        btn_confirm = (Button) situation_footerview_layout.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(this);

        grid_situation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Case_SituationActivity.this.position = position;
                // Sets showRight on the tapped row and clears it on every other row, so at most
                // one row is flagged when the list is redrawn at the end of this handler.
                for (int i = 0; i < situationAdapter.getCount(); i++) {
                    if (i == position) {
                        ((AccidentdesInfo) situationAdapter.getItem(position)).showRight = true;
                    } else {
                        ((AccidentdesInfo) situationAdapter.getItem(i)).showRight = false;
                    }
                }

                //显示所选事故情形对应的动画
                switch (position) {
                    // Rows 0 to 7 each show drawable a_000N for their index, e.g. tapping row 3
                    // shows a_0003; row 8 or later leaves the overlay as it was.
                    case 0:
                        area_gif.setVisibility(View.VISIBLE);
                        ImageUrlUtils.seLocaltGif(gifImageView, R.drawable.a_0000);
                        break;
                    case 1:
                        area_gif.setVisibility(View.VISIBLE);
                        ImageUrlUtils.seLocaltGif(gifImageView, R.drawable.a_0001);
                        break;
                    case 2:
                        area_gif.setVisibility(View.VISIBLE);
                        ImageUrlUtils.seLocaltGif(gifImageView, R.drawable.a_0002);
                        break;
                    case 3:
                        area_gif.setVisibility(View.VISIBLE);
                        ImageUrlUtils.seLocaltGif(gifImageView, R.drawable.a_0003);
                        break;
                    case 4:
                        area_gif.setVisibility(View.VISIBLE);
                        ImageUrlUtils.seLocaltGif(gifImageView, R.drawable.a_0004);
                        break;
                    case 5:
                        area_gif.setVisibility(View.VISIBLE);
                        ImageUrlUtils.seLocaltGif(gifImageView, R.drawable.a_0005);
                        break;
                    case 6:
                        area_gif.setVisibility(View.VISIBLE);
                        ImageUrlUtils.seLocaltGif(gifImageView, R.drawable.a_0006);
                        break;
                    case 7:
                        area_gif.setVisibility(View.VISIBLE);
                        ImageUrlUtils.seLocaltGif(gifImageView, R.drawable.a_0007);
                        break;

                    default:
                        break;
                }
                // Replaces any earlier choice, so only the last tapped situation's code is sent
                // on.
                Case_SituationActivity.this.accidentdesCode = accidentdesInfos.get(Case_SituationActivity.this.position).getCode();
                situationAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        // Playback starts every time initData runs, before the list is parsed.
        startPlaying();//播放语音

        try {
            // Clearing first keeps a repeat call from duplicating rows in the shared list.
            accidentdesInfos.clear();
            String accidentdesListstr = ConfigManager.getString(mActivity, "accident_list", "");
            // With the empty default, or any malformed stored text, this throws and the catch
            // below skips the adapter setup and the reading of type, leaving type null.
            JSONArray jsonArray = new JSONArray(accidentdesListstr);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is turned back into JSON text and mapped onto AccidentdesInfo by
                // GsonUtil.
                AccidentdesInfo accidentdesInfo = GsonUtil.jsonToBean(jsonArray.getString(i), AccidentdesInfo.class);
                accidentdesInfos.add(accidentdesInfo);
            }

            // Only the first call creates the adapter; later calls reuse it with the same backing
            // list.
            if (situationAdapter == null) {
                situationAdapter = new SituationAdapter(mActivity, accidentdesInfos);
            }

            grid_situation.setAdapter(situationAdapter);
            Intent intent = getIntent();
            if (intent != null) {
                type = intent.getStringExtra("type");
            }

        } catch (Exception e) {
        }
    }

    private void startPlaying() {
        // A new player is created for each call; the completion listener frees it once the prompt
        // ends.
        myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g6);
        myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        myMediaPlayer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops and frees the player and nulls the field, so the prompt does
        // not keep playing in the background.
        if (myMediaPlayer != null) {
            myMediaPlayer.release();
            myMediaPlayer = null;
        }
    }
}
