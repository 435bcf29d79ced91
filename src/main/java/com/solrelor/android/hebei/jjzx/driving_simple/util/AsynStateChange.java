/*
 * Sends a case-state change to the server's taskstate endpoint and reports the outcome to a
 * StateChangeInterface. repare builds the signed JSON body from stored login data, and
 * post_ChangeState sends it, showing a toast on each failure path.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

//修改案件状态接口工具类
public class AsynStateChange {
    private Context context;
    public MyApplication application = MyApplication.application;

    public AsynStateChange(Context context) {
        this.context = context;
    }

    //组装提交给服务器的数据
    public StringEntity repare(int type,int accidentType) {
        JSONObject postobj = new JSONObject();
        StringEntity entity = null;
        try {
            postobj.put("userid", ConfigManager.getString(context, "userid", ""));
            postobj.put("accidentno", ConfigManager.getString(context, "accidentno", ""));
            postobj.put("accidenttype", accidentType+"");//变更后的案件状态
            postobj.put("type", type+"");
            postobj.put("appkey", "YOUR_APP_KEY");
            // sn is the MD5 of a fixed prefix joined with the user id, computed the same way in
            // AsynUpPic.
            String sn = CipherUtil.encodeByMD5("YOUR_SN_TEMPLATE" + ConfigManager.getString(context, "userid", ""));
            postobj.put("sn", sn);
            MyLogUtils.i("提交案件状态变更信息：" + postobj.toString());
            // The JSON text is URL-encoded as a whole and sent as the raw body.
            entity = new StringEntity(URLEncoder.encode(postobj.toString(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }
    //提交案件状态变更信息
    public void post_ChangeState(int type,int accidentType,final StateChangeInterface changeInterface) {
        AsyncHttpUtil httpUtil = new AsyncHttpUtil(context);
        String url_download = Constants.URL + "taskstate";
        httpUtil.post_RequestHttp_Special(url_download, repare(type,accidentType), new AsyncHttpUtil.AsynyDownloadInterface() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Bundle bundle) {

                int resultcode = bundle.getInt("resultcode");
                String resdes = bundle.getString("resdes");
                String json_str = bundle.getString("json_str");
                MyLogUtils.i("提交案件状态变更信息返回串" + json_str);
                // Only resultcode 1 counts as success; a missing code reads as 0 from the Bundle
                // and falls into failure.
                if (resultcode == 1) {
                    MyLogUtils.i("提交案件状态变更成功");
                    changeInterface.onSuccess(bundle);

                } else {
                    MyLogUtils.i("提交案件状态变更失败--onSuccess()");
                    // The listener is told first, and then the server's resdes text is shown to
                    // the user.
                    changeInterface.onFailure();
                    Toast.makeText(context, resdes, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onProgress(int rate, int fileSize) {


            }

            @Override
            public void onFailure() {
                // Network failure gets the same onFailure call, but with a fixed message instead
                // of the server text.
                changeInterface.onFailure();
                Toast.makeText(context, "网络不给力，请稍候重试", Toast.LENGTH_LONG).show();
                MyLogUtils.i("提交案件状态变更信息失败--onFailure()");
            }
        });
    }

    public interface StateChangeInterface {
        public void onSuccess(Bundle bundle);

        public void onFailure();
    }
}
