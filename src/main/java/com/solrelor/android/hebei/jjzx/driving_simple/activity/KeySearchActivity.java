/*
 * Lets the user type a keyword, sends each edit as a suggestion query to the Baidu map
 * SuggestionSearch service, lists the suggestions that come back, and hands the chosen one back to
 * the calling activity. onCreate builds the views first and then the search client, which reports
 * to this activity. Each text change fires a request, onGetSuggestionResult replaces the list
 * adapter, and a tap on a row returns that suggestion's key. The search client stays alive until
 * onDestroy releases it.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.KeySearchAdapter;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ClearEditText;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;

import java.util.List;

/**
 * 主要功能：关键字搜索页面
 */

public class KeySearchActivity extends Activity implements View.OnClickListener,
        TextWatcher, OnGetSuggestionResultListener, AdapterView.OnItemClickListener {

    /**
     * Created in initMap and used on every text change, so it has to exist before the user can
     * type.
     */
    private SuggestionSearch mSuggestionSearch;
    private ClearEditText et_keysearch_edit;
    private TextView tv_keysearch_cancel;
    private ListView lv_keysearch_listview;
    /**
     * Latest suggestion list; onItemClick indexes it by row position, so it must be the same list
     * the shown adapter was built from.
     */
    private List<SuggestionResult.SuggestionInfo> allSuggestions;
    private KeySearchAdapter adapter;
    private ProgressDialog progDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_key_search);
        initView();
        //搜索
        initMap();
    }

    private void initMap(){
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
    }

    private void initView() {
        et_keysearch_edit = (ClearEditText) findViewById(R.id.et_keysearch_edit);
        et_keysearch_edit.addTextChangedListener(this);
        tv_keysearch_cancel = (TextView) findViewById(R.id.tv_keysearch_cancel);
        tv_keysearch_cancel.setOnClickListener(this);
        lv_keysearch_listview = (ListView) findViewById(R.id.lv_keysearch_listview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_keysearch_cancel:
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        MyLogUtils.i("CharSequence:"+s.toString()+",paramInt1:"+start+",paramInt2:"+before+",paramInt3:"+count);
        // Every edit sends a new request, deletions down to empty text included, with the city
        // fixed to a constant string. Results arrive later in onGetSuggestionResult.
        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                .keyword(s.toString()).city("北京"));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A null result or a null list leaves the previous suggestions on screen and only shows a
        // toast.
        if (res == null || res.getAllSuggestions() == null) {
            Toast.makeText(KeySearchActivity.this,"未找到相关结果",Toast.LENGTH_SHORT).show();
            return;
        }
        allSuggestions = res.getAllSuggestions();
        // A fresh adapter is built for each result, so the whole list is replaced rather than
        // updated in place.
        adapter = new KeySearchAdapter(KeySearchActivity.this,allSuggestions);
        lv_keysearch_listview.setAdapter(adapter);
        lv_keysearch_listview.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * 当你不用时，必须调用destroy()方法以释放资源
         */
        mSuggestionSearch.destroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position maps straight into allSuggestions because the adapter was built from
        // that list; tapping position 2 returns the third suggestion's key.
        String keysearch = allSuggestions.get(position).key;
        Intent intent = new Intent();
        intent.putExtra("keySearch",keysearch);
        // The caller gets result code 3, with the chosen key under the extra "keySearch".
        setResult(3,intent);
        finish();
    }
    /**
     * 显示进度对话框
     */
    private void showProgressDialog(String message) {
        // The dialog is created once and reused, and each call resets its style and message before
        // showing it.
        if (progDialog == null)
            progDialog = new ProgressDialog(KeySearchActivity.this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setCanceledOnTouchOutside(false);
        progDialog.setMessage(message);
        progDialog.show();
    }

    /**
     * 隐藏进度对话框
     */
    private void dissmissProgressDialog() {
        // Does nothing if the dialog was never created.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }


}
