/*
 * Uploads one stored photo to the server's image endpoint. repare reads the file named in the
 * Bundle from the photo directory, Base64-encodes it and wraps it with its metadata and signature
 * in a URL-encoded JSON body. uploadPic posts that body and forwards the result to an
 * UpPicInterface.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

//上传图片工具类
public class AsynUpPic {

    private Context context;


    public AsynUpPic(Context c) {
        context = c;
    }

    //组装数据
    @SuppressLint("NewApi")
	public StringEntity repare(Bundle bundle) {
        int size = 0;
        String contentdata = "";
        JSONObject postobj = new JSONObject();
        File file = new File(Constants.PHOTOPATH, bundle.getString("imagename", ""));
        StringEntity entity = null;
        if (file.exists()) {
            MyLogUtils.i(bundle.getString("imagename", "") + "照片存在");
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                RandomAccessFile rf = new RandomAccessFile(file, "rw");
                int len = 0;
                byte[] buffer = new byte[2048];
                // Reads in 2048-byte chunks until read returns -1; a 3000-byte photo takes one
                // full chunk and one of 952 bytes, giving size 3000.
                while (true) {
                    len = rf.read(buffer, 0, 2048);
                    if (len == -1) break;
                    bos.write(buffer, 0, len);
                }
                rf.close();
                size = bos.size();
                // size is the raw byte count, not the Base64 length; Base64.DEFAULT also inserts
                // line breaks.
                contentdata = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            } catch (Exception e) {
                // A read failure leaves contentdata "" and size 0, yet the metadata below is still
                // sent.
                e.printStackTrace();
            }
            try {
                // The "" + prefix stores every value as a JSON string, so size goes out as "3000",
                // not as a number.
                postobj.put("userid", "" + bundle.getString("userid", ""));
                postobj.put("accidentno", "" + bundle.getString("accidentno", ""));
                postobj.put("imagename", "" + bundle.getString("imagename", ""));
                postobj.put("contentdata", "" + contentdata);
                postobj.put("imagetype", "" + bundle.getString("imagetype", ""));
                postobj.put("imagelat", "" + bundle.getString("imagelat", ""));
                postobj.put("imagelon", "" + bundle.getString("imagelon", ""));
                postobj.put("imagedate", "" + bundle.getString("imagedate", ""));
                postobj.put("size", "" + size);
                postobj.put("flowtype", "" + bundle.getString("flowtype", ""));
                postobj.put("appkey", "YOUR_APP_KEY");
                String sn = CipherUtil.encodeByMD5("YOUR_SN_TEMPLATE" + bundle.getString("userid", ""));
                postobj.put("sn", sn);
                entity = new StringEntity(URLEncoder.encode(postobj.toString(), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return entity;
    }

    //上传照片
    public void uploadPic(final UpPicInterface upPicInterface, Bundle bundle) {
        AsyncHttpUtil httpUtil = new AsyncHttpUtil(context);
        String url_upload = Constants.URL + "image";
        httpUtil.post_RequestHttp_Image(url_upload, repare(bundle), new AsyncHttpUtil.AsynyDownloadInterface() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Bundle bundle) {

                int resultcode = bundle.getInt("resultcode");
                String json_str = bundle.getString("json_str");
                MyLogUtils.i("上传返回串" + json_str);
                // resultcode 1 passes the raw response text on; any other code, or 0 when missing,
                // reports failure with no message shown, unlike AsynStateChange.
                if (resultcode == 1) {
                    MyLogUtils.i("上传照片成功");
                    upPicInterface.onSuccess(json_str);
                } else {
                    MyLogUtils.i("上传照片失败--onSuccess()");
                    upPicInterface.onFailure();

                }
            }

            @Override
            public void onProgress(int rate, int fileSize) {
            }

            @Override
            public void onFailure() {
                // Transport failure ends in the same onFailure call as a rejected upload.
                upPicInterface.onFailure();
                MyLogUtils.i("上传照片失败--onFailure()");
            }
        });
    }

    public interface UpPicInterface {

        public void onSuccess(String json);

        public void onFailure();
    }
}
